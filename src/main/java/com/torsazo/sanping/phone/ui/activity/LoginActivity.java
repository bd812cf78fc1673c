/*
 * Runs the login screen. A tap on the login text checks the name and password, saves them in
 * preferences, shows a spinner and sends a "login" request to DataManager with this activity as
 * the listener. When the DLogin save completes, the callback posts MSG_LOGIN_SUCCESS, and
 * handleMessage then requests "userInfo" and closes the screen. When DUserInfo completes and
 * AppConfig.XMPP_OPEN is set, doLogin signs into the shared ConnectionUtils connection on a worker
 * thread. On success it starts XMPPIQReceiverService. mUser and mPasswd carry the credentials from
 * the click handler to that later callback.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;
import com.torsazo.sanping.phone.widget.FetchPswDlg;
import com.torsazo.sanping.phone.widget.RegisterDialog;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description:
 * 登录用户
 */
public class LoginActivity extends AbsBaseActvity implements View.OnClickListener,OnDataManagerListener {
	
	/**
	 * The message codes are offset from MSG_BASE, so success is 0x90001 and error is 0x90002.
	 */
	public static final int MSG_BASE = 0x90000;
	public static final int MSG_LOGIN_SUCCESS = MSG_BASE +1;
	public static final int MSG_LOGIN_ERROR = MSG_BASE +2;
	private Context mContext;
	
	private ImageView mBtnBack;
	private ImageView mAutoLogin;
	private TextView mFetchPsw;
	private TextView mTvLogin;
	private TextView mTvRegister;
	
	/**
	 * Captured once in onCreate and passed to RegisterDialog and FetchPswDlg as their width
	 * argument.
	 */
	private int mWidthPixels;
	
	private EditText etName;
	private EditText etPasswd;
	/**进度条 **/
	private ProgressDialog mpDialog;
	/**
	 * Set only by the login click, with mPasswd replaced by its digest. onDataSaveCompletion
	 * reuses both for the XMPP login, so they must be filled before the DUserInfo save completes.
	 */
	private String mUser;
	private String mPasswd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.login);
		this.mContext = this; 
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
		mWidthPixels = outMetrics.widthPixels;
		
		mBtnBack = (ImageView) findViewById(R.id.absview_myorder_imgbtnBack);
		mTvLogin = (TextView) findViewById(R.id.tvLogin);
		mTvRegister = (TextView) findViewById(R.id.tvRegister);
		etName = (EditText) findViewById(R.id.edtName);
		etPasswd = (EditText) findViewById(R.id.edtPsw);
		mAutoLogin = (ImageView) findViewById(R.id.chkAutoLogin);
		mFetchPsw = (TextView) findViewById(R.id.tv_fetch_psw);
		// setFlags replaces every paint flag with the underline alone, which is why anti-aliasing
		// is switched back on in the next line.
		mFetchPsw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		mFetchPsw.getPaint().setAntiAlias(true);
		
		mBtnBack.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mAutoLogin.setOnClickListener(this);
		mFetchPsw.setOnClickListener(this);
		
		
		// Must come after the findViewById calls above, because setSkin colours mAutoLogin,
		// mTvLogin, mFetchPsw and mTvRegister.
		setSkin();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == mBtnBack.getId()){
			finish();
		
		}else if(v.getId() == mTvLogin.getId()){
			mUser = etName.getText().toString();
			mPasswd = etPasswd.getText().toString();
			
			/**做一些输入限制**/
			if(mUser.length() == 0 || mPasswd.length() == 0){
				String strMsg = getResources().getString(R.string.userpswnull);
				SanpingToast.show(strMsg);
				return;
			}
			/**做一些输入限制**/
			if(mUser.length() < 4 || mUser.length() > 32){
				String strMsg = getResources().getString(R.string.username_length);
				SanpingToast.show(strMsg);
				return;
			}
			/**做一些输入限制**/
			if(mPasswd.length() < 6 || mPasswd.length() > 32){
				String strMsg = getResources().getString(R.string.pswlength);
				SanpingToast.show(strMsg);
				return;
			}
			/**对密码进行摘要加密**/
			mPasswd = StringUtil.digestPassword(mPasswd);
			
			// Either branch writes back the value it just read, so AutoLogin keeps its current
			// setting; only the auto-login image changes it.
			if(PreferencesService.getBoolean("AutoLogin")){
				PreferencesService.putBoolean("AutoLogin", true);
			}else{
				PreferencesService.putBoolean("AutoLogin", false);
			}
			PreferencesService.putString("UserName", mUser);
			PreferencesService.putString("UserPassword", mPasswd);
			
			/**显示进度条**/
			mpDialog = new ProgressDialog(this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			String strMsg = getResources().getString(R.string.loginMsg);
			mpDialog.setMessage(strMsg);
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);
			mpDialog.show();
			
			/**发起登录**/
			JSONObject vars = new JSONObject();
			try {
				vars.put("user", mUser);
				vars.put("password", mPasswd);
				vars.put("protected","1");
				DataManager.getInstance().setData(this, "login", DLogin.class, vars);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(v.getId() == mTvRegister.getId()){
			RegisterDialog dialog = new RegisterDialog(this, R.style.mydialog, mWidthPixels);
			dialog.show();
			
		}else if(v.getId() == mAutoLogin.getId()){
			// Flips the stored flag and swaps in the matching drawable, the same pair setSkin
			// chooses between at start-up.
			if(!PreferencesService.getBoolean("AutoLogin")){
				PreferencesService.putBoolean("AutoLogin", true);
				mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle_yes));
			}else{
				PreferencesService.putBoolean("AutoLogin", false);
				mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle));
			}
		}else if(v.getId() == mFetchPsw.getId()){
			// Opens the dialog only when a name has been typed, although the name itself is not
			// handed to the dialog.
			if(!TextUtils.isEmpty(etName.getText().toString())){
				FetchPswDlg dlg = new FetchPswDlg(this, R.style.mydialog, mWidthPixels);
				dlg.show();
			}else{
				SanpingToast.show("请输入用户名");
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1212 with RESULT_OK is handled; the "result" extra is rebroadcast
		// under the action "zxingscanresult".
		if (requestCode == 1212 && resultCode == RESULT_OK) { 
		    String scanResult = data.getExtras().getString("result");
		    Intent it = new Intent("zxingscanresult");
		    it.putExtra("result", scanResult);
		    sendBroadcast(it);
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object what) {
		// Classes are matched by simple name, and the two checks are independent, so each
		// completion is tested against both.
		if(cls.getSimpleName().equals(DLogin.class.getSimpleName())){
			mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
		}
		
		if(cls.getSimpleName().equals(DUserInfo.class.getSimpleName())){
			// The nickname stays empty when there is no bean; otherwise its bytes are
			// Base64-encoded. With device ID "abc" and no bean, the resource becomes "1_abc_".
			String nickName = "";
			BeanUserInfo beanUserInfo = (BeanUserInfo) DataManager.getInstance().getData(DUserInfo.class).getBean();
			if(beanUserInfo!=null){
				nickName = beanUserInfo.getNickname();
				nickName = Base64.encodeBytes(nickName.getBytes());
			}
			if(AppConfig.XMPP_OPEN){			
				doLogin(mUser, mPasswd, PROTECTED_TYPE+"_"+AndroidSystem.getDeviceID()+"_"+nickName);			
			}
		}
		
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String type, Integer command, String errCode, String message) {
		// Errors for any class other than DLogin are ignored.
		boolean status = cls.getSimpleName().equals(DLogin.class.getSimpleName()); 
		if(status){
			Message msg;
			try {
				msg = mHandler.obtainMessage();
				msg.what = MSG_LOGIN_ERROR;				
				// A null or non-numeric errCode throws here, and the empty catch then drops the
				// message, so no MSG_LOGIN_ERROR is posted.
				Integer tmp = Integer.valueOf(errCode);
				if (errCode!=null && tmp != null) {	
					msg.arg1 = Integer.parseInt(errCode);
					// Code "1" is shown with the local loginerror text; any other code carries the
					// server's message. arg1 keeps the numeric code.
					if("1".equals(errCode)){
						msg.obj = mContext.getText(R.string.loginerror);
					}else{
						msg.obj = message;
					}
					
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {			
			}
		}
		
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String type) {
		
	}
	
	/**
	 * 消息处理
	 */
	@Override
	public void handleMessage(Message msg) {
		// Handles the two codes that the DataManager callbacks post through mHandler.
		switch(msg.what){
			case MSG_LOGIN_SUCCESS:
				mpDialog.cancel();			
				// Completion of this request reaches the DUserInfo branch of onDataSaveCompletion,
				// which is what starts the XMPP login.
				DataManager.getInstance().setData(this, "userInfo", DUserInfo.class,null,1,5000);
				String strMsg = getResources().getString(R.string.loginok);
				SanpingToast.show(strMsg);
				this.finish();
				break;
			case MSG_LOGIN_ERROR:	
				mpDialog.cancel();
				// msg.obj is either the loginerror text or the server message; only an exact
				// "0693" picks loginmax, and every other value shows loginerror.
				if("0693".equals(msg.obj.toString()))
				{
					strMsg = getResources().getString(R.string.loginmax);
					SanpingToast.show(strMsg);
				}else{					
					strMsg = getResources().getString(R.string.loginerror);
					SanpingToast.show(strMsg);
				}				
				break;
			default:
				break;
		}
		
	}
	
	/**设置皮肤**/
	private void setSkin(){
		/**总的根布局**/
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Every colour and drawable on this screen is looked up through SkinManager rather than
		// taken straight from resources.
		ll.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		
		/**title背景**/
		LinearLayout llTitle = (LinearLayout) findViewById(R.id.llTitle);
		llTitle.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
		
		/**返回按钮背景**/
		ImageButton btnBack = (ImageButton) findViewById(R.id.absview_myorder_imgbtnBack);
		btnBack.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_back));
		
		/**title的文字颜色**/
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		
		/**图标**/
		ImageView imgIcon = (ImageView) findViewById(R.id.imgIcon);
		imgIcon.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_login_1));		
		/**自动登录**/
		if(PreferencesService.getBoolean("AutoLogin")){
			mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle_yes));
		}else{
			mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle));
		}

		TextView tvAutoLogin = (TextView) findViewById(R.id.tvAutoLogin);
		tvAutoLogin.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
		mTvLogin.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
		mFetchPsw.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
		mTvRegister.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
		
		/**登录背景按钮**/
		ImageView imgLogin = (ImageView) findViewById(R.id.imgLogin);
		imgLogin.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.btn_bg_green));
		/**注册背景按钮**/
		ImageView imgRegister = (ImageView) findViewById(R.id.imgRegister);
		imgRegister.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.btn_bg_gray));
	}
	
	/**
	 * Goes first in the resource string passed to doLogin, and is the same value as the
	 * "protected" field in the login request.
	 */
	private static final String PROTECTED_TYPE = "1";
	protected void doLogin(final String username, final String password, final String protected_type) {
		// Runs on THREAD_POOL_EXECUTOR, so it does not queue behind other AsyncTasks on the
		// default serial executor.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isLoginOk = false;
				try {
					// An already authenticated connection counts as success without logging in
					// again. Login is tried only while connected, the result is whatever
					// isAuthenticated reports afterwards, and any exception is logged and returns
					// false.
					if(ConnectionUtils.getConnection().isAuthenticated()){
						isLoginOk = true;
					}else{
						if (ConnectionUtils.getConnection().isConnected()) {
							ConnectionUtils.getConnection().login(username, "111111" , protected_type);
						}
						isLoginOk = ConnectionUtils.getConnection().isAuthenticated();
					}
				} catch (final Exception e) {
					Log.e("login------", e.toString());
				}
				return isLoginOk;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// On success the IQ receiver service is started and cached DGroupInfo data is
				// removed; both outcomes show a toast built from mContext.
				if(result){
					initServer();
					DataManager.getInstance().removeData(DGroupInfo.class);
					Toast.makeText(mContext, mContext.getString(R.string.xmpp_login_success), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.xmpp_login_fail), Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Uses an explicit intent for XMPPIQReceiverService, so calling this again on a later
	 * successful login sends a new start request to the same service.
	 */
	private void initServer() {
		Intent iqReceiverService = new Intent(mContext, XMPPIQReceiverService.class);
		startService(iqReceiverService);			
	}
}
