/*
 * Feedback dialog. A click on tvFedBack checks that the text has content, sends it to DataManager
 * as a feedback request and disables the button until the reply. Success shows a toast and
 * dismisses the dialog. Failure re-enables the button and shows the server's message, or a
 * connection-error string when that message is empty.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：把输入的意见提交给平台（feedback），成功后关闭。布局fedback。
 */
public class FeedBackDialog extends Dialog implements View.OnClickListener, OnDataManagerListener {

	private int mWidthPixels;
	private int mHeightPixels;
	private EditText mEdtFedBack;

	public FeedBackDialog(Context context, int theme, int widthPixels, int heightPixels) {
		super(context, theme);
		mWidthPixels = widthPixels;
		mHeightPixels = heightPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fedback);
		// Example: with 800 × 1280 the window is 780 wide and 640 high.
		getWindow().setLayout(mWidthPixels * 39 / 40, mHeightPixels / 2);
		mEdtFedBack = (EditText) findViewById(R.id.edtFedBack);
		findViewById(R.id.tvFedBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = mEdtFedBack.getText().toString();
		// Whitespace-only input is refused, but the text is sent without trimming.
		if (StringUtil.isEmpty(content.trim())) {
			SanpingToast.show(getContext().getString(R.string.fedbackEmpty));
			return;
		}
		JSONObject vars = new JSONObject();
		try {
			vars.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "feedback", DUniversalDataLoader.class, vars);
		// Disabling the button stops repeat submissions while the request is pending;
		// onDataLoaderError turns it back on.
		v.setEnabled(false);
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		// Matching on DUniversalDataLoader's class name filters out replies for other requests.
		if (cls.getName().equals(DUniversalDataLoader.class.getName())) {
			SanpingToast.show(getContext().getString(R.string.fedok));
			dismiss();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String message) {
		if (cls.getName().equals(DUniversalDataLoader.class.getName())) {
			findViewById(R.id.tvFedBack).setEnabled(true);
			// The server message is preferred; the connection-error string is used only when that
			// message is empty.
			SanpingToast.postShow(StringUtil.isEmpty(message)
					? getContext().getString(R.string.msg_connect_to_server_error) : message);
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}
}
