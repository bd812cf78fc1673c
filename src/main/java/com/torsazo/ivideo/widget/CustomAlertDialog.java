/*
 * Dialog filled from custom_alert_dialog_share in onCreate from the fields the constructors and
 * setters stored. Both buttons report to one CustomAlertDialogListener through onClick, so
 * configuration must happen before the dialog is first shown.
 */
package com.torsazo.ivideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsazo.ivideo.R;

/**
 * 提示对话框：标题（可无）、提示文字、确定和取消两个按钮；setSingleBtn后只留确定。
 * 按钮点击交给CustomAlertDialogListener，对话框由调用方自己关闭。
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

	/**
	 * Null or empty hides the title view.
	 */
	private String mTitle = null;
	private String mMsg;
	/**
	 * Null keeps the button text from the layout; the same holds for mCancelText.
	 */
	private String mOkText = null;
	private String mCancelText = null;
	private boolean mSingleBtn = false;
	private CustomAlertDialogListener mListener;

	public CustomAlertDialog(Context context, int theme, String msg) {
		super(context, theme);
		mMsg = msg;
	}

	public CustomAlertDialog(Context context, int theme, String msg, String title) {
		super(context, theme);
		mMsg = msg;
		mTitle = title;
	}

	/**
	 * @param cancelable false时返回键不能关闭，只能点按钮
	 */
	public CustomAlertDialog(Context context, int theme, String msg, boolean cancelable) {
		super(context, theme);
		mMsg = msg;
		// Only this constructor changes cancelability; the others keep the Dialog default.
		setCancelable(cancelable);
	}

	/**
	 * @param okText 确定按钮的文字
	 * @param cancelText 取消按钮的文字
	 */
	public CustomAlertDialog(Context context, int theme, String okText, String cancelText,
			String msg) {
		super(context, theme);
		mOkText = okText;
		mCancelText = cancelText;
		mMsg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_alert_dialog_share);
		TextView title = (TextView) findViewById(R.id.tv_title);
		// Empty titles are treated like null, so an empty title hides the view instead of leaving
		// a blank line.
		if (mTitle == null || mTitle.length() == 0) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(mTitle);
		}
		((TextView) findViewById(R.id.tvMessage)).setText(mMsg);
		Button ok = (Button) findViewById(R.id.btnOk);
		Button cancel = (Button) findViewById(R.id.btnCancel);
		if (mOkText != null) {
			ok.setText(mOkText);
		}
		if (mCancelText != null) {
			cancel.setText(mCancelText);
		}
		if (mSingleBtn) {
			// Hides the container llCancel rather than the button, so its layout space goes too.
			findViewById(R.id.llCancel).setVisibility(View.GONE);
		}
		// The cancel listener is attached even when hidden; it just cannot be reached.
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * 只显示确定按钮，在show之前调用
	 */
	public void setSingleBtn() {
		mSingleBtn = true;
	}

	public void setOnClickListener(CustomAlertDialogListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		// Dispatch by view ID; setOnClickListener must be called before the buttons can be
		// pressed.
		if (v.getId() == R.id.btnOk) {
			mListener.onOkClick();
		} else if (v.getId() == R.id.btnCancel) {
			mListener.onCancelClick();
		}
	}

	/**
	 * One callback per button; dismissing stays with the implementer.
	 */
	public interface CustomAlertDialogListener {
		void onOkClick();

		void onCancelClick();
	}
}
