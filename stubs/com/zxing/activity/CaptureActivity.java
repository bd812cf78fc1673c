/*
 * Stand-in for the app's camera QR scanner (com.zxing.activity.CaptureActivity), a device that
 * isn't here. It scans nothing: it hands back, as extra "result" with RESULT_OK, the text a test
 * gave it with scanNext(); with none given it closes cancelled.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	private static String sNext;

	/** For a test: what the next scan reads. */
	public static synchronized void scanNext(String text) {
		sNext = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text;
		synchronized (CaptureActivity.class) {
			text = sNext;
			sNext = null;
		}
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
