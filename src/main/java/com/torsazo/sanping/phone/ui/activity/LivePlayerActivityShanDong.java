/*
 * Plays one channel's live, time-shifted or playback stream in one of three player views, with a
 * panel below it for day-by-day programme-guide pages, a star rating, a favourite toggle and a
 * share button. onCreate runs init, which reads the channel from the DataManager cache. Each
 * onResume then runs initPlayer and createPlayer, which posts 131605. That message leads to
 * checkedVideo, which shows an ad dialog or calls checkDrm. The DRM listener sets the URI on the
 * player, and on prepare MSG_START_CONTROLLER builds the controller and resumes play. The PlayDTO
 * singleton (type, shift flag, URL), DataManager cache keys and static SumaPlayerController flags
 * are shared with other screens. Every content change goes through message 131584, which first
 * posts a usage report, then stops the players and rebuilds them.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.activity.DlgGotoBuy;
import com.torsazo.ivideo.activity.VodPlayerActivity;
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
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;
import com.torsazo.ivideo.datacore.datastructure.DGetRating;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DSetRating;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.SDGetNetWorkType;
import com.torsazo.ivideo.dialog.DialogVideoAds;
import com.torsazo.ivideo.dialog.LoginDialogForPad;
import com.torsazo.ivideo.drm.Drm;
import com.torsazo.ivideo.drm.drminterface.IDrm;
import com.torsazo.ivideo.widget.CustomAlertDialog;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.SumaPlayerController;
import com.torsazo.ivideo.widget.ViewPageItem;
import com.torsazo.ivideo.widget.ViewPagers;
import com.torsazo.mediaplayer.CompatibilityUtil;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.mediaplayer.SysVideoView;
import com.torsazo.mediaplayer.vlc.VLCVideoView;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.Commom;
import com.torsazo.sanping.phone.ui.adpter.EPGListAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

import java.text.DecimalFormat;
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
import org.apache.http.HttpStatus;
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
import org.json.JSONObject;

/**
 * 直播、时移与回看播放界面，附带节目单、评分、收藏与分享
 */
@SuppressLint("NewApi")
public class LivePlayerActivityShanDong extends AbsBaseActvity implements OnDataManagerListener, View.OnClickListener,
		ViewPagers.OnViewPagersChangeListener,SensorEventListener {

	private static final String Tag = "LivePlayerActivitySD";

	private Activity mContext;
	private BeanChannelInfoList mBeanChannelInfoList;

	private ImageView  mImgFull;
	

	/**
	 * Set by back() and by the back button; when onPause finds it false the controller is paused
	 * and the surface is kept, and when true both steps are skipped.
	 */
	private boolean isBackPress = false;
	/**
	 * Posted by calculateOrientation; handleMessage toggles between full and small screen on it.
	 */
	private static final int MSG_SENSOR_CHANGE_SCREEN_ORIENTATION = 0x1239;
	/**
	 * Sent previewDuration seconds after a preview stream is prepared; handleMessage then shows
	 * the buy dialog and pauses playback.
	 */
	private static final int MSG_CHECK_PREVIEW = 0x1245;

	/**
	 * Set true in onCreate and false at the start of every onPause, before record() reads it.
	 */
	private boolean isNewProgram = true;
	/**
	 * Set by message 131609 and cleared on every prepare; while it is true, the completion
	 * callbacks of the Suma and VLC views do nothing.
	 */
	private boolean isAlradyChanged = false;
	/**
	 * True while a channel-switch ad is shown or paused, so isPlayingVideoAds will not pick
	 * another ad; message 131616 clears it.
	 */
	private boolean isAdvshowed = false;

	/**
	 * Display size captured once in initWindow. Small mode uses width by a third of height and
	 * full mode swaps the two: on 1080x1920 that is 1080x640 small and 1920x1080 full.
	 */
	private int mWidthPixels;
	private int mHeightPixels;

	/**
	 * Static reference to the latest instance, assigned in onCreate; nothing in this class clears
	 * it.
	 */
	public static Activity mLiveActivity = null;
	public static boolean isToRe = false;

	/**
	 * Overlay that is shown only in full-screen mode.
	 */
	private RelativeLayout mRlController;

	private SumaPlayerController mPlayerController;
	private RelativeLayout mFlPlayer;

	/**
	 * Only the view matching mPlayerType (0 Suma, 1 system, 2 VLC) is created, given a URI and
	 * stopped by the calls in this class.
	 */
	private SumaVideoView mVideoView;
	private SysVideoView mSysVideoView;
	private VLCVideoView mVlcVideoView;

	/**
	 * Guide, rating and action panel; visible in small mode and hidden in full screen.
	 */
	private LinearLayout mEpgContainer;
	private LinearLayout mRankContainer;
	private ViewPagers mViewPagers;
	private TextView mTvRating;
	private ImageView mImgScore1;
	private ImageView mImgScore2;
	private ImageView mImgScore3;
	private ImageView mImgScore4;
	private ImageView mImgScore5;
	/**
	 * The five stars in order, so setScore can fill the first n of them.
	 */
	private ImageView[] mScoreImg;

	private TextView mTvFav;
	private TextView mTvShare;
	private TextView mTvRank;

	
	/**
	 * Server time at construction; it fixes "today" for tab titles, the page count and guide page
	 * indexes for the whole life of the activity.
	 */
	private Long currentTime = DateUtil.getServerTime();

	/**
	 * One slot per day page, null until that day's guide arrives; slot i belongs to page i and to
	 * pager position i.
	 */
	private List<EPGListAdapter> epgListAdapters = new ArrayList<EPGListAdapter>();
	private List<ListView> mListViews = new ArrayList<ListView>();

	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);


	/**
	 * Set only when the portal's getRating reply holds a nonzero score; while it is set, star
	 * clicks are ignored.
	 */
	private boolean mIsScoreSetted = false;
	/**
	 * Preview mode is switched on by onPreviewListener and off by checkDrm; previewDuration is in
	 * seconds.
	 */
	private boolean isPreview = false;
	private int previewDuration = 0;

	/**
	 * Buy-dialog callbacks: going to buy opens the business action, and cancelling closes this
	 * player.
	 */
	private DlgGotoBuy.OnGotoBuyListener mListener = new DlgGotoBuy.OnGotoBuyListener() {

		@Override
		public void onGotoBuy() {
			Intent intent = new Intent("com.torsazo.sanping.phone.BUSINESS");
			startActivity(intent);
		}

		@Override
		public void onCancel() {
			finish();
		}
	};

	private int mPausePosition = 0;
	/**
	 * True until the first onResume finishes or an ad is chosen; only the first resume resets the
	 * IgnoreAd cache key to false.
	 */
	private boolean firstLoad=true;

	/**
	 * Registered only between onResume and onPause. On a pull broadcast it takes the controller's
	 * pull data and sends it back to the requester through doShareScreen. Nothing is sent when the
	 * controller or its data is missing.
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
	 * A share broadcast shows the loading overlay and reloads whatever PlayDTO now describes,
	 * through message 131584.
	 */
	BroadcastReceiver mShareReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(131584);
		}

	};

	/**
	 * Shows an invitation dialog built from the hint and programme name extras; OK reloads the
	 * content through 131584 and cancel only closes the dialog.
	 */
	BroadcastReceiver mPushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String hintMsg = intent.getStringExtra("HINTMESSAGE");
			String ProgramName = intent.getStringExtra("PROGRAMNAME");

			hintMsg += "邀请您共同观看" + "《" + ProgramName + "》，" + "是否跳转？";

			final CustomAlertDialog alertDialog = new CustomAlertDialog(LivePlayerActivityShanDong.this.mContext,
					R.style.dialogCustom, hintMsg);

			alertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {

				@Override
				public void onOkClick() {
					mHandler.sendEmptyMessage(131584);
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

	/**
	 * Carries the network speed text from the timer thread to the UI thread.
	 */
	public final static int MSG_NETWORK = 0x5558;
	/**
	 * Actions for the three receivers; pull and push are registered per resume, share once per
	 * creation.
	 */
	private static String PULL_ACTION = "PullBroadcastAction";
	private static String SHARE_ACTION = "ShareBroadcastAction";
	private static String PUSH_ACTION = "PushBroadcastAction";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(Tag, "onCreate - " + getTime());
		// Static handle published before init, so it is already set even when init finishes the
		// activity for lack of a channel.
		LivePlayerActivityShanDong.mLiveActivity = LivePlayerActivityShanDong.this;
		mContext = this;
		isNewProgram = true;
		// The share receiver stays registered until onDestroy, also while a share hint shown
		// over this player pauses it, so it is registered once here rather than on each resume.
		IntentFilter sharefilter = new IntentFilter();
		sharefilter.addAction(SHARE_ACTION);
		registerReceiver(mShareReceiver, sharefilter);

		// init may call back() and finish, yet the rest of onCreate still runs and wires the back
		// button.
		init();

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In full screen the back button only returns to small mode; isUserChange keeps
				// the orientation sensor from flipping straight back.
				if (isFullPlayer) {
					isUserChange = true;
					changedSmallScreenPlay();
				} else {
					try {
					
						// Clears the "top" cache key that initData set to the live-play action.
						DataManager.getInstance().setCacheData("top",null);
						stopSysVideoView();
						
						// The Suma view is stopped only once, and the surface is marked for
						// destruction because the screen is being left.
						if (!isStoppedSumaPlayer) {
							stopSumaVideoView();
							PlayDTO.getInstance().setDestorySurface(true);
						}
						
						if (mPlayerController != null) {
							mPlayerController.stopUpdateSeekbar();
						}
						back();
						
						isBackPress = true;
						DataManager.getInstance().setCacheData("onFooterClick", "true");
					} catch (Exception e) {
						LivePlayerActivityShanDong.this.finish();
						e.printStackTrace();
					}
				}
			}
		});
		firstLoad=true;
		isAdvshowed=false;
		
		// Without a configured usage-report URL, onPause and message 131584 skip the report.
		DConfig dConfig = DataManager.getInstance().getData(DConfig.class);
		if (dConfig != null) {
			ubaReceiveUrl = dConfig.getUbaReceiveUrl();
		}
	}

	/**
	 * Order matters: the content view must exist before layouts are looked up, and initData must
	 * load the channel before anything reads it. With no channel the method stops early, so
	 * sensors, the speed timer and the guide are never set up. The timer takes its first speed
	 * sample after 1 s and then one every 2 s, measured from the byte count seeded here.
	 */
	private void init() {
		clearCache();
		initWindow();
		initPlayerType();
		initLayout();
		initData();
		if (mBeanChannelInfoList == null) {
			return;
		}
		initSensor();
		lastTotalRxBytes = getTotalRxBytes();
		lastTimeStamp = System.currentTimeMillis();
		new Timer().schedule(task, 1000, 2000);

		initEpgView();
		initPage();
		initEpgData();
		setSkin();
	}

	private void clearCache() {
		// Finishes a VOD player activity that is still open, so that only one player screen stays
		// alive.
		if(VodPlayerActivity.mVodActivity != null)
		{
			VodPlayerActivity.mVodActivity.finish();
			VodPlayerActivity.mVodActivity = null;
		}
	}

	private void initWindow() {
		// Keeps the display on for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.video_view_shandong);//播放器界面
		// On API levels above 9 the thread policy is replaced by permitAll, so StrictMode reports
		// nothing for work done on this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

	
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWidthPixels = outMetrics.widthPixels;
		mHeightPixels = outMetrics.heightPixels;

	}

	/**
	 * Receivers and sensors registered here are released in onPause. If an ad dialog was showing
	 * when the activity paused, the ad is resumed instead of the player. Otherwise a new usage
	 * session starts and the player is rebuilt, which leads on to the ad or DRM check. The chosen
	 * view is resumed only after a DRM answer has granted rights.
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

		registerSensorListener();
		
		if (mDialogVideoAds != null && mDialogVideoAds.isShowing()) {
			mDialogVideoAds.show();
			isAdvshowed = true;
			mDialogVideoAds.onResume();
		} else {
			startTime = DateUtil.getServerTime();
			isStoppedSumaPlayer = false;
			initPlayer();
		
			// Only the first resume resets IgnoreAd; later resumes keep what getAdv or the segment
			// logic stored.
			if(firstLoad){
				DataManager.getInstance().setCacheData("IgnoreAd", false);
			}			
			firstLoad=false;
			
			if (mPlayerType == 0) {
				if (mVideoView != null && hasRight) {
					mVideoView.resume();
				}
			} else if (mPlayerType == 1) {
				if (mSysVideoView != null && hasRight) {
					mSysVideoView.resume();
				}
			} else if (mPlayerType == 2) {
				if (mVlcVideoView != null && hasRight) {
					mVlcVideoView.resume();
				}
			}
			
			// Asks the portal for the network type; the reply is handled in onDataSaveCompletion.
			getNetWorkStatus();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.i(Tag, "onPause - " + getTime());
		
		Log.i(Tag, "starting DataCollection");
		// The report covers startTime up to now, so it is sent before the players stop.
		if (!StringUtil.isEmpty(ubaReceiveUrl)) {
			excuteDataCollection();
		} else {
			Log.i(Tag, "No ubaReceiveUrl");
		}

		if (mPlayerController != null) {
			mPlayerController.stopSeeking();
			mPlayerController.stopUpdateSeekbar();
		}

		// Cancels the compatibility upload if playback is left within 10 s of preparing.
		mHandler.removeMessages(6012);
		isNewProgram = false;
		Log.e(Tag, "onPause - " + getTime());
		// record() needs the view to still be playing, so it runs before the views below are
		// paused or stopped.
		if (!isNewProgram) {
			/* 记录暂停播放的位置onPause */
			record();
		}
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		if (mVlcVideoView != null && mVlcVideoView.isPlaying()) {
			mVlcVideoView.pause();
		}
		// The surface is first marked for destruction; when the screen is only being paused and
		// not left by back, the block below sets the flag to false again, so it ends up kept.
		if (!isStoppedSumaPlayer) {
			stopSumaVideoView();
			PlayDTO.getInstance().setDestorySurface(true);
		}

		if (mSysVideoView != null && mSysVideoView.isPlaying()) {
			mSysVideoView.pause();
			mSysVideoView.stop();
			mSysVideoView.removeVideoView();
		}

		if (!isBackPress) {
			if (mPlayerController != null) {
				/*暂停时,利用页面播放控制器重置播放状态*/
				mPlayerController.pause();
			}
			PlayDTO.getInstance().setDestorySurface(false);/* 不销毁surface */
		}

		// Releases what onResume registered, so every resume and pause stays paired.
		unregisterSensorListener();
		unregisterReceiver(mPullReceiver);
		unregisterReceiver(mPushReceiver);
		
		// Pauses a showing ad and sets isAdvshowed, so that no new ad is picked while it is still
		// on screen.
		if (mDialogVideoAds != null && mDialogVideoAds.isShowing()) {
			mDialogVideoAds.onPause();
			isAdvshowed=true;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mShareReceiver);
		
		Log.d(Tag, "onDestroy - " + System.currentTimeMillis());
		super.onDestroy();

		// 停止网速刷新任务
		task.cancel();

		if (mPlayerController != null) {
			mPlayerController.stopUpdateSeekbar();
			mPlayerController.unregisterDataManagerListener();
		}
			
		try
		{				
			if (!isStoppedSumaPlayer) {
				stopSumaVideoView();
				PlayDTO.getInstance().setDestorySurface(true);
			}
			stopSysVideoView();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Drops pending messages and runnables such as the duration poll, the preview check and
		// the compatibility upload, so none of them runs after destruction.
		mHandler.removeCallbacksAndMessages(null);
		
	}

	/**
	 * Volume keys step the controller's volume by one and return false without calling super; all
	 * other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rst = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (mPlayerController != null) {
				mPlayerController.onSoundChange(-1);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mPlayerController != null) {
				mPlayerController.onSoundChange(+1);
			}
		} else {
			rst = super.onKeyDown(keyCode, event);
		}
		return rst;
	}

	@Override
	public void onBackPressed() {
		// In full screen, back only returns to small mode and marks the change as the user's.
		if (isFullPlayer) {
			isUserChange = true;
			changedSmallScreenPlay();
		} else {
			back();
		}
	}

	/**
	 * Sends a Smack ShareScreen IQ of type GET on a background task over the shared XMPP
	 * connection. It reuses the requester's from, to and packet ID and carries the controller's
	 * base64 data.
	 */
	private void doShareScreen(final String from, final String to, final String id, final String b64Data) {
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
		}.executeTask(new Void[0]);
	}

	// [Get]
	public BeanChannelInfoList getmBeanChannelInfoList() {
		return mBeanChannelInfoList;
	}

	// [Set]
	public void setmBeanChannelInfoList(BeanChannelInfoList mBeanChannelInfoList) {
		this.mBeanChannelInfoList = mBeanChannelInfoList;
	}

	/**
	 * Set true once the DRM listener hands over a full or preview URL; onResume resumes the player
	 * only when it is true, and this class never resets it.
	 */
	private boolean hasRight = false;

	/**
	 * The controller overlay starts hidden for small mode; the full-screen button toggles modes
	 * and marks the change as the user's so the sensor will not undo it.
	 */
	private void initLayout() {
		mFlPlayer = (RelativeLayout) findViewById(R.id.flPlayer);
		mRlController = (RelativeLayout) findViewById(R.id.rl_controller);
		mRlController.setVisibility(View.GONE);
		mImgFull = (ImageView) findViewById(R.id.img_full);
		mImgFull.setVisibility(View.VISIBLE);
		mImgFull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isUserChange = true;
				if (isFullPlayer) {
					changedSmallScreenPlay();
				} else {
					changedFullScreenPlay();
				}
			}
		});
		
		findViewById(R.id.playerControllerFooter).setBackgroundResource(R.color.bgcolor_4);
	}

	/**
	 * Snapshot of the PlayDTO type and channel taken in initData and used by excuteDataCollection.
	 */
	private int typeForUBA;
	private String ubaReceiveUrl;
	private String channelIDForUBA;

	/**
	 * Publishes the live-play action under "top" and loads the channel from the cache. With no
	 * channel it shows a toast and finishes, then checks PlayDTO for a second toast. The shift
	 * flag is refreshed only for type 1, so other types keep the previous value.
	 */
	public void initData() {
		DataManager.getInstance().setCacheData("top", ConfigBuilder.builder(AppConfig.VERSION).getLivePlayIntentAction());
		mBeanChannelInfoList = (BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class);

		if (mBeanChannelInfoList == null) {
			String temp = getString(R.string.playdto_no_channelinfo);
			Toast.makeText(mContext, temp, Toast.LENGTH_SHORT).show();
			back();
			if (PlayDTO.getInstance() == null) {
				temp = getString(R.string.playdto_no_programinfo);
				Toast.makeText(mContext, temp, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		typeForUBA = PlayDTO.getInstance().getType();
		if (typeForUBA == 1) {
			isShiftForUBA = PlayDTO.getInstance().isShift();
		}
		channelIDForUBA = mBeanChannelInfoList.getChannelID();
	}

	/**
	 * Reloads the compatibility map if it lacks key 1, sets mPlayerType and builds that player;
	 * createPlayer then starts the ad and DRM check.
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
		}else if (PlayDTO.getInstance().getType() == 4) {
			mPlayerType = playTypeMap.get(4);
		}

		mPlayerType = 0;
		createPlayer();
	}

	/**
	 * Map from CompatibilityUtil whose keys 1, 3 and 4 are looked up by initPlayer for PlayDTO
	 * types.
	 */
	private void initPlayerType() {
		playTypeMap = CompatibilityUtil.getCompatibilityPlayers();
	}

	/**
	 * 131605 is posted only after a view exists, because the DRM callback that follows calls
	 * setVideoURI on that view.
	 */
	private void createPlayer() {
		switch (mPlayerType) {
		case 0:
			createSumaVideoView();
			break;
		case 1:
			createSysVideoView();
			break;
		case 2:
			createVlcPlayer();
			break;
		default:
			break;
		}
		mHandler.sendEmptyMessage(131605);
	}
	
	/**
	 * 创建系统播放器
	 */
	private void createSysVideoView() {
		// 创建和初始化播放器
		if (mSysVideoView == null) {
			// Reuses the SysVideoView singleton and adds it at full size into the player frame.
			mSysVideoView = SysVideoView.getInstance(getApplicationContext());
		}

		((TextView) findViewById(R.id.tvCodecTpye)).setText("系统");

		mSysVideoView.initPlayer();
		mSysVideoView.addSysVideoView(mFlPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mSysVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				// An extra code of -1007 reloads the content through 131584; any other error shows
				// a toast, stops both players and leaves.
				if (-1007 == arg2) {
					mHandler.sendEmptyMessage(131584);
				} else {
					Toast.makeText(mContext, getString(R.string.msg_media_error), Toast.LENGTH_SHORT).show();
					mHandler.removeMessages(6012);
					stopSysVideoView();
					stopSumaVideoView();
					back();
				}
				/* true if the method handled the error, false if it didn't. Returning false, or not having an OnErrorListener at all, will cause the OnCompletionListener to be called. */
				return true;
			}
		});
		mSysVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer player) {
				Log.i("OnPreparedListener", "OnPreparedListener");
				Log.e(Tag, "program prepare time(SysVideoView):" + getTime());
				findViewById(R.id.llProgress).setVisibility(View.GONE);
				// Live type 1 starts the controller at once; other types poll the duration every
				// second first, so the controller starts with a real duration.
				if (PlayDTO.getInstance().getType() == 1) {
					mHandler.sendEmptyMessage(MSG_START_CONTROLLER);
				} else {
					mHandler.postDelayed(getDurationThread, 1000);
				}

				// Compatibility data is uploaded only if playback lasts 10 s, since pause and
				// error remove this message.
				mHandler.sendEmptyMessageDelayed(6012, 10000);
				onPreviewStart();
			}
		});

		mSysVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				Log.e(Tag, "program completion time(SysVideoView):" + getTime());
				Log.i("OnCompletionListener", "OnCompletionListener");
			}
		});

		// Only one engine stays attached: the Suma view is torn down after the system view is set
		// up.
		stopSumaVideoView();
	}
	
	/**
	 * 创建速玛播放器
	 */
	private void createSumaVideoView() {
		// A playing Suma view is stopped before being reused as the singleton and re-added into
		// the frame.
		if (mVideoView != null && mVideoView.isPlaying()) {
			stopSumaVideoView();
		}
		if (mVideoView == null) {
			mVideoView = SumaVideoView.getInstance(getApplicationContext());
		}
		mVideoView.addSumaVideoView(mFlPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The codec label shows "H" when the hardware-decode preference is on and "-" otherwise.
		if (!PreferencesService.getBoolean("player.decode.hard")) {
			((TextView) findViewById(R.id.tvCodecTpye)).setText("-");
		} else {
			((TextView) findViewById(R.id.tvCodecTpye)).setText("H");
		}

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				Log.e(Tag, "program prepare time(VideoView):" + getTime());
				// Preparing ends any pull in progress and any source switch, and the seek bar is
				// enabled again once the switch is done.
				SumaPlayerController.isPulling = false;
				// 在直播时，源切换完成
				if (SumaPlayerController.isDoingCDNShift) {
					SumaPlayerController.isDoingCDNShift = false;
					mPlayerController.mPlayerControllerFooter.mSeekBar.setEnabled(true);
				}

				findViewById(R.id.llProgress).setVisibility(View.GONE);
				mHandler.sendEmptyMessage(MSG_START_CONTROLLER);
				isAlradyChanged = false;
				mHandler.sendEmptyMessageDelayed(6012, 10000);
				onPreviewStart();

			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {

				Log.d(Tag, "program completion time(VideoView):" + getTime());

				Log.i(Tag, "SumaVideoView.onCompletion");
				// When a change is under way (message 131609) completion is ignored, because the
				// next source is already being loaded.
				if (isAlradyChanged) {
					Log.i(Tag, "isAlradyChanged, no other operation.");
				} else {
					// Playback made of several URLs moves on to the next one: the in-URL seek
					// offset is reset and IgnoreAd keeps an ad from playing between segments. The
					// reload then goes through 131584.
					if (PlayDTO.getInstance().getType() == 3 && PlayDTO.getInstance().getPlayBackInfo().isQueStyle(PlayDTO.getInstance().getBitrate() + "")) {
						String nextUrl = PlayDTO.getInstance().getPlayBackInfo().getNextUrl(PlayDTO.getInstance().getPlayUrl() + "", PlayDTO.getInstance().getPlayUrl());
						if (!StringUtil.isEmpty(nextUrl)) {
							PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0);
							PlayDTO.getInstance().setPlayUrl(nextUrl);
							DataManager.getInstance().setCacheData("IgnoreAd", true);
							mHandler.sendEmptyMessage(131584);
							return;
						}
					}

					// The end-of-play dialog is built once and reused; it cannot be dismissed, so
					// the user must either leave (OK) or retry (cancel).
					if (mCompleteHint == null) {
						mCompleteHint = new CustomAlertDialog(mContext, R.style.dialogCustom, "退出", "重试", "网络异常或播放结束");
						mCompleteHint.setCancelable(false);
						mCompleteHint.setCanceledOnTouchOutside(false);
						mCompleteHint.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {
							@Override
							public void onOkClick() {
								stopSumaVideoView();
								mCompleteHint.cancel();
								back();
							}

							@Override
							public void onCancelClick() {
								mPlayerController.tryPlayerAgain();
								mCompleteHint.cancel();
							}
						});
					}
					if (!mCompleteHint.isShowing()) {
						mCompleteHint.show();
					}
				}
			}
		});

		// When the engine reports that hardware decoding is not supported, the label falls back to
		// "-".
		mVideoView.setOnFFHardCodecNotSupportListener(new com.torsazo.mediaplayer.MediaPlayer.OnFFHardCodecNotSupportListener() {
			@Override
			public void onHardCodecNotSupport() {
				((TextView) findViewById(R.id.tvCodecTpye)).setText("-");
				Log.e(Tag, "检测到您的设备暂时不支持硬件解码，将使用软解引擎收看节目");
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int msg1, int msg2) {
				boolean b = true;
				// Code 18 shows an unsupported-media toast and leaves, code 0 is logged and
				// playback goes on, and code -5 is ignored and returns true. Any other code first
				// tries the next playback segment; if there is none it shows a toast, leaves and
				// returns false.
				if (18 == msg1) {
					Toast.makeText(mContext, getString(R.string.msg_media_notsurpport_error), Toast.LENGTH_SHORT).show();
					mHandler.removeMessages(6012);
					stopSumaVideoView();
					back();
				} else if (msg1 == 0) {
					Log.i(Tag, "SERVER_NO_DATA raised, continue playing.");
				} else {
					Log.i(Tag, "mVideoView.onError, msg1 = " + msg1 + ", msg2 = " + msg2);
					if (msg1 != -5) {
						if (PlayDTO.getInstance().getType() == 3 && PlayDTO.getInstance().getPlayBackInfo().isQueStyle(PlayDTO.getInstance().getBitrate() + "")) {
							String nextUrl = PlayDTO.getInstance().getPlayBackInfo().getNextUrl(PlayDTO.getInstance().getPlayUrl() + "", PlayDTO.getInstance().getPlayUrl());
							if (!StringUtil.isEmpty(nextUrl)) {
								PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0);
								PlayDTO.getInstance().setPlayUrl(nextUrl);
								DataManager.getInstance().setCacheData("IgnoreAd", true);
								mHandler.sendEmptyMessage(131584);
								return b;
							}
						}

						Toast.makeText(mContext, getString(R.string.msg_media_error), Toast.LENGTH_SHORT).show();
						mHandler.removeMessages(6012);
						stopSumaVideoView();
						back();
						b = false;
					}
				}

				return b;
			}
		});
		stopSysVideoView();
	}
	
	/**
	 * 创建VLC播放器
	 */
	private void createVlcPlayer(){
		
		if (mVlcVideoView != null && mVlcVideoView.isPlaying()) {
			stopVlcVideoView();
		}
		
		if (mVlcVideoView == null) {
			mVlcVideoView = new VLCVideoView(mContext);
		}
		
		mVlcVideoView.addVLCVideoView(mFlPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (!PreferencesService.getBoolean("player.decode.hard")) {
			((TextView) findViewById(R.id.tvCodecTpye)).setText("-");
		} else {
			((TextView) findViewById(R.id.tvCodecTpye)).setText("H");
		}
		
		mVlcVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				Log.e(Tag, "program prepare time(VideoView):" + getTime());
				SumaPlayerController.isPulling = false;
				// 在直播时，源切换完成
				if (SumaPlayerController.isDoingCDNShift) {
					SumaPlayerController.isDoingCDNShift = false;
					mPlayerController.mPlayerControllerFooter.mSeekBar.setEnabled(true);
				}

				findViewById(R.id.llProgress).setVisibility(View.GONE);
				mHandler.sendEmptyMessage(MSG_START_CONTROLLER);
				isAlradyChanged = false;
				mHandler.sendEmptyMessageDelayed(6012, 10000);
				onPreviewStart();
			}
		});
		
		mVlcVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {

				Log.d(Tag, "program completion time(VideoView):" + getTime());

				Log.i(Tag, "SumaVideoView.onCompletion");
				if (isAlradyChanged) {
					Log.i(Tag, "isAlradyChanged, no other operation.");
				} else {
					if (PlayDTO.getInstance().getType() == 3 && PlayDTO.getInstance().getPlayBackInfo().isQueStyle(PlayDTO.getInstance().getBitrate() + "")) {
						String nextUrl = PlayDTO.getInstance().getPlayBackInfo().getNextUrl(PlayDTO.getInstance().getPlayUrl() + "", PlayDTO.getInstance().getPlayUrl());
						if (!StringUtil.isEmpty(nextUrl)) {
							PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0);
							PlayDTO.getInstance().setPlayUrl(nextUrl);
							DataManager.getInstance().setCacheData("IgnoreAd", true);
							mHandler.sendEmptyMessage(131584);
							return;
						}
					}
					
					
					// With no next segment, time-shifted live seeks again through the controller
					// and everything else retries playback; no dialog is shown.
					if (PlayDTO.getInstance().getType() == 1 && PlayDTO.getInstance().isShift()) {
						mPlayerController.seekPlay();
					} else {
						mPlayerController.tryPlayerAgain();
					}
					
				}

			}
		});
		
		mVlcVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int msg1, int msg2) {
				// Every VLC error first tries the next playback segment; otherwise it shows a
				// toast, stops the VLC view and leaves.
				boolean b = true;
				if (PlayDTO.getInstance().getType() == 3 && PlayDTO.getInstance().getPlayBackInfo().isQueStyle(PlayDTO.getInstance().getBitrate() + "")) {
					String nextUrl = PlayDTO.getInstance().getPlayBackInfo().getNextUrl(PlayDTO.getInstance().getPlayUrl() + "", PlayDTO.getInstance().getPlayUrl());
					if (!StringUtil.isEmpty(nextUrl)) {
						PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0);
						PlayDTO.getInstance().setPlayUrl(nextUrl);
						DataManager.getInstance().setCacheData("IgnoreAd", true);
						mHandler.sendEmptyMessage(131584);
						return b;
					}
				}

				Toast.makeText(mContext, getString(R.string.msg_media_error), Toast.LENGTH_SHORT).show();
				mHandler.removeMessages(6012);
				stopVlcVideoView();
				back();
				b = false;
				return b;
			}
		});
	}
	
	/**
	 * Runs on every prepare; in preview mode a duration of 60 arms MSG_CHECK_PREVIEW for 60000 ms,
	 * after which the buy dialog appears and playback pauses.
	 */
	private void onPreviewStart() {
		/* 预览 */
		if (isPreview) {
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_PREVIEW, previewDuration * 1000);
		}
	}
	
	/**
	 * 停止系统播放器
	 */
	private void stopSysVideoView() {
		// Unlike the Suma and VLC stops, this one leaves isStoppedSumaPlayer alone.
		if (mSysVideoView != null) {
			mSysVideoView.pause();
			mSysVideoView.stop();
			mSysVideoView.removeVideoView();
		}
	}
	
	/**
	 * 停止速玛播放器
	 */
	private void stopSumaVideoView() {
		// The flag is set even when no view exists; the DRM listener clears it when it sets a new
		// Suma or VLC URI, and callers test it to avoid stopping twice.
		isStoppedSumaPlayer = true;
		if (mVideoView != null) {
			mVideoView.pause();
			mVideoView.stop();
			mVideoView.removeVideoView();
		}
	}
	
	/**
	 * 停止VLC播放器
	 */
	private void stopVlcVideoView(){
		isStoppedSumaPlayer = true;
		if (mVlcVideoView != null) {
			mVlcVideoView.pause();
			mVlcVideoView.stop();
			mVlcVideoView.removeVideoView();
		}
	}
	

	/**
	 * Polls the system player every second until its duration is positive, then starts the
	 * controller; an exception ends the polling silently.
	 */
	private Runnable getDurationThread = new Runnable() {
		@Override
		public void run() {
			try {
				if (mSysVideoView != null) {
					if (mSysVideoView.getDuration() <= 0) {
						mHandler.postDelayed(this, 1000);
					} else {
						mHandler.sendEmptyMessage(MSG_START_CONTROLLER);
					}
				}
			} catch (Exception e) {
			}
		}
	};

	private Drm mDrm;
	/**
	 * Shared by the Suma and VLC stops, the DRM listener, onPause, onDestroy and the back button.
	 */
	boolean isStoppedSumaPlayer = false;

	/**
	 * Clears any earlier preview state and its pending check so a new check starts clean. It
	 * builds a Drm for the channel and the current PlayDTO URL and shows the loading overlay until
	 * prepare or the controller hides it. The listener is attached before the check so that every
	 * answer reaches drmListener; a failed check is only logged and the overlay stays up.
	 */
	public void checkDrm() {
		isPreview = false;
		mHandler.removeMessages(MSG_CHECK_PREVIEW);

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
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String str = formatter.format(curDate);
		return str;

	}

	private void initProgressText() {
		// Type 1 picks the shift or live loading text and type 3 the playback text; other types
		// leave the text unchanged.
		if (PlayDTO.getInstance().getType() == 1) {
			if (PlayDTO.getInstance().isShift()) {
				((TextView) findViewById(R.id.textView1)).setText(getString(R.string.msg_video_loading_shift));
			} else {
				((TextView) findViewById(R.id.textView1)).setText(getString(R.string.msg_video_loading_live));
			}
		} else if (PlayDTO.getInstance().getType() == 3) {
			((TextView) findViewById(R.id.textView1)).setText(getString(R.string.msg_video_loading_back));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		int msgCode = msg.what;
		switch (msgCode) {
		// Posted by createPlayer once a view exists.
		case 131605:
			// 播放器创建完成，检查广告与权限
			checkedVideo();
			break;
		case MSG_START_CONTROLLER:
			// Falls through to the next case on purpose, so a newly built controller is followed
			// by startPlay.
			initControlBar();
		case 131587:
			startPlay();
			break;
		case 131604:
			initPlayer();
			break;
		case 131606:
			initData();
			break;

		case 131609:
			// Marks that a source change is under way, so the next completion callback is ignored;
			// prepare clears it.
			isAlradyChanged = true;
			break;

		// Armed 10 s after prepare and removed on pause or error.
		case 6012:
			// 上报播放器兼容性信息
			CompatibilityUtil.uploadCompatibilityInfo(PlayDTO.getInstance().getType(), mPlayerType);
			break;

		case 131584:
			// 切换播放内容
			if (!StringUtil.isEmpty(ubaReceiveUrl)) {
				excuteDataCollection();
			} else {
				Log.i(Tag, "No ubaReceiveUrl");
			}
			startTime = DateUtil.getServerTime();
			findViewById(R.id.llProgress).setVisibility(View.VISIBLE);

			try
			{
				stopSumaVideoView();
				PlayDTO.getInstance().setDestorySurface(true);
				stopSysVideoView();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			if (PlayDTO.getInstance().getType() == 1 || PlayDTO.getInstance().getType() == 3 || PlayDTO.getInstance().getType() == 4) {
				initData();
				initPlayer();
			} else if (PlayDTO.getInstance().getType() == 2) {
				Intent intent = new Intent(ConfigBuilder.builder(AppConfig.VERSION).getVodPlayIntentAction());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("from", "live");
				LibAppApplication.getInstance().startActivity(intent);
				finish();
			}
			break;

		case MSG_CHECK_PREVIEW:
			// Swallows the exception when the buy dialog or controller does not exist yet.
			try {
				mDlgGotoBuy.show();
				mPlayerController.playerPause();
			} catch (Exception e) {
			}
			break;
		case MSG_NETWORK:
			((TextView) findViewById(R.id.tvNetworkstatus)).setText((String) msg.obj);
			break;

		case MSG_SENSOR_CHANGE_SCREEN_ORIENTATION:

			// Removing queued duplicates makes a burst of sensor messages toggle the mode only
			// once.
			mHandler.removeMessages(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
			if (isFullPlayer) {
				changedSmallScreenPlay();
			} else {
				changedFullScreenPlay();
			}
			break;
		case 131841:
			Log.d(Tag, "CommonMsgCode.MSG_CHECK_DRM");
			// Sets the one-shot IgnoreVideoAds flag so checkedVideo skips the ad this time and
			// goes straight to the DRM check.
			DataManager.getInstance().setCacheData("IgnoreVideoAds", true);
			checkedVideo();
			break;
		
		case 131616:
			// 广告播放结束
			isAdvshowed = false;
			break;
		default:
			break;
		}

	}

	private CustomAlertDialog mCompleteHint;

	private static final int MSG_START_CONTROLLER = 131585;

	/**
	 * Replaces any old controller (stopping its seek-bar updates) with one bound to the active
	 * view and sets its full-screen state. It then clears the title and starts a thread that reads
	 * it every 100 ms. That loop ends only once the title is non-empty, and the title is then
	 * stripped of all whitespace, e.g. "Evening News\n" becomes "EveningNews", for the usage
	 * report.
	 */
	private void initControlBar() {
		SumaPlayerController.isShandong = true;
		if (mPlayerType == 0) {
			if (mPlayerController != null) {
				mPlayerController.stopUpdateSeekbar();
				mPlayerController = null;
			}
			mPlayerController = new SumaPlayerController(this, mVideoView, mHandler);
		} else if (mPlayerType == 1) {
			if (mPlayerController != null) {
				mPlayerController.stopUpdateSeekbar();
				mPlayerController = null;
			}
			mPlayerController = new SumaPlayerController(this, mSysVideoView, mHandler);
		}else if (mPlayerType == 2) {
			if (mPlayerController != null) {
				mPlayerController.stopUpdateSeekbar();
				mPlayerController = null;
			}
			mPlayerController = new SumaPlayerController(this, mVlcVideoView, mHandler);
		}

		if (isFullPlayer) {
			mPlayerController.setDisRight(true);
		} else {
			mPlayerController.setDisRight(false);
		}

		findViewById(R.id.llProgress).setVisibility(View.GONE);

		// 获取EPG Name
		epgNameForUBA = null;
		mPlayerController.mPlayerControllerHeader.mTvTitle.setText("");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (StringUtil.isEmpty(epgNameForUBA)) {
					try {
						if (mPlayerController != null && mPlayerController.mPlayerControllerHeader != null && mPlayerController.mPlayerControllerHeader.mTvTitle != null) {
							epgNameForUBA = mPlayerController.mPlayerControllerHeader.mTvTitle.getText().toString();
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
	 * Resumes through the controller, so initControlBar must have run before; MSG_START_CONTROLLER
	 * makes sure of that, while a bare 131587 relies on an existing controller.
	 */
	private void startPlay() {
		if (mPlayerType == 0) {
			mPlayerController.playerResume();
		}
		mPlayerController.playerResume();

	}

	protected void pausePlay() {
		mPlayerController.pause();

	}

	/**
	 * Shows an ad first when isPlayingVideoAds picks one, otherwise checks DRM; only
	 * IllegalArgumentException and IllegalStateException are caught here.
	 */
	private void checkedVideo() {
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
	 * Created on the first preview answer and reused after that.
	 */
	private DlgGotoBuy mDlgGotoBuy;
	private IDrm mCheckDrm;
	private int retryCount = 0;
	// 切台广告
	private DialogVideoAds mDialogVideoAds;

	private boolean isPaymentSuccessed = false;
	private IDrm.IDrmListenr drmListener = new IDrm.IDrmListenr() {

		@Override
		public void onPlayListenr(int flag) {
		}

		// Grants rights, then builds the URL from the DRM answer for the active view. Type 1 uses
		// the time-shift or live URL; other types use the playback URL with the programme ID,
		// start and end from PlayDTO's guide entry. Setting a Suma or VLC URI clears
		// isStoppedSumaPlayer so later teardown stops the view again; errors are only logged.
		@Override
		public void onPlayListenr(int flag, String url) {
			hasRight = true;

			Log.e(Tag, "set uri time:" + getTime());
			try {

				if (PlayDTO.getInstance().getType() == 1) {
					if (PlayDTO.getInstance().isShift()) {
						PlayStatisticUtil.getLivePlayUrl(url, mBeanChannelInfoList.getChannelID());
						if (mPlayerType == 0) {
							isStoppedSumaPlayer = false;
							mVideoView.setVideoURI(PlayStatisticUtil.getTimeShiftUrl(url, mBeanChannelInfoList.getChannelID()));
						} else if (mPlayerType == 1) {
							mSysVideoView.setVideoURI(PlayStatisticUtil.getTimeShiftUrl(url, mBeanChannelInfoList.getChannelID()));
						}else if (mPlayerType == 2) {
							isStoppedSumaPlayer = false;
							mVlcVideoView.setVideoURI(PlayStatisticUtil.getTimeShiftUrl(url, mBeanChannelInfoList.getChannelID()));
						}
					} else {
						if (mPlayerType == 0) {
							isStoppedSumaPlayer = false;
							mVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(url, mBeanChannelInfoList.getChannelID()));

						} else if (mPlayerType == 1) {
							mSysVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(url, mBeanChannelInfoList.getChannelID()));

						}else if (mPlayerType == 2) {
							isStoppedSumaPlayer = false;
							mVlcVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(url, mBeanChannelInfoList.getChannelID()));
						}
					}
					Log.d("TTTT----PlayStatisticUtil.getLivePlayUrl", url);
				} else {
					if (mPlayerType == 0) {
						isStoppedSumaPlayer = false;
						mVideoView.setVideoURI(PlayStatisticUtil.getPlayBackUrl(url, mBeanChannelInfoList.getChannelID(), PlayDTO.getInstance().getBeanEPGInfoList().getProgramID(), PlayDTO
								.getInstance().getBeanEPGInfoList().getStartTime(), PlayDTO.getInstance().getBeanEPGInfoList().getEndTime()));
					} else if (mPlayerType == 1) {
						// Before a system-player playback URI is set, the adjusted position is
						// reset to 0.
						PlayDTO.getInstance().getPlayBackInfo().setAdjustCurrentPosition(0);
						mSysVideoView.setVideoURI(PlayStatisticUtil.getPlayBackUrl(url, mBeanChannelInfoList.getChannelID(), PlayDTO.getInstance().getBeanEPGInfoList().getProgramID(), PlayDTO
								.getInstance().getBeanEPGInfoList().getStartTime(), PlayDTO.getInstance().getBeanEPGInfoList().getEndTime()));
					}else if (mPlayerType == 2) {
						isStoppedSumaPlayer = false;
						mVlcVideoView.setVideoURI(PlayStatisticUtil.getPlayBackUrl(url, mBeanChannelInfoList.getChannelID(), PlayDTO.getInstance().getBeanEPGInfoList().getProgramID(), PlayDTO
								.getInstance().getBeanEPGInfoList().getStartTime(), PlayDTO.getInstance().getBeanEPGInfoList().getEndTime()));
					}
					Log.d("TTTT----PlayStatisticUtil.getLivePlayUrl", url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			DataManager.getInstance().setPlayReleaseFlag(false);

		}

		@Override
		public void onRefuseListenr(int flag) {
			// A refused or expired authorisation shows a toast and leaves the player.
			Toast.makeText(mContext, LibAppApplication.getInstance().getString(R.string.authorize_fail), Toast.LENGTH_SHORT).show();
			back();
		}

		@Override
		public void onPlayTimeOverListenr() {
			Toast.makeText(mContext, LibAppApplication.getInstance().getString(R.string.authorize_fail), Toast.LENGTH_SHORT).show();
			back();
		}

		@Override
		public void onPayRequestListener() {
			// A payment request is not supported here; the user is told so and the player closes.
			SanpingToast.show(mContext.getResources().getString(R.string.msg_payment_not_avaliable));
			back();
		}

		@Override
		public void onRequestLogin() {
			// A pad build (package name containing ".tab") gets a login dialog wired to this same
			// listener, so a later grant reaches it; a phone build opens the login screen and
			// closes this one.
			if (isPadVersion()) {
				LoginDialogForPad logDialog = new LoginDialogForPad(mContext, R.style.mydialog, 600, drmListener);
				logDialog.show();
			} else {
				Intent it = new Intent();
				it.setAction("com.torsazo.sanping.phone.login");
				mContext.startActivity(it);
				mContext.finish();
			}

		}

		@Override
		public void onRetry() {
			// A retry reloads everything through 131584, which also sends a usage report.
			mHandler.sendEmptyMessage(131584);
		}

		// Switches on preview mode; an unparsable duration falls back to 60, so "30" gives 30 s
		// and "abc" gives 60 s. The buy dialog is created once, cannot be closed by touching
		// outside it, and is bound to the channel. Only non-shifted live gets the preview URL;
		// other types set no URI.
		@Override
		public void onPreviewListener(String previewUrl, String preDuration) {
			isPreview = true;

			// 预览时长
			try {
				previewDuration = Integer.valueOf(preDuration);
			} catch (Exception e) {
				previewDuration = 60;
			}

			if (mDlgGotoBuy == null) {
				mDlgGotoBuy = new DlgGotoBuy(mContext, R.style.dialogCustom, mListener);
				mDlgGotoBuy.setCanceledOnTouchOutside(false);
			}

			mDlgGotoBuy.setProgramInfo(mBeanChannelInfoList.getChannelID(), "1");

			hasRight = true;

			Log.e(Tag, "set uri time:" + getTime());
			try {
				if (PlayDTO.getInstance().getType() == 1 && !PlayDTO.getInstance().isShift()) {
					if (mPlayerType == 0) {
						isStoppedSumaPlayer = false;
						mVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(previewUrl, mBeanChannelInfoList.getChannelID()));
					} else if (mPlayerType == 1) {
						mSysVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(previewUrl, mBeanChannelInfoList.getChannelID()));
					}else if (mPlayerType == 2) {
						isStoppedSumaPlayer = false;
						mVlcVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(previewUrl, mBeanChannelInfoList.getChannelID()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			DataManager.getInstance().setPlayReleaseFlag(false);
		}

	};

	/**
	 * A one-shot IgnoreVideoAds flag or an ad already shown means no ad. Otherwise free users
	 * follow the freeuserAdsSecurity preference and others logonAdsSecurity; only the value "0"
	 * allows an ad, and only once ad data has loaded. Any exception ends in false.
	 */
	private boolean isPlayingVideoAds() {
		/*
		 * 0:判断权限前先播广告
		 */
		boolean isAds = false;
		try {
			if (DataManager.getInstance().getCacheData("IgnoreVideoAds") != null) {
				if ((Boolean) DataManager.getInstance().getCacheData("IgnoreVideoAds")) {
					DataManager.getInstance().setCacheData("IgnoreVideoAds", false);
					return false;
				}
			}

			if (isAdvshowed) {
				return false;
			}

			if (getUserType() == 0) {
				String flg = PreferencesService.getString("freeuserAdsSecurity");
				if (!TextUtils.isEmpty(flg)) {
					if (flg.equals("0")) {
						if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) != null) {
							isAds = getAdv();
						} else {
							isAds = false;
						}
					} else {
						isAds = false;
					}
				} else {
					isAds = false;
				}
			} else {
				String flg = PreferencesService.getString("logonAdsSecurity");
				if (!TextUtils.isEmpty(flg)) {
					if (flg.equals("0")) {
						if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) != null) {
							isAds = getAdv();
						} else {
							isAds = false;
						}
					} else {
						isAds = false;
					}
				} else {
					isAds = false;
				}
			}
		} catch (Exception e) {
		}

		return isAds;

	}

	/**
	 * With no configured IDs it picks a random entry, e.g. 3 ads and a random value of 0.7 give
	 * index 2. Otherwise the first and last characters are cut, the rest is split on commas, one
	 * ID is picked at random and its quotes are removed; it is matched against the list, with a
	 * random entry as fallback. "[]" leaves one empty ID and so returns false. Every pick sets
	 * IgnoreAd and clears firstLoad.
	 */
	private boolean getAdv() {
		boolean isAds;
		int mAdLoadingIndex;
		List<BeanAdvertisementsInfos> mAdvertisementsInfosLoading = DataManager.getInstance().getData(DGetAdvertisementsInfos.class).getAdvBean_6();
		if (StringUtil.isEmpty(mBeanChannelInfoList.getConfigedAds())) {
			if (mAdvertisementsInfosLoading.size() >= 1) {
				mAdLoadingIndex = (int) (mAdvertisementsInfosLoading.size() * (Math.random()));
				mDialogVideoAds = new DialogVideoAds(mContext, R.style.MyVideoDialog, mAdvertisementsInfosLoading.get(mAdLoadingIndex), mHandler);
				DataManager.getInstance().setCacheData("IgnoreAd", true);
				firstLoad=false;
				isAds = true;
			} else {
				isAds = false;
			}
		} else {
			String adIsd = mBeanChannelInfoList.getConfigedAds();
			adIsd = adIsd.substring(1, adIsd.length() - 1);
			String[] ids = adIsd.split(",");
			if (ids.length < 1) {
				isAds = false;
			} else {
				mAdLoadingIndex = (int) (ids.length * (Math.random()));
				String adId = ids[mAdLoadingIndex];
				if (StringUtil.isEmpty(adId)) {
					isAds = false;
				} else {
					adId = adId.replaceAll("\"", "");
					for (int j = 0; j < mAdvertisementsInfosLoading.size(); j++) {
						if (adId.equals(mAdvertisementsInfosLoading.get(j).getId())) {
							mDialogVideoAds = new DialogVideoAds(mContext, R.style.MyVideoDialog, mAdvertisementsInfosLoading.get(j), mHandler);
							DataManager.getInstance().setCacheData("IgnoreAd", true);
							firstLoad=false;
							return true;
						}
					}
					Log.d(Tag, "广告匹配失败，随机显示");
					if (mAdvertisementsInfosLoading.size() >= 1) {
						mAdLoadingIndex = (int) (mAdvertisementsInfosLoading.size() * (Math.random()));
						mDialogVideoAds = new DialogVideoAds(mContext, R.style.MyVideoDialog, mAdvertisementsInfosLoading.get(mAdLoadingIndex), mHandler);
						DataManager.getInstance().setCacheData("IgnoreAd", true);
						firstLoad=false;
						return true;
					} else {
						return false;
					}
				}
			}
		}

		return isAds;
	}

	/**
	 * 获取当前用户类型
	 * 
	 * @return 0免费用户,1非免费用户
	 */
	private int getUserType() {
		if (DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Stores the resume point as the current position minus the PlayDTO offset, e.g. 125000 minus
	 * 5000 gives 120000; zero, a negative result or a new programme store 0. For the system
	 * player, non-shifted live stores nothing and playback type 3 stores the position, after which
	 * that view is stopped and detached. A view that is not playing records nothing.
	 */
	private void record() {
		if (mPlayerType == 0) {
			if (mVideoView != null && mVideoView.isPlaying()) {
				mVideoView.pause();
				mPausePosition = mVideoView.getCurrentPosition() - PlayDTO.getInstance().getOffset();
				if (mPausePosition > 0 && !isNewProgram) {// 第一次启动不算
					PlayDTO.getInstance().setLastPlayTime(mPausePosition);
				} else {
					PlayDTO.getInstance().setLastPlayTime(0);
				}
			}
		} else if (mPlayerType == 1) {
			if (mSysVideoView != null && mSysVideoView.isPlaying()) {

				if ((1 == (PlayDTO.getInstance().getType())) && !PlayDTO.getInstance().isShift()) {
					// 直播时为0
					mPausePosition = 0;
				} else if (3 == (PlayDTO.getInstance().getType())) {
					mPausePosition = mSysVideoView.getCurrentPosition() - PlayDTO.getInstance().getOffset();
					if (mPausePosition > 0) {
						PlayDTO.getInstance().setLastPlayTime(mPausePosition);
					} else {
						PlayDTO.getInstance().setLastPlayTime(0);
					}
				}
				mSysVideoView.pause();
				mSysVideoView.stop();
				mSysVideoView.removeVideoView();
			}
		}else if (mPlayerType == 2) {
			if (mVlcVideoView != null && mVlcVideoView.isPlaying()) {
				mVlcVideoView.pause();
				mPausePosition = mVlcVideoView.getCurrentPosition() - PlayDTO.getInstance().getOffset();
				if (mPausePosition > 0 && !isNewProgram) {// 第一次启动不算
					PlayDTO.getInstance().setLastPlayTime(mPausePosition);
				} else {
					PlayDTO.getInstance().setLastPlayTime(0);
				}
			}
		}
	}

	/**
	 * Start of the current usage session; reset on every fresh resume and on every content change.
	 */
	private long startTime;

	/**
	 * Setting isBackPress before finish lets onPause destroy the surface instead of keeping it.
	 */
	private void back() {
		isBackPress = true;
		SumaPlayerController.isRightReady = true;
		finish();
	}

	private String epgNameForUBA = null;
	private int mPlayerType = 0;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> playTypeMap = new HashMap<Integer, Integer>();
	private boolean isShiftForUBA = false;

	/**
	 * Maps the stored type for the report: live without shift gives 1, playback (3) gives 4, and
	 * everything else, including shifted live, gives 3. The values are appended to the URL query
	 * without encoding and programid is always empty. The guide name (or the channel name when no
	 * title was captured), model and device ID are posted as a UTF-8 form on a new thread with 3 s
	 * connect and read timeouts; the outcome is only logged.
	 */
	private void excuteDataCollection() {
		int type = typeForUBA;

		// 处理type类型
		if (type == 1 && !isShiftForUBA) {
			type = 1;
		} else if (type == 3) {
			type = 4;
		} else {
			type = 3;
		}
		String userId = User.getInstance().getUid();

		String location = DataManager.getInstance().getUniversalVars().getLocation();
		String platform = DataManager.getInstance().getUniversalVars().getType();
		String programid = "";
		String channelid = channelIDForUBA;
		long startTime = this.startTime;
		long endTime = DateUtil.getServerTime();

		Log.i(Tag,"model - " + Build.MODEL);
		
		TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		Log.i(Tag,"DeviceId - " + tm.getDeviceId());
		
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
		
		if(StringUtil.isEmpty(epgNameForUBA)){
			epgNameForUBA = getmBeanChannelInfoList().getChannelName();
		}
		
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
					httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse response = httpClient.execute(httppost);  
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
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

	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;

	/**
	 * Runs on the Timer's own thread, which is why showNetSpeed hands its text to the handler.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			showNetSpeed();
		}
	};

	private void showNetSpeed() {

		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		// KB received times 1000 divided by the elapsed milliseconds gives KB per second, e.g.
		// 1024 KB over 2000 ms gives 512.
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));// 毫秒转换
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_NETWORK;
		msg.obj = String.valueOf(speed) + " kb/s";
		mHandler.sendMessage(msg);
	}

	private long getTotalRxBytes() {
		// Returns 0 when per-app traffic stats report -1, otherwise the device-wide received byte
		// count divided by 1024.
		return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == -1 ? 0 : (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	private boolean isPadVersion() {
		boolean isPad = false;
		try {
			String pkName = this.getPackageName();
			if (pkName != null && pkName.contains(".tab")) {
				isPad = true;
			}
		} catch (Exception e) {
			Log.d("isPadVersion", "Failed, return false.");
		}
		return isPad;
	}

	/**
	 * Set when the user changes mode by button or back; calculateOrientation then ignores tilts
	 * that contradict that choice until the device is held in the matching posture.
	 */
	private boolean isUserChange = false;
	private boolean isFullPlayer = false;

	/**
	 * Switches to portrait with the player a third of the screen high and shows the guide panel;
	 * each engine is resized in its own way.
	 */
	protected void changedSmallScreenPlay() {
		/*全屏的时候设置为真*/
		if (mPlayerController != null) {
			mPlayerController.setDisRight(false);
		}
		isFullPlayer = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		mRlController.setVisibility(View.GONE);
		mEpgContainer.setVisibility(View.VISIBLE);
		mFlPlayer.setLayoutParams(new LinearLayout.LayoutParams(mWidthPixels, mHeightPixels/3));
		
		if (mPlayerType == 0) {
			mVideoView.getHolder().setFixedSize(mWidthPixels, mHeightPixels/3);
		} else if (mPlayerType == 1) {
			((VideoView) findViewById(R.id.sys_video)).getHolder().setFixedSize(mWidthPixels, mHeightPixels/3);
		}else if (mPlayerType == 2) {
			mVlcVideoView.setLayoutParams(new RelativeLayout.LayoutParams(mWidthPixels, mHeightPixels/3));
		}
		mImgFull.setImageResource(R.drawable.player_fullscreen_1);
	}

	/**
	 * Switches to landscape with width and height swapped, shows the controller overlay and hides
	 * the guide panel.
	 */
	protected void changedFullScreenPlay() {
		
		if (mPlayerController != null) {
			mPlayerController.setDisRight(true);
		}

		isFullPlayer = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		mRlController.setVisibility(View.VISIBLE);
		mEpgContainer.setVisibility(View.GONE);
		mFlPlayer.setLayoutParams(new LinearLayout.LayoutParams(mHeightPixels, mWidthPixels));
		
		if (mPlayerType == 0) {
			mVideoView.getHolder().setFixedSize(mHeightPixels,mWidthPixels);
		} else if (mPlayerType == 1) {
			((VideoView) findViewById(R.id.sys_video)).getHolder().setFixedSize(mHeightPixels,mWidthPixels);

		}else if (mPlayerType == 2) {
			mVlcVideoView.setLayoutParams(new RelativeLayout.LayoutParams(mHeightPixels,mWidthPixels));
		}
		mImgFull.setImageResource(R.drawable.player_fullscreen_2);
	}

	private SensorManager mSensorManager;
	private Sensor accelerometer;
	private Sensor magnetic;

	/**
	 * Both the accelerometer and the magnetometer are needed to build the rotation matrix in
	 * calculateOrientation.
	 */
	private void initSensor() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	private void registerSensorListener() {
		// The accelerometer is sampled at game rate and the magnetometer at UI rate; onPause
		// unregisters both.
		mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
	}

	private void unregisterSensorListener() {
		mSensorManager.unregisterListener(this);
	}

	private float[] accelerometerValues = new float[3];
	private float[] magneticFieldValues = new float[3];

	/**
	 * Turns the latest readings into orientation angles in degrees, with pitch in values[1] and
	 * roll in values[2]. A pitch over 45 degrees means upright and leaves full screen; a roll over
	 * 45 degrees means sideways and enters full screen. After a user change, an upright device
	 * stays in full screen (and a sideways one in small) until the posture matches the choice,
	 * which clears the flag.
	 */
	private void calculateOrientation() {
		float[] values = new float[3];
		float[] R = new float[9];
		SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
		SensorManager.getOrientation(R, values);
		values[0] = (float) Math.toDegrees(values[0]);
		values[1] = (float) Math.toDegrees(values[1]);
		values[2] = (float) Math.toDegrees(values[2]);

		if (Math.abs(values[1]) > 45) {
			if (isUserChange) {
				if (isFullPlayer) {
					return;
				} else {
					isUserChange = false;
				}
			}

			if (isFullPlayer) {
				mHandler.sendEmptyMessage(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
			}
		} else if (Math.abs(values[2]) > 45) {
			if (isUserChange) {
				if (!isFullPlayer) {
					return;
				} else {
					isUserChange = false;
				}
			}

			if (!isFullPlayer) {
				mHandler.sendEmptyMessage(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
			}
		}
	}

	/**
	 * Keeps the latest array from each sensor and recalculates the orientation on every event.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			accelerometerValues = event.values;
		}

		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			magneticFieldValues = event.values;
		}
		calculateOrientation();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Pager position of today: positions 0 to 6 are the seven days before, and later positions are
	 * days ahead.
	 */
	public final static int currentIndex = 7;

	/**
	 * Copied guide lists keyed by page index as a string; a present key means that day has been
	 * loaded.
	 */
	private HashMap<String, List<BeanEPGInfoList>> epgMap = new HashMap<String, List<BeanEPGInfoList>>();

	List<ViewPageItem> pages = new ArrayList<ViewPageItem>();

	private void initEpgView() {

		mEpgContainer = (LinearLayout) findViewById(R.id.ll_epg);
		mTvRating = (TextView) findViewById(R.id.tvScore);
		mViewPagers = (ViewPagers) findViewById(R.id.viewPages);

		// A missing rank counts as 0, and the rank is shown with one decimal, e.g. "8" becomes
		// "8.0分".
		if (mBeanChannelInfoList != null) {
			double rank = Double.valueOf(mBeanChannelInfoList.getRank() == null ? "0" : mBeanChannelInfoList.getRank());
			DecimalFormat df = new DecimalFormat("0.0");
			mTvRating.setText(df.format(rank)+"分");
		}

		mRankContainer = (LinearLayout) findViewById(R.id.ll_rank);

		mImgScore1 = (ImageView) findViewById(R.id.img_score_1);
		mImgScore2 = (ImageView) findViewById(R.id.img_score_2);
		mImgScore3 = (ImageView) findViewById(R.id.img_score_3);
		mImgScore4 = (ImageView) findViewById(R.id.img_score_4);
		mImgScore5 = (ImageView) findViewById(R.id.img_score_5);

		mImgScore1.setOnClickListener(this);
		mImgScore2.setOnClickListener(this);
		mImgScore3.setOnClickListener(this);
		mImgScore4.setOnClickListener(this);
		mImgScore5.setOnClickListener(this);

		mScoreImg = new ImageView[5];
		mScoreImg[0] = mImgScore1;
		mScoreImg[1] = mImgScore2;
		mScoreImg[2] = mImgScore3;
		mScoreImg[3] = mImgScore4;
		mScoreImg[4] = mImgScore5;

		getScore();

		mTvFav = (TextView) findViewById(R.id.tv_fav);
		mTvShare = (TextView) findViewById(R.id.tv_share);
		mTvRank = (TextView) findViewById(R.id.tv_rank);

		mTvFav.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mTvRank.setOnClickListener(this);

	}

	/**
	 * Only scores from 1 to 5 are applied: all stars are reset, then the first score stars are
	 * filled (3 fills three). When asked to, it sends the rating for the channel with an empty
	 * programme ID.
	 */
	private void setScore(int score, boolean isSendToPortal) {
		if (mBeanChannelInfoList == null) {
			return;
		}

		if (score < 1 || score > 5) {
			return;
		}

		for (int i = 0; i < 5; i++) {
			mScoreImg[i].setImageResource(R.drawable.score_star_1);
		}

		for (int i = 0; i < score; i++) {
			mScoreImg[i].setImageResource(R.drawable.score_star_2);
		}

		if (isSendToPortal) {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("programId", "");
				jobj.put("channelId", mBeanChannelInfoList.getChannelID());
				jobj.put("rating", String.valueOf(score));
				DataManager.getInstance().setData(this, "setRating", DSetRating.class, jobj);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The reply arrives in onDataSaveCompletion; a missing channel makes the exception handler
	 * skip the request.
	 */
	private void getScore() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("programId", "");
			jobj.put("channelId", mBeanChannelInfoList.getChannelID());
			DataManager.getInstance().setData(this, "getRating", DGetRating.class, jobj);
		} catch (Exception e) {

		}
	}

	/**
	 * Builds one page per day, each holding a spinner and a null adapter slot until its guide
	 * arrives, then opens the pager on today.
	 */
	private void initPage() {
		List<String> tabTitles = new ArrayList<String>();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ViewPageItem v1 = new ViewPageItem(this);
			v1.setGravity(Gravity.CENTER);
			tabTitles.add(getEPGTitle(i));

			epgListAdapters.add(null);
			ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
			v1.addView(progressBar);
			pages.add(v1);

		}
		mViewPagers.prepareInit(this, currentIndex, false, R.color.share_transparent, R.color.share_transparent);
		mViewPagers.setTabTextColor(R.color.textcolor_8, R.color.textcolor_4);
		mViewPagers.init(this, tabTitles, pages);
	}

	/**
	 * Scrolls today's list so the current programme sits two rows down, e.g. current row 5 selects
	 * row 3, and a row below 2 selects row 0.
	 */
	private void initToday() {
		final ListView listView = (ListView) pages.get(currentIndex).getChildAt(0);
		int t = epgListAdapters.get(currentIndex).getmCurrentIndex() - 2;
		if (t <= 0) {
			t = 0;
		}
		listView.setSelection(t);
	}

	/**
	 * Asks for today's guide; the answer lands in saveEPG.
	 */
	private void initEpgData() {
		PortalManager.getInstance().getEPG(this, new Date(DateUtil.getServerTime()), mBeanChannelInfoList.getChannelID());
	}

	private static final long DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000;

	private String getEPGTitle(int position) {
		// Page i shows the date i-7 days from currentTime as "month.day" above the weekday name;
		// page 8 is tomorrow.
		Date date = new Date(currentTime + (position - currentIndex) * DAY_IN_MILLISECONDS);
		String[] week = getResources().getStringArray(R.array.weeks);
		return (date.getMonth() + 1) + "." + date.getDate() + "\n" + week[date.getDay()];
	}

	/**
	 * Gives 7 past days, today and the rest of the week up to Sunday, using getDay from 0 for
	 * Sunday to 6 for Saturday. Monday gives 14 pages, Saturday 16 (through next Sunday) and
	 * Sunday 15 (a week ahead).
	 */
	private int getCount() {
		int week = new Date(currentTime).getDay();

		int count = 0;
		if (week == 6) {
			count = 8 + 8;
		} else if (week == 0) {
			count = 8 + 7;
		} else {
			count = 8 - week + 7;
		}
		return count;
	}

	/**
	 * Reads the latest guide from DataManager rather than the bean. The page index is the first
	 * entry's start date minus today's date in whole days, plus 7, so a list starting yesterday
	 * goes to page 6. Each page is filled once from a serialized copy of the list, and today's
	 * page is also scrolled; an empty list shows an error toast.
	 */
	private void saveEPG(Object bean) {
		List<BeanEPGInfoList> list = DataManager.getInstance().getData(DEPGInfoList.class).getBean();
		if (list != null && list.size() > 0) {
			BeanEPGInfoList beanEPGInfoList = list.get(0);
			long offset = (DateUtil.getDate(beanEPGInfoList.getStartTime().substring(0, 8) + "000000", "yyyyMMddHHmmss").getTime() - DateUtil.getDate(DateUtil.parseTime(currentTime, "yyyyMMddHHmmss").substring(0, 8) + "000000", "yyyyMMddHHmmss").getTime())
					/ DAY_IN_MILLISECONDS;
			int index = (int) offset + currentIndex;

			if (epgListAdapters.get(index) == null) {

				List<BeanEPGInfoList> epgInfoLists = Commom.copyBySerialize(list);
				if (epgInfoLists != null) {
					epgMap.put(String.valueOf(index), epgInfoLists);

					pages.get(index).removeAllViews();
					ListView listView = new ListView(this);
					listView.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
					mListViews.add(listView);
					listView.setCacheColorHint(0);
					listView.setDivider(SkinManager.getManager().getContext().getResources().getDrawable(R.drawable.live_line_leftright_2));
					EPGListAdapter adapter = new EPGListAdapter(this, epgMap.get(String.valueOf(index)), mBeanChannelInfoList);
					epgListAdapters.set(index, adapter);

					listView.setAdapter(adapter);
					pages.get(index).addView(listView);

					if (index == currentIndex) {
						initToday();
					}
				}

			}
		} else {
			SanpingToast.show(getString(R.string.MSG_EPG_002));
		}
	}

	/**
	 * Dispatches on the reply's class name: guide data refreshes every page, and rating,
	 * network-type and set-rating replies each have their own branch.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object bean) {
		if (cls.getName().equals(DEPGInfoList.class.getName())) {
			saveEPG(bean);
			for (EPGListAdapter adapter : epgListAdapters) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if (cls.getName().equals(DGetRating.class.getName())) {
			// 评分
			int score =0;
			try {
				score = Integer.valueOf(((DGetRating) bean).getRating());
			} catch (Exception e) {
				score=0;
			}
			
			// A nonzero stored rating locks the stars against further clicks; an unreadable rating
			// counts as 0 and clears them.
			if (score != 0) {
				mIsScoreSetted = true;
			}
			setScore(score, false);
		} else if (cls.getName().equals(SDGetNetWorkType.class.getName())) {
			String networkType = DataManager.getInstance().getData(SDGetNetWorkType.class).getBean();
			// Network type "1" shows a warning that the video cannot play outside the operator's
			// broadband network.
			if ("1".equals(networkType)) {
				SanpingToast.show("亲爱的用户，该视频在非广电宽带环境下暂无法播放，请致电客服电话00000，示例电视邀您心想“视”成!");
			}
		} else if (cls.getName().equals(DSetRating.class.getName())) {
			SanpingToast.show("评分成功");
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String error, String extra) {
		// Every load error, whatever the request, shows the guide error toast.
		SanpingToast.show(getString(R.string.MSG_EPG_002));
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {

	}

	@Override
	public void onPageSelected(int position) {

		// Loads a day's guide only when its page is first selected, dated now plus the position
		// offset from today.
		if (epgMap.get(String.valueOf(position)) == null && mBeanChannelInfoList != null) {
			PortalManager.getInstance().getEPG(this, new Date(DateUtil.getServerTime() + (position - currentIndex) * DAY_IN_MILLISECONDS), mBeanChannelInfoList.getChannelID());
		}

	}

	private void setSkin() {
		mEpgContainer.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		if (mViewPagers != null) {
			mViewPagers.setSkin();
			mViewPagers.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		}

		setFavoriteStatus();
	}

	@Override
	public void onClick(View id) {
		if (id.getId() == mImgScore1.getId()) {
			if (!mIsScoreSetted) {
				setScore(1, true);
			}
		} else if (id.getId() == mImgScore2.getId()) {
			if (!mIsScoreSetted) {
				setScore(2, true);
			}
		} else if (id.getId() == mImgScore3.getId()) {
			if (!mIsScoreSetted) {
				setScore(3, true);
			}
		} else if (id.getId() == mImgScore4.getId()) {
			if (!mIsScoreSetted) {
				setScore(4, true);
			}
		} else if (id.getId() == mImgScore5.getId()) {
			if (!mIsScoreSetted) {
				setScore(5, true);
			}
		} else if (id.getId() == mTvFav.getId()) {
			if (isFavorite()) {
				cancelFavorite();
			} else {
				addToFavorite();
			}
			setFavoriteStatus();
			setFavoriteTaost();
		} else if (id.getId() == mTvShare.getId()) {
			addWXPlatform();
		} else if (id.getId() == mTvRank.getId()) {

			if (mRankContainer.getVisibility() != View.VISIBLE) {
				mRankContainer.setVisibility(View.VISIBLE);
			} else {
				mRankContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A channel is a favourite when its ID is a key in the local favourite table's map.
	 */
	private boolean isFavorite() {
		return mBeanChannelInfoList != null && DTableLiveFavorite.getInstance().getHashBean().get(mBeanChannelInfoList.getChannelID()) != null;
	}

	private void setFavoriteStatus() {
		if (isFavorite()) {
			mTvFav.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getContext().getResources().getDrawable(R.drawable.vod_button_collection_2), null, null, null);
			mTvFav.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		} else {
			mTvFav.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getContext().getResources().getDrawable(R.drawable.vod_button_collection), null, null, null);
			mTvFav.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		}
	}

	private void setFavoriteTaost() {
		if (isFavorite()) {
			Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The new entry gets the server time as its local modify time, status "0" and server modify
	 * time "0"; a missing image becomes an empty DPrivateUrl.
	 */
	private void addToFavorite() {
		if (mBeanChannelInfoList != null) {
			BeanLiveFavorite favorite = new BeanLiveFavorite();
			favorite.setChannelName(mBeanChannelInfoList.getChannelName());
			favorite.setChannelId(mBeanChannelInfoList.getChannelID());
			if (mBeanChannelInfoList.getImageUrl() == null) {
				favorite.setImageUrl(new DPrivateUrl(""));
			} else {
				favorite.setImageUrl(mBeanChannelInfoList.getImageUrl());
			}

			favorite.setLocalModifyTime(String.valueOf(DateUtil.getServerTime()));
			favorite.setStatus("0");
			favorite.setServerModifyTime("0");
			DTableLiveFavorite.getInstance().insert(favorite);
		}
	}

	/**
	 * The deletion entry carries only the channel name and ID.
	 */
	private void cancelFavorite() {
		if (mBeanChannelInfoList != null) {
			BeanLiveFavorite favorite = new BeanLiveFavorite();
			favorite.setChannelName(mBeanChannelInfoList.getChannelName());
			favorite.setChannelId(mBeanChannelInfoList.getChannelID());
			DTableLiveFavorite.getInstance().delete(favorite);
		}
	}

	private void getNetWorkStatus() {
		JSONObject obj = new JSONObject();
		// Sends an empty request; the reply is handled in onDataSaveCompletion.
		DataManager.getInstance().setData(this, "getNetWorkTypeByDNS", SDGetNetWorkType.class, obj);
	}

	/**
	 * Sets up the Umeng share service with the phone download URL, share text naming the current
	 * channel, a QZone site link and a reduced platform list, then opens the share board.
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String contentUrl = AppConfig.aPhoneDownloadUrl;
		mController.getConfig().supportWXPlatform(this, appId, contentUrl).setWXTitle("示例电视");
		UMImage mUMImgBitmap = new UMImage(this, "http://www.umeng.com/images/pic/banner_module_social.png");

		// 设置音乐分享内容
		UMusic uMusic = new UMusic("http://sns.whalecloud.com/test_music.mp3");
		uMusic.setAuthor("Example Author");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb(mUMImgBitmap);
		// 视频分享
		UMVideo umVedio = new UMVideo("http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVedio.setTitle("爱互动视频");
		umVedio.setThumb(mUMImgBitmap);

		mController.setShareContent("我正在观看《" + mBeanChannelInfoList.getChannelName() + "》，快下载示例电视客户端跟我一起看吧。  " + contentUrl);
		mController.getConfig().supportWXCirclePlatform(this, appId, contentUrl).setCircleTitle("示例电视");

		mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

			}
		});
		mController.setAppWebSite(SHARE_MEDIA.QZONE, contentUrl);

		mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.RENREN, SHARE_MEDIA.SMS, SHARE_MEDIA.QQ, SHARE_MEDIA.DOUBAN);

		mController.openShare(this, false);

	}
}
