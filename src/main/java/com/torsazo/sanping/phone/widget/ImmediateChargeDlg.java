/*
 * Runs a two-step top-up dialog. The first OK checks the typed amount and shows it, fixed to two
 * decimals, in place of the editor. The second OK passes that amount in cents to the listener and
 * closes the dialog. mClickNext marks the active step, and mStrAmount carries the formatted amount
 * between the steps.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.sanping.phone.R;

public class ImmediateChargeDlg extends Dialog implements
		View.OnClickListener {

	private int mWidthPixels;
	private Button mTvOk, mTvCancel;
	private TextView mTvCusName, mTvCustomerNum, mTvOperator, mTvAmount;
	private EditText mEdtAmount;
	private SBeanCustomerNumInfo mDefCusInfo;
	private LinearLayout mAmountContainer;

	/**
	 * True until a valid amount is accepted; nothing in this class sets it back.
	 */
	private boolean mClickNext = true;
	private OnImmediateChargeListener mListener;
	private String mStrAmount;

	public ImmediateChargeDlg(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores the width and listener; without a listener the second OK only
	 * dismisses.
	 */
	public ImmediateChargeDlg(Context context, int style, int dialogWidth,
			OnImmediateChargeListener listener) {
		super(context, style);
		mWidthPixels = dialogWidth;
		mListener = listener;
	}

	public ImmediateChargeDlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Must be called before the first show, since onCreate copies these fields into the labels
	 * only once.
	 */
	public void setData(SBeanCustomerNumInfo defCusInfo) {
		mDefCusInfo = defCusInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immediate_charge_dlg);

		getWindow().setLayout(mWidthPixels * 39 / 40,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mTvOk = (Button) findViewById(R.id.btnOk);
		mTvCancel = (Button) findViewById(R.id.btnCancel);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);

		mTvCusName = (TextView) findViewById(R.id.tv_cusname);
		mTvCustomerNum = (TextView) findViewById(R.id.tv_customer);
		mTvOperator = (TextView) findViewById(R.id.tv_operator);
		mEdtAmount = (EditText) findViewById(R.id.edt_amount);
		mAmountContainer = (LinearLayout) findViewById(R.id.ll_amount);
		mTvAmount = (TextView) findViewById(R.id.tv_amount);

		if (mDefCusInfo != null) {
			mTvCusName.setText(mDefCusInfo.getCustomerName());
			mTvCustomerNum.setText(mDefCusInfo.getCustomerNumber());
			mTvOperator.setText(mDefCusInfo.getOperatorName());
		}
	}

	@Override
	public void onClick(View v) {

		if (mTvOk.getId() == v.getId()) {
			if (mClickNext) {
				String strAmount = mEdtAmount.getText().toString();
				double amount;
				try{
					amount = Double.valueOf(strAmount);
					// Input that won't parse, such as an empty field, and any amount under 0.01
					// leave the dialog on the first step with no message.
					if(amount<0.01){
						return;
					}
					// Locale.US keeps a dot separator so Double.valueOf can parse the string again
					// in step two; e.g. "5" becomes "5.00".
					mStrAmount = String.format(Locale.US, "%.2f", amount);
					mTvAmount.setText(mStrAmount+"元");
				}catch(Exception e){
					return;
				}
				mClickNext = false;
				mAmountContainer.setVisibility(View.VISIBLE);
				mEdtAmount.setVisibility(View.GONE);
				mTvOk.setText("充值");
			}
			else{
				if(mListener!=null){
					// Parses the displayed string, so the charge matches what the user confirmed.
					// Rounding then absorbs float error: 0.57 * 100 is 56.99999999999999, which
					// rounds to 57 where a cast would give 56.
					double amount = Double.valueOf(mStrAmount);
					// amount in cents
					int iAmount = (int)Math.round(amount*100);
					mListener.OnImmediateCharge(iAmount);
				}
				dismiss();
			}
		} else if (mTvCancel.getId() == v.getId()) {
			dismiss();
		}
	}
	
	/**
	 * Called once, just before dismiss, with the confirmed amount; the 0.01 floor makes it at
	 * least 1.
	 */
	public interface OnImmediateChargeListener{
		public void OnImmediateCharge(int amount);
	}
}
