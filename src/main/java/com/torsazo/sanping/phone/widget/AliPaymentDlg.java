/*
 * Shows an order amount and runs an Alipay payment when OK is tapped. setData stores the order
 * fields before the dialog is shown, and onCreate formats the total price. OK sends the order to
 * DataManager as "getAlipayUrl", onDataSaveCompletion passes the returned pay info to aliPay on a
 * background thread, and mHandler shows a toast for the result code and closes the dialog. The
 * visibility of the progress container acts as the in-progress flag that blocks repeated OK taps,
 * Cancel and Back.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torsazo.alipay.Result;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDGetAliPayInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付对话框
 */
public class AliPaymentDlg extends Dialog implements android.view.View.OnClickListener , OnDataManagerListener {
	/**
	 * The message code that the pay thread uses for its result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private int mWidthPixels;
	private Button mTvCancel;

	private LinearLayout mPayProgressContainer;
	private CheckBox mChkBox;
	private TextView mTvAmount;
	private Button mTvOk;
	private String mTotalPrice,mOrderDate,mOrderStatus,mOrderDes,mOrderID;
	private Context mCtx;
	

	public AliPaymentDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AliPaymentDlg(Context context) {
		super(context);
	}

	/**
	 * aliPay casts mCtx to Activity, and only this constructor sets mCtx and the width that
	 * onCreate uses to size the window.
	 */
	public AliPaymentDlg(Context context, int theme, int widthPixel) {
		super(context, theme);
		this.mWidthPixels = widthPixel;
		mCtx = context;
		
	}
	
	/**
	 * Must be called before the dialog is shown, because onCreate parses mTotalPrice with
	 * Double.valueOf.
	 */
	public void setData(String orderID,String totalPrice,String orderDate,String orderStatus,String orderDes){
		this.mOrderID = orderID;
		this.mTotalPrice = totalPrice;
		this.mOrderDate = orderDate;
		this.mOrderStatus = orderStatus;
		this.mOrderDes = orderDes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.payment_dlg);
		// The window takes 39/40 of the given width, for example 1080 * 39 / 40 = 1053.
		getWindow().setLayout(mWidthPixels * 39 / 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTvOk = (Button)findViewById(R.id.btnOk);
		mTvCancel = (Button)findViewById(R.id.btnCancel);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		mPayProgressContainer = (LinearLayout)findViewById(R.id.ll_paying);
		mChkBox = (CheckBox)findViewById(R.id.chk_box);
		mTvAmount = (TextView)findViewById(R.id.tv_amount);
		// The checkbox only displays state; the user cannot toggle it.
		mChkBox.setClickable(false);
		// 价格以分为单位，显示为元
		double dPrice = (Double.valueOf(this.mTotalPrice)/100.00);
		// The price is in fen and shown in yuan with two decimals, so "1999" becomes 19.99 and
		// displays as "19.99元".
		mTvAmount.setText(new StringBuilder().append((String.format("%.2f", dPrice))).append("元").toString());
	}

	@Override
	public void onClick(View view) {
		if(mTvOk.getId() == view.getId()){
			// A visible progress container means a request is already running, so a second tap is
			// ignored.
			if(mPayProgressContainer.getVisibility() == View.VISIBLE){
				return;
			}
			getAliPayInfo();
			mPayProgressContainer.setVisibility(View.VISIBLE);
		}else if(mTvCancel.getId() == view.getId()){
			// The dialog can be cancelled only while no payment is in progress; otherwise a toast
			// says payment is underway.
			if(mPayProgressContainer.getVisibility() !=  View.VISIBLE){
				dismiss();
			}else{
				SanpingToast.show("正在支付中...");
			}
		}
	}

	@Override
	public void onBackPressed() {
		if(mPayProgressContainer.getVisibility() !=  View.VISIBLE){
			super.onBackPressed();
		}else{
			SanpingToast.show("正在支付中...");
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Drops any queued result messages so none is handled after the dialog has closed.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}
	
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, which is
     * where the pay result gets handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses the raw string returned by PayTask.pay into fields such as
                    // resultStatus.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        SanpingToast.show("支付成功");
                    } else if(TextUtils.equals(resultStatus, "8000")){
                    	// "8000" is shown as awaiting confirmation, and any other code is reported
                    	// as a failure.
                    	SanpingToast.show("支付结果确认中");
                    }else {
                        SanpingToast.show("支付失败");
                    }
                    // The progress flag is cleared before closing, whatever the outcome.
                    mPayProgressContainer.setVisibility(View.INVISIBLE);
                    dismiss();
                    break;
                }
                default:
                    break;
            }
        };
    };
    
    private void  getAliPayInfo(){
		// Only the order ID, price, description and date carry values; the other keys are sent
		// blank.
		JSONObject con = new JSONObject();
		try {
			con.put("orderID",mOrderID);
			con.put("totalPrice",mTotalPrice);
			con.put("orderDes", mOrderDes);
			con.put("encryptKey", "");
			con.put("passThrough", "");
			con.put("userCode", "");
			con.put("orderDate", mOrderDate);
			con.put("goodsAmount", "");

		} catch (JSONException e) {

			// A failed put is only logged, and the request is still sent with whatever fields were
			// set.
			e.printStackTrace();
		}
		// The dialog registers itself as the listener, so the answer comes back through
		// onDataSaveCompletion or onDataLoaderError.
		DataManager.getInstance().setData(this, "getAlipayUrl", SDGetAliPayInfo.class, con);
    }

    
	private void aliPay(final String payInfo) {
		// PayTask.pay blocks, so run it off the UI thread and post the result back
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				// PayTask needs an Activity, hence the cast of the stored context.
				PayTask alipay = new PayTask((Activity)mCtx);
		        String result = alipay.pay(payInfo);
		        Message msg = new Message();
		        msg.what = SDK_PAY_FLAG;
		        msg.obj = result;
		        // Hands the result string from the worker thread back to mHandler's thread.
		        mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
    }

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Responses are matched by simple class name, so other data types passing through this
		// listener are ignored.
		if(cls.getSimpleName().equals(SDGetAliPayInfo.class.getSimpleName())){
			SDGetAliPayInfo result = (SDGetAliPayInfo)obj ;
			String payinfo = result.getPayInfo();
			 // The pay info string goes to the SDK exactly as the server returned it.
			 aliPay(payinfo);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
		if(cls.getSimpleName().equals(SDGetAliPayInfo.class.getSimpleName())){
			SanpingToast.show("获取支付宝支付地址失败");
			// Clearing the flag lets OK, Cancel and Back work again after the request fails.
			mPayProgressContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A cancelled request leaves the progress container as it is.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}

}
