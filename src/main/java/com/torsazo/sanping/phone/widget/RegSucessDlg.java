/*
 * Shows a one-button dialog. It loads its layout, sizes its window from the width given at
 * construction, and closes on any click of its button.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.torsazo.sanping.phone.R;

/**
 * 注册成功提示，点确定关闭。布局regsuccessdialog。
 */
public class RegSucessDlg extends Dialog implements View.OnClickListener {

	private int mWidthPixels;

	public RegSucessDlg(Context context, int theme, int widthPixels) {
		super(context, theme);
		mWidthPixels = widthPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regsuccessdialog);
		// The width is 39/40 of the given pixels using integer division, so 1080 gives 1053. The
		// height follows the content.
		getWindow().setLayout(mWidthPixels * 39 / 40, WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.btnOk).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
