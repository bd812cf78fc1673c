/*
 * Shows a business hall screen where a logged-in user browses goods by column, buys or renews for
 * a default customer and CA card, and manages a shopping cart. Startup checks the login, then
 * loads customer info and the column list, reusing cached DataManager data when it exists and
 * requesting it otherwise. Each request's result comes back through onDataSaveCompletion or
 * onDataLoaderError, which pick the next step by comparing the result class's simple name. Column
 * buttons, horizontal swipes sent through mHandler, and the dialogs' listener fields all feed back
 * into onClick and the request helpers. The shared fields mDefaultCustomerInfo, mSelectedCACard
 * and mCurrentColumnId decide what every request sends.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanBusinessColumnInfo;
import com.torsazo.ivideo.datacore.beans.SBeanCAInfoItem;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.SDBusinessColumnInfo;
import com.torsazo.ivideo.datacore.datastructure.SDCreateOrder4Charge;
import com.torsazo.ivideo.datacore.datastructure.SDGetCustomerInfo;
import com.torsazo.ivideo.datacore.datastructure.SDGetGoods;
import com.torsazo.ivideo.datacore.datastructure.SDGetMyGoods;
import com.torsazo.ivideo.datacore.datastructure.SDGetRenewGoods;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.BusinessCarGoodsAdapter;
import com.torsazo.sanping.phone.ui.adpter.BusinessCustomerNumAdapter;
import com.torsazo.sanping.phone.ui.adpter.BusinessGoodsAdapter;
import com.torsazo.sanping.phone.ui.adpter.BusinessMyGoodsAdapter;
import com.torsazo.sanping.phone.widget.AliPaymentDlg;
import com.torsazo.sanping.phone.widget.BuyConfirmDlg;
import com.torsazo.sanping.phone.widget.ChargeHistoryDlg;
import com.torsazo.sanping.phone.widget.ImmediateChargeDlg;
import com.torsazo.sanping.phone.widget.MyListView;
import com.torsazo.sanping.phone.widget.SetDefCustomerHintDlg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click, data-callback and touch listener for its own views; DataManager calls back
 * here after each setData request made with this as the listener.
 */
public class BusinessActivity extends BaseSlidingMenuActivity implements
		View.OnClickListener, OnDataManagerListener, View.OnTouchListener {
	private LinearLayout mCustomerInfoContainer;
	private LinearLayout mColumnContainer;
	private LinearLayout mDefaultUserContainer;
	private LinearLayout mRelatedUserContainer;
	private LinearLayout mShopContainer;
	/**
	 * The content frame, the customer info area and both lists send their touches to
	 * mGestureDetector so a horizontal swipe anywhere changes the column.
	 */
	private FrameLayout mFlContent;
	private GestureDetector mGestureDetector;
	/**
	 * Screen width in pixels, read once in onCreate and passed to every dialog this screen opens.
	 */
	private int mWidthPixels;

	private MyListView mListRelatedUser;
	private MyListView mListGoods;

	private TextView mTvName;
	private TextView mTvCustomNum;
	private TextView mTvOperator;
	private Spinner mSpCard;
	private TextView mTvName2;
	private TextView mTvPhone;
	private TextView mTvAddr;
	private TextView mTvCharge;
	private TextView mTvHistory;
	private TextView mTvRenew;
	private TextView mTvCount;
	private TextView mTvAmount;
	private TextView mTvPay;

	private BusinessCustomerNumAdapter mMyGoodsCustomerAdp;
	private BusinessCarGoodsAdapter mGoodsCarAdp;
	private BusinessGoodsAdapter mColumnGoodsAdp;
	private BusinessMyGoodsAdapter mMyGoodsAdp;

	/**
	 * CA card numbers shown in mSpCard, with the default card moved to index 0; spinner positions
	 * index straight into this list.
	 */
	private ArrayList<String> mStrCAList;

	private SBeanBusinessColumnInfo mMyProduct;
	private SBeanBusinessColumnInfo mMyShopCar;

	/**
	 * Customer used for goods, charge, history, renew and pay requests; stays null until
	 * getDefaultCustomerInfo finds a customer, and the handlers that need it check for null first.
	 */
	private SBeanCustomerNumInfo mDefaultCustomerInfo;
	/**
	 * Id of the highlighted column: a network column id, or MyProductId or MyShopCarId for the two
	 * local columns. onClick compares against it to skip reloading the column already shown.
	 */
	private String mCurrentColumnId;
	/**
	 * Flag of the last network column chosen, passed with the goods list to the goods adapter.
	 */
	private String mCurrentColumnFlg;
	private String mDefCACard;
	/**
	 * CA card used for goods, buy, renew and pay requests; set from the default card and changed
	 * by the spinner.
	 */
	private String mSelectedCACard;
	/**
	 * CA card that the purchased-goods adapter filters on; the customer list adapter changes it
	 * through OnCAChanged.
	 */
	private String mMyColumnSelectedCa;

	/**
	 * True while a new default customer and card are being saved and the customer info is fetched
	 * again; onClick ignores all clicks while it is set.
	 */
	private boolean mIsSetDefCA = false;

	/**
	 * Pseudo column ids for the two local columns, used as button tags and compared against
	 * mCurrentColumnId to tell them from network columns.
	 */
	public static final String MyProductId = "productid";
	private static final String MyProductName = "我的产品";
	public static final String MyShopCarId = "shopcarid";
	private static final String MyShopCarName = "购物车";

	/**
	 * View id of the first column button; button k gets id 0x1000 + k, so onClick maps a clicked
	 * id back to its child index by subtracting this base.
	 */
	private static final int BASE_ID_NET_COLUMN = 0x1000;
	/**
	 * Child index of the highlighted column button, kept in step with clicks so swipes move one
	 * button to the left or right of it.
	 */
	private int mColumnIndex = 0;
	/**
	 * Message 0 moves to the next column and message 1 to the previous one by calling onClick on
	 * that button. Message 2 is the renew timeout, which shows a failure toast and hides the
	 * progress bar.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// No move past the last button: with 3 network columns there are 5 buttons, so the
			// index stops at 4.
			case 0:
				if (mColumnIndex < mColumnContainer.getChildCount() - 1) {
					mColumnIndex += 1;
					onClick(mColumnContainer.getChildAt(mColumnIndex));
				}
				break;
			case 1:
				if (mColumnIndex > 0) {
					mColumnIndex -= 1;
					onClick(mColumnContainer.getChildAt(mColumnIndex));
				}
				break;
			// Posted 8000 ms after a renew request starts; the renew result or error removes it
			// first, so it only runs when neither arrives in time.
			case 2:
				SanpingToast.show("获取数据失败");
				hideProgressBar();
				break;
			}
		};
	};

	/**
	 * Runs when a CA card is picked in the spinner. It stores the card and reloads goods for it in
	 * the current column.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			TextView tv = (TextView) view;
			tv.setTextColor(getResources().getColor(R.color.textcolor_1));
			// The guard skips the call when the card list was never built, because
			// displayDefaultInfo only fills it when the customer has cards.
			if (mStrCAList != null && mStrCAList.size() != 0) {
				mSelectedCACard = mStrCAList.get(position);
				getGoods(mSelectedCACard, mDefaultCustomerInfo.getOperatorID(),
						mCurrentColumnId,
						mDefaultCustomerInfo.getCustomerNumber());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Callbacks from the related-customer list. One asks the user to confirm a new default
	 * customer and card; the other changes the card used to filter purchased goods.
	 */
	private BusinessCustomerNumAdapter.OnSetDefaultCAListener mOnSetDefCAListener = new BusinessCustomerNumAdapter.OnSetDefaultCAListener() {

		@Override
		public void OnSetDefCA(String customerName, String operatorID,
				String caNumber, String customerNum) {
			SetDefCustomerHintDlg dlg = new SetDefCustomerHintDlg(
					BusinessActivity.this, R.style.mydialog, mWidthPixels,
					mSetDefOKClickListener);
			dlg.setData(customerName, customerNum, caNumber, operatorID);
			dlg.show();
		}

		// Ignored until the My Product column has built its adapter in initMyGoods, which applies
		// mMyColumnSelectedCa when it runs.
		@Override
		public void OnCAChanged(String caNum) {
			if (mMyGoodsAdp != null) {
				mMyColumnSelectedCa = caNum;
				mMyGoodsAdp.setCaNumber(caNum);
			}
		}
	};

	/**
	 * Handles the confirm dialog. Confirming sends setupDefaultCustomerAndCA with the current user
	 * name; onDataSaveCompletion then fetches customer info again. Cancelling redraws the list to
	 * undo the change.
	 */
	private SetDefCustomerHintDlg.OnSetDefOKClickListener mSetDefOKClickListener = new SetDefCustomerHintDlg.OnSetDefOKClickListener() {

		@Override
		public void OnSetDef(String operatorID, String caNumber,
				String customerNum) {
			String userName = DataManager.getInstance().getUniversalVars()
					.getUser();
			JSONObject vars = new JSONObject();
			try {
				vars.put("caNumber", caNumber);
				vars.put("operatorID", operatorID);
				vars.put("customerNum", customerNum);
				vars.put("userName", userName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataManager.getInstance().setData(BusinessActivity.this,
					"setupDefaultCustomerAndCA", DUniversalDataLoader.class,
					vars);
			// Blocks every onClick until the new default is saved and customer info is fetched
			// again, or either request fails.
			mIsSetDefCA = true;
		}

		// Calls notifyDataSetChanged on mMyGoodsCustomerAdp, so the related-customer list must
		// have been built in initCustomerList before this dialog can appear.
		@Override
		public void OnCancel() {
			mMyGoodsCustomerAdp.notifyDataSetChanged();
		}
	};

	/**
	 * Buy opens a confirmation dialog for that one item with the default customer and selected
	 * card; Add puts the item in the application-wide cart.
	 */
	private BusinessGoodsAdapter.OnClickBuyOrAddListener mOnClickBuyOrAddListener = new BusinessGoodsAdapter.OnClickBuyOrAddListener() {

		@Override
		public void onClickBuy(SBeanGoods goods) {
			// Does nothing until a default customer has been found.
			if (mDefaultCustomerInfo != null) {
				BuyConfirmDlg dlg = new BuyConfirmDlg(BusinessActivity.this,
						R.style.mydialog, mWidthPixels);
				ArrayList<SBeanGoods> goodsList = new ArrayList<SBeanGoods>();
				goodsList.add(goods);
				dlg.setData(mDefaultCustomerInfo.getCustomerName(),
						mDefaultCustomerInfo.getCustomerNumber(),
						mSelectedCACard, mDefaultCustomerInfo.getOperatorID(),
						goodsList);
				dlg.show();
			}
		}

		@Override
		public void onClickAdd(SBeanGoods goods) {
			AppApplication.addToCarList(goods);
		}
	};

	/**
	 * Runs when the cart selection changes. It sets the count to the size of the selected set and
	 * sums the prices of the selected goods.
	 */
	private BusinessCarGoodsAdapter.OnSelectFromCarListener mOnSelectFromCar = new BusinessCarGoodsAdapter.OnSelectFromCarListener() {

		@Override
		public void OnSelectFromCar() {
			HashSet<String> selectedSet = AppApplication.getSelectedSet();
			mTvCount.setText(String.valueOf(selectedSet.size()));
			Iterator<String> it = selectedSet.iterator();
			// Ids with no goods in AppApplication are skipped. Each price string is parsed with
			// Double.valueOf, so a price that is not a number throws here.
			double amount = 0.00;
			while (it.hasNext()) {
				String goodsId = it.next();
				SBeanGoods goods = AppApplication.getGoods(goodsId);
				if (goods != null) {
					amount += Double.valueOf(goods.getGoodsPrice());
				}
			}
			// The sum is divided by 100 and shown with two decimals: prices "1500" and "250" give
			// 1750 / 100, shown as "17.50".
			mTvAmount.setText(String.format("%.2f", amount / 100));
		}
	};

	/**
	 * The charge dialog reports the chosen amount. This listener sends createOrder4Recharge with
	 * the default customer, operator and the amount as a string; the order result goes to
	 * onDataSaveCompletion.
	 */
	private ImmediateChargeDlg.OnImmediateChargeListener mOnImmediateCharge = new ImmediateChargeDlg.OnImmediateChargeListener() {

		@Override
		public void OnImmediateCharge(int amount) {
			if (mDefaultCustomerInfo != null) {
				JSONObject vars = new JSONObject();
				try {
					vars.put("customerNumber",
							mDefaultCustomerInfo.getCustomerNumber());
					vars.put("operatorID", mDefaultCustomerInfo.getOperatorID());
					vars.put("amount", String.valueOf(amount));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DataManager.getInstance().setData(BusinessActivity.this,
						"createOrder4Recharge", SDCreateOrder4Charge.class,
						vars);
			}
		}
	};

	/**
	 * Fills the sliding-menu frame with the business layout, registers this activity with
	 * ActivityTaskManager and reads the screen width. It builds the views, creates the two local
	 * column beans, then starts the login and data chain in initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		super.initView(5, R.layout.business);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(),
				this);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWidthPixels = outMetrics.widthPixels;
		initViews();

		// The two local columns must exist before initData, because cached data can reach
		// initBusinessColumn at once and it reads their names.
		mMyProduct = new SBeanBusinessColumnInfo();
		mMyShopCar = new SBeanBusinessColumnInfo();
		mMyProduct.setColumnId(MyProductId);
		mMyProduct.setColumnName(MyProductName);
		mMyShopCar.setColumnId(MyShopCarId);
		mMyShopCar.setColumnName(MyShopCarName);

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops pending swipe moves and the renew timeout so none of them runs while the screen is
		// paused.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Looks up all views and wires the click, spinner and touch listeners. Only the default-user
	 * panel starts visible, which matches the first network column highlighted by
	 * initBusinessColumn.
	 */
	private void initViews() {
		mFlContent = (FrameLayout) findViewById(R.id.fl_content);
		mCustomerInfoContainer = (LinearLayout) findViewById(R.id.ll_customer_info);
		mColumnContainer = (LinearLayout) findViewById(R.id.ll_column);
		mDefaultUserContainer = (LinearLayout) findViewById(R.id.ll_default_user);
		mRelatedUserContainer = (LinearLayout) findViewById(R.id.ll_related_users);
		mShopContainer = (LinearLayout) findViewById(R.id.ll_shop);
		// listview
		mListRelatedUser = (MyListView) findViewById(R.id.list_related_num);
		mListGoods = (MyListView) findViewById(R.id.list_goods);
		// default user
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvCustomNum = (TextView) findViewById(R.id.tv_cnum);
		mTvOperator = (TextView) findViewById(R.id.tv_operator);
		// my goods
		mSpCard = (Spinner) findViewById(R.id.spinner_card);
		mTvName2 = (TextView) findViewById(R.id.tv_name_2);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvAddr = (TextView) findViewById(R.id.tv_addr);
		mTvCharge = (TextView) findViewById(R.id.tv_charge);
		mTvHistory = (TextView) findViewById(R.id.tv_charge_history);
		mTvRenew = (TextView) findViewById(R.id.tv_renew);
		// shop car
		mTvCount = (TextView) findViewById(R.id.tv_count);
		mTvAmount = (TextView) findViewById(R.id.tv_amount);
		mTvPay = (TextView) findViewById(R.id.tv_pay);

		mTvCharge.setOnClickListener(this);
		mTvHistory.setOnClickListener(this);
		mTvRenew.setOnClickListener(this);
		mTvPay.setOnClickListener(this);

		mSpCard.setOnItemSelectedListener(mOnItemSelectedListener);

		mRelatedUserContainer.setVisibility(View.GONE);
		mShopContainer.setVisibility(View.GONE);

		// The touch listeners read mGestureDetector only when a touch arrives, so it can be
		// created at the end of this method.
		mListGoods.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		mFlContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		mCustomerInfoContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		mListRelatedUser.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		// Detects horizontal drags and sends them to mHandler as column moves. No other gesture is
		// consumed.
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {

						// A drag of more than 300 px to the left posts a move to the next column,
						// and the same to the right posts a move to the previous one. Each new
						// scroll event removes the pending message and posts it again, so one long
						// drag moves one column, 300 ms after its last qualifying event.
						if (e1.getX() - e2.getX() > 300) {
							mHandler.removeMessages(0);
							mHandler.sendEmptyMessageDelayed(0, 300);
						} else if (e2.getX() - e1.getX() > 300) {
							mHandler.removeMessages(1);
							mHandler.sendEmptyMessageDelayed(1, 300);
						}
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}

					// Returning true from onDown is what lets the detector receive the rest of the
					// gesture and report scrolls.
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}
				});
	}

	/**
	 * An empty user or "freeuser" counts as not logged in and opens the login screen with request
	 * code 1234. Otherwise customer info is taken from cache or requested; an empty customer list
	 * sends the user to the user center and closes this screen.
	 */
	private void initData() {
		String userName = DataManager.getInstance().getUniversalVars()
				.getUser();
		if (!TextUtils.isEmpty(userName) && !"freeuser".equals(userName)) {
			if (DataManager.getInstance().getData(SDGetCustomerInfo.class) == null) {
				getCustomerInfo(userName);
			} else {
				ArrayList<SBeanCustomerNumInfo> beanList = DataManager
						.getInstance().getData(SDGetCustomerInfo.class)
						.getBean();
				if (beanList == null || beanList.size() == 0) {
					SanpingToast.show("您未关联账号，请先关联账号");
					Intent it = new Intent();
					it.setAction("com.torsazo.sanping.phone.widget.userCenter");
					startActivity(it);
					finish();
				} else {
					initCustomerInfo();
				}
			}
		} else {
			SanpingToast.show("请先登录");
			Intent it = new Intent();
			it.setAction("com.torsazo.sanping.phone.login");
			startActivityForResult(it, 1234);
		}
	}

	/**
	 * After the login screen returns, loading starts again if a real user is now set; otherwise
	 * this screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1234) {
			String userName = DataManager.getInstance().getUniversalVars()
					.getUser();
			if (!TextUtils.isEmpty(userName) && !"freeuser".equals(userName)) {
				initData();
			} else {
				finish();
			}
		}
	}

	/**
	 * Requests customer info for the user; the reply is handled under SDGetCustomerInfo in
	 * onDataSaveCompletion.
	 */
	private void getCustomerInfo(String userName) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("userName", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "getCustomerInfo",
				SDGetCustomerInfo.class, vars);
	}

	/**
	 * Hides the progress bar, then builds the column buttons from cached column info or requests
	 * it first.
	 */
	private void initCustomerInfo() {
		hideProgressBar();
		if (DataManager.getInstance().getData(SDBusinessColumnInfo.class) == null) {
			getBusinesscolumns();
		} else {
			initBusinessColumn();
		}
	}

	private void getBusinesscolumns() {
		JSONObject vars = new JSONObject();
		DataManager.getInstance().setData(this, "getBusinessHallColumnInfo",
				SDBusinessColumnInfo.class, vars);
	}

	/**
	 * Adds a button for each network column and then the My Product and shopping cart buttons,
	 * with ids 0x1000 upward in that order. It highlights the first column and loads its goods for
	 * the default customer and card.
	 */
	private void initBusinessColumn() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		ArrayList<SBeanBusinessColumnInfo> beanList = DataManager.getInstance()
				.getData(SDBusinessColumnInfo.class).getBean();
		int i = 0;
		for (SBeanBusinessColumnInfo bean : beanList) {
			Button button = new Button(this);
			button.setText(bean.getColumnName());
			button.setTextColor(getResources().getColor(R.color.textcolor_1));
			button.setMinWidth(100);
			button.setBackgroundResource(R.color.transparent);
			// The id encodes the child index: with 3 network columns, ids 0x1000 to 0x1002 are
			// network columns, 0x1003 is My Product and 0x1004 is the cart.
			button.setId(BASE_ID_NET_COLUMN + (i++));
			button.setTag(bean);
			button.setFocusable(true);
			button.setClickable(true);
			button.setOnClickListener(this);
			params.setMargins(5, 0, 0, 0);
			mColumnContainer.addView(button, params);
		}
		// The two local buttons are only added when there is at least one network column, so with
		// none the bar stays empty and nothing is loaded.
		if (beanList.size() > 0) {
			Button button = new Button(this);
			button.setText(mMyProduct.getColumnName());
			button.setTextColor(getResources().getColor(R.color.textcolor_1));
			button.setMinWidth(100);
			button.setBackgroundResource(R.color.transparent);
			button.setId(BASE_ID_NET_COLUMN + beanList.size());
			button.setTag(mMyProduct);
			button.setFocusable(true);
			button.setClickable(true);
			button.setOnClickListener(this);
			params.setMargins(5, 0, 0, 0);
			mColumnContainer.addView(button, params);
			Button button2 = new Button(this);
			button2.setText(mMyShopCar.getColumnName());
			button2.setTextColor(getResources().getColor(R.color.textcolor_1));
			button2.setMinWidth(100);
			button2.setBackgroundResource(R.color.transparent);
			button2.setId(BASE_ID_NET_COLUMN + beanList.size() + 1);
			button2.setTag(mMyShopCar);
			button2.setFocusable(true);
			button2.setClickable(true);
			button2.setOnClickListener(this);
			params.setMargins(5, 0, 0, 0);
			mColumnContainer.addView(button2, params);
		}

		if (beanList.size() > 0) {
			mColumnIndex = 0;
			mCurrentColumnId = beanList.get(0).getColumnId();
			mCurrentColumnFlg = beanList.get(0).getFlg();
			mColumnContainer.getChildAt(0).setBackgroundResource(
					R.drawable.btn_bg_yellow);
			((Button) mColumnContainer.getChildAt(0)).setTextColor(getResources()
					.getColor(R.color.textcolor_3));
			// Goods are only requested when a default customer with at least one CA card was
			// found.
			if (getDefaultCustomerInfo()) {
				displayDefaultInfo();
				getGoods(mSelectedCACard, mDefaultCustomerInfo.getOperatorID(),
						mCurrentColumnId, mDefaultCustomerInfo
								.getCustomerNumber());
			}
		}

	}

	/**
	 * Picks the customer flagged "1" as default, else the first customer, then that customer's
	 * card flagged "1", else its first card. It sets both selected-card fields to the chosen card.
	 * It returns false when there is no customer or the chosen customer has no cards.
	 */
	private boolean getDefaultCustomerInfo() {
		ArrayList<SBeanCustomerNumInfo> beanList = DataManager.getInstance()
				.getData(SDGetCustomerInfo.class).getBean();
		for (SBeanCustomerNumInfo bean : beanList) {
			if (bean.getDefaultCustomerFlg().equals("1")) {
				mDefaultCustomerInfo = bean;
				break;
			}
		}
		// Fallback when no customer is flagged: with customers [A, B] and no flag, A becomes the
		// default.
		if (mDefaultCustomerInfo == null) {
			if (beanList.size() > 0) {
				mDefaultCustomerInfo = beanList.get(0);
			} else {
				return false;
			}
		}
		ArrayList<SBeanCAInfoItem> caCardLst = mDefaultCustomerInfo
				.getCACardLst();
		for (SBeanCAInfoItem item : caCardLst) {
			if (item.getDefaultFlg().equals("1")) {
				mDefCACard = item.getCaNumber();
				break;
			}
		}
		// Both selected-card fields are set only when a card was found, so a customer with no
		// cards leaves them unchanged.
		if (mDefCACard == null) {
			if (caCardLst.size() > 0) {
				mDefCACard = caCardLst.get(0).getCaNumber();
				mMyColumnSelectedCa = mDefCACard;
				mSelectedCACard = mDefCACard;
			} else {
				return false;
			}
		} else {
			mMyColumnSelectedCa = mDefCACard;
			mSelectedCACard = mDefCACard;
		}
		return true;

	}

	/**
	 * Copies the default customer into both info panels and rebuilds the spinner's card list when
	 * the customer has cards.
	 */
	private void displayDefaultInfo() {
		mTvName.setText(mDefaultCustomerInfo.getCustomerName());
		mTvCustomNum.setText(mDefaultCustomerInfo.getCustomerNumber());
		mTvOperator.setText(mDefaultCustomerInfo.getOperatorName());

		mTvName2.setText(mDefaultCustomerInfo.getCustomerName());
		mTvPhone.setText(mDefaultCustomerInfo.getPhone());
		mTvAddr.setText(mDefaultCustomerInfo.getAddress());

		ArrayList<SBeanCAInfoItem> caCardLst = mDefaultCustomerInfo
				.getCACardLst();
		if (caCardLst.size() != 0) {
			if (mStrCAList == null) {
				mStrCAList = new ArrayList<String>();
			}
			// The list is cleared and filled again each time, so the card order stays the same as
			// the spinner positions after the default customer changes.
			mStrCAList.clear();
			// the default CA card goes first
			for (SBeanCAInfoItem item : caCardLst) {
				if (item.getDefaultFlg().equals("1")) {
					mStrCAList.add(0, item.getCaNumber());
				} else {
					mStrCAList.add(item.getCaNumber());
				}
			}
			ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mStrCAList);
			arr_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpCard.setAdapter(arr_adapter);
		}

	}

	/**
	 * Sends getGoods for one column and card; the reply is shown by initGoods only if a network
	 * column is still current.
	 */
	private void getGoods(String caNumber, String operatorID, String columnID,
			String customerNumber) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("caNumber", caNumber);
			vars.put("operatorID", operatorID);
			vars.put("columnID", columnID);
			vars.put("customerNumber", customerNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "getGoods", SDGetGoods.class,
				vars);
	}

	/**
	 * Sends getPurchasedGoods for the customer; the reply is shown by initMyGoods only while My
	 * Product is current.
	 */
	private void getMyGoods(String operatorID, String customerNumber) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("operatorID", operatorID);
			vars.put("customerNumber", customerNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "getPurchasedGoods",
				SDGetMyGoods.class, vars);
	}

	/**
	 * The adapter and its customer data are set only the first time; later refreshes of this list
	 * happen in onDataSaveCompletion.
	 */
	private void initCustomerList() {
		if (mMyGoodsCustomerAdp == null) {
			mMyGoodsCustomerAdp = new BusinessCustomerNumAdapter(this,
					mOnSetDefCAListener);
			mListRelatedUser.setAdapter(mMyGoodsCustomerAdp);
			mMyGoodsCustomerAdp.setData(DataManager.getInstance()
					.getData(SDGetCustomerInfo.class).getBean());
		}
	}

	/**
	 * The adapter is reused, but initData runs on each visit to the cart column, which onClick has
	 * just emptied of selections.
	 */
	private void initShopCar() {
		if (mGoodsCarAdp == null) {
			mGoodsCarAdp = new BusinessCarGoodsAdapter(this, mOnSelectFromCar);
		}
		mGoodsCarAdp.initData();
		mListGoods.setAdapter(mGoodsCarAdp);
	}

	/**
	 * Binds the cached goods list and the current column flag to the reused goods adapter and
	 * shows it.
	 */
	private void initGoods() {
		if (mColumnGoodsAdp == null) {
			mColumnGoodsAdp = new BusinessGoodsAdapter(this,
					mOnClickBuyOrAddListener);
		}
		mColumnGoodsAdp.setData(DataManager.getInstance()
				.getData(SDGetGoods.class).getBean(), mCurrentColumnFlg);
		mListGoods.setAdapter(mColumnGoodsAdp);
	}

	/**
	 * Binds cached purchased goods and applies the card chosen in the related-customer list before
	 * showing them.
	 */
	private void initMyGoods() {
		if (mMyGoodsAdp == null) {
			mMyGoodsAdp = new BusinessMyGoodsAdapter(this);
		}
		mMyGoodsAdp.setData(DataManager.getInstance()
				.getData(SDGetMyGoods.class).getBean());
		mMyGoodsAdp.setCaNumber(mMyColumnSelectedCa);
		mListGoods.setAdapter(mMyGoodsAdp);
	}

	/**
	 * Sends renewGoods for the customer and card; the reply or error cancels the 8000 ms timeout
	 * that onClick set.
	 */
	private void getRenewGoods(String strCACard, String operatorID,
			String strCustomerNum) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("caNumber", strCACard);
			vars.put("operatorID", operatorID);
			vars.put("customerNumber", strCustomerNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "renewGoods",
				SDGetRenewGoods.class, vars, -1, 10000);
	}

	/**
	 * Handles the four action links and the column buttons. Each id check is separate, so a view
	 * matches at most one block.
	 */
	@Override
	public void onClick(View v) {
		if (mIsSetDefCA) {
			return;
		}
		// The charge dialog opens even when no default customer is set; it receives null in that
		// case.
		if (v.getId() == mTvCharge.getId()) {
			ImmediateChargeDlg dlg = new ImmediateChargeDlg(
					BusinessActivity.this, R.style.mydialog, mWidthPixels,
					mOnImmediateCharge);
			dlg.setData(mDefaultCustomerInfo);
			dlg.show();
		}

		if (v.getId() == mTvHistory.getId()) {
			if (mDefaultCustomerInfo == null) {
				return;
			}
			ChargeHistoryDlg dlg = new ChargeHistoryDlg(BusinessActivity.this,
					R.style.mydialog, mWidthPixels);
			dlg.setData(mDefaultCustomerInfo.getCustomerNumber(),
					mDefaultCustomerInfo.getOperatorID());
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();
		}

		if (v.getId() == mTvRenew.getId()) {
			if (mDefaultCustomerInfo == null) {
				return;
			}
			// hideProgressBar(false) is paired with hideProgressBar() in the renew result, error
			// and timeout paths.
			hideProgressBar(false);
			mHandler.sendEmptyMessageDelayed(2, 8000);
			getRenewGoods(mSelectedCACard,
					mDefaultCustomerInfo.getOperatorID(),
					mDefaultCustomerInfo.getCustomerNumber());
		}

		// Opens order confirmation with the default customer, operator and selected card as
		// extras.
		if (v.getId() == mTvPay.getId()) {
			if (mDefaultCustomerInfo == null) {
				return;
			}
			Intent it = new Intent();
			it.setClass(this, ConfirmOrderActivity.class);
			it.putExtra("customerName", mDefaultCustomerInfo.getCustomerName());
			it.putExtra("customerNum",
					mDefaultCustomerInfo.getCustomerNumber());
			it.putExtra("caCard", mSelectedCACard);
			it.putExtra("operatorID", mDefaultCustomerInfo.getOperatorID());
			startActivity(it);
		}

		// Column buttons are the ids from 0x1000 up to 0x1000 plus the child count minus one; any
		// other view id is not a column.
		if (v.getId() >= BASE_ID_NET_COLUMN
				&& v.getId() < BASE_ID_NET_COLUMN + mColumnContainer
						.getChildCount()) {
			ArrayList<SBeanBusinessColumnInfo> beanList = DataManager
					.getInstance().getData(SDBusinessColumnInfo.class)
					.getBean();
			String clickedColumnId;
			// With 5 buttons, ids below 0x1003 index beanList directly, 0x1003 is My Product and
			// 0x1004 is the cart.
			if (v.getId() < BASE_ID_NET_COLUMN
					+ mColumnContainer.getChildCount() - 2) {
				// my product or shopcar is not belong the network.
				clickedColumnId = beanList.get(v.getId() - BASE_ID_NET_COLUMN)
						.getColumnId();
				mCurrentColumnFlg = beanList.get(
						v.getId() - BASE_ID_NET_COLUMN).getFlg();
			} else {
				if (v.getId() == BASE_ID_NET_COLUMN
						+ mColumnContainer.getChildCount() - 2) {
					clickedColumnId = MyProductId;
				} else {
					clickedColumnId = MyShopCarId;
				}
			}
			// Clicking the current column, or a swipe that lands on it, changes nothing and sends
			// no request.
			if (!mCurrentColumnId.equals(clickedColumnId)) {
				mCurrentColumnId = clickedColumnId;
				mColumnIndex = v.getId() - BASE_ID_NET_COLUMN;
				setColumnViewFocus(v.getId() - BASE_ID_NET_COLUMN);
				if (v.getId() < BASE_ID_NET_COLUMN
						+ mColumnContainer.getChildCount() - 2) {
					mDefaultUserContainer.setVisibility(View.VISIBLE);
					mRelatedUserContainer.setVisibility(View.GONE);
					mShopContainer.setVisibility(View.GONE);

					// The list is cleared before each new request so stale items from the previous
					// column are not shown while data loads.
					mListGoods.setAdapter(null);
					if (mDefaultCustomerInfo != null) {
						getGoods(mSelectedCACard,
								mDefaultCustomerInfo.getOperatorID(),
								mCurrentColumnId, mDefaultCustomerInfo
										.getCustomerNumber());
					}
				} else if (v.getId() == BASE_ID_NET_COLUMN
						+ mColumnContainer.getChildCount() - 2) {
					mDefaultUserContainer.setVisibility(View.GONE);
					mRelatedUserContainer.setVisibility(View.VISIBLE);
					mShopContainer.setVisibility(View.GONE);
					mListGoods.setAdapter(null);

					initCustomerList();

					if (mDefaultCustomerInfo != null) {
						getMyGoods(mDefaultCustomerInfo.getOperatorID(),
								mDefaultCustomerInfo.getCustomerNumber());
					}
				} else {
					// Entering the cart resets the count, the amount and the shared selected set
					// before the cart list is rebuilt.
					mDefaultUserContainer.setVisibility(View.GONE);
					mRelatedUserContainer.setVisibility(View.GONE);
					mShopContainer.setVisibility(View.VISIBLE);
					mTvCount.setText("0");
					mTvAmount.setText("0.00");
					AppApplication.getSelectedSet().clear();
					mListGoods.setAdapter(null);
					initShopCar();
				}

			}
		}

	}

	/**
	 * Highlights the button at the given child index and sets all the others back to the plain
	 * style.
	 */
	private void setColumnViewFocus(int index) {
		for (int i = 0; i < mColumnContainer.getChildCount(); i++) {
			if (index == i) {
				mColumnContainer.getChildAt(i).setBackgroundResource(
						R.drawable.btn_bg_yellow);
				((Button) mColumnContainer.getChildAt(i)).setTextColor(getResources()
						.getColor(R.color.textcolor_3));
			} else {
				mColumnContainer.getChildAt(i).setBackgroundResource(
						R.color.transparent);
				((Button) mColumnContainer.getChildAt(i)).setTextColor(getResources()
						.getColor(R.color.textcolor_1));
			}
		}
	}

	/**
	 * Picks the next step by comparing the completed data class's simple name with each known
	 * class. Several checks run one after another, and only the empty customer list path returns
	 * early.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> dataClass, Object returnData) {
		if (dataClass.getSimpleName().equals(
				SDGetCustomerInfo.class.getSimpleName())) {
			// This customer info reply follows a default change: it clears the click block, picks
			// the default again, refreshes the related-customer list and reloads purchased goods.
			if (mIsSetDefCA) {
				mIsSetDefCA = false;

				if (getDefaultCustomerInfo()) {
					displayDefaultInfo();
				}
				mListGoods.setAdapter(null);
				mMyGoodsCustomerAdp.setData(DataManager.getInstance()
						.getData(SDGetCustomerInfo.class).getBean());
				mMyGoodsCustomerAdp.notifyDataSetChanged();

				getMyGoods(mDefaultCustomerInfo.getOperatorID(),
						mDefaultCustomerInfo.getCustomerNumber());
			} else {
				// A first load: no linked customers sends the user to the user center and closes
				// this screen; otherwise columns are set up.
				ArrayList<SBeanCustomerNumInfo> beanList = DataManager
						.getInstance().getData(SDGetCustomerInfo.class)
						.getBean();
				if (beanList == null || beanList.size() == 0) {
					SanpingToast.show("您未关联账号，请先关联账号");
					Intent it = new Intent();
					it.setAction("com.torsazo.sanping.phone.widget.userCenter");
					startActivity(it);
					finish();
					return;
				} else {
					initCustomerInfo();
				}
			}

		}

		if (dataClass.getSimpleName().equals(
				SDBusinessColumnInfo.class.getSimpleName())) {
			initBusinessColumn();
		}
		if (dataClass.getSimpleName()
				.equals(SDGetGoods.class.getSimpleName())) {
			// A goods reply that arrives after the user has moved to My Product or the cart is
			// dropped so it does not replace that list.
			if (MyProductId.equals(mCurrentColumnId)
					|| MyShopCarId.equals(mCurrentColumnId)) {
				return;
			}
			initGoods();
		}
		if (dataClass.getSimpleName().equals(
				SDGetMyGoods.class.getSimpleName())) {
			if (MyProductId.equals(mCurrentColumnId)) {
				initMyGoods();
			}
		}
		// The default customer and card were saved; the block stays on while customer info is
		// fetched again, and its reply clears it.
		if (dataClass.getSimpleName().equals(
				DUniversalDataLoader.class.getSimpleName())) {
			mIsSetDefCA = true;
			String userName = DataManager.getInstance().getUniversalVars()
					.getUser();
			getCustomerInfo(userName);
		}

		if (dataClass.getSimpleName().equals(
				SDCreateOrder4Charge.class.getSimpleName())) {

			SDCreateOrder4Charge SData = DataManager
					.getInstance().getData(SDCreateOrder4Charge.class);
			String orderID = SData.getOrderID();
			String totalPrice = SData.getTotalPrice();
			String orderDate = SData.getOrderDate();
			String orderStatus = SData.getOrderStatus();
			String orderDes = SData.getOrderDes();
			// Only status "2" opens the payment dialog with the order details; any other status
			// shows the failure toast.
			if (orderStatus.equals("2")) {
				AliPaymentDlg dlg = new AliPaymentDlg(BusinessActivity.this,
						R.style.mydialog, mWidthPixels);
				dlg.setData(orderID, totalPrice, orderDate, orderStatus,
						orderDes);
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
			} else {
				SanpingToast.show("生成充值订单失败");
			}
		}
		// Renew goods arrived: cancels the timeout, hides the progress bar and opens the buy
		// dialog with all returned items.
		if (dataClass.getSimpleName().equals(
				SDGetRenewGoods.class.getSimpleName())) {
			mHandler.removeMessages(2);
			hideProgressBar();
			ArrayList<SBeanGoods> list = DataManager.getInstance()
					.getData(SDGetRenewGoods.class).getBean();
			BuyConfirmDlg dlg = new BuyConfirmDlg(BusinessActivity.this,
					R.style.mydialog, mWidthPixels);
			dlg.setData(mDefaultCustomerInfo.getCustomerName(),
					mDefaultCustomerInfo.getCustomerNumber(), mSelectedCACard,
					mDefaultCustomerInfo.getOperatorID(), list);
			dlg.show();
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> dataClass, String methodName) {

	}

	/**
	 * Undoes the state that each failed request set: the click block for the default-change chain,
	 * and the timeout and progress bar for renew. Failures of the default save, the charge order
	 * and renew each show a toast.
	 */
	@Override
	public void onDataLoaderError(Class<?> dataClass, String methodName,
			Integer errorCode, String errMsg, String serMsg) {
		if (dataClass.getSimpleName().equals(
				DUniversalDataLoader.class.getSimpleName())) {
			mIsSetDefCA = false;
			SanpingToast.show("设置默认的客户编号失败");
		}
		if (dataClass.getSimpleName().equals(
				SDGetCustomerInfo.class.getSimpleName())) {
			// The customer info request failed, so clicks are enabled again.
			mIsSetDefCA = false;
		}
		if (dataClass.getSimpleName().equals(
				SDCreateOrder4Charge.class.getSimpleName())) {
			SanpingToast.show("生成充值订单失败");
		}
		if (dataClass.getSimpleName().equals(
				SDGetRenewGoods.class.getSimpleName())) {
			mHandler.removeMessages(2);
			hideProgressBar();
			SanpingToast.show("一键续费失败");
		}
	}

}
