/*
 * A registration dialog that collects a username, phone number, SMS token and a password typed
 * twice. Each field is checked with a toast when it loses focus, and all are checked again in
 * order when OK is pressed. Requests go through DataManager with this dialog as listener:
 * "getToken" (SDGetPhoneToken) asks for an SMS code, and "register" (DUniversalDataLoader) submits
 * the form. Both outcomes return in the same callbacks, which tell them apart by simple class
 * name. A successful token request starts a one-second countdown on mHandler that locks the token
 * button until it ends, and dismiss removes any pending ticks. After a successful registration,
 * isTrue decides between opening a LoginDialog and filling in the LoginActivity's fields; both
 * paths then show RegSucessDlg.
 */
package com.torsazo.sanping.phone.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.SDGetPhoneToken;
import com.torsazo.ivideo.dialog.LoginDialog;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog extends Dialog implements View.OnClickListener,OnDataManagerListener{
	private EditText username;
	private RegSucessDlg mSuccessDlg;
	private EditText phone;
	private EditText psw;
	private EditText psw2; 
	// 获取验证码连接
	private TextView btnGetToken;
	// 获取手机验证码
	private EditText token;
	private TextView mAcceptTxt;
	/**
	 * Seconds left in the token countdown. It is set in onDataSaveCompletion from the getToken
	 * result and lowered by one on each mHandler tick.
	 */
	private int mIntTimeout;
	// 手机号
	private String phoneNum;
	private String mUserName = "";
	private String mUserPsw;
	private ProgressDialog mpDialog;
	/**
	 * These are register-error status strings compared in onDataLoaderError to pick a localized
	 * message.
	 */
	private static final String STATUS_USER_ALRADY_EXIST = "1";
	private static final String STATUS_CA_PASSWORD_FAULT="2";
	private static final String STATUS_PHONE_REGISTED_FAULT="3";
	private static final String STATUS_MOBILE_PROTAL_EX="-1";
	private static final String STATUS_TOKEN_FAULT="4";
	private int mWidthPixels ;
	/**
	 * Chooses the path after registration. True opens a LoginDialog, and false writes into the
	 * LoginActivity that mContext must then be. The LoginDialog path resets it to false.
	 */
	private boolean isTrue = false;
	/**
	 * Set once the confirm field reaches the password's length. It lets the first keystroke past
	 * that length repeat the mismatch toast once.
	 */
	private boolean mShowPswHint = false;
	Context mContext;
	
	/**
	 * Each message 0 lowers the counter, shows it and schedules the next tick. Starting from 60,
	 * the labels run "59S..." down to "0S..." over 60 ticks. The 61st tick reaches -1, restores
	 * the label and re-enables the button without rescheduling.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				mIntTimeout--;
				btnGetToken.setText(new StringBuilder().append(mIntTimeout).append("S...").toString());
				if(mIntTimeout < 0){
					btnGetToken.setText("获取验证码");
					btnGetToken.setEnabled(true);
				}else{
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
		
	};
	/**
	 * The constructors differ only in how isTrue is set. The first and fourth leave it false, so
	 * registration then follows the LoginActivity path.
	 */
	public RegisterDialog(Context context, int theme,int widthPixels) {
		super(context, theme);
		mWidthPixels = widthPixels;
		mContext = context;
		isTrue = false;
	}
	public RegisterDialog(Context context, int theme,int widthPixels,boolean is) {
		super(context, theme);
		mWidthPixels = widthPixels;
		mContext = context;
		isTrue = is;
	}
	public RegisterDialog(Context context,int widthPixels,boolean is) {
		super(context);
		mWidthPixels = widthPixels;
		mContext = context;	
		isTrue = is;
	}

	public RegisterDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener,int widthPixels) {
		super(context, cancelable, cancelListener);
		mWidthPixels = widthPixels;
		mContext = context;
	}
	

    @Override
    @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.regdialog);
        // The width is 39/40 of the given pixels with integer division. For example, 720 gives
        // 28080/40 = 702 px.
        getWindow().setLayout(mWidthPixels*39/40, android.view.WindowManager.LayoutParams.WRAP_CONTENT); 
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        mAcceptTxt = (TextView)findViewById(R.id.tv_accept_txt);
        mAcceptTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAcceptTxt.getPaint().setAntiAlias(true); 
        mAcceptTxt.setOnClickListener(this);
        username = (EditText)findViewById(R.id.etDlgUserName);
        phone = (EditText)findViewById(R.id.etDlgPhone);
        token = (EditText)findViewById(R.id.etDlgToken);
        btnGetToken = (TextView)findViewById(R.id.tv_token_btn);
        btnGetToken.setOnClickListener(this);
        psw = (EditText)findViewById(R.id.etDlgPasswd);
        psw2 = (EditText)findViewById(R.id.etDlgPasswd2);
        
        // The focus-loss checks only show toasts. Their boolean results are ignored here, so focus
        // can still move on.
        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String strUserName = username.getText().toString();						
					testUserName(strUserName);
				}
			}
		});
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String strPhone = phone.getText().toString();
					testPhone(strPhone);
				}
			}
		});
        token.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String strToken = token.getText().toString();
					testToken(strToken);
				}
			}
		});
        psw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String strPsw = psw.getText().toString();
					testPsw(strPsw);
				}
			}
		});
        // When the confirm field loses focus, it checks its own length first and then compares
        // against the password. Two toasts can therefore appear together.
        psw2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){	
					String strPsw2 = psw2.getText().toString();
					testPsw(strPsw2);
					String strPsw = psw.getText().toString();
					if(!strPsw.equals(strPsw2)){
						String strMsg = mContext.getResources().getString(R.string.pswnotsame);
						SanpingToast.show(strMsg);
					}
				}
			}
		});
        // Trace with password "abcdef". Typing the sixth confirm character sets the flag and
        // toasts if the strings differ. A seventh character toasts once more and clears the flag.
        // Further characters stay silent, and going back below six characters clears the flag.
        psw2.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}	
			@Override
			public void afterTextChanged(Editable e) {						
				String strPsw = psw.getText().toString();
				if(e.length() > strPsw.length()){
					if(mShowPswHint){
						String strMsg = mContext.getResources().getString(R.string.pswnotsame);
						SanpingToast.show(strMsg);
						mShowPswHint = false;
					}
				}else{
					mShowPswHint = false;
				}
				if(e.length() == strPsw.length()){
					mShowPswHint = true;
					if(!strPsw.equals(e.toString())){
						String strMsg = mContext.getResources().getString(R.string.pswnotsame);
						SanpingToast.show(strMsg);
					}						
				}
			}
		});
        // The success dialog needs mContext and mWidthPixels, and it is shown from
        // onDataSaveCompletion after registration.
        mSuccessDlg = new RegSucessDlg(mContext, R.style.mydialog, mWidthPixels);
    }
    /**
     * A username is valid when it is non-empty and between 6 and 32 characters, both ends
     * included. Each failure shows its own toast.
     */
    private boolean testUserName(String strUserName){
    	boolean result = false;
		if(StringUtil.isEmpty(strUserName)){
			String strMsg = mContext.getResources().getString(R.string.usernull);						
			SanpingToast.show(strMsg);
		} else if(strUserName.length() < 6 || strUserName.length() > 32){
			String strMsg = mContext.getResources().getString(R.string.username_length);						
			SanpingToast.show(strMsg);
		}else{
			result = true;
		}
		return result;
	}
    /**
     * The phone check tests only that the number has exactly 11 characters; it does not check
     * whether they are digits.
     */
    private boolean testPhone(String strPhone){
    	boolean result = true;
		if(StringUtil.isEmpty(strPhone) || strPhone.length() != 11){
			String strMsg = mContext.getResources().getString(R.string.phoneerror);
			SanpingToast.show(strMsg);	
			result = false;
		}
		return result;
	}
    /**
     * The token check requires only that the token is non-empty.
     */
    private boolean testToken(String strToken){
    	boolean result = true;
		if(TextUtils.isEmpty(strToken)){
			String strMsg = mContext.getResources().getString(R.string.phonetoeknerror);
			SanpingToast.show(strMsg);	
			result = false;
		}
		return result;
	}
    /**
     * A password is valid when it is non-empty and between 6 and 32 characters, both ends
     * included. Both password fields use this check.
     */
    private boolean testPsw(String strPsw){
    	boolean result = false;
		if(StringUtil.isEmpty(strPsw)){
			String strMsg = mContext.getResources().getString(R.string.pswnull);						
			SanpingToast.show(strMsg);
		}else if(strPsw.length() < 6 || strPsw.length() > 32){
			String strMsg = mContext.getResources().getString(R.string.pswlength);
			SanpingToast.show(strMsg);
		}else{
			result = true;
		}
		return result;
	}
    @Override
	public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
        	// Clearing focus from the confirm field fires its focus-loss listener, so its checks
        	// run before the button handles the click.
        	psw2.clearFocus();
        	v.requestFocus();
        	CheckBox cb = (CheckBox)findViewById(R.id.chkboxDlg);
        	String strUserName = username.getText().toString();
        	String strPhone = phone.getText().toString();
        	String strPsw = psw.getText().toString();
        	String strPsw2 = psw2.getText().toString();
        	String strToken = token.getText().toString();
        	mUserName = strUserName;
        	mUserPsw = strPsw;

			// The checks run in this order: name, phone, token, password, confirm. The first
			// failure returns after its own toast, so nothing is sent.
			if(testUserName(strUserName)){

			}else{
				return;
			}
			if(testPhone(strPhone)){
				
			}else{
				return;
			}
			if(!testToken(strToken)){
				return;
			}
			if(testPsw(strPsw)){
				
			}else{
				return;
			}
			if(testPsw(strPsw2)){
				
			}else{
				return;
			}
			// The agreement box must be checked before the passwords are compared. Without it a
			// toast appears and no request is made.
			boolean check = cb.isChecked();
			if(check){		
				if(!strPsw.equals(strPsw2)){
					String strMsg = mContext.getResources().getString(R.string.pswnotsame);
					SanpingToast.show(strMsg);					
					return;
				}
				// The spinner stays up until a register callback cancels it in either the success
				// or the error handler.
				mpDialog = new ProgressDialog(mContext);
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				String strTitle = mContext.getResources().getString(R.string.logintitle);
				String strMsg = mContext.getResources().getString(R.string.regMsg);
				mpDialog.setTitle(strTitle);
				mpDialog.setMessage(strMsg);
				mpDialog.setIndeterminate(false);
				mpDialog.setCancelable(true);
				mpDialog.show();
				JSONObject vars = new JSONObject();
				try {
					
					vars.put("user", strUserName);
					// The password is sent through StringUtil.digestPassword, while mUserPsw keeps
					// the typed text for the LoginDialog path.
					vars.put("password", StringUtil.digestPassword(strPsw));
					vars.put("protected", "1");
					vars.put("phoneNumber",strPhone);
					vars.put("email", "abc@mail.example");
					vars.put("cardNumber", "12345678");
					vars.put("cardPassword", "12345678");
					vars.put("token", strToken);
					
					DataManager.getInstance().setData(this,
							"register", DUniversalDataLoader.class,
							vars);	
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			else{
				SanpingToast.show("您未同意会员服务协议");
			}

        } else if (v.getId() == R.id.btnCancel) {
            cancel();
        }else if(v.getId() == mAcceptTxt.getId()){
        	// 点击协议文字不做处理
        }else if(v.getId() == btnGetToken.getId()){
        	// An empty phone number returns silently. Otherwise the button stays disabled until
        	// the token request's success starts the countdown or its error re-enables it.
        	phoneNum = phone.getText().toString();
        	if(TextUtils.isEmpty(phoneNum)){
        		return;
        	}
			JSONObject vars = new JSONObject();
			try {
				vars.put("phoneNumber", phoneNum);
				vars.put("type", "1");
				DataManager.getInstance().setData(this,
						"getToken", SDGetPhoneToken.class,
						vars);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			btnGetToken.setEnabled(false);
        }
    }
    @Override
	public void dismiss() {
    	// Removing all pending messages stops countdown ticks from updating the token button after
    	// the dialog closes.
    	super.dismiss();
    	mHandler.removeCallbacksAndMessages(null);
    }
    @Override
	public void onDataSaveCompletion(Class<?> dataCls, Object obj) {
    	
		if (dataCls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {	
			// Both branches cancel the spinner and this dialog. The first opens a LoginDialog with
			// the entered name and typed password. The second casts mContext to LoginActivity,
			// fills the name, clears the password field and focuses it.
			if(isTrue){
				String msg = mContext.getResources().getString(R.string.regok);
				Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
				isTrue = false;
				mpDialog.cancel();
				cancel();
				//注册完成直接处理登录操作
				LoginDialog dialog = new LoginDialog(mContext, R.style.mydialog, mWidthPixels, username.getText().toString(), mUserPsw);
				dialog.show();
				
			}else{
				mpDialog.cancel();
				
				String msg = mContext.getResources().getString(R.string.regok);
				Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
				((EditText)((LoginActivity)mContext).findViewById(R.id.edtName)).setText(mUserName);
				((EditText)((LoginActivity)mContext).findViewById(R.id.edtPsw)).setText("");
				((EditText)((LoginActivity)mContext).findViewById(R.id.edtPsw)).requestFocus();
				cancel();
			}
			mSuccessDlg.show();
		}
		if (dataCls.getSimpleName().equals(SDGetPhoneToken.class.getSimpleName())) {	
			String timeout = DataManager.getInstance().getData(SDGetPhoneToken.class).getResult();
			// A non-empty all-digit result is taken as the countdown length in seconds. Any other
			// result falls back to 60.
			if(!TextUtils.isEmpty(timeout) && TextUtils.isDigitsOnly(timeout)){
				mIntTimeout = Integer.valueOf(timeout);
			}else{
				mIntTimeout = 60;
			}
			// The starting value is shown at once, and the first tick is scheduled one second
			// later.
			btnGetToken.setText(new StringBuilder().append(mIntTimeout).append("S...").toString());
			btnGetToken.setEnabled(false);
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> dataCls, String method, Integer what,
			String status, String err) {
		// Statuses "1" to "4" map to string resources. "-1" and any unknown status show the
		// server's err text. The toast appears only when AppApplication's checkWifiStatus returns
		// true.
		if (dataCls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {	
			mpDialog.cancel();
			String showMsg = err;
			if(STATUS_USER_ALRADY_EXIST.equals(status)){
				showMsg = (String) mContext.getText(R.string.userAlreadyExist);
			}else if(STATUS_CA_PASSWORD_FAULT.equals(status)){
				showMsg = (String) mContext.getText(R.string.caCardOrPasswordInvalid);
			}else if(STATUS_PHONE_REGISTED_FAULT.equals(status)){
				showMsg = (String) mContext.getText(R.string.phoneNumberInvalid);
			}else if(STATUS_TOKEN_FAULT.equals(status)){
				showMsg = (String) mContext.getText(R.string.phoneTokenInvalid);
			}else if(STATUS_MOBILE_PROTAL_EX.equals(status)){
				showMsg = err;
			}
			if (AppApplication.getInstance().checkWifiStatus())
			{	
				SanpingToast.postShow(showMsg);
			}
		}
		// Statuses "1" to "4" each post their own toast, and other statuses post none. The token
		// button is re-enabled in every case so the user can request again.
		if (dataCls.getSimpleName().equals(SDGetPhoneToken.class.getSimpleName())) {	
			if(status.equals("1")){
				SanpingToast.postShow("获取手机验证码失败!");
			}else if(status.equals("2")){
				SanpingToast.postShow("手机号已被注册!");
			}else if(status.equals("3")){
				SanpingToast.postShow("用户名与手机号不匹配!");
			}else if(status.equals("4")){
				SanpingToast.postShow("手机号未关联账号!");
			}
			btnGetToken.setEnabled(true);
		}
	}

	/**
	 * A cancelled request is ignored, so a spinner or a disabled token button from that request
	 * stays as it was.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> dataCls, String method) {
	}
}
