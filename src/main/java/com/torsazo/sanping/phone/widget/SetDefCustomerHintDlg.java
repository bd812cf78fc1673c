/*
 * Shows a confirmation dialog with a customer's name, number and CA card, and reports the user's
 * choice to the listener given at construction. setData stores the values. onCreate copies three
 * of them into the text views. onClick hands the stored operator ID, CA card and customer number
 * to the listener, then closes the dialog.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;

/**
 * 设置默认客户及CA卡前的确认框，确定或取消都交给监听者
 */
public class SetDefCustomerHintDlg extends Dialog implements View.OnClickListener {

	private int mWidthPixels;
	private Button mTvOk, mTvCancel;
	/**
	 * Only setData sets these. onCreate reads them once when the dialog is created, so calling
	 * setData after that does not change the shown text.
	 */
	private String mCusName, mCusNum, mCACard, mOperatorID;
	private OnSetDefOKClickListener mListener;

	public SetDefCustomerHintDlg(Context context, int style, int dialogWidth,
			OnSetDefOKClickListener listener) {
		super(context, style);
		mWidthPixels = dialogWidth;
		mListener = listener;
	}

	/** 在show之前调用 */
	public void setData(String customerName, String customerNum, String caNumber, String operatorID) {
		mCusName = customerName;
		mCusNum = customerNum;
		mCACard = caNumber;
		mOperatorID = operatorID;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_default_customer_dlg);
		// Uses the same sizing as the success dialog: 39/40 of the given width, so 720 becomes
		// 702, with the height wrapping the content.
		getWindow().setLayout(mWidthPixels * 39 / 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTvOk = (Button) findViewById(R.id.btnOk);
		mTvCancel = (Button) findViewById(R.id.btnCancel);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_name)).setText(mCusName);
		((TextView) findViewById(R.id.tv_customer)).setText(mCusNum);
		((TextView) findViewById(R.id.tv_ca_card)).setText(mCACard);
	}

	@Override
	public void onClick(View v) {
		if (mTvOk.getId() == v.getId()) {
			// The arguments follow OnSetDef's parameter order (operator ID, CA card, customer
			// number), not the order setData takes them in.
			mListener.OnSetDef(mOperatorID, mCACard, mCusNum);
		} else if (mTvCancel.getId() == v.getId()) {
			mListener.OnCancel();
		}
		// This runs after either callback, so the listener acts while the dialog is still showing.
		dismiss();
	}

	public interface OnSetDefOKClickListener {
		public void OnSetDef(String operatorID, String caNumber, String customerNum);

		public void OnCancel();
	}
}
