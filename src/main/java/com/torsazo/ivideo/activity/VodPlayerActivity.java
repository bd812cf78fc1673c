/*
 * Plays one video-on-demand episode full screen and moves on to the next episode when it ends.
 * onResume reloads the current program from the DataManager cache and requests its episode list.
 * On success, startPlaying picks one of three player views by device compatibility, and checkDrm
 * either shows a video ad first or asks a Drm object for a play or preview URL, which drmListener
 * hands to the chosen view. Player callbacks post MSG_PLAYER_PREPARED and MSG_PLAYER_COMPLETE to
 * mHandler, where handleMessage builds the SumaPlayerController or switches episodes. Pausing
 * records watch history and sends a viewing report over HTTP, while broadcast receivers relay
 * screen-sharing data over XMPP and offer to jump to a shared program.
 */
package com.torsazo.ivideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PlayStatisticUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.datacore.datastructure.SDGetNetWorkType;
import com.torsazo.ivideo.dialog.DialogVideoAds;
import com.torsazo.ivideo.dialog.LoginDialogForPad;
import com.torsazo.ivideo.drm.Drm;
import com.torsazo.ivideo.drm.drminterface.IDrm;
import com.torsazo.ivideo.widget.CustomAlertDialog;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.SumaPlayerController;
import com.torsazo.mediaplayer.CompatibilityUtil;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.mediaplayer.SysVideoView;
import com.torsazo.mediaplayer.vlc.VLCVideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.ShareScreen;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class VodPlayerActivity extends AbsBaseActvity implements android.media.MediaPlayer.OnErrorListener{
	private static final String Tag = "VodPlayerActivity";
	/**
	 * Static handle to the running instance. onCreate assigns it, and this class never clears it.
	 */
	public static Activity mVodActivity = null;
	
	/**
	 * MSG_BASE is 0x30000 (196608), so MSG_PLAYER_PREPARED is 196609 and MSG_PLAYER_COMPLETE is
	 * 196610; handleMessage only needs them to differ from the other codes it switches on.
	 */
	private static final int MSG_BASE = 0x30000;
    private static final int MSG_PLAYER_COMPLETE = MSG_BASE + 0x2;
    private static final int MSG_PLAYER_PREPARED = MSG_BASE + 0x1;

	public static final int AVTIVITY_REQUEST = 0x30099;
	/**
	 * 9 * 0x10000 is 589824, so MSG_NETWORK is 589827; it carries the speed text from the timer
	 * thread to handleMessage.
	 */
	public final static int MSG_BASEA = 9 * 0x10000;
	public final static int MSG_LOGIN_SUCCESS = MSG_BASEA + 0x1;
	public final static int MSG_LOGIN_ERROR = MSG_BASEA + 0x2;
	public final static int MSG_NETWORK = MSG_BASEA + 0x3;

	private SysVideoView mSysVideoView;
	private SumaVideoView mVideoView;
	private VLCVideoView mVlcVideoView;
	private Activity mContext;
	/**
	 * Program-level data read from the DataManager cache in onResume, the share receiver and the
	 * 131584 case; it supplies configured ads, history names and the preview program ID.
	 */
	private BeanProgramInfo mBeanProgramInfo;
	private Drm mDrm;
	private CustomAlertDialog mCompleteHint;
	/**
	 * Episode being played; MSG_PLAYER_COMPLETE replaces it with the next entry of
	 * programInfoItems before restarting the players.
	 */
	private BeanProgramInfoItem mProgramInfoItem;
	/**
	 * Null until the first MSG_PLAYER_PREPARED, and rebuilt on every later one, so receivers, key
	 * handling and stopPlayers test it before use.
	 */
	private SumaPlayerController mPlayerController;
	private RelativeLayout mFlPlayer;
	// 0: Suma player, 1: system player, 2: VLC player
	private int mPlayerType = 0;
	/**
	 * hasRight turns true once DRM supplies a play or preview URL, and it gates history writing
	 * and resume calls; hasInitSysVideoView is cleared by stopPlayers so the next startPlaying
	 * re-initialises the system view.
	 */
	private boolean isBackPress = false,hasRight = false,hasInitSysVideoView=false;
	private DialogVideoAds mDialogVideoAds;
	private boolean isAdvshowed = false;// 是否正在或已经显示过视频广告
	public static boolean flgEpisode = false;// 节目连播标识
	/**
	 * Interface obtained from mDrm in checkDrm; onCheckVodDRM on it starts the check whose outcome
	 * arrives at drmListener.
	 */
	private IDrm mCheckDrm;
	/**
	 * isPreview and previewDuration are set by onPreviewListener and handed to the controller in
	 * the MSG_PLAYER_PREPARED case; checkDrm clears isPreview before each new check.
	 */
	private boolean isPreview = false ;
	private int previewDuration = 0 ;
	/**
	 * Runs showNetworkTask on its own thread from onCreate until onDestroy cancels it.
	 */
	private Timer mNetworkTimer;
	/**
	 * Static flag set when DRM refuses with flag 2, just before this activity finishes.
	 */
	public static boolean isToRe =false ;
	// UBA - 详细视频播放
	private String ubaReceiveUrl;
	/**
	 * Server time at which the current playback started; excuteDataCollection sends it as the
	 * start of the viewing window.
	 */
	private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i(Tag, "onCreate - " + getTime());
    	mVodActivity = this;
		// Finishes a live player activity that is still open and clears its static reference, so
		// the live and on-demand players are not both left running.
		if (LivePlayerActivity.mLiveActivity != null) {
			LivePlayerActivity.mLiveActivity.finish();
			LivePlayerActivity.mLiveActivity = null;
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    	Log.e(Tag, "onCreate - " + getTime());
    	 super.onCreate(savedInstanceState);
    	 
			// Keeps the display on for as long as this window is shown.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_view);
        // Lifts StrictMode's thread checks for this thread on API levels above 9, so blocking disk
        // or network calls made from it are not flagged.
        if (Build.VERSION.SDK_INT > 9) {  
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
            StrictMode.setThreadPolicy(policy);  
        }  
        // The cached "top" value is cleared again by the back button, onError and onDestroy.
        DataManager.getInstance().setCacheData("top", ConfigBuilder.builder(AppConfig.VERSION).getVodPlayIntentAction());
        mContext = this ;
        // The share receiver stays registered until onDestroy, also while a share hint shown over
        // this player pauses it, so it is registered once here rather than on each resume.
        IntentFilter sharefilter=new IntentFilter();
        sharefilter.addAction(SHARE_ACTION); 
        registerAppReceiver(mShareReceiver, sharefilter);
        // The progress panel stays visible until MSG_PLAYER_PREPARED hides it.
        findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
        
        mFlPlayer = (RelativeLayout)findViewById(R.id.flPlayer) ;
        // Back resets cached play state and sets isBackPress before stopping, so a later
        // stopPlayers call skips pausing the controller and the surface flag.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataManager.getInstance().setCacheData("top", null);
				PlayDTO.getInstance().reset();
				isBackPress = true;
				if (mVideoView != null && mVideoView.isPlaying()) {
					mVideoView.pause();
					mVideoView.stop();
				}
				if (mPlayerController != null) {
					mPlayerController.stopUpdateSeekbar();
				}

				back();
			}
		});
        
        // firstLoad lets the first onResume clear the cached "IgnoreAd" flag; getAdv and onResume
        // set it false afterwards.
        firstLoad = true ;
        isAdvshowed = false;
        DConfig dConfig = DataManager.getInstance().getData(DConfig.class);
		if (dConfig != null) {
			ubaReceiveUrl = dConfig.getUbaReceiveUrl();
		}
		// Baseline for the speed readout: received KB and a timestamp. The timer first fires after
		// 1 s and then every 2 s.
		lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        mNetworkTimer = new Timer();
        mNetworkTimer.schedule(showNetworkTask, 1000, 2000);
    }
    
    /**
     * Returns true only when a video ad dialog was prepared, and the caller should show it instead
     * of starting DRM. The checks run in order: a one-shot skip flag, an ad already shown, and
     * then a per-user-type preference that must equal "0" while ad data is loaded.
     */
    private boolean isPlayingVideoAds(){
    	boolean showFlag = false ;
    	try {
			// "IgnoreVideoAds" is consumed here: once seen as true it is reset to false, so
			// exactly one checkDrm call skips the ad.
			if (DataManager.getInstance().getCacheData("IgnoreVideoAds") != null && 
					(Boolean)DataManager.getInstance().getCacheData("IgnoreVideoAds") ) {
				DataManager.getInstance().setCacheData("IgnoreVideoAds", false);
				showFlag = false ;
			}else if( isAdvshowed ){
				showFlag = false ;
			}else if (getUserType() == 0) {
				String flg = PreferencesService.getString("freeuserAdsSecurity");
				if (!TextUtils.isEmpty(flg) && flg.equals("0")) {
					if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) != null) {
						showFlag = getAdv();
					}
				}
			} else {
				String flg = PreferencesService.getString("logonAdsSecurity");
				if (!TextUtils.isEmpty(flg) && flg.equals("0")) {
					if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) != null) {
						showFlag = getAdv();
					}
				}
			}
			
		} catch (Exception e) {
		}
    	// An exception anywhere in the checks leaves showFlag false, so playback goes ahead
    	// without an ad.
    	return showFlag ;
    }
    
    /**
     * Builds mDialogVideoAds from the loaded ad list and reports whether one was built. The
     * program's configured ad IDs are preferred, and a random ad from the list is used otherwise.
     * Each success also sets the "IgnoreAd" cache flag and clears firstLoad.
     */
    private boolean getAdv(){
    	boolean result = false ;
    	List<BeanAdvertisementsInfos> mAdvertisementsInfosLoading = DataManager.getInstance().getData(DGetAdvertisementsInfos.class).getAdvBean_6();
		int mAdLoadingIndex = 0;
		// Without configured ads, a random entry of the loaded list is used; with an empty list
		// nothing is built and false is returned.
		if (StringUtil.isEmpty(mBeanProgramInfo.getConfigedAds())) {
			if (mAdvertisementsInfosLoading.size() >= 1) {
				// Example: with 3 ads and Math.random() returning 0.7, the index is (int)(3 * 0.7)
				// = 2, the last ad.
				mAdLoadingIndex = (int) (mAdvertisementsInfosLoading.size() * Math.random());
				mDialogVideoAds = new DialogVideoAds(mContext, R.style.MyVideoDialog,
						mAdvertisementsInfosLoading.get(mAdLoadingIndex), mHandler);
				DataManager.getInstance().setCacheData("IgnoreAd",true);
				firstLoad = false ;
				result = true;
			}
		} else {
			String adIsd = mBeanProgramInfo.getConfigedAds();
			// The configured value has its first and last characters cut off and is then split on
			// commas. For example, ["12","34"] gives "12" and "34" with their quotes, and the
			// quotes are removed below.
			String[] ids = adIsd.substring(1, adIsd.length() - 1).split(
					",");
			if (ids.length < 1) {
				result = false;
			}else{
				// One configured ID is picked at random and then looked up by getId in the loaded
				// list; only that single pick is tried.
				mAdLoadingIndex = (int) (ids.length * Math.random());
				String adId = ids[mAdLoadingIndex];
				if(!StringUtil.isEmpty(adId)){
					adId = adId.replaceAll("\"", "");
					for (int advIndex = 0; advIndex < mAdvertisementsInfosLoading
							.size(); advIndex++) {
						if (adId.equals(mAdvertisementsInfosLoading.get(advIndex)
								.getId())) {
							mDialogVideoAds = new DialogVideoAds(mContext, R.style.MyVideoDialog,
									mAdvertisementsInfosLoading.get(advIndex), mHandler);
							DataManager.getInstance().setCacheData("IgnoreAd",true);
							firstLoad = false ;
							return true;
						}
					}
					// When the picked ID matches no loaded ad, a random loaded ad is shown
					// instead, or false is returned if the list is empty.
					Log.d("VodPlayerActivity", "广告匹配失败，随机显示");
					if (mAdvertisementsInfosLoading.size() >= 1) {
						mAdLoadingIndex = (int) (mAdvertisementsInfosLoading.size() * Math.random());
						mDialogVideoAds = new DialogVideoAds(mContext, R.style.MyVideoDialog,
								mAdvertisementsInfosLoading.get(mAdLoadingIndex), mHandler);
						DataManager.getInstance().setCacheData("IgnoreAd",true);
						firstLoad = false ;
						return true;
					} else {
						return false;
					}
				}
			}
		}
    	return result ;
    }
    
    //	获取用户类型  游客 0 登陆用户 1
    private int getUserType(){
    	return DataManager.getInstance().getUniversalVars().getUser().equals("freeuser") ? 0 : 1;
    }
    
    /**
     * 获取网络状态
     */
    private void getNetWorkStatus(){
    	// Asks DataManager for the network type through "getNetWorkTypeByDNS" and shows a fixed
    	// notice when the result is "1". onResume calls it only when AppConfig.isShandong is set,
    	// and errors and cancellation are ignored.
    	JSONObject obj = new JSONObject();
		DataManager.getInstance().setData(new OnDataManagerListener() {

			@Override
			public void onDataSaveCompletion(Class<?> cls, Object obj) {
				// The listener can be called for other result classes, so only SDGetNetWorkType
				// results are read.
				if(cls.getName().equals(SDGetNetWorkType.class.getName())){
					String networkType = DataManager.getInstance().getData(SDGetNetWorkType.class).getBean();
					if("1".equals(networkType)){
						SanpingToast.show("亲爱的用户，该视频在非广电宽带环境下暂无法播放，请致电客服电话000-0000000，示例电视邀您心想“视”成!");
					}
				}
			}
			
			@Override
			public void onDataLoaderError(Class<?> cls, String method, Integer what,
					String status, String msg) {
				
			}
			
			@Override
			public void onDataLoaderCannel(Class<?> cls, String method) {
				
			}
		}, "getNetWorkTypeByDNS", SDGetNetWorkType.class, obj);
    }
    /**
     * Either shows the video ad dialog chosen by isPlayingVideoAds, or starts a DRM check for the
     * current episode. handleMessage's 131841 case sets "IgnoreVideoAds" and calls this again, so
     * that call takes the DRM path.
     */
    private void checkDrm() {
    	if (isPlayingVideoAds()) {
    		isAdvshowed = true;
			// isAdvshowed is set before showing, so a later isPlayingVideoAds call will not choose
			// a second ad until the 131616 case clears it.
			mDialogVideoAds.show();
		}else{
			// Cleared so that a full play URL after an earlier preview is not treated as a preview
			// by the next controller.
			isPreview = false ;
			Log.i(Tag, "entry checkDrm time:" + getTime());
			mDrm = new Drm(mProgramInfoItem.getProgramID(),this, mProgramInfoItem);
			mDrm.setUrl(PlayDTO.getInstance().getPlayUrl());
			mCheckDrm = mDrm.getDrmInterface();
			// The listener is attached before onCheckVodDRM runs, so every outcome (URL, preview,
			// refusal, login, retry) reaches drmListener.
			mDrm.onSetPlayListenr(drmListener);
			try {
				// A failure here is only printed; no URL is set, so the progress panel stays up.
				mCheckDrm.onCheckVodDRM();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(Tag, "onPause - " + getTime());
		// The pull and push receivers are registered in onResume.
		unregisterReceiver(mPullReceiver);
		unregisterReceiver(mPushReceiver);
		// UBA 详细视频播放记录
		Log.i(Tag, "starting DataCollection");
		// Sends the viewing report for the window from startTime to now, but only if a report
		// endpoint was configured.
		if (!StringUtil.isEmpty(ubaReceiveUrl)) 
			excuteDataCollection();
		else{
			Log.i(Tag, "No ubaReceiveUrl");
		}
		// Cancels the delayed compatibility upload, so it is sent only after 10 s of playback that
		// was not interrupted.
		mHandler.removeMessages(6012);
		// stopPlayers is skipped when the players were already stopped. With false it pauses
		// without a full stop, so the position can be resumed.
		if(!isStoppedSumaPlayer){
			stopPlayers(false);
		}
		// A paused ad dialog is marked as shown, so onResume resumes it instead of picking a new
		// one.
		if(mDialogVideoAds!=null&&mDialogVideoAds.isShowing()){
			mDialogVideoAds.onPause();
			isAdvshowed = true;
		}
		Log.i(Tag, "onPause finished.- " + getTime());
	}
	
	private void startPlayers(){
		// The compatibility list's third entry chooses the player: 0 Suma, 1 system, 2 VLC.
		// AppConfig.isShandong forces Suma.
		Integer compatibilityType = (Integer) CompatibilityUtil.getCompatibilityPlayers().get(2);
		if (AppConfig.isShandong) {
			compatibilityType = 0;
		}
		if (compatibilityType == 1) {
			mPlayerType = 1;
			// The system view is a shared instance taken from getInstance; its errors go to this
			// activity's onError.
			mSysVideoView = SysVideoView.getInstance(getApplicationContext());
			mSysVideoView.addSysVideoView(mFlPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			mSysVideoView.setOnErrorListener(this);
			mSysVideoView.setOnPreparedListener(onPreparedListener);
			mSysVideoView.setOnCompletionListener(onCompletionListener);
			((TextView)findViewById(R.id.tvCodecTpye)).setText("系统");
		}
		else if(compatibilityType == 0){
			mPlayerType = 0;
			mVideoView = SumaVideoView.getInstance(getApplicationContext());
			mVideoView.addSumaVideoView(mFlPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			mVideoView.setOnPreparedListener(onPreparedListener);
			mVideoView.setOnCompletionListener(onCompletionListener);
			mVideoView.setOnFFHardCodecNotSupportListener(hardCodecNotSupportListener);
			// The Suma view's error handler: code 18 shows the not-supported message and finishes,
			// 0 is logged and playback continues, -5 is ignored, and any other code shows a media
			// error, stops the players and finishes.
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
					if (18 == what) {
						Toast.makeText(mContext, getString(R.string.msg_media_notsurpport_error), Toast.LENGTH_SHORT).show();
						mHandler.removeMessages(6012);
						back();
					}
					else if (what == 0) {
						Log.i(Tag, "SERVER_NO_DATA raised, continue playing.");
					}
					else if(what != -5){
						Toast.makeText(mContext, getString(R.string.msg_media_error), Toast.LENGTH_SHORT).show();
						mHandler.removeMessages(6012);
						stopPlayers(true);
						back();
					}
					// Returns false for every code, including those that were handled.
					return false;
				}
			});
			isStoppedSumaPlayer = false;
			// When the "player.decode.hard" preference is off, the codec label shows "-".
			if(!PreferencesService.getBoolean("player.decode.hard")){
				((TextView)findViewById(R.id.tvCodecTpye)).setText("-");
			}
		}
		else if (compatibilityType == 2) {
			mPlayerType = 2;
			// VLC views are created anew on each start, so the previous one is stopped, released
			// and removed from the layout first.
			if(mVlcVideoView!=null){
				mVlcVideoView.stop();
				mVlcVideoView.release();
				mVlcVideoView.removeVideoView();
			}
			mVlcVideoView = new VLCVideoView(mContext);
			mVlcVideoView.addVLCVideoView(mFlPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			mVlcVideoView.setOnErrorListener(this);
			mVlcVideoView.setOnPreparedListener(onPreparedListener);
			mVlcVideoView.setOnCompletionListener(onCompletionListener);
			((TextView)findViewById(R.id.tvCodecTpye)).setText("VLC");
			isStoppedSumaPlayer = false;
		}

		// The Suma and VLC views start the DRM check at once; the system view first goes through
		// startSysVideoView, which runs the same check after wiring itself up.
		if(mPlayerType==0||mPlayerType==2){
			try {
				checkDrm();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			}
		}else if(mPlayerType==1){
			startSysVideoView();
		}
	}
	 /**
	  * Polls the system view once a second until it reports a positive duration, and then posts
	  * MSG_PLAYER_PREPARED. For example, durations of 0, 0 and 5400000 give two re-posts and then
	  * the message. An exception ends the polling silently.
	  */
	 private Runnable getDurationRunnable = new Runnable() {
	        @Override
	        public void run() {
	        	try {
	        		if(mSysVideoView != null) {
		                if(mSysVideoView.getDuration() <= 0) { 
		               	 mHandler.postDelayed(this, 1000);
		                }else{
		               	 mHandler.sendEmptyMessage(MSG_PLAYER_PREPARED);
		                }
	        		}
				} catch (Exception e) {
				}
	        }
	 };
	 /**
	  * Set true by stopPlayers and false whenever a player starts; onPause and onDestroy read it
	  * to avoid stopping twice.
	  */
	 boolean isStoppedSumaPlayer = false;
    
    /**
     * Saves history and halts whichever view mPlayerType selects. With isNeedStop false, the Suma
     * and VLC views are only paused, which keeps their position; the system view is fully stopped
     * and removed whenever it is playing. Any exception silently skips the remaining steps.
     */
    private void stopPlayers(boolean isNeedStop){
    	Log.i(Tag, "stopPlayers start.");
		isStoppedSumaPlayer = true;
		hasInitSysVideoView = false;
		try {
			// History is written only after DRM granted a URL, so a stop before playback records
			// nothing.
			if(hasRight)
				addToHistory(); //add it to history
			if(mPlayerType == 0){
				if(mVideoView != null && mVideoView.isPlaying() && mPlayerController != null ){
					mPlayerController.stopUpdateSeekbar();
				}
				mVideoView.pause();
				if (isNeedStop) {
					mVideoView.stop();
				}

			}else if(mPlayerType == 1){
				// The error listener is detached first, so stopping the system view cannot trigger
				// onError and finish the activity.
				mSysVideoView.setOnErrorListener(null);
				if(mSysVideoView != null && mSysVideoView.isPlaying()){
					if(mPlayerController != null){
						mPlayerController.stopUpdateSeekbar();
					}
					mSysVideoView.pause();
					mSysVideoView.stop();
					mSysVideoView.removeVideoView();
				}
			}else if(mPlayerType == 2){
				if(mVlcVideoView != null && mPlayerController != null){
					mPlayerController.stopUpdateSeekbar();
				}
				mVlcVideoView.pause();
				if (isNeedStop) {
					mVlcVideoView.stop();
				}

			}
			
			// When the activity is not leaving through back or an error, the controller is paused
			// and the surface flag in PlayDTO is cleared.
			if (!isBackPress) {
				if(mPlayerController != null){
					Log.i(Tag, "stopPlayers mPlayerController.pause().");
					mPlayerController.pause();
				}
				PlayDTO.getInstance().setDestorySurface(false);
			}
		} catch (Exception e) {

		}
		Log.i(Tag, "stopPlayers end.");
    }
    //add history
	private void addToHistory() {
		Log.i(Tag, "addToHistory start.");
		if (mPlayerType == 0) {
			if (mVideoView != null && mVideoView.getCurrentPosition() != 0) {
				BeanHistory history = new BeanHistory();
				history.setEpisodeId(mProgramInfoItem.getEpisodeID());
				history.setProgramId(mProgramInfoItem.getProgramID());
				history.setProgramName(mBeanProgramInfo.getProgramName());
				history.setTitleName(mProgramInfoItem.getTitleName());
				
				// Within 5 s of the end the position is stored as "-1". For example, with a
				// duration of 60000 ms, a position of 56000 gives 61000 > 60000, so "-1"; a
				// position of 50000 is stored as "50000".
				if (mVideoView.getDuration() < mVideoView.getCurrentPosition()+ 5000) {
					history.setLastPosition("-1");
				} else {
					history.setLastPosition(mVideoView.getCurrentPosition() + "");
				}
				history.setImageUrl(mBeanProgramInfo.getImageUrl());
				history.setStatus("0");
				String localTime = DataManager.getInstance().getTimeOffset() + System.currentTimeMillis()+"";
				history.setLocalModifyTime(localTime);
				DTableHistory.getInstance().insert(history);
				
				// Entry way 5 writes the history row but leaves PlayDTO's last play time alone.
				if(PlayDTO.getInstance().getEnterWay() != 5) {
					// The cached "flgEpisode" flag is one-shot: it is reset and the method returns
					// before touching the last play time.
					if (DataManager.getInstance().getCacheData("flgEpisode") != null && (Boolean) DataManager.getInstance().getCacheData("flgEpisode")) {
						DataManager.getInstance().setCacheData("flgEpisode", false);
		            	return;//记录就不更新了
		            } 
					// The static flag is set when the next episode is chosen. The stop that
					// follows then clears it instead of overwriting the last play time of 0 just
					// stored for the new episode.
					if (flgEpisode) {
						flgEpisode = false;
					} else {
						PlayDTO.getInstance().setLastPlayTime(mVideoView.getCurrentPosition());
					}	
				}
			}
		} else if (mPlayerType == 1) {
			if (mSysVideoView != null) {
				BeanHistory history = new BeanHistory();
				history.setEpisodeId(mProgramInfoItem.getEpisodeID());
				history.setProgramId(mProgramInfoItem.getProgramID());
				history.setProgramName(mBeanProgramInfo.getProgramName());
				history.setTitleName(mProgramInfoItem.getTitleName());
				if (mSysVideoView.getDuration() < mSysVideoView
						.getCurrentPosition() + 5000) {
					history.setLastPosition("-1");
				} else {
					history.setLastPosition(mSysVideoView.getCurrentPosition()
							+ "");
				}
				history.setImageUrl(mBeanProgramInfo.getImageUrl());
				
				history.setStatus("0");
				String localTime = DataManager.getInstance().getTimeOffset() + System.currentTimeMillis()+"";
				history.setLocalModifyTime(localTime);
				DTableHistory.getInstance().insert(history);
				
				if(PlayDTO.getInstance().getEnterWay() != 5) {
					if (DataManager.getInstance().getCacheData("flgEpisode") != null && (Boolean) DataManager.getInstance().getCacheData("flgEpisode")) {
						DataManager.getInstance().setCacheData("flgEpisode", false);
		            	return;//记录就不更新了
		            } 
					if (flgEpisode) {
						flgEpisode = false;
					} else {
						PlayDTO.getInstance().setLastPlayTime(mSysVideoView.getCurrentPosition());
					}	
				}
			}
		}else if(mPlayerType == 2){
			if (mVlcVideoView != null && mVlcVideoView.getCurrentPosition() != 0) {
				BeanHistory history = new BeanHistory();
				history.setEpisodeId(mProgramInfoItem.getEpisodeID());
				history.setProgramId(mProgramInfoItem.getProgramID());
				history.setProgramName(mBeanProgramInfo.getProgramName());
				history.setTitleName(mProgramInfoItem.getTitleName());
				
				if (mVlcVideoView.getDuration() < mVlcVideoView.getCurrentPosition()+ 5000) {
					history.setLastPosition("-1");
				} else {
					history.setLastPosition(mVlcVideoView.getCurrentPosition() + "");
				}
				history.setImageUrl(mBeanProgramInfo.getImageUrl());
				history.setStatus("0");
				String localTime = DataManager.getInstance().getTimeOffset() + System.currentTimeMillis()+"";
				history.setLocalModifyTime(localTime);
				DTableHistory.getInstance().insert(history);
				
				if(PlayDTO.getInstance().getEnterWay() != 5) {
					if (DataManager.getInstance().getCacheData("flgEpisode") != null && (Boolean) DataManager.getInstance().getCacheData("flgEpisode")) {
						DataManager.getInstance().setCacheData("flgEpisode", false);
		            	return;//记录就不更新了
		            } 
					if (flgEpisode) {
						flgEpisode = false;
					} else {
						PlayDTO.getInstance().setLastPlayTime(mVlcVideoView.getCurrentPosition());
					}
				}
			}
		}
		
		Log.i(Tag, "addToHistory end.");
	}
	/**
	 * For a saved-position play (PlayDTO type 2), takes the last play time and, when it is above
	 * 10, pauses the view right after prepare. It then posts MSG_PLAYER_PREPARED and schedules the
	 * compatibility upload for 10 s later.
	 */
	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			int position = 0;
			if (PlayDTO.getInstance().getType() == 2) {
				position = PlayDTO.getInstance().getLastPlayTime();
			}
			
			if (mPlayerType == 0) {			
					if(position > 10){
						mVideoView.pause();
					}
					SumaPlayerController.isPulling = false;
					mHandler.sendEmptyMessage(MSG_PLAYER_PREPARED);
					mHandler.sendEmptyMessageDelayed(6012, 10000);
			}

			else if (mPlayerType == 1) {
					if(position > 10){
						mSysVideoView.pause();
					}
					// The system view goes on only when rights were granted or it is not yet
					// playing; a view that reports no duration yet is handed to
					// getDurationRunnable to poll.
					if( hasRight || !mSysVideoView.isPlaying() ){
						if(mSysVideoView.getDuration() <= 0) { 
			              	 mHandler.postDelayed(getDurationRunnable, 1000);
			            }else{
			              	 mHandler.sendEmptyMessage(MSG_PLAYER_PREPARED);
			            }
						mHandler.sendEmptyMessageDelayed(6012, 10000);
					}
			}
			else if (mPlayerType == 2) {			
					SumaPlayerController.isPulling = false;
					mHandler.sendEmptyMessage(MSG_PLAYER_PREPARED);
					mHandler.sendEmptyMessageDelayed(6012, 10000);
			}
		
		}
	};		
	
	/**
	 * Completion is handled on mHandler, where the next episode is chosen.
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mHandler.sendEmptyMessage(MSG_PLAYER_COMPLETE);
		}
	};
	/**
	 * Ordered episode list of the current program; MSG_PLAYER_COMPLETE walks it to find the next
	 * episode.
	 */
	private List<BeanProgramInfoItem> programInfoItems;
	/**
	 * Answers a screen-pull request. It reads the From, To and Id extras and sends the
	 * controller's pull data back through doShareScreen; nothing is sent while there is no
	 * controller or no data.
	 */
	BroadcastReceiver mPullReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String from=intent.getStringExtra("From") ;
			String to=intent.getStringExtra("To");
			String id=intent.getStringExtra("Id");
			String retData = null;
			if(mPlayerController != null) {
				retData = mPlayerController.getPullResData();
			}
			if(retData != null) {
				doShareScreen(from,to,id,retData);
			}
		}
	};
	/**
	 * JSON of the last share invitation; goPlaying parses it when the user accepts.
	 */
	private String mShareMsg;
	/**
	 * Shows an invitation dialog built from the HINTMESSAGE and PROGRAMNAME extras and keeps
	 * SHAREMESSAGE for goPlaying, which runs only on OK.
	 */
	BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String hintMsg = intent.getStringExtra("HINTMESSAGE");
			String ProgramName=intent.getStringExtra("PROGRAMNAME") ;
			hintMsg = hintMsg+"邀请您共同观看"+"《"+ProgramName+"》，"+"是否跳转？"; 
			mShareMsg = intent.getStringExtra("SHAREMESSAGE") ;
			final CustomAlertDialog alertDialog = new CustomAlertDialog(mContext, 
					R.style.dialogCustom, hintMsg);
			alertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {
				@Override
				public void onOkClick() {
					goPlaying();
					alertDialog.dismiss();
				}
				
				@Override
				public void onCancelClick() {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}
	};
	private boolean firstLoad = true;
	/**
	 * Switches to a shared program: reloads the cached episode and program, loads the episode list
	 * if it is not already present, stops a playing system view and reruns checkDrm. goPlaying's
	 * type 2 broadcast ends up here.
	 */
	BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			mProgramInfoItem = (BeanProgramInfoItem) DataManager.getInstance()
					.getCacheData(BeanProgramInfoItem.class);
			mBeanProgramInfo = (BeanProgramInfo) DataManager.getInstance()
					.getCacheData(BeanProgramInfo.class);
			// The episode list is taken from loaded data when present; otherwise it is requested
			// and cached under "programInfoItems", and it may arrive after checkDrm has already
			// run.
			if (DataManager.getInstance().getData(DProgramInfoItem.class) != null) {
				programInfoItems = DataManager.getInstance()
						.getData(DProgramInfoItem.class).getBean();
			} else if (mProgramInfoItem != null) {
				PortalManager.getInstance().getProgramInfoItem(new OnDataManagerListener() {
					
					@Override
					public void onDataSaveCompletion(Class<?> cls, Object obj) {
						programInfoItems = ((DProgramInfoItem) obj).getBean();
						DataManager.getInstance().setCacheData("programInfoItems",
								programInfoItems);
					}
					
					@Override
					public void onDataLoaderError(Class<?> cls, String method, Integer what,
							String status, String msg) {
						
					}
					@Override
					public void onDataLoaderCannel(Class<?> cls, String method) {
						
					}
				}, mProgramInfoItem.getProgramID(),"","","");
			}
			findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
			if(mPlayerType==1){
				mSysVideoView.pause();
				mSysVideoView.stop();
				if(mPlayerController != null){
					mPlayerController.stopUpdateSeekbar();
				}
			}	
			try {
				checkDrm();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			}
		}
	};
	
	/**
	 * Last received total in KB and the time in ms it was read; showNetSpeed replaces both on
	 * every tick.
	 */
	private long lastTotalRxBytes = 0;
  	private long lastTimeStamp = 0;
        private static String PULL_ACTION = "PullBroadcastAction";
        private static String PUSH_ACTION = "PushBroadcastAction";
        private static String SHARE_ACTION = "ShareBroadcastAction";
        
	/**
	 * Receives each DRM outcome and routes it: a URL or preview URL to the active view, a refusal
	 * or expiry to back(), a login request to a dialog or login screen, and a retry to mHandler.
	 */
	private IDrm.IDrmListenr drmListener = new IDrm.IDrmListenr() {
		@Override
		public void onRefuseListenr(int flag) {
			if(flag==1){
				back();
			}
			if (flag == 2) {
				back();
				mContext.finish();
				isToRe = true ;
			}else{
				back();
			}
		}
		
		@Override
		public void onPlayListenr(int flag) {
		}
		
		@Override
		public void onPlayTimeOverListenr() {
			// Authorisation ran out: shows the failure text and leaves.
			Toast.makeText(mContext, LibAppApplication.getInstance().getString(R.string.authorize_fail), Toast.LENGTH_SHORT).show();
			back() ;
		}

		@Override
		public void onPlayListenr(int flag, String url) {
			// hasRight is set before the URI, so a stop during prepare already records history.
			hasRight = true;
			Log.e(Tag, "setUri time:" + getTime());
			try {
				if (mPlayerType == 0) {
					isStoppedSumaPlayer = false;
					// The URL from DRM is passed through PlayStatisticUtil with the program ID
					// before it reaches the view.
					Log.d(Tag, "mVideoView.setVideoURI()--->"+PlayStatisticUtil.getVodPlayUrl(url,mProgramInfoItem.getProgramID()));
					mVideoView.setVideoURI(PlayStatisticUtil.getVodPlayUrl(url,mProgramInfoItem.getProgramID()));
				}else if(mPlayerType == 1){		
					mSysVideoView.setVideoURI(PlayStatisticUtil.getVodPlayUrl(url,mProgramInfoItem.getProgramID()));
				}else if(mPlayerType == 2){
					isStoppedSumaPlayer = false;
					mVlcVideoView.setVideoURI(PlayStatisticUtil.getVodPlayUrl(url,mProgramInfoItem.getProgramID()));
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// The release flag is cleared once a URI has been handed to a player.
			DataManager.getInstance().setPlayReleaseFlag(false);
		}
		@Override
		public void onPayRequestListener() {
			SanpingToast.show(mContext.getResources().getString(R.string.msg_payment_not_avaliable));
			back();
		}
		
		@Override
		public void onRequestLogin() { 
			// Pad builds (package name containing ".tab") log in through a dialog that reports to
			// this same listener; other builds open the login action and finish this activity.
			if(isPadVersion()) {
				LoginDialogForPad logDialog = new LoginDialogForPad(mContext, R.style.mydialog, 600, drmListener);
				logDialog.show();
			}else {
				Intent it = new Intent();
				it.setAction("com.torsazo.sanping.phone.login");
				mContext.startActivity(it);
				mContext.finish();
			}
		}
		@Override
		public void onRetry() {
			// Retry goes through handleMessage's 131584 case, which stops the players and either
			// restarts them or opens the live player.
			mHandler.sendEmptyMessage(131584);			
		}

		@Override
		public void onPreviewListener(String previewUrl,String preDuration) {
			 isPreview = true ;
			 try {
				 previewDuration = Integer.valueOf(preDuration) ;
			} catch (Exception e) {
				previewDuration = 60 ;
			}
			hasRight = true;
			try {
				if (mPlayerType == 0) {
					isStoppedSumaPlayer = false;
					mVideoView.setVideoURI(PlayStatisticUtil.getVodPlayUrl(previewUrl,mProgramInfoItem.getProgramID()));
				}else if(mPlayerType == 1){		
					mSysVideoView.setVideoURI(PlayStatisticUtil.getVodPlayUrl(previewUrl,mProgramInfoItem.getProgramID()));
				}else if(mPlayerType == 2){
					isStoppedSumaPlayer = false;
					mVlcVideoView.setVideoURI(PlayStatisticUtil.getVodPlayUrl(previewUrl,mProgramInfoItem.getProgramID()));
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			DataManager.getInstance().setPlayReleaseFlag(false);
		}
	};

    @Override
    protected void onResume() {
    	Log.i(Tag, "onResume - " + getTime());
    	super.onResume();
    	// The pull and push receivers are registered on every resume and removed in onPause, so
    	// they only act while this screen is in the foreground.
    	IntentFilter filter=new IntentFilter();
        filter.addAction(PULL_ACTION); 
        registerAppReceiver(mPullReceiver, filter);
        IntentFilter pushfilter=new IntentFilter();
        pushfilter.addAction(PUSH_ACTION); 
        registerAppReceiver(mPushReceiver, pushfilter);
        // While an ad dialog is up, the ad is resumed and the program is not reloaded; playback
        // starts only after the ad path calls checkDrm again.
        if(mDialogVideoAds != null && mDialogVideoAds.isShowing()){
        	isAdvshowed = true ;
        	mDialogVideoAds.show();
        	mDialogVideoAds.onResume();
        	return;
        }
		isStoppedSumaPlayer = false;
		// Only the first resume after onCreate clears "IgnoreAd"; later resumes keep whatever
		// getAdv set.
		if (firstLoad) {
			DataManager.getInstance().setCacheData("IgnoreAd",false);
		}
		firstLoad = false ;
		
		mProgramInfoItem = (BeanProgramInfoItem) DataManager.getInstance().getCacheData(BeanProgramInfoItem.class);
		mBeanProgramInfo = (BeanProgramInfo) DataManager.getInstance().getCacheData(BeanProgramInfo.class);
		if (DataManager.getInstance().getData(DProgramInfoItem.class) != null) {
			programInfoItems = DataManager.getInstance().getData(DProgramInfoItem.class).getBean();
		}
		// Without a cached episode there is nothing to play: a notice is shown and the activity
		// finishes.
		if (mProgramInfoItem != null) {
			getProgramInfoItem(mProgramInfoItem.getProgramID(), "", "", "");
		} else {
			showNotice();
		}
		if(AppConfig.isShandong){
			getNetWorkStatus();
		}
    }
    
    /**
     * On API 33 and later, receivers are registered with RECEIVER_NOT_EXPORTED, so only this app's
     * broadcasts reach them.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    	if (Build.VERSION.SDK_INT >= 33) {
    		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		registerReceiver(receiver, filter);
    	}
    }
    
    /**
     * Creates the player view and starts the DRM check, then stamps startTime for the next report.
     * A Suma view with rights is resumed, and a system view that was not yet initialised is
     * started.
     */
    private void startPlaying() {
    	startPlayers();
		Log.e(Tag, "onResume - " + getTime());
		startTime = DateUtil.getServerTime();
		if (mPlayerType == 0) {
			if(mVideoView != null && hasRight){
	        	mVideoView.resume();
	        }
		} else if (mPlayerType == 1) {
			if (!hasInitSysVideoView) {
				startSysVideoView();
			}
		}  
    }

	/**
	 * Requests the episode list for programId; the three other IDs are sent as given (empty from
	 * onResume). Success for DProgramInfoItem or DProgramInfo refreshes programInfoItems and
	 * starts playback, and an error shows the notice and finishes. A JSONException only prints, so
	 * nothing loads.
	 */
	public void getProgramInfoItem(String programId, String assetID,
			String providerID, String episodeID) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("programId", programId);
			vars.put("assetID", assetID);
			vars.put("providerID", providerID);
			vars.put("episodeID", episodeID);

			DataManager.getInstance().setData(new OnDataManagerListener() {
				@Override
				public void onDataSaveCompletion(Class<?> cls, Object obj) {
					if (cls.getSimpleName().equals(DProgramInfoItem.class.getSimpleName())
							 || cls.getSimpleName().equals(DProgramInfo.class.getSimpleName())) {
						if (DataManager.getInstance().getData(DProgramInfoItem.class) != null) {
							programInfoItems = DataManager.getInstance().getData(DProgramInfoItem.class).getBean();
						}
						startPlaying();
					} 
				}
				
				@Override
				public void onDataLoaderError(Class<?> cls, String method, Integer what,
						String status, String msg) {
					if (cls.getSimpleName().equals(DProgramInfoItem.class.getSimpleName())
							|| cls.getSimpleName().equals(DProgramInfo.class.getSimpleName())) {
						showNotice();
					}
				}
				
				@Override
				public void onDataLoaderCannel(Class<?> cls, String method) {
					
				}
			}, "getProgramInfoItem", DProgramInfoItem.class, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Initialises the shared system view, re-adds it to the layout with fresh listeners, resumes
	 * it when rights are already held, and then runs the DRM check.
	 */
	private void startSysVideoView() {
		hasInitSysVideoView = true;
		mSysVideoView.initPlayer();
		mSysVideoView.addSysVideoView(mFlPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mSysVideoView.setOnPreparedListener(onPreparedListener);
		mSysVideoView.setOnCompletionListener(onCompletionListener);
			if(mSysVideoView != null && hasRight){
	        	mSysVideoView.resume();
	        }
		try {
			checkDrm();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onDestroy() {
    	Log.d(Tag, "onDestroy - " + getTime());
    	unregisterReceiver(mShareReceiver);
    	if (mNetworkTimer != null) {
    		mNetworkTimer.cancel();
    	}
    	try {
			if(mPlayerType==0 && !isStoppedSumaPlayer){
				if(mVideoView != null && mVideoView.isPlaying()){
					mVideoView.stop();
				}
			}else if(mPlayerType==1 && mSysVideoView!=null){
				mSysVideoView.pause();
				mSysVideoView.stop();
			}else if(mPlayerType==2 && mVlcVideoView != null){
				mVlcVideoView.stop();
				mVlcVideoView.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	super.onDestroy();
    	DataManager.getInstance().setCacheData("top", null);
		if (mPlayerController != null) {
			// The controller's DataManager listener is left registered when the Suma view had
			// already been stopped; in every other case it is unregistered.
			if (isStoppedSumaPlayer && mPlayerType == 0) {
				// do nothing
			}else{
				mPlayerController.unregisterDataManagerListener();
	    	}
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// 25: volume down, 24: volume up
    	if (keyCode == 25) {
			// Volume keys change the controller's sound by -1 or +1 and return false; with no
			// controller they do nothing. Other keys go to the default handling.
			if(mPlayerController != null){
				mPlayerController.onSoundChange(-1);
			}
		} else if (keyCode == 24) {
			if(mPlayerController != null){
				mPlayerController.onSoundChange(1);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
    	return false;
    }
    
	/**
	 * Acts on the accepted share invitation in mShareMsg. Only command 1 is used: types 1, 3 and 5
	 * open the live player action (type 3 in a new task), and type 2 broadcasts
	 * ShareBroadcastAction, which reaches mShareReceiver in this activity. Bad JSON or a missing
	 * field is ignored.
	 */
	public void goPlaying(){
		try {
			JSONObject jsonObject = new JSONObject(mShareMsg);
			int command = jsonObject.getInt("command");
			JSONObject parametersJsonObject = jsonObject.getJSONObject("parameters");
				if(command == 1){
					int type=parametersJsonObject.getInt("type");
					if(type==1){
						Intent it = new Intent("com.torsazo.sanping.phone.LIVEPLAYER");
						mContext.startActivity(it);
						
					}else if(type==2){
						Intent it = new Intent("ShareBroadcastAction");
						mContext.sendBroadcast(it);
						
					}else if(type==3){
						Intent it = new Intent("com.torsazo.sanping.phone.LIVEPLAYER");
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(it);
					}else if(type==5){
						Intent it = new Intent("com.torsazo.sanping.phone.LIVEPLAYER");
						mContext.startActivity(it);
					}
				}
		} catch (Exception e) {
			
		}
	} 
	
	@Override
	public void onBackPressed() {
		back() ;
	}
	
	/**
	 * Sends the pulled data as an XMPP ShareScreen GET packet with the requester's from, to and
	 * packet ID, on a BaseNetTask background thread so the send does not run on the receiver's
	 * thread.
	 */
	private void doShareScreen(final String from,final String to,final String id,final String b64Data) {
		BaseNetTask<Void, Void, Void> taskPull = new BaseNetTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ShareScreen shareScreen=new ShareScreen();
				shareScreen.setType(IQ.Type.GET);
				shareScreen.setFrom(from);
				shareScreen.setTo(to);
				shareScreen.setPacketID(id);
				shareScreen.setBase64String(b64Data);
				XMPPConnection mConnection = ConnectionUtils.getConnection();
				mConnection.sendPacket(shareScreen);
				return null;
			}
		};
		taskPull.executeTask(new Void[0]);
	}

	@Override
	public boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra) {
		SanpingToast.show(getString(R.string.msg_media_error));
		DataManager.getInstance().setCacheData("top", null);
		PlayDTO.getInstance().reset();
		isBackPress = true;
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
			mVideoView.stop();
		}
		back();
		mHandler.removeMessages(6012);
		return true;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Sends the report for the finished window and starts a new one, then stops the players
		// and reloads the cached episode. A saved-position play (type 2) restarts the players
		// after 1500 ms; any other type opens the live player action in a new task and finishes.
		case 131584: {
			// Start collect UBA
			if (!StringUtil.isEmpty(ubaReceiveUrl)) 
				excuteDataCollection();
			else{
				Log.i(Tag, "No ubaReceiveUrl");
			}
			startTime = DateUtil.getServerTime();
			 stopPlayers(true);
			mProgramInfoItem = (BeanProgramInfoItem) DataManager.getInstance()
					.getCacheData(BeanProgramInfoItem.class);
			mBeanProgramInfo = (BeanProgramInfo) DataManager.getInstance()
					.getCacheData(BeanProgramInfo.class);
			if (PlayDTO.getInstance().getType() == 2) {
				findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startPlayers();
					}
				}, 1500);
			} else {
				Intent intent = new Intent(ConfigBuilder.builder(AppConfig.VERSION)
						.getLivePlayIntentAction());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LibAppApplication.getInstance().startActivity(intent);
				finish();
			}
		}
			break;
		// Replaces any old controller with one bound to the active view and hides the progress
		// panel. Only the Suma view gets showAdvertisement(3, false).
		case MSG_PLAYER_PREPARED: {
			Log.e(Tag, "program prepare time:" + getTime());
			if (mPlayerType == 0) {
				if(mVideoView!=null){
					if (mPlayerController != null) {
						mPlayerController.stopUpdateSeekbar();
						mPlayerController = null;
					}
					mPlayerController = new SumaPlayerController(this, mVideoView, mHandler);
					mPlayerController.showAdvertisement(3,false);
					findViewById(R.id.llProgress).setVisibility(View.GONE);
				}
			}
			else if (mPlayerType == 1) {
				if(mSysVideoView!=null){
					if (mPlayerController != null) {
						mPlayerController.stopUpdateSeekbar();
						mPlayerController = null;
					}
					mPlayerController = new SumaPlayerController(this, mSysVideoView,mHandler);
					findViewById(R.id.llProgress).setVisibility(View.GONE);
				}
			}
			else if (mPlayerType == 2) {
				if (mVlcVideoView != null) {
					if (mPlayerController != null) {
						mPlayerController.stopUpdateSeekbar();
						mPlayerController = null;
					}
					mPlayerController = new SumaPlayerController(this, mVlcVideoView, mHandler);
					findViewById(R.id.llProgress).setVisibility(View.GONE);
				}
			}
			// Preview state from drmListener is passed on with program type "2", so a full play
			// gets isPreview false.
			mPlayerController.setPreviewParams(isPreview, previewDuration, 
		    			mBeanProgramInfo.getProgramID(), "2");
		}
			break;
		// Auto-advance. With a list of fewer than 2 episodes, or when the current one is last, it
		// finishes. Otherwise it moves to the entry after the current one, primes PlayDTO and the
		// cache with it, and restarts the players after 500 ms.
		case MSG_PLAYER_COMPLETE: {
	    	Log.e(Tag, "prepare complete time:" + getTime());
		    if( mPlayerType == 0 ){				
		    	// Detaching the completion listener stops a second completion from the same stream
		    	// from advancing twice.
		    	mVideoView.setOnCompletionListener(null);
	    		if (programInfoItems == null || programInfoItems.size() < 2) {
	    			back();
	    			return;
	            }  
	    		// Example with episodes A, B, C and B playing: the loop stops at i = 1, i++ gives
	    		// 2, and C plays. When the current ID is not found, i ends at 3 and becomes 4,
	    		// which leads to back().
	    		if (!mProgramInfoItem.getEpisodeID().equals(programInfoItems.get(programInfoItems.size() - 1).getEpisodeID())) {
	    			int i = 0;
	    			for (BeanProgramInfoItem item : programInfoItems) {
	    				if (mProgramInfoItem.getEpisodeID().equals(item.getEpisodeID())) {
		    				break;
		    			}
	    				i++;
	    			}
	    			i++;
	    			if (i >= programInfoItems.size()) {
	    				back();
						return;
					}
	    			 mProgramInfoItem = programInfoItems.get(i);
					 
		    			PlayDTO.getInstance().initVODPlay(mProgramInfoItem);
		    			DataManager.getInstance().setCacheData(mProgramInfoItem);
		    			// The new episode starts at position 0 on a fresh surface, and flgEpisode
		    			// stops the following history write from replacing that 0.
		    			PlayDTO.getInstance().setDestorySurface(true);
		    			PlayDTO.getInstance().setLastPlayTime(0);
		    			flgEpisode = true;
	    			 
	    			 stopPlayers(true);
	    			findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
	                	// The 131616 case clears isAdvshowed, so the next episode's checkDrm may
	                	// show an ad again.
	                	mHandler.sendEmptyMessage(131616);
	                	mHandler.postDelayed(new Runnable() {
	    					
	    					@Override
	    					public void run() {
	    						startPlayers();
	    					}
	    				}, 500);
	                    
				} else {
						back();
					}
			}
			else if(mPlayerType == 1){
				// The system view also drops its prepared and error listeners, so the stop below
				// cannot report back.
				mSysVideoView.setOnCompletionListener(null);
				mSysVideoView.setOnPreparedListener(null);
				mSysVideoView.setOnErrorListener(null);
				if (programInfoItems == null || programInfoItems.size() < 2) {
					back();
					return;
				}
				if (!mProgramInfoItem.getEpisodeID().equals(programInfoItems.get(programInfoItems.size() - 1).getEpisodeID())) {
					int i = 0;
					for (BeanProgramInfoItem item : programInfoItems) {
						if (mProgramInfoItem.getEpisodeID().equals(item.getEpisodeID())) {
							break;
						}
						i++;
					}
					i++;
					if (i >= programInfoItems.size()) {
						back();
						return;
					}
					mProgramInfoItem = programInfoItems.get(i);
					PlayDTO.getInstance().initVODPlay(mProgramInfoItem);
					DataManager.getInstance().setCacheData(mProgramInfoItem);
					PlayDTO.getInstance().setDestorySurface(true);
					PlayDTO.getInstance().setLastPlayTime(0);
					flgEpisode = true;

					stopPlayers(true);
					findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(131616);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startPlayers();
						}
					}, 500);
				} else {
					back();
				}
				
			}
			else if(mPlayerType == 2){
				// The same advance as the Suma branch, for the VLC view.
				mVlcVideoView.setOnCompletionListener(null);
				mVlcVideoView.setOnPreparedListener(null);
				mVlcVideoView.setOnErrorListener(null);
				if (programInfoItems == null || programInfoItems.size() < 2) {
					back();
					return;
				}
				if (!mProgramInfoItem.getEpisodeID().equals(programInfoItems.get(programInfoItems.size() - 1).getEpisodeID())) {
					int i = 0;
					for (BeanProgramInfoItem item : programInfoItems) {
						if (mProgramInfoItem.getEpisodeID().equals(item.getEpisodeID())) {
							break;
						}
						i++;
					}
					i++;
					if (i >= programInfoItems.size()) {
						back();
						return;
					}
					mProgramInfoItem = programInfoItems.get(i);
					PlayDTO.getInstance().initVODPlay(mProgramInfoItem);
					DataManager.getInstance().setCacheData(mProgramInfoItem);
					PlayDTO.getInstance().setDestorySurface(true);
					PlayDTO.getInstance().setLastPlayTime(0);
					flgEpisode = true;

					stopPlayers(true);
					findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(131616);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startPlayers();
						}
					}, 500);
				} else {
					back();
				}
			}
		}
			break;
			
		// Posted when the ad path is done: the one-shot skip flag makes checkDrm go straight to
		// DRM.
		case 131841:
			Log.d(Tag, "CommonMsgCode.MSG_CHECK_DRM");
			DataManager.getInstance().setCacheData("IgnoreVideoAds",true);
			checkDrm();
			break;
		// Lets isPlayingVideoAds consider an ad again; posted on each auto-advance.
		case 131616:
			isAdvshowed = false;
			break;
		// Shows the speed text prepared on the timer thread; the TextView is only touched here,
		// not from the timer.
		case MSG_NETWORK:
			((TextView)findViewById(R.id.tvNetworkstatus)).setText((String)msg.obj);
			break;
		// Reached 10 s after a prepare unless onPause, onError or the Suma error handler removed
		// it; uploads which player type this device used for this play type.
		case 6012:
			CompatibilityUtil.uploadCompatibilityInfo(PlayDTO.getInstance().getType(),mPlayerType);
			break;
		default:

			break;
		}
	}
	/**
	 * The Suma view reports that hardware decoding is unavailable; the codec label switches to "-"
	 * and playback continues with software decoding.
	 */
	private com.torsazo.mediaplayer.MediaPlayer.OnFFHardCodecNotSupportListener hardCodecNotSupportListener = 
			new com.torsazo.mediaplayer.MediaPlayer.OnFFHardCodecNotSupportListener() {
		
		@Override
		public void onHardCodecNotSupport() {
			((TextView)findViewById(R.id.tvCodecTpye)).setText("-");
			Log.e(Tag, "检测到您的设备暂时不支持硬件解码，将使用软解引擎收看节目");
		}
	};
	
	/**
	 * Local time as yyyyMMddHHmmss, used only in log lines.
	 */
	private String getTime(){	
	     Date curDate = new Date(System.currentTimeMillis());//获取当前时间	        
	     SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");	       
	     String str = formatter.format(curDate);	        
	     return str;
	}
	
    /**
     * Every exit path in this class ends here.
     */
    private void back() {
    	finish();
    }
    
    
    /**
	 *  UBA数据收集
	 */
 	private void excuteDataCollection() {
		if (mProgramInfoItem == null) {
			return;
		}
		int type = PlayDTO.getInstance().getType();
		String userId = User.getInstance().getUid();
		String location = DataManager.getInstance().getUniversalVars().getLocation();
		String platform = DataManager.getInstance().getUniversalVars().getType();
		String programid = mProgramInfoItem.getProgramID();

		String channelid = "";
		// Local copy of the field, so the background thread sends the window as it was when the
		// report was built.
		long startTime = this.startTime;
		long endTime = DateUtil.getServerTime();

		Log.i(Tag, "model - " + Build.MODEL);
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		Log.i(Tag, "DeviceId - " + tm.getDeviceId());
		
		final String httpStr = ubaReceiveUrl 
				+ "?type=" + type 
				+ "&userid=" + userId
				+ "&location=" + location
				+ "&platform=" +platform
				+ "&programid=" +programid
				+ "&channelid=" + channelid
				+ "&starttime=" + startTime
				+ "&endtime=" + endTime;
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("model", Build.MODEL));
		params.add(new BasicNameValuePair("serialNumber", tm.getDeviceId()));
		Log.i(Tag, "http str = " + httpStr);

		// Create http client
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Connect and read timeouts of 3000 ms each keep the thread from hanging on an
					// unreachable endpoint; any failure is printed and not retried.
					BasicHttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is
					// established.
					HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
					// Set the default socket timeout (SO_TIMEOUT)
					// in milliseconds which is the timeout for waiting for data.
					HttpConnectionParams.setSoTimeout(httpParameters, 3000);

					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					HttpPost httppost = new HttpPost(httpStr);
					httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse response = httpClient.execute(httppost);
					// Only HTTP 200 counts as delivered; the result is just logged.
					if (response.getStatusLine().getStatusCode() == 200) {
						Log.i(Tag, "data collect success");
					} else {
						Log.i(Tag, "data collect fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
 	
 	/**
 	 * Runs on mNetworkTimer's thread every 2 s until onDestroy cancels the timer.
 	 */
 	TimerTask showNetworkTask = new TimerTask() {

		@Override
		public void run() {
			showNetSpeed();
		}
	};

	/**
	 * Speed is the KB received since the last tick divided by the elapsed milliseconds, times
	 * 1000. For example, 400 KB over 2000 ms gives 400 * 1000 / 2000 = 200. The text goes through
	 * mHandler as MSG_NETWORK.
	 */
	private void showNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
		
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;

		Message msg = mHandler.obtainMessage();
		msg.what = MSG_NETWORK;
		msg.obj = String.valueOf(speed) + " kb/s";
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Returns 0 when TrafficStats cannot count this app's UID; otherwise it returns the
	 * device-wide received bytes divided by 1024.
	 */
	private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid)==TrafficStats.UNSUPPORTED?0:(TrafficStats.getTotalRxBytes()/1024);//转为KB
    }
	
    /**
     * A pad build is recognised by ".tab" in the package name; any failure answers false.
     */
    private boolean isPadVersion() {
    	boolean result = false  ;
    	try {
			String pkName = getPackageName();
			if( pkName != null && pkName.contains(".tab") ) {
				result = true ;
			}
		} catch (Exception e) {
			Log.d("isPadVersion", "Failed, return false.");
		}
    	return result;
    }
    
    /**
     * Shown when the program or its episode list could not be obtained; it finishes right after
     * the toast.
     */
    private void showNotice(){
		Toast.makeText(mContext, LibAppApplication.getInstance().getString(R.string.msg_no_program), Toast.LENGTH_SHORT).show();
		back();
    }
}
