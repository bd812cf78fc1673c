/*
 * Shows the disclaimer layout and sets RESULT_OK only when the accept text is tapped. Every other
 * way out leaves the default canceled result for the caller.
 */
package com.torsazo.sanping.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 免责声明，第一次运行时由MainActivity以startActivityForResult打开。
 * 点"接受"返回RESULT_OK；按返回键则返回RESULT_CANCELED。
 */
public class DisclaimerActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		findViewById(R.id.tv_accept).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_accept) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
