/*
 * Shows the goods a customer has picked, with their name, number, card and total price, and turns
 * a tap on OK into an order request. setData must run before the dialog is shown, because onCreate
 * copies the stored values into the views once. Tapping OK disables the button and sends a
 * createOrder4Products request through DataManager, with this dialog as the listener. The result
 * comes back through onDataSaveCompletion or onDataLoaderError. A status of "2" hands the order to
 * AliPaymentDlg and closes this dialog; any other status or error shows a toast and enables OK
 * again.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDCreateOrder4Products;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.BusinessCarGoodsConfirmAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyConfirmDlg extends Dialog implements android.view.View.OnClickListener, OnDataManagerListener
{

	private Context mCtx;
	private Button mTvOk;
	private Button mTvCancel;
	private ArrayList<SBeanGoods> mGoodsList;
	private int mWidthPixels;
	private TextView mTvName;
	private TextView mTvCustomer;
	private TextView mTvCACard;
	private ListView mListView;
	private TextView mCount;
	private TextView mAmount;

	private String mCusName;
	private String mCusNum;
	private String mCACard;
	private String mOperatorID;
	private BusinessCarGoodsConfirmAdapter mAdp;

	public BuyConfirmDlg(Context context)
	{
		super(context);
	}

	public BuyConfirmDlg(Context paramContext, boolean paramBoolean, DialogInterface.OnCancelListener paramOnCancelListener) 
	{
		super(paramContext, paramBoolean, paramOnCancelListener);
	}

	/**
	 * Only this constructor stores the context and width and creates the adapter, which setData
	 * and onCreate rely on.
	 */
	public BuyConfirmDlg(Context ctx, int theme, int widthPixels) {
		super(ctx, theme);
		mWidthPixels = widthPixels;
		mCtx = ctx;
		mAdp = new BusinessCarGoodsConfirmAdapter(mCtx);
	}

	/**
	 * The adapter gets the same list reference, so the on-screen rows, the total and the order
	 * request all come from one list.
	 */
	public void setData(String customerName, String customerNo,String caCard,String operatorID,ArrayList<SBeanGoods> goodsList)
	{
		mCusName = customerName;
		mCusNum = customerNo;
		mCACard = caCard;
		mOperatorID = operatorID;
		mGoodsList = goodsList;
		mAdp.setData(mGoodsList);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_confirm_dlg);
		
		// Integer arithmetic: a width of 1080 gives 1080*39/40 = 1053 pixels, with the height
		// fitting the content.
		getWindow().setLayout(mWidthPixels * 39/40, WindowManager.LayoutParams.WRAP_CONTENT);
		mTvOk = (Button) findViewById(R.id.btnOk);
		mTvCancel = (Button) findViewById(R.id.btnCancel);
		
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvCustomer = (TextView) findViewById(R.id.tv_customer);
		mTvCACard = (TextView) findViewById(R.id.tv_ca_card);
		mListView = (ListView) findViewById(R.id.list_goods);
		mCount = (TextView) findViewById(R.id.tv_count);
		mAmount = (TextView) findViewById(R.id.tv_amount);
		
		mTvName.setText(mCusName);
		mTvCustomer.setText(mCusNum);
		mTvCACard.setText(mCACard);
		mListView.setAdapter(mAdp);
		// A single item keeps the layout's own list height; two or more items get a fixed 200dp
		// list.
		if (mGoodsList != null && mGoodsList.size() > 1) {
			mListView.getLayoutParams().height = UITool.dip2px(mCtx, 200);
		}
		
		// If the list is null or a price does not parse as a number, the catch shows zero items
		// and ¥0.00. Example: prices "1500" and "250" add up to 1750, which is shown as ¥17.50.
		try {
			mCount.setText("共选择了"+ mGoodsList.size() +"个");
			double price = 0;
			for (SBeanGoods bean : mGoodsList) {
				price += Double.valueOf(bean.getGoodsPrice());
			}
			// 价格以分为单位，显示为元
			mAmount.setText("￥"+ String.format("%.2f", price/100) + "元");
		} catch (Exception e) {
			mCount.setText("共选择了0个");
			mAmount.setText("￥0.00"+ "元");
		}
	}
	
	/**
	 * Builds the request with caNumber, operatorID and a product array holding one entry per goods
	 * item, each with count "1". A JSONException is only logged, and whatever was built so far is
	 * still sent.
	 */
	private void getOrder() {
		JSONObject requestData = new JSONObject();
		
		JSONArray arr = new  JSONArray();
		try {
			requestData.put("caNumber", mCACard);
			requestData.put("operatorID", mOperatorID);
			
			for (SBeanGoods bean : mGoodsList) {
				JSONObject obj = new JSONObject();
				obj.put("goodsID", bean.getGoodsID());
				obj.put("goodsName", bean.getGoodsName());
				obj.put("strategyCode", bean.getStrategyCode());
				obj.put("goodsPrice", bean.getGoodsPrice());
				obj.put("duration", bean.getDuration());
				obj.put("count", "1");
				
				arr.put(obj);
			}
			requestData.put("product", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		DataManager.getInstance().setData(this, "createOrder4Products",
				SDCreateOrder4Products.class, requestData);
	}

	@Override
	public void onClick(View v)
	{
		// Buttons are told apart by view id.
		if(mTvOk.getId() == v.getId())
		{
			if (mGoodsList != null && mGoodsList.size() > 0) {
				// OK stays disabled until a callback enables it again or the dialog closes. This
				// stops a second tap from sending a duplicate order.
				mTvOk.setEnabled(false);
				getOrder();
			} else {
				dismiss();
			}
		}
		else if(mTvCancel.getId() == v.getId())
		{
			dismiss();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object dataError) {
		// Results are matched by simple class name, so callbacks for other data types are ignored.
		if (cls.getSimpleName().equals(
				SDCreateOrder4Products.class.getSimpleName())) {
			SDCreateOrder4Products SData = DataManager.getInstance().getData(
					SDCreateOrder4Products.class);
			String orderID = SData.getOrderID();
			String totalPrice = SData.getTotalPrice();
			String orderDate = SData.getOrderDate();
			String orderStatus = SData.getOrderStatus();
			String orderDes = SData.getOrderDes();
			
			// Only status "2" leads to payment. The order id, price, date, status and description
			// from the stored result are passed on.
			if (orderStatus.equals("2")) {
				AliPaymentDlg mAliPaymentDlg = new AliPaymentDlg(mCtx, R.style.mydialog, mWidthPixels);
				mAliPaymentDlg.setData(orderID, totalPrice, orderDate, orderStatus, orderDes);
				mAliPaymentDlg.setCanceledOnTouchOutside(false);
				mAliPaymentDlg.show();
				dismiss();
			} else {
				SanpingToast.show("生成充值订单失败");
				mTvOk.setEnabled(true);
			}
		}
	}

	/**
	 * Cancellation is ignored here, and the OK button is left as it is.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> cls, String fuctionName) {

	}

	@Override
	public void onDataLoaderError(Class<?> cls, String fuctionName,
			Integer errorCode, String exceptionName, String errorMessage) {
		// An order error re-enables OK so the user can try again.
		if (cls.getSimpleName().equals(
				SDCreateOrder4Products.class.getSimpleName())) {
			SanpingToast.show("生成订单失败");
			mTvOk.setEnabled(true);
		}
	}

}
