/*
 * Asks whether to quit. OK finishes every screen registered with ActivityTaskManager, and both
 * buttons then close this dialog.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;

/**
 * 退出确认（action com.torsazo.ivideo.phone.dialog.Exit，主界面按返回键时打开）：
 * 确定关闭所有界面退出应用，取消留在原界面。布局dialog_exit。
 */
public class DialogExit extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOk) {
			ActivityTaskManager.getInstance().closeAllActivity();
		}
		// Runs for both buttons. It is needed after OK as well, because this activity does not
		// register itself with ActivityTaskManager.
		finish();
	}
}
