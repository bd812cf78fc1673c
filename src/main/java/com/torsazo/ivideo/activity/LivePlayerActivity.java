/*
 * Runs one screen that plays live, time-shifted and playback channels and reports viewing time.
 * initPlayer picks one of two player views from the compatibility map for the current PlayDTO type
 * and attaches it to flPlayer. createPlayer then posts MSG_COMMON_GET_PLAYER_INFO, and
 * checkedVideo either shows a video ad or starts a DRM check. When rights are granted, drmListener
 * sets the stream URI, and the prepared listener posts MSG_VIDEO_PLAYER_SETUP to build the control
 * bar and resume playback. Channel changes, pushed invitations, retries and the next playback
 * segment all go through MSG_CHANGE_PROGRAM, which stops both players and repeats the chain.
 * Shared state lives in the PlayDTO and DataManager singletons, including the cache flags "top",
 * "IgnoreAd" and "IgnoreVideoAds".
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
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

/**
 * The MSG_ constants in this class are posted through the inherited mHandler, and handleMessage
 * switches on them. Most player callbacks and the timer task hand their work to that switch
 * instead of touching the views themselves.
 */
@SuppressLint("NewApi")
public class LivePlayerActivity extends AbsBaseActvity {

	/**
	 * showNetSpeed posts this code with a String payload such as "512 kb/s", and handleMessage
	 * copies that payload into tvNetworkstatus.
	 */
	public static final int MSG_NETWORK = 0x00005558;
	/**
	 * Container for whichever player view is active; both create methods attach their view here at
	 * MATCH_PARENT.
	 */
	private RelativeLayout mFlPlayer;
	private static final String Tag = "LivePlayerActivity";
	/**
	 * Always the same object as this; the anonymous listeners and receivers use it for toasts,
	 * dialogs and finish().
	 */
	private Activity mContext;
	/**
	 * 判断是否从播放窗返回
	 */
	private boolean isBackPress = false;
	/**
	 * 版权是否正确
	 */
	private boolean hasRight = false;
	/**
	 * A new Drm is built on every checkDrm call for the current channel and URL, and mCheckDrm is
	 * taken from it.
	 */
	private Drm mDrm;
	private IDrm mCheckDrm;
	/**
	 * 视频播放控制栏，包括进度条、快进快退、上下频等
	 */
	private SumaPlayerController mPlayerController;
	/** 频道信息 */
	private BeanChannelInfoList mBeanChannelInfoList;
	/**
	 * onCreate sets this to true, and onPause sets it to false just before its check, so record()
	 * always runs on pause. record only stores a resume position while this is false.
	 */
	private boolean isNewProgram = true;
	/**
	 * MSG_VIDEO_ADVS_STUFF sets this to true, and the SumaVideoView branch of onPrepared clears
	 * it. While it is true, onCompletion does not advance to the next playback segment.
	 */
	private boolean isAlradyChanged = false;
	// 判断广告是否已经显示
	private boolean isAdvshowed = false;
	/**
	 * Built by getAdv when an ad is chosen. onResume checks whether it is still showing and, if
	 * so, resumes the ad instead of rebuilding the player.
	 */
	private DialogVideoAds mDialogVideoAds;
	private CustomAlertDialog mCompleteHint;
	/**
	 * Static handle to the latest instance, assigned in onCreate and not cleared anywhere in this
	 * class.
	 */
	public static Activity mLiveActivity = null;
	public static boolean isToRe = false;
	/**
	 * 首次播放需要播放广告，第二次以后就是false,视频进行新的Loading播放
	 */
	private boolean firstLoad = true;
	/**
	 * 播放器是暂停时，视频的位置
	 */
	private int mPausePosition = 0;

	/**
	 * Playback does not start here: onCreate only registers the share receiver, builds the window
	 * and channel data, starts the speed timer and wires the back button. The first initPlayer
	 * call happens in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(Tag, "onCreate - " + getTime());
		mLiveActivity = this;
		mContext = this;
		isNewProgram = true;
		// The share receiver stays registered until onDestroy, also while a share hint shown
		// over this player pauses it, so it is registered once here rather than on each resume.
		IntentFilter sharefilter = new IntentFilter();
		sharefilter.addAction(SHARE_ACTION);
		registerReceiver(mShareReceiver, sharefilter);

		init();

		findViewById(R.id.btnBack).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears "top", which initData set to the live play action, then stops
						// both players and the seek bar updates before finishing. If any step
						// throws, the activity still finishes.
						try {
							DataManager.getInstance().setCacheData("top", null);
							stopSysVideoView();
							if (!isStoppedSumaPlayer) {
								stopSumaVideoView();
								PlayDTO.getInstance().setDestorySurface(true);
							}
							if (mPlayerController != null) {
								mPlayerController.stopUpdateSeekbar();
							}
							back();
							isBackPress = true;
							DataManager.getInstance().setCacheData(
									"onFooterClick", "true");
						} catch (Exception e) {
							finish();
							e.printStackTrace();
						}
					}
				});
		// A fresh screen must show its pre-roll ad once, so both ad flags start from their initial
		// values here.
		firstLoad = true;
		isAdvshowed = false;
		// 数据收集
		DConfig dConfig = DataManager.getInstance().getData(DConfig.class);
		if (dConfig != null) {
			ubaReceiveUrl = dConfig.getUbaReceiveUrl();
		}
	}

	/**
	 * Order matters: initWindow calls setContentView before initLayout and initData look up views.
	 * The rate baseline is taken just before the timer starts, so the first sample measures a real
	 * interval.
	 */
	private void init() {
		clearCache();
		initWindow();
		initPlayerType();
		initLayout();
		initData();
		lastTotalRxBytes = getTotalRxBytes();
		lastTimeStamp = System.currentTimeMillis();
		mNetSpeedTimer = new Timer();
		// task is a single TimerTask field, and a TimerTask can be scheduled only once. This works
		// because init runs only from onCreate.
		mNetSpeedTimer.schedule(task, 1000, 2000); // 延时1s，每隔2000ms更新一次网速

	}

	/**
	 * 清空缓存
	 */
	private void clearCache() {
		// Finishes a running VodPlayerActivity so that only one player screen holds the shared
		// player instances.
		if (VodPlayerActivity.mVodActivity != null) {
			VodPlayerActivity.mVodActivity.finish();
			VodPlayerActivity.mVodActivity = null;
		}
	}

	/**
	 * 窗口相关
	 */
	private void initWindow() {
		// 窗口始终点亮，不息屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout must be set before any findViewById call in this class.
		setContentView(R.layout.video_view);
		// Relaxes the thread policy on API levels above 9, so no StrictMode violations are flagged
		// for work done on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	}

	/**
	 * The pull and push receivers are registered here and unregistered in onPause, so they only
	 * act while this screen is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(Tag, "onResume - " + getTime());
		IntentFilter filter = new IntentFilter();
		filter.addAction(PULL_ACTION);
		registerReceiver(mPullReceiver, filter);
		IntentFilter pushfilter = new IntentFilter();
		pushfilter.addAction(PUSH_ACTION);
		registerReceiver(mPushReceiver, pushfilter);

		// If an ad dialog survived the pause, the ad resumes and isAdvshowed stops a second ad
		// from being chosen. The player is not rebuilt in that case.
		if (mDialogVideoAds != null && mDialogVideoAds.isShowing()) {
			mDialogVideoAds.show();
			isAdvshowed = true;
			mDialogVideoAds.onResume();
		} else {
			// 数据收集
			startTime = DateUtil.getServerTime();
			isStoppedSumaPlayer = false;
			initPlayer();
			// Only the first resume of this screen clears "IgnoreAd"; later resumes leave whatever
			// getAdv or segment switching stored.
			if (firstLoad) {
				DataManager.getInstance().setCacheData("IgnoreAd", false);
			}
			firstLoad = false;
			// hasRight is set only by an earlier DRM grant, so a player view is resumed only after
			// rights were confirmed at least once.
			if (mPlayerType == SUMAPLAYER) {
				if (mVideoView != null && hasRight) {
					mVideoView.resume();
				}
			} else {
				if (mSysVideoView != null && hasRight) {
					mSysVideoView.resume();
				}
			}
		}
	}

	/**
	 * Reports the viewing interval, stops seeking, saves the resume position, releases the players
	 * and removes the foreground-only receivers.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(Tag, "onPause - " + getTime());
		Log.i(Tag, "starting DataCollection");

		if (!StringUtil.isEmpty(ubaReceiveUrl)) {
			excuteDataCollection();
		} else {
			Log.i(Tag, "No ubaReceiveUrl");
		}

		if (mPlayerController != null) {
			mPlayerController.stopSeeking();
			mPlayerController.stopUpdateSeekbar();
		}
		// Cancels the compatibility upload that onPrepared schedules 10 seconds ahead, so a pause
		// within that window sends nothing.
		mHandler.removeMessages(MSG_VIDEO_PLAYER_COMPATIBEL);
		isNewProgram = false;
		Log.e(Tag, "onPause - " + getTime());

		if (!isNewProgram) {
			record();
		}
		// record() has already paused a playing SumaVideoView, so in that case this check finds it
		// stopped.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		// isStoppedSumaPlayer prevents a second stop when back or an earlier pause already stopped
		// the view.
		if (!isStoppedSumaPlayer) {
			stopSumaVideoView();
			PlayDTO.getInstance().setDestorySurface(true);
		}
		if (mSysVideoView != null && mSysVideoView.isPlaying()) {
			mSysVideoView.pause();
			mSysVideoView.stop();
			mSysVideoView.removeVideoView();
		}
		// Leaving without back (for example, into another screen) pauses the controller and sets
		// setDestorySurface to false. This overrides the true value stored just above.
		if (!isBackPress) {
			if (mPlayerController != null) {
				mPlayerController.pause();
			}
			PlayDTO.getInstance().setDestorySurface(false);
		}
		unregisterReceiver(mPullReceiver);
		unregisterReceiver(mPushReceiver);
		// Pauses a visible ad dialog; onResume later finds it showing and resumes it.
		if (mDialogVideoAds != null && mDialogVideoAds.isShowing()) {
			mDialogVideoAds.onPause();
			isAdvshowed = true;
		}
	}

	/**
	 * Cancelling the timer stops showNetSpeed from posting to mHandler after destruction. The
	 * share receiver registered in onCreate is removed here.
	 */
	@Override
	protected void onDestroy() {
		if (mNetSpeedTimer != null) {
			mNetSpeedTimer.cancel();
			mNetSpeedTimer = null;
		}
		unregisterReceiver(mShareReceiver);
		Log.d(Tag, "onDestroy - " + System.currentTimeMillis());
		super.onDestroy();
		if (mPlayerController != null) {
			mPlayerController.stopUpdateSeekbar();
			mPlayerController.unregisterDataManagerListener();
		}
		try {
			if (!isStoppedSumaPlayer) {
				stopSumaVideoView();
				PlayDTO.getInstance().setDestorySurface(true);
			}
			stopSysVideoView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 重写音量键事件，由控制栏处理音量变化
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (null != mPlayerController) {
				mPlayerController.onSoundChange(-1);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (null != mPlayerController) {
				mPlayerController.onSoundChange(1);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Uses back() so that isBackPress is set before onPause runs.
	 */
	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Replies to a pull request with the controller's current pull data, using the sender,
	 * receiver and packet id taken from the intent extras. Nothing is sent while the controller is
	 * absent or has no data.
	 */
	BroadcastReceiver mPullReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("From");
			String to = intent.getStringExtra("To");
			String id = intent.getStringExtra("Id");
			String retData = null;
			if (mPlayerController != null) {
				retData = mPlayerController.getPullResData();
			}
			if (retData != null) {
				doShareScreen(from, to, id, retData);
			}
		}
	};

	/**
	 * Builds a ShareScreen IQ of type GET that carries the base64 payload, and sends it on the
	 * shared XMPP connection inside a BaseNetTask, so sending is kept off the caller's code path.
	 */
	private void doShareScreen(final String from, final String to,
			final String id, final String b64Data) {
		new BaseNetTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ShareScreen shareScreen = new ShareScreen();
				shareScreen.setType(IQ.Type.GET);
				shareScreen.setFrom(from);
				shareScreen.setTo(to);
				shareScreen.setPacketID(id);
				shareScreen.setBase64String(b64Data);
				XMPPConnection mConnection = ConnectionUtils.getConnection();
				mConnection.sendPacket(shareScreen);
				return null;
			}
		}.executeTask();
	}

	private static String PULL_ACTION = "PullBroadcastAction";
	/**
	 * Shows the loading view and reloads playback from whatever PlayDTO now holds, through
	 * MSG_CHANGE_PROGRAM.
	 */
	BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(MSG_CHANGE_PROGRAM);
		}
	};

	private static String SHARE_ACTION = "ShareBroadcastAction";

	/**
	 * 推送广播
	 */
	BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String hintMsg = intent.getStringExtra("HINTMESSAGE");
			String ProgramName = intent.getStringExtra("PROGRAMNAME");
			hintMsg += "邀请您共同观看" + "《" + ProgramName + "》，是否跳转？";

			final CustomAlertDialog alertDialog = new CustomAlertDialog(
					mContext, R.style.dialogCustom, hintMsg);
			alertDialog
					.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {

						@Override
						public void onOkClick() {
							mHandler.sendEmptyMessage(MSG_CHANGE_PROGRAM);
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

	private static String PUSH_ACTION = "PushBroadcastAction";

	/**
	 * excuteDataCollection reads the channel name through this getter when no EPG title was
	 * captured.
	 */
	public BeanChannelInfoList getmBeanChannelInfoList() {
		return mBeanChannelInfoList;
	}

	public void setmBeanChannelInfoList(
			BeanChannelInfoList mBeanChannelInfoList) {
		this.mBeanChannelInfoList = mBeanChannelInfoList;
	}

	/**
	 * 视频播放相关
	 */
	private static final int SUMAPLAYER = 0;
	/**
	 * These two values are the ones stored in playTypeMap and switched on in createPlayer.
	 */
	private static final int SYSTEMPLAYER = 1;

	/**
	 * 用于UBA收集表的字段
	 */
	private boolean isShiftForUBA = false;
	private int typeForUBA;
	private String channelIDForUBA;
	private String epgNameForUBA = null;
	private String ubaReceiveUrl;
	/** 播放器类型，支持通用版和系统两种模式 */
	private int mPlayerType = SUMAPLAYER;
	/**
	 * Keyed by PlayDTO type. Key 1 is live, 3 is playback, and 4 serves both type 4 and
	 * time-shifted live.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> playTypeMap = new HashMap<Integer, Integer>();

	/**
	 * 直播播放
	 */
	private SumaVideoView mVideoView;
	/**
	 * 系统播放
	 */
	private SysVideoView mSysVideoView;

	/**
	 * Posted 10 seconds after prepare; when it arrives, CompatibilityUtil.uploadCompatibilityInfo
	 * receives the content type and the player type in use.
	 */
	private static final int MSG_VIDEO_PLAYER_COMPATIBEL = 6012;

	private void initLayout() {
		mFlPlayer = (RelativeLayout) findViewById(R.id.flPlayer);
	}

	/**
	 * Stores the live play action under "top", then loads the channel. Without a channel it shows
	 * a toast, calls back() and returns, leaving the UBA fields unchanged.
	 */
	public void initData() {
		// 设置启动广播Action
		DataManager
				.getInstance()
				.setCacheData(
						"top",
						ConfigBuilder.builder(AppConfig.VERSION)
								.getLivePlayIntentAction());
		// 初始化播放频道信息
		mBeanChannelInfoList = (BeanChannelInfoList) DataManager.getInstance()
				.getCacheData(BeanChannelInfoList.class);
		if (null == mBeanChannelInfoList) {
			String temp = getString(R.string.playdto_no_channelinfo);
			Toast.makeText(mContext, temp, Toast.LENGTH_SHORT).show();
			back();
			if (PlayDTO.getInstance() == null) {
				temp = getString(R.string.playdto_no_programinfo);
				Toast.makeText(mContext, temp, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		// 数据采集专用
		typeForUBA = PlayDTO.getInstance().getType();
		if (typeForUBA == 1) {
			isShiftForUBA = PlayDTO.getInstance().isShift();
		}
		channelIDForUBA = mBeanChannelInfoList.getChannelID();
	}

	/**
	 * Refills the map when key 1 is missing. Type 1 with shift reads key 4, type 1 without shift
	 * reads key 1, and types 3 and 4 read their own keys. Any other type keeps the previous
	 * mPlayerType. Example: type 1 with isShift true uses the same player as type 4. The map must
	 * hold the key being read, because unboxing an absent value throws NullPointerException.
	 */
	public void initPlayer() {
		if (playTypeMap.get(1) == null) {
			initPlayerType();
		}
		if (PlayDTO.getInstance().getType() == 1) {
			if (PlayDTO.getInstance().isShift()) {
				mPlayerType = playTypeMap.get(4);

			} else {
				mPlayerType = playTypeMap.get(1);
			}
		} else if (PlayDTO.getInstance().getType() == 3) {
			mPlayerType = playTypeMap.get(3);

		} else if (PlayDTO.getInstance().getType() == 4) {
			mPlayerType = playTypeMap.get(4);

		}
		createPlayer();
	}

	private void initPlayerType() {
		playTypeMap = CompatibilityUtil.getCompatibilityPlayers();
	}

	/**
	 * A player type other than the two constants creates no view, but MSG_COMMON_GET_PLAYER_INFO
	 * is still posted, so the ad or DRM step always follows.
	 */
	private void createPlayer() {
		switch (mPlayerType) {
		case SYSTEMPLAYER:
			createSysVideoView();
			break;
		case SUMAPLAYER:
			createSumaVideoView();
			break;
		}
		mHandler.sendEmptyMessage(MSG_COMMON_GET_PLAYER_INFO);
	}

	/**
	 * 设置系统代码解码器特殊配置
	 */
	private void createSysVideoView() {
		// getInstance returns a shared player, so this view is created once and then reattached to
		// flPlayer on each call.
		if (null == mSysVideoView) {
			mSysVideoView = SysVideoView.getInstance(getApplicationContext());
		}
		((TextView) findViewById(R.id.tvCodecTpye)).setText("系统");
		mSysVideoView.initPlayer();
		mSysVideoView.addSysVideoView(mFlPlayer,
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		mSysVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Error extra -1007 triggers a full reload. Every other error shows a toast,
				// cancels the compatibility upload, stops both players and leaves the screen.
				// Returning true tells MediaPlayer that the error was handled.
				if (-1007 == extra) {
					mHandler.sendEmptyMessage(MSG_CHANGE_PROGRAM);
				} else {
					Toast.makeText(mContext,
							getString(R.string.msg_media_error),
							Toast.LENGTH_SHORT).show();
					mHandler.removeMessages(MSG_VIDEO_PLAYER_COMPATIBEL);
					stopSysVideoView();
					stopSumaVideoView();
					back();
				}
				return true;
			}
		});
		// Both player views share the same prepared and completion listeners, which branch on
		// mPlayerType.
		mSysVideoView.setOnPreparedListener(onPreparedListener);
		mSysVideoView.setOnCompletionListener(onCompletionListener);
		// Stopping the other player here ensures only one view is attached and playing; this also
		// sets isStoppedSumaPlayer.
		stopSumaVideoView();
	}

	/**
	 * Stops a stream that is still playing, attaches the shared SumaVideoView and labels the codec
	 * "H" when the preference "player.decode.hard" is true, or "-" otherwise. The hard-codec
	 * listener switches the label back to "-" when the device falls back to software decoding.
	 */
	private void createSumaVideoView() {
		// 如果正在播放视频，则停止播放
		if (null != mVideoView && mVideoView.isPlaying()) {
			stopSumaVideoView();
		}
		// 初始化Player
		if (null == mVideoView) {
			mVideoView = SumaVideoView.getInstance(getApplicationContext());
		}
		// 显示视频
		mVideoView.addSumaVideoView(mFlPlayer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 显示编码使用格式
		if (!PreferencesService
				.getBoolean("player.decode.hard")) {// 非硬解
			((TextView) findViewById(R.id.tvCodecTpye)).setText("-");
		} else {
			((TextView) findViewById(R.id.tvCodecTpye)).setText("H");
		}

		mVideoView.setOnPreparedListener(onPreparedListener);
		mVideoView.setOnCompletionListener(onCompletionListener);
		mVideoView
				.setOnFFHardCodecNotSupportListener(new com.torsazo.mediaplayer.MediaPlayer.OnFFHardCodecNotSupportListener() {
					@Override
					public void onHardCodecNotSupport() {
						((TextView) findViewById(R.id.tvCodecTpye))
								.setText("-");
						Log.e(Tag, "检测到您的设备暂时不支持硬件解码，将使用软解引擎收看节目");
					}
				});
		mVideoView
				.setOnErrorListener(new com.torsazo.mediaplayer.MediaPlayer.OnFFErrorListener() {
					@Override
					public void onError(int what, int msg2) {

						// Code 18 means an unsupported stream and leaves the screen; code 0 is
						// only logged, and playback continues. Code -5 is ignored. Any other code
						// first tries the next playback segment and leaves only if there is none.
						if (18 == what) {
							Toast.makeText(
									mContext,
									getString(R.string.msg_media_notsurpport_error),
									Toast.LENGTH_SHORT).show();

							mHandler.removeMessages(MSG_VIDEO_PLAYER_COMPATIBEL);
							stopSumaVideoView();
							back();
						} else if (what == 0) {
							Log.i(Tag,
									"SERVER_NO_DATA raised, continue playing.");

						} else {
							Log.i(Tag, "mVideoView.onError, msg1 = " + what
									+ ", msg2 = " + msg2);
							if (what != -5) {
								// Only type 3 content whose bitrate qualifies as segmented under
								// isQueStyle can move on. Moving on resets the in-segment seek
								// offset, stores the next URL, marks "IgnoreAd" as getAdv does,
								// and reloads.
								if (PlayDTO.getInstance().getType() == 3
										&& PlayDTO
												.getInstance()
												.getPlayBackInfo()
												.isQueStyle(
														""
																+ PlayDTO
																		.getInstance()
																		.getBitrate())) {
									String nextUrl = PlayDTO
											.getInstance()
											.getPlayBackInfo()
											.getNextUrl(
													""
															+ PlayDTO
																	.getInstance()
																	.getPlayUrl(),
													PlayDTO.getInstance()
															.getPlayUrl());
									if (!StringUtil.isEmpty(nextUrl)) {

										PlayDTO.getInstance()
												.getPlayBackInfo()
												.setSeekOffsetInCurrentUrl(0);
										PlayDTO.getInstance().setPlayUrl(
												nextUrl);
										DataManager.getInstance().setCacheData(
												"IgnoreAd", true);
										mHandler.sendEmptyMessage(MSG_CHANGE_PROGRAM);
										return;
									}
								}
								Toast.makeText(mContext,
										getString(R.string.msg_media_error),
										Toast.LENGTH_SHORT).show();

								mHandler.removeMessages(MSG_VIDEO_PLAYER_COMPATIBEL);
								stopSumaVideoView();
								back();
							}
						}
					}
				});
		// Makes sure the system player is detached, so that only SumaVideoView stays active.
		stopSysVideoView();
	}

	/**
	 * 停止系统播放器
	 */
	private void stopSysVideoView() {
		if (null != mSysVideoView) {
			mSysVideoView.pause();
			mSysVideoView.stop();
			mSysVideoView.removeVideoView();
		}
	}

	/**
	 * Set to true by every Suma stop and to false in onResume and whenever drmListener gives
	 * SumaVideoView a new URI. The back, onPause and onDestroy paths read it to avoid stopping
	 * twice.
	 */
	boolean isStoppedSumaPlayer = false;

	private void stopSumaVideoView() {
		isStoppedSumaPlayer = true;
		if (null != mVideoView) {
			mVideoView.pause();
			mVideoView.stop();
			mVideoView.removeVideoView();
		}
	}

	/**
	 * Requires mBeanChannelInfoList to be set. The loading view stays visible until a drmListener
	 * callback or onPrepared changes it, and an exception from onCheckLiveDRM is only printed.
	 */
	public void checkDrm() {
		Log.e(Tag, "entry checkDrm time:" + getTime());
		mDrm = new Drm(mBeanChannelInfoList.getChannelID(), this);
		Log.e(Tag, "getPlayUrl: " + PlayDTO.getInstance().getPlayUrl());
		mDrm.setUrl(PlayDTO.getInstance().getPlayUrl());
		mCheckDrm = mDrm.getDrmInterface();
		retryCount = 0;
		initProgressText();
		findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
		mDrm.onSetPlayListenr(drmListener);
		try {
			mCheckDrm.onCheckLiveDRM();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a 14-digit local timestamp from year to second, used only in log lines.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(curDate);
	}

	private int retryCount = 0;
	private boolean isPaymentSuccessed = false;
	/**
	 * Receives the outcome of checkDrm. Only onPlayListenr with a URL starts playback; refusal,
	 * time-over and payment requests finish the screen, and login or retry restart the flow.
	 */
	private IDrm.IDrmListenr drmListener = new IDrm.IDrmListenr() {

		@Override
		public void onPlayListenr(int type) {
		}

		@Override
		public void onRefuseListenr(int type) {
			Toast.makeText(
					mContext,
					LibAppApplication.getInstance().getString(
							R.string.authorize_fail), Toast.LENGTH_SHORT)
					.show();
			back();
		}

		@Override
		public void onPlayTimeOverListenr() {

			Toast.makeText(
					mContext,
					LibAppApplication.getInstance().getString(
							R.string.authorize_fail), Toast.LENGTH_SHORT)
					.show();
			back();
		}

		// Marks rights as granted and chooses the URL builder. Type 1 with shift uses
		// getTimeShiftUrl, and type 1 without shift uses getLivePlayUrl. Every other type uses
		// getPlayBackUrl with the program id, start time and end time from the EPG entry.
		// Exceptions are printed, and the release flag is cleared either way.
		@Override
		public void onPlayListenr(int type, String playUrl) {
			hasRight = true;
			Log.e(Tag, "set uri time:" + getTime());
			try {
				if (PlayDTO.getInstance().getType() == 1) {

					if (PlayDTO.getInstance().isShift()) {

						PlayStatisticUtil.getLivePlayUrl(playUrl,
								mBeanChannelInfoList.getChannelID());
						if (mPlayerType == SUMAPLAYER) {

							// The Suma view is about to receive a stream, so the stopped flag is
							// cleared and later lifecycle steps stop it again.
							isStoppedSumaPlayer = false;
							mVideoView.setVideoURI(PlayStatisticUtil
									.getTimeShiftUrl(playUrl,
											mBeanChannelInfoList.getChannelID()));
						} else {
							mSysVideoView
									.setVideoURI(PlayStatisticUtil
											.getTimeShiftUrl(
													playUrl,
													mBeanChannelInfoList
															.getChannelID()));
						}
					} else {

						if (mPlayerType == SUMAPLAYER) {

							isStoppedSumaPlayer = false;
							mVideoView
									.setVideoURI(PlayStatisticUtil
											.getLivePlayUrl(
													playUrl,
													mBeanChannelInfoList
															.getChannelID()));
						} else {
							mSysVideoView
									.setVideoURI(PlayStatisticUtil
											.getLivePlayUrl(
													playUrl,
													mBeanChannelInfoList
															.getChannelID()));
						}
					}
					Log.d("TTTT----PlayStatisticUtil.getLivePlayUrl", playUrl);
				} else {

					// Playback types need PlayDTO's EPG entry; a missing entry throws and is
					// caught below.
					if (mPlayerType == SUMAPLAYER) {

						isStoppedSumaPlayer = false;
						mVideoView.setVideoURI(PlayStatisticUtil
								.getPlayBackUrl(
										playUrl,
										mBeanChannelInfoList.getChannelID(),
										PlayDTO.getInstance()
												.getBeanEPGInfoList()
												.getProgramID(), PlayDTO
												.getInstance()
												.getBeanEPGInfoList()
												.getStartTime(), PlayDTO
												.getInstance()
												.getBeanEPGInfoList()
												.getEndTime()));
					} else {
						// The system player path resets the adjusted playback position to 0 before
						// the new URI is set.
						PlayDTO.getInstance().getPlayBackInfo()
								.setAdjustCurrentPosition(0);
						mSysVideoView.setVideoURI(PlayStatisticUtil
								.getPlayBackUrl(
										playUrl,
										mBeanChannelInfoList.getChannelID(),
										PlayDTO.getInstance()
												.getBeanEPGInfoList()
												.getProgramID(), PlayDTO
												.getInstance()
												.getBeanEPGInfoList()
												.getStartTime(), PlayDTO
												.getInstance()
												.getBeanEPGInfoList()
												.getEndTime()));

					}
					Log.d("TTTT----PlayStatisticUtil.getLivePlayUrl", playUrl);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			DataManager.getInstance().setPlayReleaseFlag(false);

		}

		@Override
		public void onPreviewListener(String previewUrl, String duration) {
		}

		@Override
		public void onPayRequestListener() {

			SanpingToast.show(mContext.getResources().getString(
					R.string.msg_payment_not_avaliable));
			back();
			return;

		}

		// Pads show a login dialog that receives this same listener. Phones start the login
		// activity by its action and finish this screen.
		@Override
		public void onRequestLogin() {
			if (isPadVersion()) {
				LoginDialogForPad logDialog = new LoginDialogForPad(mContext,
						R.style.mydialog, 600, drmListener);
				logDialog.show();
			} else {
				Intent it = new Intent();
				it.setAction("com.torsazo.sanping.phone.login");
				mContext.startActivity(it);
				mContext.finish();
			}
		}

		// A retry repeats the whole stop-and-reload sequence instead of only the DRM check.
		@Override
		public void onRetry() {
			mHandler.sendEmptyMessage(MSG_CHANGE_PROGRAM);
		}
	};

	/**
	 * Checks the system player's duration once per second and posts MSG_VIDEO_PLAYER_SETUP as soon
	 * as it is positive. The loop stops without setup if the view is null or a call throws.
	 */
	private Runnable getDurationThread = new Runnable() {

		@Override
		public void run() {
			try {
				if (mSysVideoView != null) {
					if (mSysVideoView.getDuration() <= 0) {
						mHandler.postDelayed(this, 1000);
					} else {
						mHandler.sendEmptyMessage(MSG_VIDEO_PLAYER_SETUP);
					}
				}

			} catch (Exception e) {
			}
		}
	};

	/**
	 * Types other than 1 and 3 keep whatever loading text was shown before.
	 */
	private void initProgressText() {
		if (PlayDTO.getInstance().getType() == 1) {
			if (PlayDTO.getInstance().isShift()) {
				((TextView) findViewById(R.id.textView1))
						.setText(getString(R.string.msg_video_loading_shift));
			} else {
				((TextView) findViewById(R.id.textView1))
						.setText(getString(R.string.msg_video_loading_live));
			}
		} else if (PlayDTO.getInstance().getType() == 3) {
			((TextView) findViewById(R.id.textView1))
					.setText(getString(R.string.msg_video_loading_back));
		}
	}

	/**
	 * Server time at which the current viewing interval began; onResume and each program change
	 * reset it after the previous interval is reported.
	 */
	private long startTime;
	private static final int MSG_COMMON_CHECK_VIDEO = 131606;
	private static final int MSG_UPDATE_VIDEO_PLAYER = 131604;
	private static final int MSG_COMMON_GET_PLAYER_INFO = 131605;
	private static final int MSG_VIDEO_PLAYER_SETUP = 131585;
	private static final int MSG_CHANGE_PROGRAM = 131584;
	private static final int ADJUST_PROGRESS = 131587;
	private static final int MSG_VIDEO_ADVS_STUFF = 131609;
	private static final int MSG_VIDEO_ADVS_DSSTUFF = 131616;
	private static final int MSG_CHECK_DRM = 131841;

	@SuppressWarnings("unused")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The old interval is reported before startTime restarts, so each channel gets its own
		// duration. Types 1, 3 and 4 reload in place; type 2 moves to the VOD screen. Other types
		// only stop the players.
		case MSG_CHANGE_PROGRAM:
			// 换台时收集收看时长
			if (!StringUtil.isEmpty(ubaReceiveUrl)) {
				excuteDataCollection();
			} else {
				Log.i(Tag, "No ubaReceiveUrl");
			}
			startTime = DateUtil.getServerTime();
			findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
			try {
				stopSumaVideoView();
				PlayDTO.getInstance().setDestorySurface(true);
				stopSysVideoView();

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (PlayDTO.getInstance().getType() == 1
					|| PlayDTO.getInstance().getType() == 3
					|| PlayDTO.getInstance().getType() == 4) {
				initData();
				initPlayer();
			} else if (PlayDTO.getInstance().getType() == 2) {
				Intent intent = new Intent(
						ConfigBuilder.builder(AppConfig.VERSION)
								.getVodPlayIntentAction());
				// The intent is started from the application context rather than an activity, and
				// Android requires FLAG_ACTIVITY_NEW_TASK for that.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 数据采集用
				intent.putExtra("from", "live");
				LibAppApplication.getInstance().startActivity(intent);
				finish();
			}
			break;
		case MSG_CHECK_DRM:
			Log.d(Tag, "CommonMsgCode.MSG_CHECK_DRM");
			// Setting "IgnoreVideoAds" makes isPlayingVideoAds return false once, so checkedVideo
			// goes straight to checkDrm.
			DataManager.getInstance().setCacheData("IgnoreVideoAds", true);
			checkedVideo();
			break;
		case MSG_COMMON_CHECK_VIDEO:
			initData();
			break;

		case MSG_UPDATE_VIDEO_PLAYER:
			initPlayer();
			break;
		case MSG_COMMON_GET_PLAYER_INFO:
			checkedVideo();
			break;
		// There is no break here on purpose: after the control bar is built, execution falls into
		// ADJUST_PROGRESS and starts playback.
		case MSG_VIDEO_PLAYER_SETUP:
			initControlBar();
			// 继续执行开始播放
		case ADJUST_PROGRESS:
			startPlay();
			break;
		case MSG_VIDEO_PLAYER_COMPATIBEL:
			CompatibilityUtil.uploadCompatibilityInfo(PlayDTO.getInstance()
					.getType(), mPlayerType);
			break;
		case MSG_NETWORK:
			TextView netNetworkStatusMsg = (TextView) findViewById(R.id.tvNetworkstatus);
			netNetworkStatusMsg.setText((String) msg.obj);
			break;
		case MSG_VIDEO_ADVS_STUFF:
			isAlradyChanged = true;
			break;
		// Clearing isAdvshowed lets the next checkedVideo pick an ad again.
		case MSG_VIDEO_ADVS_DSSTUFF:
			isAdvshowed = false;
			break;
		}
	}

	/*
	 * 初始化控制栏
	 */
	private void initControlBar() {

		// Any old controller has its seek bar updates stopped before it is replaced by one bound
		// to the active view. Both branches pass mHandler, so controller events come back through
		// handleMessage.
		if (mPlayerType == SUMAPLAYER) {
			if (mPlayerController != null) {
				mPlayerController.stopUpdateSeekbar();
				mPlayerController = null;
			}
			mPlayerController = new SumaPlayerController(this, mVideoView,
					mHandler);
			mPlayerController.setInstace(this);
		} else {
			if (mPlayerController != null) {
				mPlayerController.stopUpdateSeekbar();
				mPlayerController = null;
			}
			mPlayerController = new SumaPlayerController(this, mSysVideoView,
					mHandler);
			mPlayerController.setInstace(this);
		}

		findViewById(R.id.llProgress).setVisibility(View.GONE);
		// 数据采集手动获取节目名称
		epgNameForUBA = null;
		mPlayerController.mPlayerControllerHeader.mTvTitle.setText("");
		// The background thread polls the title view every 100 ms until it has text, then removes
		// all whitespace for the report. Example: "Morning News" becomes "MorningNews".
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (StringUtil.isEmpty(epgNameForUBA)) {
					try {
						if (mPlayerController != null
								&& mPlayerController.mPlayerControllerHeader != null
								&& mPlayerController.mPlayerControllerHeader.mTvTitle != null) {
							epgNameForUBA = mPlayerController.mPlayerControllerHeader.mTvTitle
									.getText().toString();
							Thread.sleep(100);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(epgNameForUBA);
				epgNameForUBA = m.replaceAll("");
				Log.i(Tag, "EPG Name: " + epgNameForUBA);
			}
		});
		thread.start();
	}

	/**
	 * 开始/重新播放
	 */
	private void startPlay() {
		// mPlayerController must already exist; it is built by initControlBar, which
		// MSG_VIDEO_PLAYER_SETUP runs first.
		if (mPlayerType == SUMAPLAYER) {
			mPlayerController.playerResume();
		}
		mPlayerController.playerResume();
	}

	/**
	 * 暂停播放
	 */
	protected void pausePlay() {
		mPlayerController.pause();
	}

	/**
	 * 校验视频相关 广告
	 */
	private void checkedVideo() {
		// While an ad is showing, the DRM check is deferred until MSG_CHECK_DRM arrives. Only
		// IllegalArgumentException and IllegalStateException from checkDrm are caught here.
		if (isPlayingVideoAds()) {
			isAdvshowed = true;
			mDialogVideoAds.show();

		} else {
			try {
				checkDrm();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * 判断是否播放广告
	 *
	 * @return
	 */
	private boolean isPlayingVideoAds() {
		// A stored true in "IgnoreVideoAds" is consumed, and the method returns false. An ad
		// already shown also gives false. Otherwise the user type chooses the preference
		// "freeuserAdsSecurity" or "logonAdsSecurity", and only the value "0" with cached ad data
		// leads to getAdv. Any exception, such as a missing user, returns false.
		try {
			if (null != DataManager.getInstance().getCacheData("IgnoreVideoAds")
					&& (Boolean) DataManager.getInstance().getCacheData(
							"IgnoreVideoAds")) {
				DataManager.getInstance().setCacheData("IgnoreVideoAds", false);
				return false;
			} else {
				if (isAdvshowed) {
					return false;
				} else {
					if (getUserType() == 0) {
						String flg = PreferencesService
								.getString("freeuserAdsSecurity");
						if (!TextUtils.isEmpty(flg) && flg.equals("0")) {

							// 判断一下是否有广告数据
							if (null != DataManager.getInstance().getData(
									DGetAdvertisementsInfos.class)) {
								return getAdv();
							} else
								return false;
						} else {
							return false;
						}
					} else {

						String flg = PreferencesService
								.getString("logonAdsSecurity");
						if (!TextUtils.isEmpty(flg) && flg.equals("0")) {
							// 判断一下是否有广告数据
							if (null != DataManager.getInstance().getData(
									DGetAdvertisementsInfos.class)) {
								return getAdv();
							} else
								return false;
						} else {
							return false;
						}

					}
				}

			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * 判断是否播放广告
	 *
	 * @return
	 */
	private boolean getAdv() {
		// Picks an ad from the getAdvBean_6 list. Without ads configured for the channel, it takes
		// a random entry. With configured ads, it strips the first and last characters, splits on
		// commas and removes quotes. Example: "[\"12\",\"34\"]" gives "12" or "34" at index
		// (int)(2 * Math.random()), and that id is matched against getId. When no id matches, a
		// random entry is used. Every success builds mDialogVideoAds, marks "IgnoreAd" and clears
		// firstLoad.
		List<BeanAdvertisementsInfos> mAdvertisementsInfosLoading = DataManager.getInstance()
				.getData(DGetAdvertisementsInfos.class).getAdvBean_6();
		if (StringUtil.isEmpty(mBeanChannelInfoList.getConfigedAds())) {
			if (mAdvertisementsInfosLoading.size() >= 1) {
				// 随机播放
				int mAdLoadingIndex = (int) (mAdvertisementsInfosLoading.size() * Math
						.random());
				mDialogVideoAds = new DialogVideoAds(mContext,
						R.style.MyVideoDialog,
						mAdvertisementsInfosLoading.get(mAdLoadingIndex),
						mHandler);
				DataManager.getInstance().setCacheData("IgnoreAd", true);
				firstLoad = false;
				return true;
			} else {
				return false;
			}
		} else {// 有配置广告，随机播放
			String adIsd = mBeanChannelInfoList.getConfigedAds();

			String[] ids = adIsd.substring(1, adIsd.length() - 1).split(",");
			// split never returns an empty array for this input. An empty id list, such as "[]",
			// yields one empty string, which reaches the empty-id branch and returns false.
			if (ids.length < 1) {
				return false;
			} else {
				int mAdLoadingIndex = (int) (ids.length * Math.random());
				String adId = ids[mAdLoadingIndex];
				if (!StringUtil.isEmpty(adId)) {
					adId = adId.replaceAll("\"", "");
					for (int adj = 0; adj < mAdvertisementsInfosLoading.size(); adj++) {
						if (adId.equals(mAdvertisementsInfosLoading.get(adj)
								.getId())) {
							mDialogVideoAds = new DialogVideoAds(mContext,
									R.style.MyVideoDialog,
									mAdvertisementsInfosLoading.get(adj),
									mHandler);
							DataManager.getInstance().setCacheData("IgnoreAd",
									true);
							firstLoad = false;
							return true;
						}
					}
					// 如果匹配失败，则随机播放
					Log.d(Tag, "广告匹配失败，随机显示");
					if (mAdvertisementsInfosLoading.size() >= 1) {
						// 随机播放
						mAdLoadingIndex = (int) (mAdvertisementsInfosLoading
								.size() * Math.random());
						mDialogVideoAds = new DialogVideoAds(mContext,
								R.style.MyVideoDialog,
								mAdvertisementsInfosLoading.get(mAdLoadingIndex),
								mHandler);
						DataManager.getInstance().setCacheData("IgnoreAd",
								true);
						firstLoad = false;
						return true;
					} else {
						return false;
					}

				} else {
					return false;
				}
			}

		}
	}

	/**
	 * Only the exact user value "freeuser" counts as type 0; every other value is type 1.
	 */
	private int getUserType() {
		if (DataManager.getInstance().getUniversalVars().getUser()
				.equals("freeuser")) {
			return 0;
		} else
			return 1;
	}

	/**
	 * 保存视频已恢复播放的时间位置 用于观看历史记录
	 */
	private void record() {
		// For SumaVideoView, the method pauses and stores the position minus the PlayDTO offset,
		// in the player's units, or 0 when that is not positive. Example: position 95000 with
		// offset 5000 stores 90000. For the system player, live content without shift stores
		// nothing; type 3 stores the same difference, and then the view is stopped and removed.
		// Nothing is done when the active view is not playing.
		if (mPlayerType == SUMAPLAYER) {
			if (mVideoView != null && mVideoView.isPlaying()) {
				mVideoView.pause();
				mPausePosition = mVideoView.getCurrentPosition()
						- PlayDTO.getInstance().getOffset();
				if (mPausePosition > 0 && !isNewProgram) {
					PlayDTO.getInstance().setLastPlayTime(
							(int) mPausePosition);
				} else {
					PlayDTO.getInstance().setLastPlayTime(0);
				}
			}
		} else {
			if (mSysVideoView != null && mSysVideoView.isPlaying()) {
				if (1 == PlayDTO.getInstance().getType()
						&& !PlayDTO.getInstance().isShift()) {
					// 如果是直播的话将录播设置为0记录精度
					mPausePosition = 0;
				} else if (3 == PlayDTO.getInstance().getType()) {
					mPausePosition = mSysVideoView.getCurrentPosition()
							- PlayDTO.getInstance().getOffset();
					if (mPausePosition > 0) {
						PlayDTO.getInstance().setLastPlayTime(
								(int) mPausePosition);
					} else {
						PlayDTO.getInstance().setLastPlayTime(0);
					}
				}
				mSysVideoView.pause();
				mSysVideoView.stop();
				mSysVideoView.removeVideoView();
			}
		}
	}

	/**
	 * Setting isBackPress before finish() tells onPause to release the surface instead of keeping
	 * it. This method also sets the controller's static isRightReady flag.
	 */
	private void back() {
		isBackPress = true;
		SumaPlayerController.isRightReady = true;
		finish();
	}

	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;
	private Timer mNetSpeedTimer;

	/**
	 * Runs on the Timer thread; showNetSpeed only posts a message, so the text view is updated on
	 * the handler's thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			showNetSpeed();
		}
	};

	/*
	 * 数据收集 -- 收看时长
	 */
	private void excuteDataCollection() {
		// 普通直播（非时移）
		int type = typeForUBA;
		if (type == 1 && !isShiftForUBA) {
			type = 1;
		}
		// 回看
		else if (type == 3) {
			type = 4;
		}
		// 时移等其他情况
		else {
			type = 3;
		}
		String userId = User.getInstance().getUid();
		String location = DataManager.getInstance().getUniversalVars()
				.getLocation();
		String platform = DataManager.getInstance().getUniversalVars()
				.getType();
		String programid = "";
		String channelid = channelIDForUBA;
		long startTime = this.startTime;
		long endTime = DateUtil.getServerTime();
		Log.i(Tag, "model - " + Build.MODEL);
		// "phone" is the value of Context.TELEPHONY_SERVICE; the device id is sent as
		// serialNumber.
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService("phone");
		Log.i(Tag, "DeviceId - " + tm.getDeviceId());

		StringBuilder httpBuilder = new StringBuilder();
		httpBuilder.append(ubaReceiveUrl);
		httpBuilder.append("?type=" + type);
		httpBuilder.append("&userid=" + userId);
		httpBuilder.append("&location=" + location);
		httpBuilder.append("&platform=" + platform);
		httpBuilder.append("&programid=" + programid);
		httpBuilder.append("&channelid=" + channelid);
		httpBuilder.append("&starttime=" + startTime);
		httpBuilder.append("&endtime=" + endTime);

		// When the title thread has not captured an EPG name yet, the channel name is reported
		// instead.
		if (StringUtil.isEmpty(epgNameForUBA))
			epgNameForUBA = getmBeanChannelInfoList().getChannelName();

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("epgName", epgNameForUBA));
		params.add(new BasicNameValuePair("model", Build.MODEL));
		params.add(new BasicNameValuePair("serialNumber", tm.getDeviceId()));

		final String httpStr = httpBuilder.toString();
		Log.i(Tag, "http str = " + httpStr);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BasicHttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
					HttpConnectionParams.setSoTimeout(httpParams, 3000);
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpPost httppost = new HttpPost(httpStr);
					httppost.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));
					HttpResponse response = httpClient.execute(httppost);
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

	/*
	 * 显示网速
	 */
	private void showNetSpeed() {
		// Divides the kilobytes received since the last sample by the elapsed milliseconds, then
		// multiplies by 1000 to get a per-second rate. Example: 2000 KB over 2000 ms gives 1000.
		// The new values become the baseline for the next 2-second tick.
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_NETWORK;
		msg.obj = String.valueOf(speed) + " kb/s";
		mHandler.sendMessage(msg);
	}

	private long getTotalRxBytes() {
		// Returns 0 when per-uid statistics are unsupported; otherwise it returns the device-wide
		// received total in KB.
		return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	/**
	 * 判断当前为平板版本还是手机版，当前方案是 检查appid 包名中是否含有 tab关键字，如果包含tab字样，则为平板版本，返回true，
	 * 否则为 手机版本 返回false
	 */
	private boolean isPadVersion() {
		boolean result = false;
		try {
			String pkName = getPackageName();
			if (pkName != null && pkName.contains(".tab")) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			result = false;
			Log.d("isPadVersion", "Failed, return false.");
		}

		return result;
	}

	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// For SumaVideoView, the method clears the pull flag and re-enables the seek bar after
			// a CDN shift. It then hides the loading view, posts the setup message and clears
			// isAlradyChanged. The compatibility upload is scheduled 10 seconds later.
			if (mPlayerType == SUMAPLAYER) {
				Log.e(Tag, "program prepare time(VideoView):" + getTime());
				SumaPlayerController.isPulling = false;
				// 在判断程序中修改了进度条的可用性，所以在缓冲结束时，将进度条设置为可用
				if (SumaPlayerController.isDoingCDNShift) {
					SumaPlayerController.isDoingCDNShift = false;
					mPlayerController.mPlayerControllerFooter.mSeekBar
							.setEnabled(true);
				}
				findViewById(R.id.llProgress).setVisibility(View.GONE);
				mHandler.sendEmptyMessage(MSG_VIDEO_PLAYER_SETUP);
				isAlradyChanged = false;
				mHandler.sendEmptyMessageDelayed(
						MSG_VIDEO_PLAYER_COMPATIBEL, 10000);
			} else {
				Log.i("OnPreparedListener", "OnPreparedListener");
				Log.e(Tag, "program prepare time(SysVideoView):" + getTime());
				SumaPlayerController.isPulling = false;
				findViewById(R.id.llProgress).setVisibility(View.GONE);
				// Live content sets up the control bar at once; other content first waits in
				// getDurationThread until the system player reports a positive duration.
				if (PlayDTO.getInstance().getType() == 1) {
					mHandler.sendEmptyMessage(MSG_VIDEO_PLAYER_SETUP);
				} else {
					mHandler.postDelayed(getDurationThread, 1000);
				}
				mHandler.sendEmptyMessageDelayed(
						MSG_VIDEO_PLAYER_COMPATIBEL, 10000);
			}
		}
	};

	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.d(Tag, "program completion time(VideoView):" + getTime());
			Log.i(Tag, "SumaVideoView.onCompletion");
			// An ad-triggered change suppresses advancing. Otherwise only segmented type 3
			// playback moves to the next URL, using the same steps as the error handler. Live and
			// other content ends without further action.
			if (isAlradyChanged) {
				Log.i(Tag, "isAlradyChanged, no other operation.");
			}
			// 回看分段播放时切换到下一段
			else {
				if (PlayDTO.getInstance().getType() == 3) {
					if (PlayDTO
							.getInstance()
							.getPlayBackInfo()
							.isQueStyle(
									""
											+ PlayDTO.getInstance()
													.getBitrate())) {
						String nextUrl = PlayDTO
								.getInstance()
								.getPlayBackInfo()
								.getNextUrl(
										""
												+ PlayDTO
														.getInstance()
														.getPlayUrl(),
										PlayDTO.getInstance()
												.getPlayUrl());
						if (!StringUtil.isEmpty(nextUrl)) {
							PlayDTO.getInstance().getPlayBackInfo()
									.setSeekOffsetInCurrentUrl(0);
							PlayDTO.getInstance().setPlayUrl(nextUrl);
							DataManager.getInstance().setCacheData(
									"IgnoreAd", true);
							mHandler.sendEmptyMessage(MSG_CHANGE_PROGRAM);
							return;
						}
					}
				}
			}
		}
	};

}
