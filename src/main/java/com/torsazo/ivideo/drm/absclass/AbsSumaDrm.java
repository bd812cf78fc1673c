/*
 * Authorizes playback of on-demand and live programs by posting to an authorization service,
 * parsing its query-string style reply into the shared map, caching the granted right bitmask in
 * DrmUtil and then handing a play URL to the listener or showing an error dialog. The checks read
 * url, programId, mContext and mListenr, which nothing here assigns, so they must be set before a
 * check runs. buildUrl copies signature values from map, so a reply must be parsed before the play
 * URL is built. The VOD check is asynchronous; the download and live checks block on their HTTP
 * post.
 */
package com.torsazo.ivideo.drm.absclass;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.HttpClientHelper;
import com.torsazo.ivideo.commom.Log;
import com.torsazo.ivideo.commom.PlayStatisticUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.SumaHttpClient;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.drm.DrmUtil;
import com.torsazo.ivideo.drm.drminterface.IDrm;
import com.torsazo.ivideo.widget.CustomAlertDialog;

import java.util.HashMap;

import org.apache.http.Header;

public abstract  class AbsSumaDrm implements IDrm {
	
	/**
	 * Receives the play, preview, login, pay and refuse callbacks; onShowLoginDialog does nothing
	 * at all while it is null.
	 */
	protected IDrmListenr mListenr;
	protected String programId = null;
	protected Activity mContext = null;
	/**
	 * Starts empty, so any check made before it is set only shows the generic error dialog.
	 */
	protected String url = "";
	protected BeanProgramInfoItem programInfoItem;

	public AbsSumaDrm(){
	}
	
	/**
	 * Last parsed authorization reply. It is shared by all checks and read by buildUrl, stays null
	 * until the first reply and is never cleared between checks.
	 */
	HashMap<String, String> map;
	@Override
	public boolean onCheckVodDRM() {
		
		// "-1" is not a known code, so the dialog shows the generic drm_other message.
		if(StringUtil.isEmpty(url)){
			onShowLoginDialog("-1");
			return false; 
		}
		
		Log.d("DRM.onCheckVodDRM", "Url is " + url);

		// A missing or empty check switch still plays the URL without authorization, but reports
		// false to the caller.
		if (DataManager.getInstance().getData(DConfig.class) == null || 
				DataManager.getInstance().getData(DConfig.class).getCheckSwitch() == null ||
				DataManager.getInstance().getData(DConfig.class).getCheckSwitch().length() == 0) {
			Log.i("DRM.onCheckVodDRM", "Config problem, DConfig is null");
			if (mListenr != null){
				mListenr.onPlayListenr(0, buildUrl(url, "programid", null));
			}
			return false;
		}

		if ("false".equals(DataManager.getInstance().getData(DConfig.class).getCheckSwitch())) {
			Log.i("DRM.onCheckLiveDRM", "No need to check, now back to play.");
			if (mListenr != null){
				mListenr.onPlayListenr(0, buildUrl(url, "programid", null));
			}
			
			return true;
		}
		
		// Drops the cached right first, so a failed request cannot leave an earlier grant behind.
		DrmUtil.clearRight("vod" + programId);
		
		// The result arrives through the listener; the true returned below only means the request
		// was sent.
		SumaHttpClient.post(PlayStatisticUtil.getAuthVodPlayUrl(url, programId), null, new AsyncHttpResponseHandler(){
			
			// Set only by onSuccess. onFinish runs after both success and failure, so a failed
			// request shows the generic dialog.
			boolean flag = false;
			
			@Override
			public void onFinish() {
				super.onFinish();
				

				if(!flag){
					onShowLoginDialog("-1");
				}
				
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				
				flag = true;
				
				String rev = new String(responseBody);
				
			map = parseUrl(rev);
			
			String errorCode = map.get("errorcode");
			
			Log.e("DRM.onCheckVodDRM", "errorcode--->>"+errorCode);
			
			// A nonzero code still allows a preview when it is 1011 and previewduration is neither
			// empty nor "0"; for example errorcode=1011&previewduration=300 passes "300" to
			// onPreviewListener.
			if(!"0".equalsIgnoreCase(errorCode)){

				if("1011".equals(errorCode)){
					String dur = map.get("previewduration");
					
					if(!TextUtils.isEmpty(dur) && !dur.equals("0")){
						if(mListenr != null)
							mListenr.onPreviewListener(buildUrl(url, "programid", null), dur);
					}else{
						onShowLoginDialog(errorCode);
					}
				}else
					onShowLoginDialog(errorCode);
				return;
			}
			
			// acl is an integer right bitmask; an empty value leaves 0, which DrmUtil then stores
			// under the "vod" key.
			String acl = map.get("acl");
			int rightInt = 0;
			if(!StringUtil.isEmpty(acl)){
				try {
					rightInt = Integer.parseInt(acl);
				} catch (Exception e) {
					onShowLoginDialog("-1");
				}
			}
			
			DrmUtil.putRight("vod" + programId, rightInt);
			
			// Without the VOD right the same preview rule applies, otherwise the 1011 message is
			// shown.
			if(DrmUtil.hasVod(rightInt)){
				if(mListenr != null){
					mListenr.onPlayListenr(0, buildUrl(url, "programid", null));
				}
			}else {
				String dur = map.get("previewduration");
				
				if(!TextUtils.isEmpty(dur) && !dur.equals("0")){
					if(mListenr != null)
						mListenr.onPreviewListener(buildUrl(url, "programid", null), dur);
				}else{
					onShowLoginDialog("1011");
				}
			}
				
				
			}
			
		});
		
		return true;

	}

	/**
	 * Synchronous variant with no UI. Unlike onCheckVodDRM, a missing config does not skip the
	 * request; only an explicit "false" switch does.
	 */
	@Override
	public boolean onCheckVodDRMDownload() {

		if (DataManager.getInstance().getData(DConfig.class) != null && 
				"false".equals(DataManager.getInstance().getData(DConfig.class).getCheckSwitch())) {
			return true;
		}

		DrmUtil.clearRight("vod" + programId);

		String rev = HttpClientHelper.httpPostData("", PlayStatisticUtil.getAuthVodPlayUrl(url, programId));

		// A null reply counts as no authorization.
		if (null == rev){
			return false;
		} else {

			map = parseUrl(rev);

			String errorCode = map.get("errorcode");

			if(!"0".equalsIgnoreCase(errorCode)){
				return false;
			}

			String acl = map.get("acl");
			int rightInt = 0;
			if(!StringUtil.isEmpty(acl)){
				try {
					rightInt = Integer.parseInt(acl);
				} catch (Exception e) {
					Log.e("parse drm right error", e.toString());
				}
			}

			DrmUtil.putRight("vod" + programId, rightInt);

			// Every non-zero errorcode, including 1011, already returned false above; here only
			// the VOD bit decides.
			return DrmUtil.hasVod(rightInt);
		}
	}

	/**
	 * 权限检查 已检查需要判断是否是直播/直播回看/时移
	 */
	@Override
	public boolean onCheckLiveDRM() {
		
		if(StringUtil.isEmpty(url)){
			onShowLoginDialog("-1");
			return false; 
		}
		
		Log.d("DRM.onCheckLiveDRM", "Url is " + url);
		
		if (DataManager.getInstance().getData(DConfig.class) == null || 
				DataManager.getInstance().getData(DConfig.class).getCheckSwitch() == null ||
				DataManager.getInstance().getData(DConfig.class).getCheckSwitch().length() == 0) {
			Log.i("DRM.onCheckLiveDRM", "Config problem, DConfig is null");
			
			if (mListenr != null){
				mListenr.onPlayListenr(0, buildUrl(url, "programid", null));
			}
			return false;
		}
		
		// With checking off, the URL form follows PlayDTO: type 1 without shift strips "?DVR" from
		// the URL, type 1 or 4 with shift keeps it, and type 3 adds the EPG program id as epgid.
		// Any other combination falls through to the server check.
		if (null != DataManager.getInstance().getData(DConfig.class) && 
				"false".equals(DataManager.getInstance().getData(DConfig.class).getCheckSwitch())) {
			if(!PlayDTO.getInstance().isShift() && PlayDTO.getInstance().getType() == 1){//直播type==1
				mListenr.onPlayListenr(0, buildUrl(url.replace("?DVR", ""), "channelid", null));
				return true;
			}else if(PlayDTO.getInstance().isShift() && PlayDTO.getInstance().getType() == 1){//时移type==1
				mListenr.onPlayListenr(0, buildUrl(url, "channelid", null));
				return true;
			}else if(PlayDTO.getInstance().isShift() && PlayDTO.getInstance().getType() == 4){//时移直播
				mListenr.onPlayListenr(0, buildUrl(url, "channelid", null));
				return true;
			} else if(PlayDTO.getInstance().getType() == 3){
				mListenr.onPlayListenr(0, buildUrl(url, "channelid", PlayDTO.getInstance().getBeanEPGInfoList().getProgramID()));
				return true;
			}
			
		}
		
		// Live rights are cached under a "live" key, separate from the "vod" key used for the same
		// programId.
		DrmUtil.clearRight("live" + programId);
		
		String rev = HttpClientHelper.httpPostData("", PlayStatisticUtil.getAuthLivePlayUrl(url, programId));
		if (null == rev){
			Log.e("onCheckLiveDRM", "AAA rev is NULL!");
			
			// A null reply selects the drm_timeout message.
			onShowLoginDialog("aaa_timeout");
			
			return false;
		}
		
		map = parseUrl(rev);
		
		String errorCode = map.get("errorcode");
		
		if(!"0".equalsIgnoreCase(errorCode)){

			// Previews are offered only for plain live play (type 1, no shift); other modes get
			// the error dialog even when a preview duration is present.
			if("1011".equals(errorCode)){
				String dur = map.get("previewduration");
				
				if(!TextUtils.isEmpty(dur) && !dur.equals("0")){
					if(mListenr != null){
						if(!PlayDTO.getInstance().isShift() && PlayDTO.getInstance().getType() == 1){//直播type==1
							String url = buildUrl(this.url.replace("?DVR", ""), "channelid", null);
							mListenr.onPreviewListener(url, dur);
						}else{
							onShowLoginDialog(errorCode);
						}
					}
				}else{
					
					onShowLoginDialog(errorCode);
				}
			}else{
				onShowLoginDialog(errorCode);
			}
			
			return false;
		}
		
		String acl = map.get("acl");
		int rightInt = 0;
		if(!StringUtil.isEmpty(acl)){
			try {
				rightInt = Integer.parseInt(acl);
			} catch (Exception e) {
				Log.e("parse drm right error", e.toString());
			}
		}
		
		DrmUtil.putRight("live" + programId, rightInt);
		
		// The right bit is chosen by play mode: live for type 1 without shift, shift for types 1
		// and 4 with shift, back-look for type 3.
		if(DrmUtil.hasLive(rightInt) && !PlayDTO.getInstance().isShift() && PlayDTO.getInstance().getType() == 1){	//直播权限
			mListenr.onPlayListenr(0, buildUrl(this.url.replace("?DVR", ""), "channelid", null));
		}else if(DrmUtil.hasShit(rightInt) && PlayDTO.getInstance().isShift() && PlayDTO.getInstance().getType() == 1){ //时移权限
			mListenr.onPlayListenr(0, buildUrl(this.url, "channelid", null));
		}else if(DrmUtil.hasShit(rightInt) && PlayDTO.getInstance().isShift() && PlayDTO.getInstance().getType() == 4){//时移直播
			mListenr.onPlayListenr(0, buildUrl(this.url, "channelid", null));
		}else if(DrmUtil.hasBackLook(rightInt) && PlayDTO.getInstance().getType() == 3){ //直播回看权限
			mListenr.onPlayListenr(0, buildUrl(this.url, "channelid", PlayDTO.getInstance().getBeanEPGInfoList().getProgramID()));
		}else {
			String dur = map.get("previewduration");
			
			if(!TextUtils.isEmpty(dur) && !dur.equals("0")){
				if(mListenr != null){
					
					if(!PlayDTO.getInstance().isShift() && PlayDTO.getInstance().getType() == 1){//直播type==1
						String url = buildUrl(this.url.replace("?DVR", ""), "channelid", null);
						mListenr.onPreviewListener(url, dur);
					}else{
						onShowLoginDialog("1011");
					}
				}
			}else{
				
				onShowLoginDialog("1011");
			}
		
			// Returns false whether a preview starts or a dialog is shown.
			return false;
		}
		
		return true;
	}
	
	public abstract void onSetPlayListenr(IDrmListenr listener);

	@Override
	public void onCheckDRMPermit() {

	}

	@Override
	public void onCheckDRMRefuse(int PlayMode) {

	}

	@Override
	public void onRechargeTimes(int times) {

	}

	@Override
	public void onRechargeDate(String startTime, String endTime) {

	}

	@Override
	public String getEndTime() {	

		return null;
	}

	@Override
	public String getStartTime() {

		return null;
	}

	@Override
	public int getTimes() {

		return 0;
	}
	
	
	/**
	 * Maps a code to a message: 0671, 0662, 1011 and aaa_timeout have their own strings and
	 * anything else uses drm_other. Both buttons reset PlayDTO before acting.
	 */
	private void onShowLoginDialog(final String errorCode){
		if(mListenr != null){
			//登录弹窗
			String RespMessage = null;

			//授权返回码：-1表示未获取授权、空授权未返回错误码
			if("0671".equals(errorCode)){
				RespMessage = LibAppApplication.getInstance().getString(R.string.drm_0671);
			} else if("0662".equals(errorCode)){
				RespMessage = LibAppApplication.getInstance().getString(R.string.drm_0622);
			} else if("1011".equals(errorCode)){
				RespMessage = LibAppApplication.getInstance().getString(R.string.drm_1011);
			} else if("aaa_timeout".equals(errorCode)){
				RespMessage = LibAppApplication.getInstance().getString(R.string.drm_timeout);
			} else {
				RespMessage = LibAppApplication.getInstance().getString(R.string.drm_other);
			}
		

			final CustomAlertDialog alertDialog = new CustomAlertDialog(mContext, R.style.dialogCustom, RespMessage, "");
			alertDialog.setSingleBtn();
			alertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {

				@Override
				public void onOkClick() {
					alertDialog.dismiss();
					
					PlayDTO.getInstance().reset();
					
					// Package names decide what OK does: in the two named packages, 0662 asks for
					// login and 1011 asks for payment, while any other package finishes the
					// activity.
					if(mContext.getPackageName().contains("com.torsazo.ivideo.tab")) {
						if("0662".equals(errorCode))
							mListenr.onRequestLogin();
						if("1011".equals(errorCode))
							mListenr.onPayRequestListener();
					} else if (mContext.getPackageName().contains("com.torsazo.sanping")) {
						if("1011".equals(errorCode))
							mListenr.onPayRequestListener();	
						if("0662".equals(errorCode))
							mListenr.onRequestLogin();
					}  else{
						mContext.finish();
					}
				}

				@Override
				public void onCancelClick() {
					alertDialog.dismiss();
					
					PlayDTO.getInstance().reset();
					
					// In the tab package, cancel only calls onRefuseListenr when the activity's
					// simple name is MainActivity and finishes any other activity; other packages
					// always call onRefuseListenr.
					if(mContext.getPackageName().contains("com.torsazo.ivideo.tab")) {
						
						if(mContext.getClass().getSimpleName().equals("MainActivity")){
							mListenr.onRefuseListenr(0);
						} else{
							mContext.finish();
						}
						
					} else{
						mListenr.onRefuseListenr(0);
					}
				}
			});
			// Any exception from show is swallowed, so the check goes on without a dialog.
			try{
				alertDialog.show();
			}catch(Exception e){
				
			}
			
		
		}
		
	}
	
	private HashMap<String, String> parseUrl(String url){
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		if(StringUtil.isEmpty(url)){
			return map;
		}
		
		String[] t = url.split("\\u003F");
		
		if(t.length != 2){
			
			return map;
		}
		
		map.put("url", t[0]);
		
		String[] tt = t[1].split("&");
		
		if(tt.length > 0){
			
			for(int i=0;i<tt.length;i++){
				String[] ttt = tt[i].split("=");
				
				// Pairs such as "flag" or "a=b=c" that do not split into exactly two parts are
				// skipped.
				if(ttt.length != 2){
					continue;
				}
				map.put(ttt[0], ttt[1]);
			}
		}else{
			return map;
		}
		
		return map;
	}

	private String buildUrl(String url, String idType, String epgid){
		
		StringBuffer buf = new StringBuffer();
		buf.append(url);
		
		if(!url.contains("?"))
			buf.append("?");
		else
			buf.append("&");
		
		buf.append("token=").append(Uri.encode(User.getInstance().getToken()))
		.append("&userid=")
		.append(User.getInstance().getUid())
		.append("&platform=")
		.append(AppConfig.PLATFORM_TYPE)
		.append("&")
		.append(idType)
		.append("=")
		.append(Uri.encode(programId))
		.append("&location=")
		.append(Uri.encode(PreferencesService.getString("current.location.code")))
		.append("&deviceid=")
		.append(AndroidSystem.getDeviceID());
		
		// Only back-look calls pass an epgid; other callers pass null, so nothing is added.
		if(!StringUtil.isEmpty(epgid))
			buf.append("&epgid=").append(epgid);
		
		// Copies the signature values from the last parsed reply when it has a sid; values missing
		// from that reply are appended as "null".
		if(map != null && map.get("sid") != null){
			buf.append("&sid=").append(map.get("sid"))
			.append("&reqtime=").append(map.get("reqtime"))
			.append("&expiredtime=").append(map.get("expiredtime"))
			.append("&nonce=").append(map.get("nonce"))
			.append("&acl=").append(map.get("acl"));
				
		}
		return buf.toString();
	}
}
