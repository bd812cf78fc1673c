/*
 * A dialog that links a conditional-access card to the logged-in user. The user picks an operator,
 * chooses whether the number is a CA card number or a customer code, enters that number (typed or
 * scanned) and a contact name or phone, and the dialog submits it as a "relateCA" request through
 * DataManager. The operator list comes from DataManager's cache or from a "getOperatorInfo"
 * request. Replies for both requests come back through the OnDataManagerListener callbacks, which
 * tell them apart by class name. A broadcast receiver is registered in show and unregistered in
 * dismiss, so scanned text reaches the field only while the dialog is shown.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanOperatorInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.SDGetOperatorInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.XEditText;
import com.torsazo.sanping.phone.R;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加CA卡信息
 * 
 */
public class RelateCADlg extends Dialog implements View.OnClickListener, OnDataManagerListener{
	private Spinner mOperation;
	private Spinner mCardType;
	private XEditText mEdtCardNum;
	private EditText mEdtUserName;
	private Button mBtnOk;
	private Button mBtnCancel;
	private Drawable mDrawableRight;
	
	/**
	 * Set only by the operator spinner once mBeanList is loaded; while it is still null or empty,
	 * OK refuses with "运营商获取失败".
	 */
	private String mStrOptId;//运营商id
	private String mStrCardId;//卡号
	private ArrayList<SBeanOperatorInfo> mBeanList;
	/**
	 * Driven by the card-type spinner: position 0 keeps this true. It decides whether the entered
	 * text is sent as caNumber or as customerNum.
	 */
	private boolean mBlCardID = true;//是否是卡号，否则便是用户编码
	
	private ArrayList<String> mStrList;
	private int mWidthPixels;
	private Context mContext;
	/**
	 * Tracks whether mZxingReceiver is currently registered, so dismiss unregisters only after a
	 * matching show.
	 */
	private boolean mReceiverRegistered;
	/**
	 * 扫描右侧图标监听
	 */
	private XEditText.DrawableRightListener mRightListener = new XEditText.DrawableRightListener() {
		@Override
		public void onDrawableRightClick(View view) {
			Intent intent = new Intent(mContext, CaptureActivity.class);
			((Activity)mContext).startActivityForResult(intent, 1212);
		}

	};
	public RelateCADlg(Context context) {
		super(context);
	}
	/**
	 * Only this constructor sets mWidthPixels and mContext, which onCreate's window width and the
	 * scan listener rely on.
	 */
	public RelateCADlg(Context context, int theme, int width) {
		super(context, theme);
		this.mWidthPixels = width;
		mContext = context;
	}
	public RelateCADlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relateca_dialog);
		// The dialog takes 39/40 of the given width with integer arithmetic, e.g. 1080 gives 1053
		// pixels, and wraps its height.
		getWindow().setLayout(mWidthPixels*39/40, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mOperation = (Spinner) findViewById(R.id.spinner_operator);
		mCardType = (Spinner) findViewById(R.id.spinner_type);
		mEdtCardNum = (XEditText) findViewById(R.id.edt_number);
		mEdtUserName = (EditText) findViewById(R.id.edt_user);
		mBtnOk = (Button) findViewById(R.id.btnOk);
		mBtnCancel = (Button) findViewById(R.id.btnCancel);
		mBtnOk.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		
		mDrawableRight = getContext().getResources().getDrawable(R.drawable.pc_icon_scan_1);
		// setCompoundDrawables draws a drawable at its own bounds, so without these bounds the
		// scan icon would have zero size.
		mDrawableRight.setBounds(0, 0, mDrawableRight.getMinimumWidth(), mDrawableRight.getMinimumHeight());
		mEdtCardNum.setDrawableRightListener(mRightListener);
		
		mOperation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner positions match mBeanList indexes, because initOperatorSpinner builds
				// the names in the same order.
				if (null != mBeanList) {
					mStrOptId = mBeanList.get(position).getOperatorID();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 means CA card number and shows the scan icon; any other position
				// means customer code and removes the icon.
				if (position == 0) {//卡号
					mBlCardID = true;
					mEdtCardNum.setCompoundDrawables(null, null, mDrawableRight, null);
					mEdtCardNum.setHint("CA卡号");
				}else {//用户编码
					mBlCardID = false;
					mEdtCardNum.setCompoundDrawables(null, null, null, null);
					mEdtCardNum.setHint("用户编码");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// With cached operator data the spinner is filled at once; otherwise it is filled when
		// onDataSaveCompletion receives the reply.
		if (DataManager.getInstance().getData(SDGetOperatorInfo.class) == null) {
			getOperationInfo();
		}else {
			initOperatorSpinner();
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// Pairs with the register in show; the unregister is skipped when the receiver is not
		// registered, since unregistering it then throws.
		if (mReceiverRegistered) {
			mReceiverRegistered = false;
			getContext().unregisterReceiver(mZxingReceiver);
		}
	}
	@Override
	public void show() {
		super.show();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zxingscanresult");
		getContext().registerReceiver(mZxingReceiver, intentFilter );
		mReceiverRegistered = true;
	}
	/**
	 * Copies the "result" extra of a "zxingscanresult" broadcast into the number field.
	 */
	private BroadcastReceiver mZxingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			mEdtCardNum.setText(intent.getStringExtra("result"));
		}
	};
	@Override
	public void onClick(View v) {
		if (v.getId() == mBtnOk.getId()) {
			// Checks run in order: logged-in and not "freeuser", operator chosen, contact given,
			// number given. The first failure shows a toast and stops the submit.
			String user = DataManager.getInstance().getUniversalVars().getUser();
			if (TextUtils.isEmpty(user)) {
				SanpingToast.show("请先登录");
				return;
			}
			if (user.equals("freeuser")) {
				SanpingToast.show("请先登录");
				return;
			}
			
			if (TextUtils.isEmpty(mStrOptId)) {
				SanpingToast.show("运营商获取失败");
				return;
			}
			
			String customOrPhone = mEdtUserName.getText().toString();
			if (TextUtils.isEmpty(customOrPhone)) {
				SanpingToast.show("请输入用户名或联系方式");
				return;
			}
			String cardNum = "";
			String usrNum = "";
			mStrCardId = mEdtCardNum.getText().toString();
			// Exactly one of the two values gets the text and the other stays "". For example,
			// customer code "123" sends caNumber "" and customerNum "123".
			if (mBlCardID) {
				cardNum = mStrCardId;
			}else {
				usrNum = mStrCardId;
			}
			// Since one side is always empty, this amounts to checking that the number field
			// itself is not empty.
			if (TextUtils.isEmpty(cardNum) && TextUtils.isEmpty(usrNum)) {
				SanpingToast.show("请输入CA卡号或用户编码");
				return;
			}
			relateCA(user, mStrOptId, cardNum, usrNum, customOrPhone);
		}
		if (v.getId() == mBtnCancel.getId()) {
			dismiss();
		}
		
	}
	/**
	 * 获取运营商信息 
	 */
	private void getOperationInfo() {
		JSONObject vars = new JSONObject();
		DataManager.getInstance().setData(this, "getOperatorInfo",
				SDGetOperatorInfo.class, vars);
	}
	
	private void initOperatorSpinner() {
		mBeanList = DataManager.getInstance().getData(SDGetOperatorInfo.class).getBean();
		if (null != mBeanList) {
			// The list is reused and cleared before refilling, so reloading operator data does not
			// duplicate names in the spinner.
			if (mStrList == null) {
				mStrList = new ArrayList<String>();
			}
			mStrList.clear();
			for (SBeanOperatorInfo bean : mBeanList) {
				mStrList.add(bean.getOperatorName());
			}

			ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(
					getContext(), android.R.layout.simple_spinner_item, mStrList);
			arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mOperation.setAdapter(arr_adapter);
		}
	}
	/**
	 * 关联CA
	 * 
	 * @param userName 用户名
	 * @param operatorID 运营商id
	 * @param caNumber  CA卡号
	 * @param customerNum 用户编码
	 * @param customerNameOrPhone 客户名或手机号码
	 */
	private void relateCA(String userName, String operatorID, String caNumber, String customerNum, String customerNameOrPhone) {
		// The reply is routed to onDataSaveCompletion or onDataLoaderError with
		// DUniversalDataLoader as the class.
		JSONObject vars = new JSONObject();
		try {
			vars.put("userName", userName);
			vars.put("operatorID", operatorID);
			vars.put("caNumber", caNumber);
			vars.put("customerNum", customerNum);
			vars.put("customerNameOrPhone", customerNameOrPhone);
			DataManager.getInstance().setData(this, "relateCA",
					DUniversalDataLoader.class, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Responses are matched by simple class name to one of the two requests this dialog
		// issues.
		if (cls.getSimpleName().equals(SDGetOperatorInfo.class.getSimpleName())) {
			initOperatorSpinner();
		}
		if (cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {
			SanpingToast.show("关联成功");
			// On success the dialog closes and sends a "refreshuserinfo" broadcast so listeners
			// can reload user data.
			dismiss();
			Intent it = new Intent("refreshuserinfo");
			getContext().sendBroadcast(it);
		}
	}
	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String status, String msg) {
		if (cls.getSimpleName().equals(SDGetOperatorInfo.class.getSimpleName())) {
			SanpingToast.show("运营商获取失败");
		}
		if (cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {
			SanpingToast.show("关联失败 ："+msg);
		}
	}
	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}
}
