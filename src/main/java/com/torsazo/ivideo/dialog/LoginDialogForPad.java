/*
 * Login dialog shown from the pad player, reporting its result to an IDrm.IDrmListenr. OK
 * validates the input, stores the name and password digest, and sends a "login" request through
 * DataManager. Success closes the dialog and calls onRetry. Cancel or back closes it and calls
 * onRefuseListenr(0), so the player gets exactly one answer for each way the user leaves the
 * dialog.
 */
package com.torsazo.ivideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.drm.drminterface.IDrm;
import com.torsazo.ivideo.widget.SanpingToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平板版播放界面中的登录对话框：鉴权要求登录(0662)时弹出，
 * 登录成功后通过 IDrmListenr.onRetry() 让播放界面重新鉴权，取消则 onRefuseListenr(0)。
 */
public class LoginDialogForPad extends Dialog implements View.OnClickListener, OnDataManagerListener {

	private Context mContext;
	private int mWidth;
	/**
	 * Receives every outcome: onRetry after a successful login, onRefuseListenr(0) when the user
	 * backs out.
	 */
	private IDrm.IDrmListenr mListener;

	private EditText etName;
	private EditText etPasswd;
	private Button btnOk;
	private Button btnCancel;

	/**
	 * @param width 对话框宽度(像素)
	 * @param listener 播放界面的鉴权回调
	 */
	public LoginDialogForPad(Context context, int theme, int width, IDrm.IDrmListenr listener) {
		super(context, theme);
		mContext = context;
		mWidth = width;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		// Uses the given width exactly, with no scaling.
		getWindow().setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// An outside touch would close the dialog without calling the listener. Blocking it leaves
		// Cancel, back and success as the only ways out, and each of them notifies the player.
		setCanceledOnTouchOutside(false);

		etName = (EditText) findViewById(R.id.edUserName);
		etPasswd = (EditText) findViewById(R.id.edPassword);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Only the saved username is pre-filled. The password field starts empty every time.
		etName.setText(PreferencesService.getString(PreferencesService.USERNAME));
	}

	@Override
	public void onClick(View v) {
		// Compares against the button IDs found in onCreate, so onCreate must have run before any
		// click.
		if (v.getId() == btnOk.getId()) {
			login();
		} else if (v.getId() == btnCancel.getId()) {
			dismiss();
			// Notified after dismiss, so the player reacts with the dialog already gone.
			mListener.onRefuseListenr(0);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed closes the dialog, as it stays cancelable, and the listener is then
		// told the login was refused.
		super.onBackPressed();
		mListener.onRefuseListenr(0);
	}

	private void login() {
		String user = etName.getText().toString();
		String passwd = etPasswd.getText().toString();

		/**做一些输入限制**/
		if (user.length() == 0 || passwd.length() == 0) {
			SanpingToast.show(mContext.getString(R.string.userpswnull));
			return;
		}
		if (user.length() < 4 || user.length() > 32) {
			SanpingToast.show(mContext.getString(R.string.username_length));
			return;
		}
		if (passwd.length() < 6 || passwd.length() > 32) {
			SanpingToast.show(mContext.getString(R.string.pswlength));
			return;
		}
		/**对密码进行摘要加密**/
		passwd = StringUtil.digestPassword(passwd);
		PreferencesService.putString(PreferencesService.USERNAME, user);
		PreferencesService.putString(PreferencesService.PASSWORD, passwd);

		// Disabled until the request errors or is cancelled, to prevent duplicate login requests.
		btnOk.setEnabled(false);
		JSONObject vars = new JSONObject();
		try {
			vars.put("user", user);
			vars.put("password", passwd);
			vars.put("protected", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "login", DLogin.class, vars);
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		if (cls.getSimpleName().equals(DLogin.class.getSimpleName())) {
			SanpingToast.show(mContext.getString(R.string.loginok));
			dismiss();
			// 以新的用户重新鉴权播放
			mListener.onRetry();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String errCode, String message) {
		if (cls.getSimpleName().equals(DLogin.class.getSimpleName())) {
			btnOk.setEnabled(true);
			// "0693" shows the loginmax text, and any other error code shows loginerror. Either
			// way, OK is usable again.
			if ("0693".equals(errCode)) {
				SanpingToast.show(mContext.getString(R.string.loginmax));
			} else {
				SanpingToast.show(mContext.getString(R.string.loginerror));
			}
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
		// A cancelled login re-enables OK so the user can try again.
		if (cls.getSimpleName().equals(DLogin.class.getSimpleName())) {
			btnOk.setEnabled(true);
		}
	}
}
