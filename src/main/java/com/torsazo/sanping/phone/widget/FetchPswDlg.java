/*
 * Password recovery dialog opened over the login activity. It reads the user name from edtName and
 * requests an SMS code for that user and a phone number, then counts down before another code can
 * be asked for. It validates the code and the new password, then sends resetPassword with a
 * digested password. Both requests go through DataManager with this dialog as listener and are
 * told apart by result class. On success it clears the login page's password box and dismisses;
 * dismiss also drops any pending countdown tick.
 */
package com.torsazo.sanping.phone.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.SDGetPhoneToken;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：用登录页填写的用户名和绑定的手机号取验证码，凭验证码设新密码。
 * 在登录页上打开（用户名取自登录页的edtName）。布局fetch_psw_dialog。
 */
public class FetchPswDlg extends Dialog implements View.OnClickListener, OnDataManagerListener {

	/**
	 * Must be an Activity whose layout holds edtName and edtPsw, because onCreate and
	 * onDataSaveCompletion cast it and look those views up.
	 */
	private Context mContext;
	private int mWidthPixels;
	private String mUserName;

	private EditText phone;
	private EditText token;
	private EditText psw;
	private EditText psw2;
	private TextView btnGetToken;
	/**
	 * Seconds left before another code can be requested; mHandler decrements it once per tick.
	 */
	private int mIntTimeout;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 验证码倒计时
			mIntTimeout--;
			// The countdown ends one tick after 0 is shown. Example: starting at 60, the labels
			// run 59…0, then at −1 the button text returns and the button is enabled, about 61
			// seconds in all.
			if (mIntTimeout < 0) {
				btnGetToken.setText("获取验证码");
				btnGetToken.setEnabled(true);
			} else {
				btnGetToken.setText(new StringBuilder().append(mIntTimeout).append("S...").toString());
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	public FetchPswDlg(Context context, int theme, int widthPixels) {
		super(context, theme);
		mContext = context;
		mWidthPixels = widthPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fetch_psw_dialog);
		getWindow().setLayout(mWidthPixels * 39 / 40, WindowManager.LayoutParams.WRAP_CONTENT);
		// Read once, when the dialog is created; later edits on the login page are not seen.
		mUserName = ((EditText) ((Activity) mContext).findViewById(R.id.edtName)).getText()
				.toString();
		phone = (EditText) findViewById(R.id.etDlgPhone);
		token = (EditText) findViewById(R.id.etDlgToken);
		psw = (EditText) findViewById(R.id.etDlgPasswd);
		psw2 = (EditText) findViewById(R.id.etDlgPasswd2);
		btnGetToken = (TextView) findViewById(R.id.tv_token_btn);
		btnGetToken.setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel) {
			cancel();
		} else if (v.getId() == btnGetToken.getId()) {
			String strPhone = phone.getText().toString();
			if (!testPhone(strPhone)) {
				return;
			}
			JSONObject vars = new JSONObject();
			try {
				vars.put("user", mUserName);
				vars.put("phoneNumber", strPhone);
				vars.put("type", "2");// 2：找回密码
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataManager.getInstance().setData(this, "getToken", SDGetPhoneToken.class, vars);
			// Stays disabled through the countdown, or until an error turns it back on.
			btnGetToken.setEnabled(false);
		} else if (v.getId() == R.id.btnOk) {
			String strPhone = phone.getText().toString();
			String strToken = token.getText().toString();
			String strPsw = psw.getText().toString();
			String strPsw2 = psw2.getText().toString();
			// Checks run in order: phone, non-empty code, non-empty password, length 6–32, then
			// match; the first failure shows its toast and stops. Example: 5 characters are
			// refused, 32 are accepted.
			if (!testPhone(strPhone)) {
				return;
			}
			if (TextUtils.isEmpty(strToken)) {
				SanpingToast.show(mContext.getString(R.string.phonetoeknerror));
				return;
			}
			if (StringUtil.isEmpty(strPsw)) {
				SanpingToast.show(mContext.getString(R.string.pswnull));
				return;
			}
			if (strPsw.length() < 6 || strPsw.length() > 32) {
				SanpingToast.show(mContext.getString(R.string.pswlength));
				return;
			}
			if (!strPsw.equals(strPsw2)) {
				SanpingToast.show(mContext.getString(R.string.pswnotsame));
				return;
			}
			JSONObject vars = new JSONObject();
			try {
				vars.put("user", mUserName);
				vars.put("phoneNumber", strPhone);
				vars.put("token", strToken);
				// The digested form is sent, not the typed password.
				vars.put("password", StringUtil.digestPassword(strPsw));
				vars.put("protected", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataManager.getInstance().setData(this, "resetPassword", DUniversalDataLoader.class, vars);
			// Disabled while the request is pending; onDataLoaderError turns it back on, and on
			// success the dialog closes.
			v.setEnabled(false);
		}
	}

	/**
	 * Tests only for non-empty text of exactly 11 characters, not that every character is a digit.
	 */
	private boolean testPhone(String strPhone) {
		if (StringUtil.isEmpty(strPhone) || strPhone.length() != 11) {
			SanpingToast.show(mContext.getString(R.string.phoneerror));
			return false;
		}
		return true;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the handler's queue stops the countdown from updating a closed dialog.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		if (cls.getName().equals(SDGetPhoneToken.class.getName())) {
			// The server's result sets the countdown length in seconds. Example: "90" gives 90,
			// while an empty or non-digit result gives the default 60.
			String timeout = DataManager.getInstance().getData(SDGetPhoneToken.class).getResult();
			mIntTimeout = !TextUtils.isEmpty(timeout) && TextUtils.isDigitsOnly(timeout) ? Integer.valueOf(timeout) : 60;
			btnGetToken.setText(new StringBuilder().append(mIntTimeout).append("S...").toString());
			// The first label is shown at once; the handler takes over one second later.
			mHandler.sendEmptyMessageDelayed(0, 1000);
		} else if (cls.getName().equals(DUniversalDataLoader.class.getName())) {
			SanpingToast.show(mContext.getString(R.string.changepswOK));
			// 登录页的密码框清空，等用户输入新密码
			((EditText) ((Activity) mContext).findViewById(R.id.edtPsw)).setText("");
			dismiss();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status,
			String message) {
		if (cls.getName().equals(SDGetPhoneToken.class.getName())) {
			// Statuses 1, 3 and 4 get fixed messages; any other status shows the server's message.
			if ("1".equals(status)) {
				SanpingToast.postShow("获取手机验证码失败!");
			} else if ("3".equals(status)) {
				SanpingToast.postShow("用户名与手机号不匹配!");
			} else if ("4".equals(status)) {
				SanpingToast.postShow("手机号未关联账号!");
			} else {
				SanpingToast.postShow(message);
			}
			// Re-enabled so the user can ask for a code again at once.
			btnGetToken.setEnabled(true);
		} else if (cls.getName().equals(DUniversalDataLoader.class.getName())) {
			// Re-enables OK, which onClick disabled when it sent the request.
			findViewById(R.id.btnOk).setEnabled(true);
			SanpingToast.postShow(StringUtil.isEmpty(message) ? mContext
					.getString(R.string.changepswError) : message);
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}
}
