/*
 * Login dialog with the username and password pre-filled from the constructor. OK checks lengths,
 * saves the name and password digest to PreferencesService, and sends a "login" request through
 * DataManager with this dialog as listener. The callbacks filter for DLogin: success starts a
 * DUserInfo request and closes the dialog, failure re-enables OK and shows a message chosen by
 * status.
 */
package com.torsazo.ivideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.widget.SanpingToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录对话框（注册成功后用新账号直接登录）。用户名、密码预先填好，确定后向门户登录，
 * 成功后保存账号、取用户信息并关闭。布局dialog_login。
 */
public class LoginDialog extends Dialog implements View.OnClickListener, OnDataManagerListener {

	private Context mContext;
	private int mWidthPixels;
	/**
	 * Used only to pre-fill the fields in onCreate; the values actually sent are read back from
	 * the fields at click time.
	 */
	private String mUser;
	private String mPassword;

	private EditText mEdUserName;
	private EditText mEdPassword;

	public LoginDialog(Context context, int theme, int widthPixels, String user, String password) {
		super(context, theme);
		mContext = context;
		mWidthPixels = widthPixels;
		mUser = user;
		mPassword = password;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		// Width is 39/40 of the passed pixel width, multiplied before dividing, e.g. 1080 → 1053.
		// The height wraps its content.
		getWindow().setLayout(mWidthPixels * 39 / 40, WindowManager.LayoutParams.WRAP_CONTENT);
		mEdUserName = (EditText) findViewById(R.id.edUserName);
		mEdPassword = (EditText) findViewById(R.id.edPassword);
		mEdUserName.setText(mUser);
		mEdPassword.setText(mPassword);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	/**
	 * Any button other than Cancel is treated as OK.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel) {
			cancel();
			return;
		}
		String user = mEdUserName.getText().toString();
		String password = mEdPassword.getText().toString();
		// 与登录页相同的输入限制
		if (user.length() == 0 || password.length() == 0) {
			SanpingToast.show(mContext.getString(R.string.userpswnull));
			return;
		}
		if (user.length() < 4 || user.length() > 32) {
			SanpingToast.show(mContext.getString(R.string.username_length));
			return;
		}
		if (password.length() < 6 || password.length() > 32) {
			SanpingToast.show(mContext.getString(R.string.pswlength));
			return;
		}
		// Only the digest is stored and sent. It is saved before the server answers, so it stays
		// stored even if this login fails.
		String digest = StringUtil.digestPassword(password);
		PreferencesService.putString("UserName", user);
		PreferencesService.putString("UserPassword", digest);
		// Disabling OK prevents a second request while one is pending. Only onDataLoaderError
		// turns it back on.
		v.setEnabled(false);
		JSONObject vars = new JSONObject();
		try {
			vars.put("user", user);
			vars.put("password", digest);
			vars.put("protected", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "login", DLogin.class, vars);
	}

	/**
	 * Results for other classes reaching this listener are ignored by the name check.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		if (cls.getName().equals(DLogin.class.getName())) {
			// The DUserInfo request is started without a listener, and the dialog closes at once,
			// without waiting for it.
			DataManager.getInstance().setData(this, "userInfo", DUserInfo.class, null, 1, 5000);
			SanpingToast.show(mContext.getString(R.string.loginok));
			dismiss();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status,
			String message) {
		if (cls.getName().equals(DLogin.class.getName())) {
			findViewById(R.id.btnOk).setEnabled(true);
			// Status "0693" shows the loginmax text. Every other failure status shows the generic
			// loginerror text.
			if ("0693".equals(status)) {
				SanpingToast.show(mContext.getString(R.string.loginmax));
			} else {
				SanpingToast.show(mContext.getString(R.string.loginerror));
			}
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}
}
