/*
 * Two-button confirm dialog: the message given at construction is shown in tv_prompt, and OK or
 * Cancel clicks are passed to CustomAlertDialogListener. The dialog never dismisses itself; the
 * listener decides.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;

/**
 * 确认对话框：提示文字和确定、取消两个按钮。
 * 按钮点击交给CustomAlertDialogListener，对话框由调用方自己关闭。
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

	private String mMsg;
	private CustomAlertDialogListener mListener;

	public CustomAlertDialog(Context context, int theme, String msg) {
		super(context, theme);
		mMsg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_alert_dialog);
		((TextView) findViewById(R.id.tv_prompt)).setText(mMsg);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	/**
	 * Set before the dialog is shown; onClick calls mListener directly.
	 */
	public void setOnClickListener(CustomAlertDialogListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id to the matching listener method.
		if (v.getId() == R.id.btnOk) {
			mListener.onOkClick();
		} else if (v.getId() == R.id.btnCancel) {
			mListener.onCancelClick();
		}
	}

	public interface CustomAlertDialogListener {
		void onOkClick();

		void onCancelClick();
	}
}
