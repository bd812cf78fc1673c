/*
 * Drives the controller overlay of one player Activity around an IMediaPlayer. It routes player
 * info codes and its own MSG_BASE codes through mHandler, and turns gestures into seek,
 * brightness, volume and share-screen actions. The play mode comes from the PlayDTO singleton's
 * type (1, 2, 3 and others each take their own branches). Most mode or stream switches update
 * PlayDTO and DataManager cache keys such as "IgnoreAd", then send 131584 to the parent handler.
 * The footer's two time labels act as shared state: seek, push and pause code parse them back into
 * milliseconds with getLivePosition. Loading and pause ads are picked at random from DataManager
 * lists, and their image URL is cut out of the src= parameter of the show URL.
 */
package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.activity.DlgGotoBuy;
import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.activity.LivePlayerActivity;
import com.torsazo.ivideo.adapter.EPGPlayGridAdapter;
import com.torsazo.ivideo.adapter.VodDetailGridAdapter;
import com.torsazo.ivideo.adapter.VodPlayGridAdapter;
import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.baseframe.tools.MsgManager;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.Commom;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PlayStatisticUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.commom.XmppTimer;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.drm.DrmUtil;
import com.torsazo.ivideo.playercore.baseclass.BaseSumaGesture;
import com.torsazo.ivideo.playercore.callback.OnSumaGestureListener;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.CurrentAppCommand;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.command.MiddleAppPullResCommand;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.ivideo.stb.dto.LiveShiftDTO;
import com.torsazo.ivideo.stb.dto.LookBackDTO;
import com.torsazo.ivideo.stb.dto.VodDTO;
import com.torsazo.mediaplayer.IMediaPlayer;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.mediaplayer.SysVideoView;
import com.torsazo.mediaplayer.vlc.VLCVideoView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.ShareScreen;
import org.kobjects.base64.Base64;

/**
 * 自定义播放控制界面
 * 播放器 控制器
 * 功能:控制条
 * 
 * Drives the on-screen player controls, the gestures, the loading and pause ads and the
 * push/pull-screen messages for one playing Activity. Player info codes and internal message codes
 * all pass through mHandler.
 * 
 * Both annotations only affect lint: the first hides the warning about a non-static Handler, and
 * the second lets HONEYCOMB-level calls pass the check without adding any runtime version guard.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SumaPlayerController implements OnDataManagerListener {
	private static final String Tag = "SumaPlayerController";
	/**
	 * Set when the user picks pull in the share dialog and cleared by the pull-result codes
	 * handled in mHandler. While it is true, the right panel's pull button shows a toast instead
	 * of opening a second dialog. It is static, so it outlives any single controller instance.
	 */
	public static boolean isPulling = false;
	/**
	 * Set when seekPlay starts a CDN time shift. While it is true, later CDN shift seeks return at
	 * once, so only one such request is started at a time.
	 */
	public static boolean isDoingCDNShift = false;
	/**
	 * When false, PlayerControllerRight measures its switch strip on pre-draw.
	 * AppConfig.isShandong is a different flag, used by the footer scale button and the share
	 * sender address.
	 */
	public static boolean isShandong = false;
	/**
	 * Read once in the constructor. true shows the right switch panel and hides the footer's EPG
	 * scroller; false does the reverse.
	 */
	public static boolean isRightReady = true;
	/**
	 * Internal codes start at 65536 so they never clash with the small player info codes (3, 4, 5,
	 * 6, 13, 14, 701, 702) that arrive on the same handler. The switch in mHandler matches the
	 * literal sums, so 65538 is MSG_BASE + 2, and so on.
	 */
	public static final int MSG_BASE = 65536;
	/**
	 * 65537: makes the footer draw the bar and labels from mDuration and mPosition through
	 * setSeekBar.
	 */
	public static final int MSG_INIT_SEEKBAR = MSG_BASE + 1;
	/*
	 * 更新横屏seekbar进度
	 */
	public static final int MSG_UPDATE_SEEKBAR = MSG_BASE + 2;
	/**
	 * 65539: the auto-hide message. It hides the controller unless an ad layer is visible.
	 */
	public static final int MSG_HIDEN_CONTROLLER = MSG_BASE + 3;
	/**
	 * 65540: no case in mHandler handles this code.
	 */
	public static final int MSG_LIVE_LOAD_EPG = MSG_BASE + 4;
	/**
	 * 65541: starts the recommended VOD item held in mBeanProgramInfoItem through goVodPlay.
	 */
	public static final int MSG_GO_VOD_PLAY = MSG_BASE + 5;
	/**
	 * 65542: builds or refreshes the EPG grid once the channel's EPG list is cached.
	 */
	public static final int MSG_LOAD_MORE_EPG = MSG_BASE + 6;
	/**
	 * 65543: builds the related-VOD grid from the cached program list.
	 */
	public static final int MSG_LOAD_MORE_VOD = MSG_BASE + 7;
	/**
	 * 65546: numbered after 65545 even though it is declared earlier; it acts as a click on the
	 * footer's more button.
	 */
	public static final int MSG_DISPLAY_MORE_EPG = MSG_BASE + 10;
	/**
	 * 65544: restarts live on this controller's channel.
	 */
	public static final int MSG_GO_LIVE_PLAY = MSG_BASE + 8;
	/**
	 * 65545: restarts the cached channel in time-shift mode.
	 */
	public static final int MSG_GO_SHIFT_PLAY = MSG_BASE + 9;
	/**
	 * 65547: the loading-ad bitmap has arrived; it shows the ad and sets IgnoreAd to true.
	 */
	public static final int MSG_LOADING_ADV_READY = MSG_BASE + 11;
	/**
	 * 65548: the pause-ad bitmap has arrived; it shows the pause layer.
	 */
	public static final int MSG_PAUSE_ADV_READY = MSG_BASE + 12;
	/**
	 * 65549: toggles the footer and right panel between shown and hidden, based on isShowPanel.
	 */
	public static final int MSG_HIDEN_PANNEL = MSG_BASE + 13;
	/** 当前活动 */
	private Activity mActivity;
	/** 上下文 **/
	private Context mContext;
	/** 播放器 */
	private IMediaPlayer mPlayer;
	// module
	public PlayerControllerHeader mPlayerControllerHeader;
	/** 竖屏播放控制界面 */
	public PlayerControllerFooter mPlayerControllerFooter;
	/**
	 * Right-side panel with push, pull, help and episodes. The constructor builds it after the
	 * header and footer.
	 */
	private PlayerControllerRight mPlayerControllerRight;
	// 锁屏
	private LockRelativeLayout mLockRelativeLayout;
	/** 当前正在播放的视频列表对象 */
	private BeanProgramInfo mBeanProgramInfo;
	/**
	 * Episodes of the current VOD. It is read from the "programInfoItems" cache or filled by
	 * onDataSaveCompletion. More than one entry enables the episode button and adds the episode id
	 * to the title.
	 */
	private List<BeanProgramInfoItem> mBeanProgramInfoItems;
	/** 当前播放的频道信息 */
	private BeanChannelInfoList mBeanChannelInfoList;
	/**
	 * Handler of the hosting screen. Play switches send it 131584, lookback playback near a URL
	 * end sends 131609, and an episode switch sends 131616 just before 131584.
	 */
	private Handler mParentHandler;
	
	/**
	 * Loading-ad list (getAdvBean_2). It is filled in initWebView only when advertisementFlag is
	 * true, and stays null otherwise.
	 */
	private List<BeanAdvertisementsInfos> mAdvertisementsInfosLoading;
	/**
	 * Pause-ad list (getAdvBean_3). It has the same lifetime as the loading list.
	 */
	private List<BeanAdvertisementsInfos> mAdvertisementsInfosPause;
	/**
	 * Root of the whole overlay. showController toggles it, and the brightness and seek gestures
	 * force it visible so their indicators can be seen.
	 */
	private RelativeLayout rvPlayerController;
	
	//EPG数据
	private BeanProgramInfo tBeanProgramInfo;
	private int seekPauseCount = 0;
	/**
	 * Set when an item in the related-VOD grid is clicked, so the next DProgramInfoItem result
	 * starts that program instead of refreshing the episode grid. It is cleared once that result
	 * arrives.
	 */
	private boolean isFromRecommand = false;
	/**
	 * Server time in ms when playback was paused, or 0 while playing. In live time shift,
	 * updateSeekbar uses it to move the left label back while paused.
	 */
	private long mPauseTime = 0;
	private long tCurrentTime = 0;
	private ImageView fastForwardOrRewind_imageView1;
	/** 进度条Seeking状态 */
	private boolean isSeeking = false;
	/**
	 * Countdown label of the loading ad. decreaseTime reads the seconds back out of its own text,
	 * so the label itself is the counter.
	 */
	private TextView mLoadingTime;
	private int seekTime = 0;
	// 屏幕分辨率
	private int windowWidth;
	/**
	 * true while the footer and right panel are shown. Message 65549 reads it to decide between
	 * hidePannel and showPannel.
	 */
	public boolean isShowPanel = true;
	/**
	 * Set by hidePannel and cleared by showPannel. Every gesture callback does nothing while it is
	 * true.
	 */
	public boolean isGestureDisable = false;
	/**
	 * Gate for the right panel: every path that makes rvPlayerControllerRight visible checks it
	 * first. setDisRight changes it.
	 */
	private boolean displayRight = true;
	/**
	 * true once the current drag has copied the footer labels into the seek overlay.
	 * onScrollStopListener clears it, so the next drag starts again from the labels.
	 */
	private boolean hasGetCurrentTime = false;
	// 付费对话框
    private DlgGotoBuy mDlgGotoBuy;
	/**
	 * Milliseconds moved per seek step, computed in setProgressFastForwardOrRewind. A nonzero
	 * value when the scroll stops means at least one step happened and a seek must be committed.
	 */
	private int timeIncremental = 0;
	/**
	 * Whether ad views are set up and ads shown. Type 5 forces false; VOD, and other types with a
	 * cached channel, ask judgeAdvertisementShow; otherwise it stays true.
	 */
	private boolean advertisementFlag = true;
    int screenDensity;
    /**
     * Used with windowWidth by onBtnScale to fit the video into the screen.
     */
    private int windowHeight;
	/**
	 * Set by onBitrateChanger. The next player code 3 clears it and re-runs the footer's
	 * initDuration, so position and duration are worked out again for the new stream.
	 */
	private boolean isBitrate = false;
	private ImageView mAdvertisementImageLoading;
	private ImageView mAdvertisementIamgePause;
	/**
	 * How long the loading ad stays up, in ms. The default 8000 is replaced by the chosen ad's
	 * duration in seconds times 1000.
	 */
	private long mAdLoadingDuration = 8000;
	/**
	 * Index of the randomly picked loading ad. getAdTagetUrl uses the same index, so a click opens
	 * the ad that is shown.
	 */
	private int mAdLoadingIndex = 0;
	/**
	 * Index of the randomly picked pause ad. It is 0 until showAdvertisement picks one.
	 */
	private int mAdPauseIndex = 0;
	private int curDuration;
	// 当前广告是否正在播放
	private boolean isAdvertisementTime = false;
	/**
	 * Offset used to place the bitrate popup above its button: the menu's measured height plus 40.
	 * 0 means the menu has not been measured yet.
	 */
	private int bitratePopHeght = 0;
	/** 是否停止更新seekbar进度 */
	private boolean isStopUpdateSeekbar = false;
	/**
	 * Target position in ms of the current seek drag. It starts from the left label and moves by
	 * timeIncremental on each step.
	 */
	private int lastTimePosition = 0;
	// 广告
	private FrameLayout mRlWebViewLoading;// 加载loading
	private FrameLayout mRlWebViewPause;// 暂停
	private WebView mWebViewLoading;
	private WebView mWebViewPause;
	/**
	 * 当前正在播放的视频内容对象
	 * 当前播放的回看节目信息
	 */
	private BeanProgramInfoItem mBeanProgramInfoItem;
	// 预览可以观看时长，单位：秒
	private int previewDuration = 0;
	/** 表明该条点播内容是否是需要预览 **/
	private boolean isPreview = false;
	/**
	 * Makes the pause WebView's pre-draw listener start its image load only once.
	 */
	private boolean isAdvLoaded = false;
	//广告宽度
	int pauseAdvW = 0;
	//广告高度
	int pauseAdvH = 0;
	/** 广告图片 */
	private Bitmap advPicBitmap = null;
	/** 是否取消拖动 */
	private boolean seekCancelFlg = false;
	/**
	 * Holds this controller so the anonymous grid click listener can hand it to PortalManager as
	 * the data listener.
	 */
	private Object thiz;
	
	/**
	 * Time of the last accepted isFastClick call. Being static, the 300 ms window is shared by
	 * every caller.
	 */
	private static long mLastClickTime;
	/**
	 * Small progress bar inside the seek overlay. The footer's initView looks it up, so the footer
	 * must exist before any seek gesture runs.
	 */
	private ProgressBar mSmallSeekBar;
	/**
	 * Brightness bar driven in steps of 0 to 10 by setBrightness.
	 */
	private ProgressBar brightnessProgress;
	public LivePlayerActivity instace;
	private int progressCnt = 0;
	private boolean isHeaderReady = false;
	private boolean isFooterReady = false;
	private int index;
	/**
	 * Image-loader options shared by both ad loads: a placeholder poster while loading and on
	 * failure, memory and disk caching, and RGB_565 bitmaps at two bytes per pixel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_default_vod_poster)
			.showImageOnFail(R.drawable.common_default_vod_poster)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Must run on the UI thread with the player layout already inflated, because it looks up views
	 * by id. It reads the PlayDTO type and cached beans first, then builds the header, footer and
	 * right panel. The footer's bitrate menu reads mBeanProgramInfoItem or mBeanChannelInfoList,
	 * so those must be set before it is built.
	 */
	public SumaPlayerController(Activity mContext, IMediaPlayer mPlayer,
			Handler hand) {
		Log.e("SumaPlayerController", "PlayerController start init(SumaVideoView):" + getTime());
		thiz = this;
		isStopUpdateSeekbar = false;
		mActivity = mContext;
		this.mContext = mContext;
		this.mPlayer = mPlayer;
		this.mParentHandler = hand;
		// 获得当前屏幕的尺寸
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		// Display width and height in pixels for the orientation at construction time. onBtnScale
		// and smoothToCenter keep using these values.
		windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight = wm.getDefaultDisplay().getHeight();
		// VOD branch: the item, its program and its episode list all come from the DataManager
		// cache.
		if (PlayDTO.getInstance().getType() == 2)// 点播
		{
			mBeanProgramInfoItem = (BeanProgramInfoItem) DataManager
					.getInstance().getCacheData(BeanProgramInfoItem.class);
			mBeanProgramInfo = (BeanProgramInfo) DataManager.getInstance()
					.getCacheData(BeanProgramInfo.class);

			// In a new instance the field is still null here, so this just reads the cached
			// episode list.
			if (mBeanProgramInfoItems == null) {
				mBeanProgramInfoItems = (List) DataManager.getInstance()
						.getCacheData("programInfoItems");
			}

			// 获取点播详情
			if (mBeanProgramInfo != null
					&& mBeanProgramInfoItems == null)
			{
				// With no cached episodes, asks the portal for the program's items. The answer
				// arrives in onDataSaveCompletion with isFromRecommand false, which caches the
				// list and builds the episode grid.
				PortalManager.getInstance().getProgramInfoItem(this,
						mBeanProgramInfo.getProgramID(), "", "", "");
			}

			advertisementFlag = judgeAdvertisementShow();
		} else
		{
			// Type 5 never shows ads. Other non-VOD types decide from preferences only when a
			// channel is cached; without one the default true stays.
			if (PlayDTO.getInstance().getType() == 5)
			{
				advertisementFlag = false;
			} else
			{
				mBeanChannelInfoList = (BeanChannelInfoList) DataManager
						.getInstance().getCacheData(BeanChannelInfoList.class);

				if (mBeanChannelInfoList != null)// 判断是否显示广告
				{
					advertisementFlag = judgeAdvertisementShow();
				}
			}
		}
		mPlayerControllerHeader = new PlayerControllerHeader();
		mPlayerControllerFooter = new PlayerControllerFooter(false);
		mPlayerControllerRight = new PlayerControllerRight();
		// The right switch strip and the footer EPG scroller are shown as opposites based on
		// isRightReady. The right panel itself is only touched while displayRight is true, which
		// it is at this point.
		mPlayerControllerRight.mRlSwitch.setVisibility(isRightReady ? View.VISIBLE : View.GONE);
		// 是否显示 更多tab界面
		if (displayRight)
			mPlayerControllerRight.rvPlayerControllerRight.setVisibility(isRightReady ? View.VISIBLE : View.GONE);
		mPlayerControllerFooter.mHorizontalScrollView.setVisibility(!isRightReady ? View.VISIBLE : View.GONE);
		// The lock layout is optional. When present, tapping it brings back the header, footer and
		// (if displayRight allows) the right panel that the lock button hid.
		mLockRelativeLayout = (LockRelativeLayout) mActivity.findViewById(R.id.lockRl);
		if (mLockRelativeLayout != null) {
			mLockRelativeLayout.setLockClick(new LockRelativeLayout.IOnLockClick() {

				@Override
				public void onClick() {
					if (mPlayerControllerFooter != null)
						mPlayerControllerFooter.mLvPlayControllerFooter.setVisibility(View.VISIBLE);
					if (mPlayerControllerHeader != null)
						mPlayerControllerHeader.mRlPlayerControllerHeader.setVisibility(View.VISIBLE);
					if (mPlayerControllerRight != null && displayRight)
						mPlayerControllerRight.rvPlayerControllerRight.setVisibility(View.VISIBLE);
				}
			});
		}
		// Must come after the footer exists. It also registers mHandler with StbManager and starts
		// the EPG or VOD list request.
		initMyFooter();
		// The gesture detector is a singleton, so this replaces whatever listener an earlier
		// controller set.
		BaseSumaGesture.getInstance().setGestureListener(gestureListener);
		initWebView();
		// Every player info code is forwarded as a message with the same what value, so codes such
		// as 3, 701 and 702 reach the switch in mHandler on the UI thread. Returning false reports
		// the event as not handled.
		mPlayer.setOnListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(what);
				}
				return false;
			}
		});
		// Touches on the video view go to the same gesture singleton as touches on flPlayer.
		mPlayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return BaseSumaGesture.getInstance().onTouchEvent(event);
			}
		});

		Log.e("SumaPlayerController", "PlayerController end init(SumaVideoView):" + getTime());
	}

	/**
	 * Answers from the preview purchase dialog. Both answers stop the one-second seek refresh
	 * first so it does not keep posting while the screen changes.
	 */
	private DlgGotoBuy.OnGotoBuyListener mListener = new DlgGotoBuy.OnGotoBuyListener() {
		@Override
		public void onGotoBuy() {
			stopUpdateSeekbar();
			// Opens the purchase screen through an implicit intent action; the Activity stays
			// underneath.
			Intent intent = new Intent("com.torsazo.sanping.phone.BUSINESS");
			mActivity.startActivity(intent);
		}

		@Override
		public void onCancel() {
			stopUpdateSeekbar();
			mActivity.finish();
		}
	};

	/**
	 * Runs on the thread that created the controller. Low codes come from the player's info
	 * listener, 65537 to 65549 from this class, and the larger codes from other senders such as
	 * StbManager, which receives this handler in initMyFooter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("Controller", "msg = " + msg.what);
			switch (msg.what) {
			// Code 3: shows the pause icon. After a bitrate switch it re-runs initDuration once.
			// While a loading ad is up on non-live playback it pauses again, so the stream does
			// not play under the ad.
			case 3:
				if (mPlayerControllerFooter != null
						&& mPlayerControllerFooter.mBtnPlay != null) {
					mPlayerControllerFooter.mBtnPlay.setBackgroundResource(R.drawable.play_button_pause_2);
				}
				if (isBitrate && mPlayerControllerFooter != null) {
					isBitrate = false;
					mPlayerControllerFooter.initDuration();
				}
				if (isAdvertisementTime && PlayDTO.getInstance().getType() != 1) {
					playerPause();
				}
				break;
			// Code 4: shows the play icon.
			case 4:
				if (mPlayerControllerFooter != null
						&& mPlayerControllerFooter.mBtnPlay != null) {
					mPlayerControllerFooter.mBtnPlay.setBackgroundResource(R.drawable.play_button_play_2);
				}
				break;
			// Codes 5/6, 13/14 and 701/702 form show/hide pairs for the loading layout. 13 and 14
			// also set isSeeking, which makes updateSeekbar skip its work.
			case 5:
				setLoadingShow(View.VISIBLE);
				break;
			case 6:
				setLoadingShow(View.GONE);
				break;
			case 13:
				seekPauseCount = 0;
				setLoadingShow(View.VISIBLE);
				isSeeking = true;
				break;
			case 14:
				setLoadingShow(View.GONE);
				isSeeking = false;
				break;
			case 701:
				setLoadingShow(View.VISIBLE);
				break;
			case 702:
				setLoadingShow(View.GONE);
				break;
			// Sent by initDuration once position and duration are known.
			case 65537:
				mPlayerControllerFooter.setSeekBar();
				break;
			case 65538:
				// 每秒刷新一次进度条
				if (AppConfig.VERSION != 3) {
					// Checked first, so a tick already queued when stopUpdateSeekbar ran ends here
					// without rescheduling.
					if (isStopUpdateSeekbar) {
						Log.d("SumaPlayerController", "MSG_UPDATE_SEEKBAR, isStopUpdateSeekbar");
						break;
					}
					// Plain live (type 1, not shifted) has no moving position, so the loop stops
					// here and the pause time is cleared.
					if (PlayDTO.getInstance().getType() == 1 && !PlayDTO.getInstance().isShift()) {
						mPauseTime = 0;
						break;
					}
					mPlayerControllerFooter.updateSeekbar();
					// Reschedules itself one second later, which keeps the labels ticking until
					// one of the stop conditions is met.
					Message message = obtainMessage(65538);
					if (mActivity != null) {
						sendMessageDelayed(message, 1000);
						break;
					}
					// Reached only once mActivity is null after tear-down; it drops any refresh
					// still queued.
					removeMessages(65538);
				}
				break;
			// Auto-hide. If an ad layer is visible, showController returns early because of its
			// own ad check, so the overlay stays as it is; otherwise the overlay is hidden.
			case 65539:
				if (mWebViewLoading != null && mRlWebViewLoading.isShown()
						|| mRlWebViewPause != null && mRlWebViewPause.isShown()) {
					showController(true);
					break;
				}
				showController(false);
				break;
			case 65541:
				goVodPlay();
				break;
			case 65542:
				// In VERSION 3 builds the EPG grid is never built.
				if (AppConfig.VERSION != 3) {
					mPlayerControllerFooter.initMoreEPG();
					mPlayerControllerFooter.mBtnMore.setClickable(true);
				}
				break;
			case 65543:
				mPlayerControllerFooter.initMoreVOD();
				mPlayerControllerFooter.mBtnMore.setClickable(true);
				break;
			case 65544:
				goLivePlay();
				break;
			case 65545:
				goShiftPlay();
				break;
			case 65546:
				mPlayerControllerFooter.onBtnMore();
				break;
			// After the ad is shown, IgnoreAd becomes true. The next loading-ad task and
			// showLoadingAdv then skip the ad unless a switch path sets it back to false first.
			case 65547:
				showLoadingAdv();
				DataManager.getInstance().setCacheData("IgnoreAd", Boolean.valueOf(true));
				break;
			case 65548:
				showPauseAdv();
				break;
			// Toggles the panel, driven by isShowPanel.
			case 65549:
				if (isShowPanel) {
					hidePannel();
					break;
				}
				showPannel();
				break;
			// These four codes are handled alike: isPulling is cleared, a pull-success toast is
			// shown, IgnoreAd is set false, the refresh is stopped, and the parent is told to
			// restart with 131584.
			case 131075:
			case 131076:
			case 131080:
			case 131082: {
				isPulling = false;
				String info = LibAppApplication.getInstance().getString(R.string.msg_pull_success);
				SanpingToast.show(info);
				DataManager.getInstance().setCacheData("IgnoreAd", Boolean.valueOf(false));
				isStopUpdateSeekbar = true;
				mHandler.removeMessages(65538);
				mParentHandler.sendEmptyMessage(131584);
				break;
			}
			// These codes only clear isPulling and pass the code to StbManager together with the
			// Activity.
			case 131077:
			case 131079:
			case 131084:
			case 131087:
			case 131088:
			case 131089:
				isPulling = false;
				StbManager.getInstance().handlerMessage(mActivity, msg.what);
				break;
			// Push-success toast, suppressed while the cached isAutoImage flag is true.
			case 131078: {
				Boolean isAuto = (Boolean) DataManager.getInstance().getCacheData("isAutoImage");
				if (isAuto != null && isAuto) {
					break;
				}
				String info = LibAppApplication.getInstance().getString(R.string.msg_push_success);
				SanpingToast.show(info);
				break;
			}
			// Same toast and IgnoreAd reset as the pull group above, but without stopping the
			// refresh or notifying the parent.
			case 131090: {
				String info = LibAppApplication.getInstance().getString(R.string.msg_pull_success);
				SanpingToast.show(info);
				DataManager.getInstance().setCacheData("IgnoreAd", Boolean.valueOf(false));
				break;
			}
			case 131603: {
				// 推拉屏消息超时检查
				Boolean isRecev = MsgManager.myMsgMap.get(msg.obj);
				// msg.obj is the key of a sent share message in MsgManager.myMsgMap. If it is
				// still marked not received, arg1 picks the toast: 0 means pull timeout, any other
				// value push timeout. The entry is removed in both cases, and an unknown key does
				// nothing.
				if (isRecev != null) {
					if (!isRecev) {
						if (msg.arg1 == 0) {
							String info = LibAppApplication.getInstance()
									.getString(R.string.msg_pull_timeout);
							SanpingToast.show(info);
						} else {
							String info = LibAppApplication.getInstance()
									.getString(R.string.msg_push_timeout);
							SanpingToast.show(info);
						}
					}
					MsgManager.myMsgMap.remove(msg.obj);
				}
				break;
			}
			// Re-reads the bitrate selection and duration in the footer.
			case 131608:
				mPlayerControllerFooter.initDate();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the header buttons by view tag. PlayerControllerHeader.initView sets tag 1 on the
	 * back button and tag 2 on the lock button; the tag text is parsed as an integer.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (Integer.valueOf(v.getTag().toString())) {
			case 1:
				if (mActivity != null) {
					// Resets the shared PlayDTO before leaving, so the next player screen starts
					// from a reset state.
					PlayDTO.getInstance().reset();
					mActivity.finish();
				}
				break;
			case 2:
				// 锁屏：隐藏控制条，显示锁屏界面
				if (mPlayerControllerFooter != null)
					mPlayerControllerFooter.mLvPlayControllerFooter.setVisibility(View.GONE);
				// Each part is hidden only if it exists; the lock layout's own click shows them
				// again.
				if (mPlayerControllerHeader != null)
					mPlayerControllerHeader.mRlPlayerControllerHeader.setVisibility(View.GONE);
				if (mPlayerControllerRight != null)
					mPlayerControllerRight.rvPlayerControllerRight.setVisibility(View.GONE);
				if (mLockRelativeLayout != null)
					mLockRelativeLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private OnSumaGestureListener gestureListener = new OnSumaGestureListener() {
		List<BeanChannelInfoList> channelList = DataManager.getInstance()
				.getData(DChannelInfoList.class).getBean();

		@Override
		public void onNoActionTouch() {
			if (!isGestureDisable)
				showController(!rvPlayerController.isShown());
		}

		@Override
		public void onFlingUpListener() { // 分享
			// Fling up opens the share dialog in push mode (0) and fling down in pull mode (1).
			// Touching outside does not close it, and the choice comes back through
			// defaultClickLsn.
			if (!isGestureDisable) {
				DlgShareScreen dlg = new DlgShareScreen(mActivity,
						R.style.dialogCustom, 0);
				dlg.setCanceledOnTouchOutside(false);
				dlg.setListener(defaultClickLsn);
				dlg.show();
			}
		}

		@Override
		public void onFlingDownListener() {
			if (!isGestureDisable) {
				DlgShareScreen dlg = new DlgShareScreen(mActivity,
						R.style.dialogCustom, 1);
				dlg.setCanceledOnTouchOutside(false);
				dlg.setListener(defaultClickLsn);
				dlg.show();
			}
		}

		@Override
		public void onFlingLeftListener() {
		}

		@Override
		public void onFlingRightListener() {
		}

		@Override
		public void onScrollListener(float distanceX, float distanceY) {
		}

		// The three seek-speed callbacks differ only in the speed constant they pass on. Only the
		// sign of the distance is used later: zero or positive rewinds, negative moves forward.
		@Override
		public void onScrollSlowFastForwardOrRewindListener(float distanceX,
				float distanceY) {
			if (!isGestureDisable) {
				if (progressCnt % 3 != 0)
					progressCnt++;
				else
					setProgressFastForwardOrRewind(
							BaseSumaGesture.SlowFastForwardOrRewind,
							distanceX / 3);
			}
		}

		@Override
		public void onScrollMediumFastForwardOrRewindListener(float distanceX,
				float distanceY) {
			if (!isGestureDisable) {
				if (progressCnt % 3 != 0)
					progressCnt++;
				else
					setProgressFastForwardOrRewind(
							BaseSumaGesture.MediumFastForwardOrRewind,
							distanceX / 3);
			}
		}

		@Override
		public void onScrollHighFastForwardOrRewindListener(float distanceX,
				float distanceY) {
			if (!isGestureDisable) {
				if (progressCnt % 3 != 0)
					progressCnt++;
				else
					setProgressFastForwardOrRewind(
							BaseSumaGesture.HighFastForwardOrRewind, distanceX / 3);
			}
		}

		@Override
		public void onScrollBrightnessListener(float distanceX, float distanceY) {
			// Vertical scroll distance drives the window brightness.
			if (!isGestureDisable)
				setBrightness(distanceY);

		}

		@Override
		public void onScrollVolumeListener(float distanceX, float distanceY) {
			// Only the sign of the truncated distance matters: each callback moves the volume bar
			// one step, and a distance between -1 and 1 truncates to 0 and counts as a decrease.
			if (!isGestureDisable)
				onSoundChange((int) distanceY);
		}

		@Override
		public void onScrollOutSideListener() {
			// Moving the finger out of the seek area swaps the overlay for the cancel icon and
			// marks the drag as cancelled, so onScrollStopListener will not seek.
			if (!isGestureDisable) {
				mActivity.findViewById(R.id.FastForwardOrRewind_ll).setVisibility(View.GONE);
				mActivity.findViewById(R.id.Brightness_ll).setVisibility(View.GONE);
				mActivity.findViewById(R.id.FastForwardOrRewind_cancel_ll).setVisibility(View.VISIBLE);
				mActivity.findViewById(R.id.FastForwardOrRewind_cancel_imageView1).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.forbid));
				seekCancelFlg = true;
			}
		}

		@Override
		public void onScrollStopListener() {
			// End of a drag. A cancelled drag hides its cancel icon after one second. Otherwise
			// the overlay's target times are copied into the footer labels before seekPlay,
			// because seekPlay reads its target from those labels. timeIncremental of 0 means no
			// step happened, so nothing is committed.
			if (!isGestureDisable) {
				mActivity.findViewById(R.id.Brightness_ll).setVisibility(View.GONE);
				if (seekCancelFlg) {
					delayCancel();
				} else {
					mActivity.findViewById(R.id.FastForwardOrRewind_cancel_ll).setVisibility(View.GONE);
				}
				mActivity.findViewById(R.id.FastForwardOrRewind_ll).setVisibility(View.GONE);
				hasGetCurrentTime = false;

				if (timeIncremental != 0) {
					if (!seekCancelFlg) {
						mPlayerControllerFooter.tvRightTime.setText(((TextView) mActivity.findViewById(R.id.FastForwardOrRewind_textView11)).getText().toString());
						mPlayerControllerFooter.tvLeftTime.setText(((TextView) mActivity.findViewById(R.id.FastForwardOrRewind_textView1)).getText().toString());
						mPlayerControllerFooter.seekPlay();
					} else {
						seekCancelFlg = false;
					}
				} else {
					seekCancelFlg = false;
				}
				timeIncremental = 0;
			}
		}

	};

	/**
	 * Runs off the UI thread: picks a random loading ad, sets mAdLoadingDuration and starts the
	 * image download. The bitmap arrives in loadingImageLoadingListener, which posts 65547.
	 * Nothing is loaded when the list is empty or IgnoreAd is true.
	 */
	private BaseNetTask<Void, Void, Void> getLoadingAdvTask = new BaseNetTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
			Boolean ignoreAd = (Boolean) DataManager.getInstance().getCacheData("IgnoreAd");
			if (ignoreAd == null) {
				ignoreAd = false;
			}
			advPicBitmap = null;
			if (mAdvertisementsInfosLoading != null
					&& mAdvertisementsInfosLoading.size() > 0 && !ignoreAd) {
				// 随机选取一条加载广告
				mAdLoadingIndex = (int) (mAdvertisementsInfosLoading.size() * Math.random());
				// The ad duration is a string of seconds, so "15" becomes 15000 ms. A non-numeric
				// value throws NumberFormatException.
				mAdLoadingDuration = Long
						.parseLong(
								mAdvertisementsInfosLoading.get(
										mAdLoadingIndex).getDuration()) * 1000L;
				String imgUrl = mAdvertisementsInfosLoading.get(mAdLoadingIndex)
						.getShowUrl();
				// Only the src= parameter of the show URL is loaded, up to the next &. For
				// ...?src=A&w=1 the image URL is A. A show URL without src= loads no image, so no
				// ad appears.
				int startIndex = imgUrl.indexOf("src=");
				if (startIndex >= 0) {
					imgUrl = imgUrl.substring(startIndex + 4);
					int endIndex = imgUrl.indexOf("&");
					if (endIndex >= 0) {
						imgUrl = imgUrl.substring(0, endIndex);
					}
					ImageLoader.getInstance().loadImage(imgUrl, options,
							loadingImageLoadingListener);
				}
			}
			return null;
		}
	};

	/**
	 * Ends the loading ad after mAdLoadingDuration. It hides the layer, resumes playback except
	 * for live (type 1), toggles the panel, and restarts the 8-second auto-hide.
	 */
	Runnable hidenWebView = new Runnable() {
		@Override
		public void run() {
			isAdvertisementTime = false;
			if (mActivity == null || mPlayer == null) return;
			mRlWebViewLoading.setVisibility(View.GONE);
			if (PlayDTO.getInstance().getType() != 1)
				playerResume();
			// showLoadingAdv already sent 65549 once when the ad appeared, so this second toggle
			// puts the panel back where it was.
			mHandler.sendEmptyMessage(65549);
			Message msg = Message.obtain();
			msg.what = 65539;
			mHandler.removeMessages(65539);
			mHandler.sendMessageDelayed(msg, 8000);
		};
	};

	Runnable decreaseTime = new Runnable() {
		@Override
		public void run() {
			String strTime = mLoadingTime.getText().toString();
			int intTime = 0;
			// The label is a six-character prefix, the number and a one-character suffix, so
			// substring(6, length - 1) is the number. Text in any other shape throws
			// NumberFormatException, which this block does not catch.
			try {
				// 从“广告剩余时间N秒”中取出秒数
				intTime = Integer.valueOf(strTime.substring(6, strTime.length() - 1));
				intTime--;
				mLoadingTime.setText("广告剩余时间" + intTime + "秒");
				// Going below zero ends the ad from this side too: hide, resume, clear the pause
				// time. hidenWebView does the same after mAdLoadingDuration.
				if (intTime < 0) {
					mRlWebViewLoading.setVisibility(View.GONE);
					playerResume();
					mPauseTime = 0;
					isAdvertisementTime = false;

					return;
				}
			} catch (NullPointerException e) {
				// A missing label (ad views never looked up) hides the layer and stops the
				// ticking.
				mRlWebViewLoading.setVisibility(View.GONE);

				return;
			}

			// Ticks every second until one of the returns above is reached.
			if (mHandler != null) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	private Runnable getDurationThread = new Runnable() {
		@Override
		public void run() {
			try {
				if (getDuration() <= 0) {
					mHandler.postDelayed(this, 1000);
				} else {
					mHandler.sendEmptyMessage(131585);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 推屏/拉屏对话框的选择回调
	private DlgShareScreen.OnDefaultClickListener defaultClickLsn = new DlgShareScreen.OnDefaultClickListener() {
		@Override
		public void onDefaultClick(int type) {
			// Local default targets: 0 pushes and 1 pulls. Both vibrate first, and a pull also
			// sets isPulling until a result or timeout arrives.
			if (type == 0) {
				AndroidSystem.viberate();
				mPlayerControllerRight.onBtnPush();
			}
			if (type == 1) {
				AndroidSystem.viberate();
				mPlayerControllerRight.onBtnPull();
				isPulling = true;
			}
		}

		@Override
		public void onRemoteUserClick(String to, int type) {
			// Sends to a chosen remote user over XMPP. The sender address is
			// user@xmppName/PLATFORM_TYPE_deviceId.
			String user = DataManager.getInstance().getmImplHeader().getUser();
			String hostName = DataManager.getInstance().getData(DConfig.class).getXmppName();
			String deviceId = AndroidSystem.getDeviceID();
			String self;
			// With AppConfig.isShandong, "_" and the Base64 of the nickname bytes (platform
			// default charset) are added. The nickname is empty when no user info is loaded.
			if (AppConfig.isShandong) {
				BeanUserInfo beanUserInfo = DataManager.getInstance().getData(DUserInfo.class).getBean();
				String nickName = "";
				if (beanUserInfo != null) {
					nickName = Base64.encode(beanUserInfo.getNickname().getBytes());
				}
				self = String.valueOf(user) + "@" + hostName + "/"
						+ AppConfig.PLATFORM_TYPE + "_" + deviceId + "_" + nickName;
			} else {
				self = String.valueOf(user) + "@" + hostName + "/"
						+ AppConfig.PLATFORM_TYPE + "_" + deviceId;
			}
			// A push is sent only when getPushData could build a payload for the current play
			// type.
			if (type == 0) {
				String pushData = mPlayerControllerRight.getPushData();
				if (pushData != null) {
					mPlayerControllerRight.doPushScreen(self, to, pushData);
				}
			} else if (type == 1) {
				mPlayerControllerRight.doPullScreen(self, to);
			}
		}
	};

	// 加载广告图片下载回调
	private ImageLoadingListener loadingImageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Stores the bitmap and, if there is one and the handler is still alive, posts 65547
			// so it is shown on the UI thread. isAdvertisementTime becomes true in both branches.
			advPicBitmap = loadedImage;
			if (mHandler != null && advPicBitmap != null) {
				isAdvertisementTime = true;
				mHandler.sendEmptyMessage(65547);
			} else {
				isAdvertisementTime = true;
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// A failed download clears the ad flag, so code 3 stops pausing playback for an ad.
			isAdvertisementTime = false;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
	};

	// 暂停广告图片下载回调
	private ImageLoadingListener pauseImageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Same as the loading listener, but it posts 65548 for the pause layer.
			advPicBitmap = loadedImage;
			if (mHandler != null && advPicBitmap != null) {
				isAdvertisementTime = true;
				mHandler.sendEmptyMessage(65548);
			} else {
				isAdvertisementTime = true;
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			isAdvertisementTime = false;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
	};

	public void stopSeeking() {
		// Clears the seeking flag so updateSeekbar starts writing labels again.
		isSeeking = false;
	}

	public int getLastPlayTime() {
		// The left label in milliseconds; for example 00:01:30 gives 90000.
		return this.getLivePosition(mPlayerControllerFooter.getLeftTime());
	}

	public void stopUpdateSeekbar() {
		try {
			// The flag is set before removing queued messages, so a tick that is already being
			// handled sees it and does not reschedule.
			isStopUpdateSeekbar = true;
			if (mHandler != null) {
				mHandler.removeMessages(65538);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void seekPlay() {
		if (mPlayerControllerFooter != null) {
			mPlayerControllerFooter.seekPlay();
		}

	}

	public void setDisRight(boolean flag) {
		this.displayRight = flag;
		// Acts only while the panel is shown. A hidden panel picks up the new value the next time
		// showPannel runs.
		if (isShowPanel && !displayRight) {

			mPlayerControllerRight.rvPlayerControllerRight
					.setVisibility(View.GONE);
		}
		if (isShowPanel && displayRight) {

			mPlayerControllerRight.rvPlayerControllerRight
					.setVisibility(View.VISIBLE);

			mPlayerControllerRight.rvPlayerControllerRight.invalidate();
		}

	}

	public void setPreviewParams(boolean isPre, int preDuration, String pid,
			String pType) {
		// In preview mode, updateSeekbar pauses and shows the buy dialog once the position passes
		// previewDuration * 1000 ms. The dialog is created once and reused; only its program info
		// changes.
		isPreview = isPre;

		previewDuration = preDuration;

		if (mDlgGotoBuy == null) {
			mDlgGotoBuy = new DlgGotoBuy(mActivity, R.style.dialogCustom,
					mListener);
			mDlgGotoBuy.setCanceledOnTouchOutside(false);
		}
		mDlgGotoBuy.setProgramInfo(pid, pType);

	}

	private void showPannel() {
		isShowPanel = true;
		// Also re-enables gestures, which hidePannel turned off.
		isGestureDisable = false;

		mPlayerControllerFooter.mLvPlayControllerFooter
				.setVisibility(View.VISIBLE);
		if (displayRight) {

			mPlayerControllerRight.rvPlayerControllerRight
					.setVisibility(View.VISIBLE);
			mPlayerControllerRight.rvPlayerControllerRight.invalidate();
		}

		mPlayerControllerFooter.mLvPlayControllerFooter.invalidate();

	}

	private void hidePannel() {
		isShowPanel = false;
		// Gestures stay off until the panel is shown again, so taps on the video no longer toggle
		// the overlay.
		isGestureDisable = true;
		mPlayerControllerFooter.mLvPlayControllerFooter.setVisibility(View.GONE);
		mPlayerControllerRight.rvPlayerControllerRight.setVisibility(View.GONE);

	}

	public String getPullResData() {
		if (mPlayerControllerRight != null)
			return mPlayerControllerRight.getPullResData();
		else
			return null;
	}

	public void unregisterDataManagerListener() {
		// Tear-down: stops the refresh, closes the bitrate popup, detaches from StbManager, then
		// drops mHandler and mActivity. Later callbacks that test these for null stop at that
		// test.
		if (mHandler != null)
			mHandler.removeMessages(65538);
		if (mPlayerControllerFooter.mBitratePop.isShowing()) {
			mPlayerControllerFooter.mBitratePop.dismiss();
		}
		StbManager.getInstance().setmHandler(null);

		mHandler = null;
		mActivity = null;
	}

	public void release() {
		// Delegates to the player's release.
		mPlayer.release();
	}

	/*
	 * 
	 * 竖屏底部居底，右侧画中画
	 */
	private void initMyFooter() {

		// Sends touches on the player container to the gesture singleton, registers mHandler with
		// StbManager, and requests the footer's EPG or VOD list except in VERSION 3 builds.
		rvPlayerController = (RelativeLayout) mActivity
				.findViewById(R.id.rvPlayerController);

		mActivity.findViewById(R.id.flPlayer).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return BaseSumaGesture.getInstance().onTouchEvent(event);
					}
				});

		StbManager.getInstance().setmHandler(mHandler);

		if (AppConfig.VERSION != 3) {
			initMyFooterProgramData();
		}

	}

	/**
	 * Types 1, 3 and 4 ask for one day of the channel's EPG. VOD reuses the cached program list
	 * when it belongs to the same column, else asks for the column's list. Results come back
	 * through onDataSaveCompletion.
	 */
	private void initMyFooterProgramData() {

		long serverTime = DateUtil.getServerTime();

		if (PlayDTO.getInstance().getType() == 1
				|| PlayDTO.getInstance().getType() == 3
				|| PlayDTO.getInstance().getType() == 4) {
			DataManager.getInstance().getCacheData(
					mBeanChannelInfoList.getChannelID() + "EPG");
			// Lookback uses the day its program started, parsed from a yyyyMMddHHmmss start time.
			// Live shift entered through way 8 uses the cached EPG entry's start time. Every other
			// case uses server time.
			if (PlayDTO.getInstance().getType() == 3) {
				serverTime = DateUtil
						.getDate(
								PlayDTO.getInstance().getBeanEPGInfoList()
										.getStartTime(), "yyyyMMddHHmmss")
						.getTime();
			} else if (PlayDTO.getInstance().getType() == 1
					&& PlayDTO.getInstance().isShift()
					&& PlayDTO.getInstance().getEnterWay() == 8) {

				serverTime = DateUtil.getDate(
						((BeanEPGInfoList) DataManager.getInstance()
								.getCacheData(BeanEPGInfoList.class))
								.getStartTime(), "yyyyMMddHHmmss").getTime();
			}
			PortalManager.getInstance().getEPG(this, new Date(serverTime),
					mBeanChannelInfoList.getChannelID());
		} else if (PlayDTO.getInstance().getType() == 2) {
			// Reuse needs both a cached program list and a cached lastColumnID equal to this
			// program's column.
			if (DataManager.getInstance().getArrayData(
					DProgramInfoList.class) != null
					&& DataManager.getInstance().getCacheData("lastColumnID") != null
					&& DataManager.getInstance()
							.getCacheData("lastColumnID")
							.equals(mBeanProgramInfo.getColumnID())) {
				mHandler.sendEmptyMessage(65543);

			} else {
				// Drops the old list and records the new column. A later call for the same column
				// then takes the cached path once the list is saved.
				DataManager.getInstance().removeData(DProgramInfoList.class);

				DataManager.getInstance().setCacheData("lastColumnID",
						mBeanProgramInfo.getColumnID());

				PortalManager.getInstance().getProgramInfoList(
						this,
						mBeanProgramInfo.getColumnID(),
						"",
						"0",
						"20",
						"",
						"",
						"0", "", "0");
			}
		}

	}

	private void displayMyFooter() {

	}

	/**
	 * Switches to the item picked in the related grid. It removes the video view, stops the
	 * refresh, starts from 0 with enter way 5, caches the item and its program, and asks the
	 * parent to restart. Nothing happens while no item is set.
	 */
	private void goVodPlay() {

		if (mBeanProgramInfoItem != null) {

			mPlayer.removeVideoView();
			isStopUpdateSeekbar = true;
			mHandler.removeMessages(65538);
			PlayDTO.getInstance().setLastPlayTime(0);
			PlayDTO.getInstance().setDestorySurface(true);
			PlayDTO.getInstance().initVODPlay(mBeanProgramInfoItem);
			PlayDTO.getInstance().setEnterWay(5);
			DataManager.getInstance().setCacheData(mBeanProgramInfoItem);
			DataManager.getInstance().setCacheData(tBeanProgramInfo);

			mParentHandler.sendEmptyMessage(131584);

		}
	}

	/**
	 * Restarts in time-shift mode with enter way 0, skipping the loading ad. If no channel is
	 * cached, shift is still set but PlayDTO keeps its earlier channel.
	 */
	private void goShiftPlay() {

		mPlayer.removeVideoView();
		DataManager.getInstance().setCacheData("IgnoreAd",
				(Boolean) true);
		PlayDTO.getInstance().setDestorySurface(true);
		PlayDTO.getInstance().setEnterWay(0);
		PlayDTO.getInstance().setShift(true);
		BeanChannelInfoList channelList = (BeanChannelInfoList) DataManager
				.getInstance().getCacheData(BeanChannelInfoList.class);
		if (channelList != null) {
			PlayDTO.getInstance().initLivePlay(channelList);
			PlayDTO.getInstance().initTimeShift(channelList);
		}

		mParentHandler.sendEmptyMessage(131584);
	}

	/**
	 * Restarts live on this controller's channel with enter way 3, skipping the loading ad.
	 */
	private void goLivePlay() {

		mPlayer.removeVideoView();
		DataManager.getInstance().setCacheData("IgnoreAd",
				(Boolean) true);

		PlayDTO.getInstance().setDestorySurface(true);
		PlayDTO.getInstance().initLivePlay(mBeanChannelInfoList);
		PlayDTO.getInstance().setEnterWay(3);
		mParentHandler.sendEmptyMessage(131584);
	}

	/**
	 * 是否显示播放控制界面
	 * 
	 * @param isShow
	 */
	public void showController(boolean isShow) {
		// Does nothing while either ad layer is visible, so ads are never covered by the
		// controller.
		if ((mRlWebViewLoading != null && mRlWebViewLoading.getVisibility() == View.VISIBLE)
				|| (mRlWebViewPause != null && mRlWebViewPause.getVisibility() == View.VISIBLE)) {
			return;
		}
		if (rvPlayerController == null)
			return;
		// While the loading indicator is up, nothing changes now; 65539 comes back in 3 s, and its
		// auto-hide path then hides the overlay unless an ad is showing.
		if (mActivity != null
				&& mActivity.findViewById(R.id.llProgress).getVisibility() == View.VISIBLE) {
			mHandler.sendEmptyMessageDelayed(65539, 3000);
			return;
		}
		if (mPlayerControllerFooter != null) {
			// Refreshes the header title from the EPG entry that matches the right label, whether
			// showing or hiding.
			mPlayerControllerFooter.updateCurrentPlay();
		}
		if (isShow) {// 显示
			rvPlayerController.setVisibility(View.VISIBLE);

			if (mPlayerControllerFooter.mHorizontalScrollView != null
					&& mActivity.findViewById(R.id.llProgress) != null) {
				// The right switch strip comes back only when the EPG scroller or the loading
				// indicator is visible.
				if (mPlayerControllerFooter.mHorizontalScrollView.isShown()
						|| mActivity.findViewById(R.id.llProgress)
								.getVisibility() == View.VISIBLE) {
					mPlayerControllerRight.mRlSwitch.setVisibility(View.VISIBLE);
					if (displayRight) {

						mPlayerControllerRight.rvPlayerControllerRight
								.setVisibility(View.VISIBLE);
					}
				}
			}

			// 先移除上一个HANDLER移除控制界面的消息，再次发送延迟8秒
			if (mHandler != null) {
				// Any earlier auto-hide is removed first, so the overlay always stays 8 s after
				// the last interaction.
				Message msg = Message.obtain();
				msg.what = 65539;
				mHandler.removeMessages(65539);
				mHandler.sendMessageDelayed(msg, 8000);
			}
		} else {
			// Hiding also closes the bitrate popup and the help image, so neither is left floating
			// without the controller.
			if (mPlayerControllerFooter.mBitratePop != null
					&& mPlayerControllerFooter.mBitratePop.isShowing()) {
				mPlayerControllerFooter.mBitratePop.dismiss();
			}
			rvPlayerController.setVisibility(View.GONE);
			if (mActivity != null) {
				if (mActivity.findViewById(R.id.ivHelp) != null)
					mActivity.findViewById(R.id.ivHelp).setVisibility(
							View.GONE);
			}
		}

	}

	/**
	 * 
	 * 具体描述：回看显示epg
	 * 
	 * @param isShow
	 *            void
	 */
	public void showMoreEpg(boolean isShow) {
		// false leaves the scroller as it is.
		if (isShow) {
			mPlayerControllerFooter.mHorizontalScrollView
					.setVisibility(View.VISIBLE);
		}
	}

	// 通过表示的时间转换成总seekBar进度
	private int getLivePosition(String time) {
		int livePosition = 0;
		try {
			// Parses H:M:S into milliseconds: "01:02:03" gives (3600 + 120 + 3) * 1000 = 3723000.
			// Text that does not parse, including the live status text or fewer than three fields,
			// gives 0.
			String[] times = time.split(":");
			livePosition = (Integer.parseInt(times[0]) * 60 * 60 + Integer
					.parseInt(times[1]) * 60 + Integer.parseInt(times[2])) * 1000;
		} catch (Exception e) {
			// 时间格式不正确时返回0
		}
		return livePosition;
	}

	/**
	 * 
	 * 进度条Seeking状态
	 * 
	 * @return
	 */
	private boolean isSeeking() {
		return isSeeking;
	}

	/**
	 * 调节音量
	 * 
	 * @param delta
	 *            大于0时增大音量，否则减小音量
	 */
	public void onSoundChange(int delta) {
		// Moves the bar by exactly one step; the bar's listener then applies the level to the
		// system volume. Reaching 0 on a decrease shows the no-sound toast, unless isFastClick
		// says the previous toast was under 300 ms ago.
		if (delta > 0) {
			mPlayerControllerFooter.mSoundSeekBar
					.setProgress(mPlayerControllerFooter.mSoundSeekBar
							.getProgress() + 1);

		} else {
			mPlayerControllerFooter.mSoundSeekBar
					.setProgress(mPlayerControllerFooter.mSoundSeekBar
							.getProgress() - 1);
			if (mPlayerControllerFooter.mSoundSeekBar.getProgress() == 0) {
				if (!isFastClick()) {
					SanpingToast.show(LibAppApplication.getInstance()
							.getString(R.string.no_sound));
				}
			}

		}

	}

	/**
	 * 具体描述：设置亮度
	 * 
	 * @param light
	 *            void
	 */
	public void setBrightness(float light) {
		// The overlay root and brightness indicator are forced visible, even when the controller
		// was hidden.
		rvPlayerController.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.Brightness_ll).setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.Brightness_imageView1)
				.setBackgroundDrawable(
						SkinManager.getManager().getImageDrawable(
								R.drawable.brightness));
		WindowManager.LayoutParams params = mActivity.getWindow()
				.getAttributes();
		// A negative screenBrightness means the window follows the system setting, so the system
		// 0..255 value is read and scaled to 0..1 first. If the setting is missing, the negative
		// value stays and the addition starts from it.
		if (params.screenBrightness < 0) {
			try {
				params.screenBrightness = Settings.System.getInt(mActivity.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS) / 255f;
			} catch (Settings.SettingNotFoundException e) {
			}
		}
		// The scroll distance acts as a step on a 0..255 scale: a distanceY of 25.5 adds 0.1.
		params.screenBrightness += (light / 255);
		// Clamped to [0.05, 1], so the window is never set to 0.
		if (params.screenBrightness >= 1.0) {
			params.screenBrightness = 1.0f;
		} else if (params.screenBrightness < 0.05) {
			params.screenBrightness = (float) 0.05;
		}
		// Ten segments: a brightness of 0.37 gives 3 filled segments and progress 3.
		int lightNum = (int) (params.screenBrightness * 10);
		brightnessProgress.setProgress(lightNum);

		// Segment views are found as consecutive ids counting from Brightness_ProgressBar_Iv1, so
		// the ten ids must be consecutive in R.
		int lightStartNum = R.id.Brightness_ProgressBar_Iv1;

		Log.e("lp.screenBrightness", "lp.screenBrightness= "
				+ params.screenBrightness);
		mActivity.getWindow().setAttributes(params);
		for (int i = 0; i < lightNum; i++) {
			mActivity.findViewById(lightStartNum + i).setBackgroundDrawable(
					SkinManager.getManager().getImageDrawable(
							R.drawable.volume_1));
		}
		for (int i = lightNum; i < 10; i++) {
			// Unfilled segments are repainted only while dimming; while brightening they keep
			// their drawable.
			if (!(light > 0)) {

				mActivity
						.findViewById(lightStartNum + i)
						.setBackgroundDrawable(
								SkinManager.getManager().getImageDrawable(
										R.drawable.volume_2));
			}
		}
	}

	/**
	 * 具体描述：快进快退设置
	 * 
	 * @param speed
	 *            --快进快退栏数
	 * @param distance
	 *            -直接滚动距离
	 */
	public void setProgressFastForwardOrRewind(int speed, float distance) {
		// Shows the seek overlay, seeds it from the footer labels on the first step of a drag,
		// computes the step size, then moves the target one step through onSeekBarChange.
		mActivity.findViewById(R.id.FastForwardOrRewind_ll).setVisibility(
				View.VISIBLE);
		rvPlayerController.setVisibility(View.VISIBLE);

		Log.e("FastForwardOrRewind_ll ----set ", "VISIBLE");
		// Live and time shift measure against the configured window of getMaxHour() * 1000 ms. A
		// window of 7200000 and speed 2 gives 144000 ms per step.
		if (PlayDTO.getInstance().getType() == 1) {
			if (!hasGetCurrentTime) {
				((TextView) mActivity
						.findViewById(R.id.FastForwardOrRewind_textView1))
						.setText(mPlayerControllerFooter.tvLeftTime.getText()
								.toString());
				((TextView) mActivity
						.findViewById(R.id.FastForwardOrRewind_textView11))
						.setText(mPlayerControllerFooter.tvRightTime.getText()
								.toString());
				lastTimePosition = getLivePosition(mPlayerControllerFooter.tvLeftTime
						.getText().toString());
				// The overlay bar starts at the left label's share of the window in percent, or
				// full when not shifted.
				if (PlayDTO.getInstance().isShift()) {
					mSmallSeekBar
							.setProgress(lastTimePosition
									* 100
									/ (DataManager
											.getInstance()
											.getData(DConfig.class)
											.getMaxHour() * 1000));
				} else {
					mSmallSeekBar.setProgress(100);
				}

				hasGetCurrentTime = true;
			}
			timeIncremental = DataManager.getInstance()
					.getData(DConfig.class).getMaxHour()
					* 1000 * speed / 100;

			if (mPlayerControllerFooter != null) {
				mPlayerControllerFooter.updateCurrentPlay();
			}
		} else {
			// Other types use the right label as the total. A total of 0 leaves the bar at 0 and
			// makes every step 0, so the drag commits no seek.
			if (!hasGetCurrentTime) {
				((TextView) mActivity
						.findViewById(R.id.FastForwardOrRewind_textView1))
						.setText(mPlayerControllerFooter.tvLeftTime.getText()
								.toString());
				((TextView) mActivity
						.findViewById(R.id.FastForwardOrRewind_textView11))
						.setText(mPlayerControllerFooter.tvRightTime.getText()
								.toString());
				lastTimePosition = getLivePosition(mPlayerControllerFooter.tvLeftTime
						.getText().toString());
				int rightPosition = getLivePosition(mPlayerControllerFooter.tvRightTime
						.getText().toString());
				mSmallSeekBar
						.setProgress(rightPosition > 0 ? lastTimePosition
								* 100
								/ rightPosition : 0);
				hasGetCurrentTime = true;
			}
			timeIncremental = getLivePosition(mPlayerControllerFooter.tvRightTime
					.getText().toString()) * speed / 100;

		}

		// Speeds 1, 2 and 3 choose the overlay caption; any other value leaves it unchanged.
		if (speed == 1) {
			((TextView) mActivity
					.findViewById(R.id.FastForwardOrRewind_textView2))
					.setText(R.string.slow_fastForwardOrRewind);
		} else if (speed == 2) {
			((TextView) mActivity
					.findViewById(R.id.FastForwardOrRewind_textView2))
					.setText(R.string.medium_fastForwardOrRewind);
		} else if (speed == 3) {
			((TextView) mActivity
					.findViewById(R.id.FastForwardOrRewind_textView2))
					.setText(R.string.high_fastForwardOrRewind);
		}
		this.onSeekBarChange(distance, speed);
	}

	/**
	 * 具体描述：快进快退触发事件 fore
	 *            --滚动距离，为正时，就是倒带，为负时，就是快进 void
	 */
	public void onSeekBarChange(float fore, int speed) {
		// Rewind. For live the right overlay label shows the distance still left to live, window
		// minus target.
		if (fore >= 0) {// 倒带
			if (PlayDTO.getInstance().getType() == 1) {
				lastTimePosition -= timeIncremental;
				((TextView) mActivity
						.findViewById(R.id.FastForwardOrRewind_textView1))
						.setText(UITool.getSeekBarTime(lastTimePosition));
				if (lastTimePosition < 0) {
					lastTimePosition = 0;
				}
				((TextView) mActivity
						.findViewById(R.id.FastForwardOrRewind_textView11))
						.setText(UITool
								.getSeekBarTime(DataManager.getInstance()
										.getData(DConfig.class).getMaxHour()
										* 1000 - lastTimePosition));

			} else {
				lastTimePosition -= timeIncremental;
				((TextView) mActivity
						.findViewById(R.id.FastForwardOrRewind_textView1))
						.setText(UITool.getSeekBarTime(lastTimePosition));

			}
			fastForwardOrRewind_imageView1
					.setBackgroundDrawable(SkinManager.getManager()
							.getImageDrawable(R.drawable.arrow_rewind));
			// The overlay bar moves by speed points per step, whatever the time step is.
			mSmallSeekBar
					.setProgress(mSmallSeekBar.getProgress() - (1 * speed));

		} else {
			if (PlayDTO.getInstance().getType() == 1) {
				lastTimePosition += timeIncremental;
				// Within 1 s of the window end, the target snaps to the window end and the right
				// label shows the live status text, which getLivePosition later reads as 0.
				if (lastTimePosition > (DataManager.getInstance()
						.getData(DConfig.class).getMaxHour() * 1000 - 1000)) {
					lastTimePosition = DataManager.getInstance()
							.getData(DConfig.class).getMaxHour() * 1000;
					((TextView) mActivity
							.findViewById(R.id.FastForwardOrRewind_textView1))
							.setText(UITool.getSeekBarTime(lastTimePosition));
					((TextView) mActivity
							.findViewById(R.id.FastForwardOrRewind_textView11))
							.setText(LibAppApplication.getInstance()
									.getString(R.string.status_live));
				} else {
					((TextView) mActivity
							.findViewById(R.id.FastForwardOrRewind_textView1))
							.setText(UITool.getSeekBarTime(lastTimePosition));
					((TextView) mActivity
							.findViewById(R.id.FastForwardOrRewind_textView11))
							.setText(UITool.getSeekBarTime(DataManager
									.getInstance().getData(DConfig.class)
									.getMaxHour()
									* 1000 - lastTimePosition));
				}

			} else {
				lastTimePosition += timeIncremental;
				// Forward seeking for other types stops at the total read from the right label.
				if (lastTimePosition > getLivePosition(mPlayerControllerFooter.tvRightTime
						.getText().toString()))
					lastTimePosition = getLivePosition(mPlayerControllerFooter.tvRightTime
							.getText().toString());
				((TextView) mActivity
						.findViewById(R.id.FastForwardOrRewind_textView1))
						.setText(UITool.getSeekBarTime(lastTimePosition));

			}
			fastForwardOrRewind_imageView1
					.setBackgroundDrawable(SkinManager.getManager()
							.getImageDrawable(R.drawable.arrow_forward));
			mSmallSeekBar
					.setProgress(mSmallSeekBar.getProgress() + (1 * speed));
		}

	}

	private void delayCancel() {
		// The cancel icon stays for one second, then hides.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mActivity.findViewById(R.id.FastForwardOrRewind_cancel_ll)
						.setVisibility(View.GONE);
			}
		}, 1000);
	}
	
	
	/**
	 * DataManager callback when a request's data is saved; it dispatches on the class name.
	 * Program details either start the recommended program or refresh the episode grid. EPG lists
	 * are cached and trigger 65542; program lists trigger 65543.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> c, Object data) {
		Log.d("SumaPlayerController_onDataSaveCompletion", c.getName());
		if (c.getName().equals(DProgramInfoItem.class.getName())) {// 节目详情
			if(isFromRecommand){
				// After tear-down the program is not started, but the flag is still cleared below.
				if (mHandler != null) {
					// The first returned item is the one that plays.
					mBeanProgramInfoItem = (BeanProgramInfoItem) ((DProgramInfoItem) data).getBean().get(0);
					mBeanProgramInfoItems = ((DProgramInfoItem)data).getBean();
					DataManager.getInstance().setCacheData("programInfoItems",mBeanProgramInfoItems);

					DataManager.getInstance().getCacheData(mBeanProgramInfoItem);
					DataManager.getInstance().setCacheData("IgnoreAd", false);
					mHandler.sendEmptyMessage(65541);
				}
				isFromRecommand = false;
			} else {
				mBeanProgramInfoItems = ((DProgramInfoItem)data).getBean();
				DataManager.getInstance().setCacheData("programInfoItems",mBeanProgramInfoItems);
				mPlayerControllerRight.initEpisode();
			}
		} else if (c.getName().equals(DEPGInfoList.class.getName())) {
			// Cache key is the channel id with "EPG" appended; initMoreEPG reads the same key.
			DataManager.getInstance().setCacheData(mBeanChannelInfoList.getChannelID() + "EPG", ((DEPGInfoList) data).getBean());
			mHandler.sendEmptyMessage(65542); 
		} else if (c.getName().equals(DProgramInfoList.class.getName())) {
			mHandler.sendEmptyMessage(65543);
		}

	}

	@Override
	public void onDataLoaderError(Class<?> c, String method, Integer what,
			String task, String key) {

		// Errors are only logged, with no retry.
		Log.d("SumaPlayerController_onDataLoaderError", c.getName());
	}

	@Override
	public void onDataLoaderCannel(Class<?> c, String method) {
	}

	
	

	public void pause() {
		// Runs when playback leaves the screen. It cancels the pending end-of-ad runnable, shows
		// the play icon, and saves a resume point in PlayDTO depending on enter way and type. It
		// does nothing without a footer.
		if (mPlayerControllerFooter != null) {

			if (mHandler != null) {
				mHandler.removeCallbacks(hidenWebView);
			} 

			mPlayerControllerFooter.mBtnPlay.setBackgroundResource(R.drawable.play_button_play_2);
			

			// Enter way 1, set by onBitrateChanger. At the live status nothing is saved. Otherwise
			// time shift saves a position scaled from the right label, plain live saves the right
			// label, and other types save the left label.
			if (PlayDTO.getInstance().getEnterWay() == 1) {
				if (LibAppApplication.getInstance().getString(R.string.status_live).equals(mPlayerControllerFooter.tvRightTime.getText().toString())) {

				} else {
					if (PlayDTO.getInstance().getType() == 1){
						if(PlayDTO.getInstance().isShift()){
							int duration = getDuration() ;
							duration = duration > 0 ? duration : (int)(DataManager.getInstance().getData(DConfig.class).getMaxHour()*1000);
							int pos = getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString());
							int r = (int)(duration * 1000f) / mPlayerControllerFooter.mDuration * pos;
							PlayDTO.getInstance().setLastPlayTime(r);
							Log.d("TTTT----PlayDTO.getInstance().setLastPlayTime(r)" , String.valueOf(r)); 

						} else {
							PlayDTO.getInstance().setLastPlayTime(getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString()));

						}
					} else {  
						PlayDTO.getInstance().setLastPlayTime(getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString()));  
					}
					if(PlayDTO.getInstance().getType() == 1){
						PlayDTO.getInstance().setPauseTime(DateUtil.getServerCurrentTime());
					}
				}

			} else {
				// Enter ways 4 to 7 leave PlayDTO as it is. Way 3 resets the saved position and
				// pause time to 0. Any other way saves the right label and pause time for live
				// only.
				if (PlayDTO.getInstance().getEnterWay() == 5 || PlayDTO.getInstance().getEnterWay() == 6
						|| PlayDTO.getInstance().getEnterWay() == 7 || PlayDTO.getInstance().getEnterWay() == 4) {
				} else if(PlayDTO.getInstance().getEnterWay() == 3) {
					PlayDTO.getInstance().setLastPlayTime(0);
					PlayDTO.getInstance().setPauseTime(0);
				}else {  
					if(PlayDTO.getInstance().getType() == 1){
						PlayDTO.getInstance().setLastPlayTime(getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString()));
						PlayDTO.getInstance().setPauseTime(DateUtil.getServerCurrentTime());
					}
				}
			}

			// The playing flag is cleared only when the surface is not being destroyed for a
			// switch, so a switch keeps its playing state.
			if (PlayDTO.getInstance().isDestorySurface() == false) {
				PlayDTO.getInstance().setPlaying(false);
			}
		}
	}

	public void setTitle(String title) {
		if (title != null) {
			mPlayerControllerHeader.setTitleName(title);
		}
	}
	
	
	/**
	 * Local-file playback: sets the title and hides the controls that need a channel or program.
	 * INVISIBLE keeps their space in the layout.
	 */
	public void initLocal(String title) {  
		if (title != null) {
			mPlayerControllerHeader.setTitleName(title);
		}
		
		if (mPlayerControllerRight != null) {
			mPlayerControllerRight.mRlSwitch.setVisibility(View.INVISIBLE);
			mPlayerControllerRight.mLvPlayerRightSound.setVisibility(View.INVISIBLE);
		}
		
		if (mPlayerControllerFooter != null) {
			mPlayerControllerFooter.mBtnMore.setVisibility(View.INVISIBLE); 
			mPlayerControllerFooter.mBtnBitrate.setVisibility(View.INVISIBLE); 
		}  
		

	}

	private void showPauseAdv() {
		// Runs on the UI thread through 65548; shows the downloaded pause-ad bitmap and its layer.
		if (mAdvertisementIamgePause != null) {
			mAdvertisementIamgePause.setImageBitmap(advPicBitmap);
		}
		if (mRlWebViewPause != null) {
			mRlWebViewPause.setVisibility(View.VISIBLE);
		}
	}

	private void showLoadingAdv() {
		// Runs through 65547. It shows the controller and toggles the panel. A true IgnoreAd is
		// consumed here (reset to false) and the layer stays hidden; otherwise the layer is shown
		// and playback paused. The countdown and end runnable are scheduled in both cases.
		showController(true);
		mHandler.sendEmptyMessage(65549);
		mAdvertisementImageLoading.setImageBitmap(advPicBitmap); 
		Boolean isIgnoreAd = (Boolean) DataManager.getInstance().getCacheData("IgnoreAd");
		if (isIgnoreAd != null && isIgnoreAd) { 
			DataManager.getInstance().setCacheData("IgnoreAd", false);
		} else {
			mRlWebViewLoading.setVisibility(View.VISIBLE); 
			// mPauseTime records when the ad paused playback.
			if (mPlayer.isPlaying()) {
				mPauseTime = DateUtil.getServerCurrentTime();
				playerPause();
			}
			// For enter way 5 the player is checked again after 500 ms and paused if it is playing
			// by then.
			if (PlayDTO.getInstance().getEnterWay() == 5) {				
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					    if (mPlayer.isPlaying()) {
								playerPause();
						}
						
					}
				}, 500);
			}
		}  
		// The label starts at whole seconds, so 15000 ms shows 15, and decreaseTime counts down
		// from there.
		mLoadingTime.setText("广告剩余时间" + mAdLoadingDuration / 1000 + "秒");

		if (mHandler != null) {
			mHandler.postDelayed(decreaseTime, 1000);
			mHandler.postDelayed(hidenWebView, mAdLoadingDuration);
		}
		// Touching the ad opens its target URL (with userid added) in a VIEW intent and hides the
		// layer. Returning false lets the touch continue.
		mAdvertisementImageLoading.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					stopUpdateSeekbar();
					String url = getAdTagetUrl(2);
					if (!StringUtil.isEmpty(url)) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent("android.intent.action.VIEW", uri);
						isAdvertisementTime = false;
						intent.putExtra("from", "EPGPlayController");
						mActivity.startActivity(intent);
						mRlWebViewLoading.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});

		WebSettings setting2 = mWebViewLoading.getSettings();
		setting2.setAllowFileAccess(true);
		setting2.setJavaScriptEnabled(true);
		setting2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting2.setDefaultTextEncodingName("utf-8");
		setting2.setUseWideViewPort(true);
		setting2.setLoadWithOverviewMode(true);
		setting2.setAppCacheEnabled(true);
		setting2.setBuiltInZoomControls(false); // 不显示缩放按钮
		setting2.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
	    // If PlayDTO says playback is not running, the ad flag is cleared so code 3 does not pause
	    // again.
	    if(!PlayDTO.getInstance().isPlaying()){
	    	isAdvertisementTime = false;
	    }
	    
	}
	/**
	 * 初始化广告
	 */
	private void initWebView() {
		// Everything is skipped when ads are off. Otherwise it finds both ad layers, makes the
		// WebViews transparent, reads the ad lists and starts the loading-ad task. The first pause
		// image loads once its WebView is laid out.
		if (advertisementFlag) { 
			screenDensity = LibAppApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
			WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			switch (screenDensity) {
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity = WebSettings.ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = WebSettings.ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
			case DisplayMetrics.DENSITY_XHIGH:
				zoomDensity = WebSettings.ZoomDensity.FAR;
				break;
			default:
				break;
			}
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;

			mWebViewLoading = (WebView) mActivity.findViewById(R.id.webViewLoading);
			mWebViewLoading.setInitialScale(150); 
			mWebViewLoading.getSettings().setDefaultZoom(zoomDensity);
			mAdvertisementImageLoading = (ImageView) mActivity.findViewById(R.id.advertisementImage);
			mLoadingTime = (TextView) mActivity.findViewById(R.id.play_avd_countdowntext);

			mWebViewPause = (WebView) mActivity.findViewById(R.id.webViewPause);
			mAdvertisementIamgePause = (ImageView) mActivity.findViewById(R.id.advertisementImage1);

			mRlWebViewLoading = ((FrameLayout) mActivity.findViewById(R.id.rlWebViewLoading));
			mRlWebViewPause = ((FrameLayout) mActivity.findViewById(R.id.rlWebViewPause));

			// setLayerType exists only from API 11, hence the version check; both layers are drawn
			// in software.
			if (AndroidSystem.getAndroidSDKVersion() >= 11) {
				mRlWebViewLoading.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mRlWebViewPause.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// Zero background alpha and a color of 0 make both WebViews fully transparent.
			mWebViewPause.getBackground().setAlpha(0);
			mWebViewLoading.getBackground().setAlpha(0);
			mWebViewPause.setBackgroundColor(0);
			mWebViewLoading.setBackgroundColor(0);
			// Without ad data both lists stay null, and the loading task then does nothing.
			if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) != null) {
				mAdvertisementsInfosLoading = DataManager.getInstance().getData(DGetAdvertisementsInfos.class).getAdvBean_2();
				mAdvertisementsInfosPause = DataManager.getInstance().getData(DGetAdvertisementsInfos.class).getAdvBean_3();
			}
			getLoadingAdvTask.executeTask();
			// 配置暂停广告
			if (mAdvertisementsInfosPause != null && mAdvertisementsInfosPause.size() > 0) {
				WebSettings setting3 = mWebViewPause.getSettings();
				setting3.setAllowFileAccess(true);
				setting3.setJavaScriptEnabled(true);
				setting3.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				setting3.setDefaultTextEncodingName("utf-8");
				setting3.setUseWideViewPort(true);
				setting3.setLoadWithOverviewMode(true);
				setting3.setAppCacheEnabled(true);
				setting3.setBuiltInZoomControls(false); // 不显示缩放按钮
				setting3.setCacheMode(WebSettings.LOAD_NO_CACHE);
				mWebViewPause.setInitialScale(150);
				mWebViewPause.getSettings().setDefaultZoom(zoomDensity);
				
				// Pre-draw runs before every frame. isAdvLoaded limits the load to the first frame
				// where the view has a height and is wider than 10 px, and returning true lets
				// every draw proceed.
				mWebViewPause.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					
					@Override
					public boolean onPreDraw() {
						if (!isAdvLoaded && mWebViewPause.getHeight() != 0){ 
							pauseAdvW = mWebViewPause.getWidth();
							pauseAdvH = mWebViewPause.getHeight();
							if(pauseAdvW > 10){
								isAdvLoaded = true;
								// Uses mAdPauseIndex as it is at that moment, 0 unless
								// showAdvertisement already picked an index.
								String showUrl = mAdvertisementsInfosPause.get(mAdPauseIndex).getShowUrl();
								int start = showUrl.indexOf("src=");
								if(start>=0){
									showUrl = showUrl.substring(start+4);
									int end = showUrl.indexOf("&");
									if(end >= 0){
										showUrl = showUrl.substring(0, end);
									}
									ImageLoader.getInstance().loadImage(showUrl, options, new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											mAdvertisementIamgePause.setImageBitmap(loadedImage);
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
										}
									});
								}								
							}
						} 
						return true;   
					}
				});
				
			}
		}
	}

	
	public void showAdvertisement(int type, boolean show) { 
		// Only type 3, the pause ad, is handled. show=true picks a random pause ad off the UI
		// thread, makes a tap open its target, and loads its image, which the pause listener then
		// shows through 65548. show=false hides the pause layer. Nothing runs while ads are off.
		if (advertisementFlag) {
			if (show) {
				if (type == 3) {
					BaseNetTask<Void, Void, Void> getPauseAdvTask = new BaseNetTask<Void, Void, Void>() {
						protected Void doInBackground(Void... params) {
							advPicBitmap = null;
							if (mAdvertisementsInfosPause != null && mAdvertisementsInfosPause.size() > 0) {
								mAdPauseIndex = (int) (mAdvertisementsInfosPause.size() * Math.random()); 
								mAdvertisementIamgePause.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										if (event.getAction() == MotionEvent.ACTION_DOWN) {
											stopUpdateSeekbar();
											String url = getAdTagetUrl(3);
											if (!StringUtil.isEmpty(url)) {
												Uri uri = Uri.parse(url);
												Intent intent = new Intent("android.intent.action.VIEW", uri);
												intent.putExtra("from", "EPGPlayController");
												mActivity.startActivity(intent);
												// After its target opens, the pause layer is hidden
												// through the same method.
												showAdvertisement(3, false);
											}
										}
										return false;
									}
								});
								
								String showUrl = mAdvertisementsInfosPause.get(mAdPauseIndex).getShowUrl();
								int start = showUrl.indexOf("src=");
								if(start>=0){
									showUrl = showUrl.substring(start+4);
									int end = showUrl.indexOf("&");
									if(end >= 0){
										showUrl = showUrl.substring(0, end);
									} 
									ImageLoader.getInstance().loadImage(showUrl, options, pauseImageLoadingListener);
								}
								
							}
							return null;
						}
					};
					getPauseAdvTask.executeTask();
				}
			} else {
				if (type == 3) {
					mRlWebViewPause.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public void playerResume() {
		// Each player class resumes in its own way: SumaVideoView through resume, SysVideoView
		// through start when not playing, VLCVideoView through start in every case. The button
		// then shows the pause icon.
		if (mPlayer != null && !mPlayer.isPlaying() && mPlayer instanceof SumaVideoView) {
			mPlayer.resume();
		}
		if (mPlayer != null && !mPlayer.isPlaying() && mPlayer instanceof SysVideoView) {
			mPlayer.start();
		}
		if (mPlayer != null && mPlayer instanceof VLCVideoView) {
			mPlayer.start();
		}
		if (mPlayerControllerFooter != null && mPlayerControllerFooter.mBtnPlay != null) {
			mPlayerControllerFooter.mBtnPlay.setBackgroundResource(R.drawable.play_button_pause_2);
		}

	}

	public void playerPause() {
		// Pauses the player and shows the play icon on the button.
		if (mPlayer != null) {
			mPlayer.pause();
		}
		if (mPlayerControllerFooter != null && mPlayerControllerFooter.mBtnPlay != null) {
			mPlayerControllerFooter.mBtnPlay.setBackgroundResource(R.drawable.play_button_play_2);
		}
	}
	private String getAdTagetUrl(int type) {
		String url = "";
		if (type == 2) {
			url = mAdvertisementsInfosLoading.get(mAdLoadingIndex).getTargetUrl();
		} else if (type == 3) {
			url = mAdvertisementsInfosPause.get(mAdPauseIndex).getTargetUrl();
		}
		if (!StringUtil.isEmpty(url)) {
			if (url.indexOf("?") != -1) {
				url += "&userid="
						+ DataManager.getInstance().getUniversalVars()
								.getUser();

			} else {
				url += "?userid="
						+ DataManager.getInstance().getUniversalVars()
								.getUser();
			}
		}

		return url;
	}
	public LivePlayerActivity getInstace() {
		return instace;
	}
	public void setInstace(LivePlayerActivity instace) {
		this.instace = instace;
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		// Local time as yyyyMMddHHmmss, used only in log lines.
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String monTime = formatter.format(curDate);
		return monTime;
	}

	public void removePlayer() {
		mPlayer.removeVideoView();
	}

	/**
	 * INVISIBLE keeps the footer's space in the layout, so the video does not move.
	 */
	public void showFooter(boolean isShow) {
		mPlayerControllerFooter.mLvPlayControllerFooter
				.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	public void showHeader(boolean isShow) {
		mPlayerControllerHeader.mRlPlayerControllerHeader
				.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	public void showMiddle(boolean isShow) {
		// The right panel only changes when displayRight allows it.
		if (displayRight) {
			mPlayerControllerRight.rvPlayerControllerRight
					.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void showRight(boolean isShow) {
		mPlayerControllerRight.mRlSwitch
				.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	public int getDuration() {
		// 0 without a player; otherwise the player's value, which can be 0 or less before the
		// length is known.
		if (mPlayer != null)
			return mPlayer.getDuration();
		return 0;
	}

	public void seekTo(int position) {
		if (mPlayer != null) {
			mPlayer.seekTo(position);
		}
	}

	/**
	 * 播放器底部控制栏
	 * 底部控制器
	 * Footer with the seek bar, time labels and EPG grid.
	 */
	public class PlayerControllerFooter {
		
		/**
		 * Each run only posts itself again after 15 s while isReflush is true, so it acts as a
		 * 15-second timer. closeReflush and openReflush stop and restart it.
		 */
		class ReflushRunnable implements Runnable{

			@Override
			public void run() {
				if (isReflush) {
					mHandler.postDelayed(reflushAdapter, 15000);
				}
			}
		}

		Button mBtnSacle;
		ImageButton mBtnMore, mBtnSound;
		Button mBtnBitrate;
		ImageButton mBtnBackward, mBtnFastward, mBtnPlay;

		LinearLayout mLvPlayControllerFooter;
		public HorizontalScrollView mHorizontalScrollView;
		GridView mGridView;
		public SeekBar mSeekBar;
		TextView tvLeftTime;
		TextView tvRightTime;
		EPGPlayGridAdapter mEpgPlayGridAdapter;
		VodPlayGridAdapter mVodPlayGridAdapter;
		SeekBar mSoundSeekBar;
		PopupWindow mBitratePop;

		boolean isDragging = false;     // 控制该值，控制是否处于Tracking状态，和手动划进度条有关
		static final int SEEK_OFFSET = 30 * 1000;
		int mDuration = 0;// 视频时长
		int mPosition = 0;// 播放进度

		BtnBitrate btnBitrateAuto, btnBitrateHD, btnBitrateSmooth, btnBitrateSD, btnBitrateSPD;

		/**
		 * initView binds the views and builds the bitrate menu, then initDate marks the bitrate
		 * and starts the duration setup; the order matters because initDate uses the menu buttons.
		 */
		public PlayerControllerFooter(boolean canFullScreen) {
			initView(canFullScreen);
			initDate();
		}

		public String getLeftTime() {
			return tvLeftTime.getText().toString();
		}

		/**
		 * The first onProgressChanged only moves i from 0 to -1; every later change sets the
		 * system volume. initView sets the progress right after attaching this listener.
		 */
		SeekBar.OnSeekBarChangeListener seekBarSoundChangeListener = new SeekBar.OnSeekBarChangeListener() {

			int i = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release the bar snaps back to the real system volume.
				mSoundSeekBar
						.setProgress(AndroidSystem.getCurrentVolume());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				showController(true);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				showController(true);
				if (i < 0) { // 忽略第一次onProgressChanged回调
					AndroidSystem.setVolume(progress); // 设置声音大小
					if (progress == 0) { // 进度为0时提示无声音
						if (!isFastClick()) {
							SanpingToast.show(LibAppApplication.getInstance()
									.getString(R.string.no_sound));
						}
					}

				} else {
					i--;
				}
			}
		};

		private void initView(boolean canFullScreen) {
			// Needs mActivity. It binds the footer views, sets both seek bars to 0..100 for VOD
			// and lookback, builds the bitrate popup and wires every button to the shared click
			// listener.
			if (mActivity == null)
				return;
			mLvPlayControllerFooter = (LinearLayout) mActivity
					.findViewById(R.id.playerControllerFooter);
			// Universal type "2" gets a different footer background.
			if ("2".equals(DataManager.getInstance().getUniversalVars().getType())) {
				mLvPlayControllerFooter.setBackgroundColor(LibAppApplication
						.getInstance().getResources()
						.getColor(R.color.share_color_bg_1));
			}

			mBtnMore = (ImageButton) mActivity.findViewById(R.id.ibtnPlayMore);
			mBtnSacle = (Button) mActivity.findViewById(R.id.btnScale);
			if (AppConfig.isShandong)
				mBtnSacle.setVisibility(View.GONE);
			// The scale button is hidden for AppConfig.isShandong and while the player reports no
			// video height.
			if (mPlayer.getVideoHeight() <= 0)
				mBtnSacle.setVisibility(View.GONE);
			mBtnBitrate = (Button) mActivity.findViewById(R.id.btnBitrate);
			mBtnBackward = (ImageButton) mActivity.findViewById(R.id.ibtnBackward);
			mBtnFastward = (ImageButton) mActivity.findViewById(R.id.ibtnFastward);
			mBtnPlay = (ImageButton) mActivity.findViewById(R.id.ibtnPlay);
			mBtnPlay.setBackgroundResource(R.drawable.play_button_pause_2);
			mBtnSound = (ImageButton) mActivity.findViewById(R.id.ibtnSound);
			mHorizontalScrollView = (HorizontalScrollView) mActivity.findViewById(R.id.hsEPG);
			mGridView = (GridView) mActivity.findViewById(R.id.gridView1);
			tvLeftTime = (TextView) mActivity.findViewById(R.id.tvLeftTime);
			tvRightTime = (TextView) mActivity.findViewById(R.id.tvRightTime);
			mSeekBar = (SeekBar) mActivity.findViewById(R.id.seekBar1);
			mSoundSeekBar = (SeekBar) mActivity.findViewById(R.id.seekBarSound);
			mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

			brightnessProgress = (ProgressBar) mActivity
					.findViewById(R.id.Brightness_ProgressBar);

			mSmallSeekBar = (ProgressBar) mActivity.findViewById(R.id.FastForwardOrRewind_seekBar1);

			fastForwardOrRewind_imageView1 = (ImageView) mActivity
					.findViewById(R.id.FastForwardOrRewind_imageView1);
			mHorizontalScrollView
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							showController(true);
							return false;
						}
					});

			// Live keeps the bar max until setSeekBar sets it to mDuration in milliseconds; VOD
			// and lookback use percent.
			if (PlayDTO.getInstance().getType() == 2
					|| PlayDTO.getInstance().getType() == 3) {
				mSeekBar.setMax(100);
				mSmallSeekBar.setMax(100);
			}
			initBitrate();

			mBtnMore.setOnClickListener(onClickListener);
			mBtnSacle.setOnClickListener(onClickListener);
			mBtnBitrate.setOnClickListener(onClickListener);
			mBtnBackward.setOnClickListener(onClickListener);
			mBtnFastward.setOnClickListener(onClickListener);
			mBtnPlay.setOnClickListener(onClickListener);
			mBtnSound.setOnClickListener(onClickListener);
			if (AppConfig.VERSION == 3) {
				// 该版本隐藏部分控制按钮
				mActivity.findViewById(R.id.RelativeLayout1).setVisibility(
						View.GONE);
				mBtnMore.setVisibility(View.INVISIBLE);
				mBtnBackward.setVisibility(View.INVISIBLE);
				mBtnFastward.setVisibility(View.INVISIBLE);
				mBtnBitrate.setVisibility(View.INVISIBLE);
			}
			mSoundSeekBar.setOnSeekBarChangeListener(seekBarSoundChangeListener);
			mSoundSeekBar.setMax(AndroidSystem.getMaxVolume());
			mSoundSeekBar.setProgress(AndroidSystem.getCurrentVolume());
		}

		private boolean isFull = true;

		/**
		 * Every footer button first restarts the auto-hide through showController(true). Bitrate
		 * codes are auto 0, smooth 1, SD 2, HD 3 and SPD 4, the same keys initBitrate checks in
		 * the URL map.
		 */
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showController(true);
				if (v == mBtnPlay) {
					onBtnPlayClick();
					if (mPauseTime != 0) {
					}
				} else if (v == mBtnBackward) {
					onBtnForward(-1);
				} else if (v == mBtnFastward) {
					onBtnForward(1);
				} else if (v == mBtnSound) {
					onBtnSound();
				} else if (v == mBtnBitrate) {
					onBtnBitrate();
				} else if (v == btnBitrateAuto) {
					onBitrateChanger(0);
				} else if (v == btnBitrateHD) {
					onBitrateChanger(3);
				} else if (v == btnBitrateSmooth) {
					onBitrateChanger(1);
				} else if (v == btnBitrateSD) {
					onBitrateChanger(2);
				} else if (v == btnBitrateSPD) {
					onBitrateChanger(4);
				} else if (v == mBtnMore) {
					onBtnMore();
				} else if (v == mBtnSacle) {
					onBtnScale();
				}
			}
		};

		private int mVideoHeight = 0;
		private int mVideoWidth = 0;
		/**
		 * Mode the next scale tap applies; it starts at 0.
		 */
		private int nextVideoScale = 0;

		private boolean isReflush = true;

		private ReflushRunnable reflushAdapter = new ReflushRunnable();

		/**
		 * Releasing the bar calls seekPlay, which reads its target from the labels, so
		 * onProgressChanged keeps the labels in step with the thumb.
		 */
		SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seekPlay();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isDragging = true;
				showController(true);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// VOD progress is a percent: 40 of a 3600000 ms duration shows 00:24:00. The 1l
				// keeps the product a long, so it cannot overflow int.
				if (PlayDTO.getInstance().getType() == 2) {
					tvLeftTime.setText(UITool
							.getSeekBarTime((int) (progress * 1l * getDuration() / 100l)));
					tvRightTime.setText(UITool.getSeekBarTime(getDuration()));
				} else if (PlayDTO.getInstance().getType() == 1) {
					if (mPlayerControllerFooter != null) {
						if (isDragging) {
							mPlayerControllerFooter.updateCurrentPlay();
						}
					}
					tvLeftTime.setText(UITool.getSeekBarTime(progress));
					if (getLivePosition(tvLeftTime.getText().toString()) > mDuration - 999) {
						tvRightTime.setText(LibAppApplication.getInstance()
								.getString(R.string.status_live));
					} else {
						tvRightTime
								.setText(UITool
										.getSeekBarTime(mDuration
												- getLivePosition(tvLeftTime
														.getText().toString())));
					}
				} else if (PlayDTO.getInstance().getType() == 3) {
					// Lookback split over several URLs (isQueStyle for the current bitrate) scales
					// by the whole program length; otherwise it scales by mDuration.
					if (PlayDTO.getInstance().getPlayBackInfo()
							.isQueStyle(PlayDTO.getInstance().getBitrate() + "")
							&& PlayDTO.getInstance().getPlayBackInfo()
									.getPlayBackEpgDuration() != 0) {
						tvLeftTime
								.setText(UITool
										.getSeekBarTime((int) (progress
												* 1l
												* PlayDTO.getInstance()
														.getPlayBackInfo()
														.getPlayBackEpgDuration() / 100l)));
					} else {
						tvLeftTime
								.setText(UITool.getSeekBarTime((int) (progress
										* 1l * mDuration / 100l)));
					}
				} else {
					tvLeftTime.setText(UITool.getSeekBarTime((int) (progress
							* 1l * mDuration / 100l)));
				}
			}
		};

		/**
		 * 初始化码率菜单
		 */
		private void initBitrate(){
			// Inflates the bitrate menu and makes visible only the options whose URL in the play
			// type's map is not empty.
			LayoutInflater lay = (LayoutInflater) LibAppApplication.getInstance().getSystemService(
		            Context.LAYOUT_INFLATER_SERVICE);
			View view =lay.inflate(R.layout.bitrate_popmenu, null);
			btnBitrateAuto = (BtnBitrate) view.findViewById(R.id.btnBirateAuto);
			btnBitrateSmooth = (BtnBitrate) view.findViewById(R.id.btnBitrateSmooth);
			btnBitrateSD = (BtnBitrate) view.findViewById(R.id.btnBitrateSD);
			btnBitrateHD = (BtnBitrate) view.findViewById(R.id.btnBitrateHD);
			btnBitrateSPD = (BtnBitrate) view.findViewById(R.id.btnBitrateSPD);
			
			btnBitrateAuto.setOnClickListener(onClickListener);
			btnBitrateSmooth.setOnClickListener(onClickListener);
			btnBitrateSD.setOnClickListener(onClickListener);
			btnBitrateHD.setOnClickListener(onClickListener);
			btnBitrateSPD.setOnClickListener(onClickListener);
			
			// Types other than 1, 2 and 3 get an empty map, so no option is made visible here.
			Map<String,String> urls = null;
			if(2 == PlayDTO.getInstance().getType()){
				urls = mBeanProgramInfoItem.getMovieUrl().getAllUrl();
			}else if(PlayDTO.getInstance().getType()==1){
				urls = mBeanChannelInfoList.getChannelUrl().getAllUrl();
			}else if(PlayDTO.getInstance().getType()==3){
				urls = PlayDTO.getInstance().getPlayUrls().getAllUrl();
			}else{
				urls = new HashMap<String, String>();
			}
			if(!StringUtil.isEmpty(urls.get("1"))){
				btnBitrateSmooth.setVisibility(View.VISIBLE);
			}
			if(!StringUtil.isEmpty(urls.get("2"))){
				btnBitrateSD.setVisibility(View.VISIBLE);
			}
			if(!StringUtil.isEmpty(urls.get("3"))){
				btnBitrateHD.setVisibility(View.VISIBLE);
			}
			if(!StringUtil.isEmpty(urls.get("4"))){
				btnBitrateSPD.setVisibility(View.VISIBLE);
			}
			// The menu view only draws once the popup is first shown. Its first draw records
			// height + 40 and shows the popup again at the bitrate button, now placed above it by
			// that offset.
			view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					Log.d("PlayerControllerFooter.initBitrate", "w="+view.getWidth()+"h="+view.getHeight());
					if(bitratePopHeght<=0){
						bitratePopHeght = view.getHeight()+40;
						Log.d("aaaa", "w="+view.getWidth()+"h="+view.getHeight());
						showPopUp(mBtnBitrate, mBitratePop);
					}
					return true;
				}
			});
			mBitratePop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mBitratePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
				}
			});
		}
		public void initDate() {
			
			// Clears every selection, then marks the current bitrate and puts its name on the
			// bitrate button.
			if(PlayDTO.getInstance()!= null){
				btnBitrateSmooth.setSelect(false);
				btnBitrateAuto.setSelect(false);
				btnBitrateHD.setSelect(false);
				btnBitrateSD.setSelect(false);
				btnBitrateSPD.setSelect(false);
				int bitrate = PlayDTO.getInstance().getBitrate();
				switch (bitrate) {
				case 0:
					btnBitrateAuto.setSelect(true);
					mBtnBitrate.setText(LibAppApplication.getInstance().getString(R.string.auto));
					break;
				case 1:
					mBtnBitrate.setText(LibAppApplication.getInstance().getString(R.string.smooth));
					btnBitrateSmooth.setSelect(true);
					break;
				case 2:
					mBtnBitrate.setText(LibAppApplication.getInstance().getString(R.string.sd));
					btnBitrateSD.setSelect(true);
					break;
				case 3:
					mBtnBitrate.setText(LibAppApplication.getInstance().getString(R.string.hd));
					btnBitrateHD.setSelect(true);
					break;
				case 4:
					mBtnBitrate.setText(LibAppApplication.getInstance().getString(R.string.spd));
					btnBitrateSPD.setSelect(true);
					break;
				// An unknown bitrate code leaves every option unselected and gives auto a
				// different background.
				default:
					btnBitrateAuto.setBackgroundResource(R.drawable.bg_player_more_2);
					break;
				}
				
			}else{
				Log.d("SumaplayerController", "PlayDTO is null");
			}
			
			mDuration = mPlayer.getDuration();
			Log.d("SumaPlayerController", "mDuration = "+mDuration);
			
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// polled stays null for plain live, so mDuration keeps the player's value and
					// initDuration decides the window.
					Integer polled = null;
					if(PlayDTO.getInstance().getType() == 1 &&!PlayDTO.getInstance().isShift()){
						int duration = getDuration();
						if(duration<=0){
							int maxDuration = DataManager.getInstance().getData(DConfig.class).getMaxHour()*1000;
						}
					}else{//回看和点播
						// Lookback and VOD poll every 200 ms, up to 20 times (about 4 s), storing
						// each reading in PlayDTO. The loop stops at the first nonzero value.
						int count = 20;
						int polledDuration = 0;
						while(polledDuration==0 && count-->0){
							try {
								Thread.sleep(200);
								polledDuration = mPlayer.getDuration();
								PlayDTO.getInstance().setDuration(polledDuration);
								Log.d("fadfafda", polledDuration+"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						polled = polledDuration;
					}
					final Integer result = polled;
					// mHandler is read once, so after tear-down nothing is posted and initDuration
					// does not run.
					Handler handler = mHandler;
					if(handler != null){
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(result != null){
									mDuration = result;
								}
								initDuration();
							}
						});
					}
				}
			});
			thread.setDaemon(true);
			// The worker thread starts only when the player has no duration yet. In that case
			// initDuration is posted to mHandler once the polling ends.
			if(mDuration==0){
				thread.start();
			}else{
				initDuration();
			}
		}
		/**
		 * Sets mPosition (and for live, mDuration) for the play type, starts any needed seek, then
		 * posts 65537 so setSeekBar draws the result.
		 */
		void initDuration(){
			Log.d("SumaPlayerController", "initDuration");
			// VOD and type 5 resume from PlayDTO's last play time; 10 ms or less counts as the
			// start. The seek waits 1200 ms, then resumes every player except VLCVideoView.
			if(PlayDTO.getInstance().getType() == 2||PlayDTO.getInstance().getType() == 5){
				if(PlayDTO.getInstance()!=null&&PlayDTO.getInstance().getLastPlayTime()!=0){
					mPosition =PlayDTO.getInstance().getLastPlayTime();
				}else{
					mPosition = 0;
				}
				if(mPosition>10){
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							seekTo(mPosition);
							if(!(mPlayer instanceof VLCVideoView)){
								playerResume();
							}
						}
					}, 1200);
				}
			}else if(PlayDTO.getInstance().getType() == 1){
				// Live uses the configured window whenever the player has no length, playback is
				// not shifted, or the stream is CDN.
				int d = getDuration();
				if(d<=0||!PlayDTO.getInstance().isShift() || AppConfig.isCDNStream()){
					mDuration = DataManager.getInstance().getData(DConfig.class).getMaxHour()*1000;
				}
				long currentTime = DateUtil.getServerCurrentTime();
				// Non-CDN shift: position is the window minus the time since the absolute start
				// time, clamped to the window. With a 7200000 window and a start 1800000 ms ago
				// the position is 5400000. With no absolute time the offset clamps to the window
				// and the position is 0.
				if(PlayDTO.getInstance().isShift() &&!AppConfig.isCDNStream()){
					long durationTime=0;
					if(!StringUtil.isEmpty(PlayDTO.getInstance().getAbsoluteTime())){
						durationTime = DateUtil.getDate(PlayDTO.getInstance().getAbsoluteTime(), "yyyyMMddHHmmss").getTime();
					}
					long offsetTime =currentTime - durationTime;
					if(offsetTime<0){
						offsetTime = 0;
					}else if(offsetTime>mDuration){
						offsetTime = mDuration;
					}
					long seekPoition = mDuration-offsetTime;
					mPosition = (int) seekPoition;
					seekTo(mPosition);
				}else if(AppConfig.isCDNStream()){
					mPosition = PlayDTO.getInstance().getOffset();
				}else{
					mPosition = mDuration;
				}	
			}else if(PlayDTO.getInstance().getType() == 3){
				if (mPlayer != null && PlayDTO.getInstance()!= null ) {
					// Enter way 6: position is the absolute time minus the cached
					// lookBack_startTime. A missing cache entry throws NullPointerException and
					// gives position 0.
					if (PlayDTO.getInstance().getEnterWay() == 6) {
						try {
							mPosition = (int) (DateUtil.getDate(PlayDTO.getInstance().getAbsoluteTime(), "yyyyMMddHHmmss").getTime() - DateUtil.getDate(DataManager.getInstance().getCacheData("lookBack_startTime").toString(), "yyyyMMddHHmmss").getTime());
						} catch (NullPointerException e) {
							mPosition = 0;
						}
					} else {
						mPosition = PlayDTO.getInstance().getLastPlayTime();
					}
					mDuration = PlayDTO.getInstance().getDuration();
					// If the player's file is shorter than offset plus program length, the usable
					// length becomes player length minus offset. Under 2 s the player stops, and
					// the dialog finishes the Activity on either button.
					if(mPlayer.getDuration()<(PlayDTO.getInstance().getOffset()+mDuration)){
						mDuration = mPlayer.getDuration()-PlayDTO.getInstance().getOffset();
						if(mDuration<2000){
							mPlayer.stop();
							CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity, R.style.dialogCustom, mActivity.getString(R.string.msg_lookback_epg_error));
							alertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {
								
								@Override
								public void onOkClick() {
									alertDialog.dismiss();
									if(mActivity!=null){
										mActivity.finish();
									}
								}
								
								@Override
								public void onCancelClick() {
									alertDialog.dismiss();
									if(mActivity!=null){
										mActivity.finish();
									}
								}
							});
							alertDialog.show();
						}
					}
					Log.d("SumaPlayerController.initDuration", "mPosition = "+mPosition);
					long startTime = PlayDTO.getInstance().getPlayBackInfo().getSeekOffsetInCurrentUrl();
					// Seeks after 1 s to the offset inside the current URL plus mPosition when
					// either is set; otherwise sends 14 to hide the loading layout.
					if((startTime>0&&startTime<mDuration)||mPosition>0){
						setLoadingShow(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							

							@Override
							public void run() {
								mPlayer.seekTo((int)PlayDTO.getInstance().getPlayBackInfo().getSeekOffsetInCurrentUrl()+mPosition);
								Log.d("SumaPlayerController", "回看地址已切换了，地址seek："+(int)PlayDTO.getInstance().getPlayBackInfo().getSeekOffsetInCurrentUrl()+mPosition);
							}
						}, 1000);
					}else{
						mHandler.sendEmptyMessage(14);
					}
				}
			}
			if(mHandler!=null){
				mHandler.sendEmptyMessage(65537);
			}
		}
		void setSeekBar(){
			// Runs through 65537 on the UI thread. It writes the bar and labels from mDuration and
			// mPosition, pauses if PlayDTO says not playing, then starts the one-second refresh
			// and shows the controller.
			if(PlayDTO.getInstance().getType() == 2){
				tvLeftTime.setText(UITool.getSeekBarTime(mPosition));
				tvRightTime.setText(UITool.getSeekBarTime(mDuration));
				
			}else if(PlayDTO.getInstance().getType() ==1){
				DateUtil.getServerCurrentTime();
				mSeekBar.setMax(mDuration);
				if(PlayDTO.getInstance().isShift()){
					mSeekBar.setProgress(mPosition);
					tvLeftTime.setText(UITool.getSeekBarTime(mPosition));
				}else{
					tvLeftTime.setText(UITool.getSeekBarTime(mDuration));
					mSeekBar.setProgress(mDuration);
				}
				Log.d("JCL_SEEKBAR", "d="+mDuration+" : p="+mPosition);
				// The right label shows live when within 1 s of the end or not shifted: mDuration
				// 7200000 and mPosition 7199500 shows live.
				if((mDuration)<(mPosition+1000)||!PlayDTO.getInstance().isShift()){
					tvRightTime.setText(LibAppApplication.getInstance().getString(R.string.status_live));
				}else{
					tvRightTime.setText(UITool.getSeekBarTime(mDuration-mPosition));
				}
			}else if(PlayDTO.getInstance().getType() == 3){
				// Split lookback counts within the whole program: the position plus the time
				// already played in earlier URLs.
				if (PlayDTO.getInstance().getPlayBackInfo().isQueStyle(new StringBuilder(PlayDTO.getInstance().getBitrate()+"").toString())) {
					tvLeftTime.setText(UITool.getSeekBarTime(mPosition + PlayDTO.getInstance().getPlayBackInfo().getPlayedTimeOfEpg()));
					tvRightTime.setText(UITool.getSeekBarTime(PlayDTO.getInstance().getPlayBackInfo().getPlayBackEpgDuration()));
				}else{
					tvLeftTime.setText(UITool.getSeekBarTime(mPosition));
					tvRightTime.setText(UITool.getSeekBarTime(mDuration));
				}
			}else {
				tvLeftTime.setText(UITool.getSeekBarTime(mPosition));
				tvRightTime.setText(UITool.getSeekBarTime(mDuration));
			}

			if(!PlayDTO.getInstance().isPlaying()){
				playerPause();
			}
			if(mHandler!=null){
				mHandler.sendEmptyMessage(65538);
				showController(true);
			}
		}
		/**
		 * Toggles based on the player's real state and keeps PlayDTO's playing flag in step.
		 * Pausing shows the pause ad; playing hides it. Playing a VOD also closes the EPG scroller
		 * and brings back the right panel.
		 */
		void onBtnPlayClick(){
			if(mPlayer.isPlaying()){
				mPauseTime = DateUtil.getServerCurrentTime();
				PlayDTO.getInstance().setPlaying(false);
				playerPause();
				showAdvertisement(3, true);
			}else {
				showAdvertisement(3, false);
				PlayDTO.getInstance().setPlaying(true);
				playerResume();
				mPauseTime = 0;
				if(PlayDTO.getInstance().getType() == 2){
					mHorizontalScrollView.setVisibility(View.GONE);
					mBtnMore.setImageResource(R.drawable.bg_player_more_1);
					if(displayRight){
						mPlayerControllerRight.rvPlayerControllerRight.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		/**
		 * Jumps 30 s in the direction of dirrct (1 or -1) by rewriting the labels and calling
		 * seekPlay. Playback resumes first if it was paused.
		 */
		void onBtnForward(int dirrct){
			int temp = 30000*dirrct;
			if(!mPlayer.isPlaying()){
				showAdvertisement(3, false);
				PlayDTO.getInstance().setPlaying(true);
				playerResume();
			}
			if(PlayDTO.getInstance().getType() == 2 || PlayDTO.getInstance().getType() == 3){
				int compareDuration = mDuration;
				if(PlayDTO.getInstance().getType() == 3){
					compareDuration =(int) PlayDTO.getInstance().getPlayBackInfo().getPlayBackEpgDuration();
				}
				// VOD and lookback take the target from the left label. Below 0 it clamps to 0,
				// and past the length the press is ignored. At 00:00:20, backward gives 00:00:00.
				long currentTime = getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString())+temp;
				
				if (currentTime <= 0) {
					currentTime = 0;
				}else if(currentTime>compareDuration){
					return;
				}
				mPlayerControllerFooter.tvLeftTime.setText(UITool.getSeekBarTime(currentTime));
				mPlayerControllerFooter.seekPlay();
			}else if(PlayDTO.getInstance().getType() == 1){
				// Live: tdu is the window, or mDuration when shifted. The two labels move 30 s in
				// opposite directions.
				long tdu = DataManager.getInstance().getData(DConfig.class).getMaxHour()*1000;
				if(PlayDTO.getInstance().isShift()){
					tdu = mDuration;
				}
				long datF = getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString());
				long datB = getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString());
				datB-=temp;
				datF+=temp;
				if(datF<0){
					datF = 0;
				}else if(datF>mDuration){
					datF = mDuration;
				}
				mPlayerControllerFooter.tvLeftTime.setText(UITool.getSeekBarTime(datF));
				// A right label below 0 means the jump went past live, so the right label shows
				// live and the left label the window end.
				if(datB<0){
					mPlayerControllerFooter.tvRightTime.setText(LibAppApplication.getInstance().getString(R.string.status_live));
					mPlayerControllerFooter.tvLeftTime.setText(UITool.getSeekBarTime(DataManager.getInstance().getData(DConfig.class).getMaxHour()*1000));
				}else if(datB>tdu){
					datB = tdu;
					mPlayerControllerFooter.tvRightTime.setText(UITool.getSeekBarTime(datB));
				}else{
					mPlayerControllerFooter.tvRightTime.setText(UITool.getSeekBarTime(datB));
				}
				mPlayerControllerFooter.seekPlay();
			}
		}
		void onBtnSound(){}
		/**
		 * Places the popup's top-left at the anchor's screen x and bitratePopHeght above its y.
		 * Dismissing first means a popup that is already showing is moved, not shown twice.
		 */
		void showPopUp(View v, PopupWindow p) { 
		    int[] location = new int[2]; 
		    v.getLocationOnScreen(location); 
		    p.dismiss();
		    p.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0],location[1] - bitratePopHeght); 
		   
		}
		void onBtnBitrate(){
			// The bitrate button first closes an open EPG scroller; otherwise it toggles the
			// popup.
			if(mHorizontalScrollView.isShown()){
				mHorizontalScrollView.setVisibility(View.GONE);
				if(displayRight){
					mPlayerControllerRight.rvPlayerControllerRight.setVisibility(View.VISIBLE);
				}
				mBtnMore.setImageResource(R.drawable.bg_player_more_1);
			}else if(mBitratePop.isShowing()){
				mBitratePop.dismiss();
			}else{
				showPopUp(mBtnBitrate, mBitratePop);
			}
		}

		/** 码率切换 */
		void onBitrateChanger(int bitrate) {
			// The refresh stops before the labels are read, so they hold still during the switch.
			if(mHandler != null){
				mHandler.removeMessages(65538);
			}
			if (bitrate == PlayDTO.getInstance().getBitrate()) {// 如果是当前码率，不进行后续处理
				mBitratePop.dismiss();
			} else {
				// Away from live, a resume position is saved in PlayDTO; at live, PlayDTO is reset
				// instead.
				if (!LibAppApplication.getInstance().getString(R.string.status_live)
						.equals(tvRightTime.getText().toString())) {// 如果是时移状态
					if (PlayDTO.getInstance().getType() == 2) {
						PlayDTO.getInstance().setLastPlayTime(
								getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString()));
					} else if (PlayDTO.getInstance().getType() == 3) {
						PlayDTO.getInstance().setLastPlayTime(
								getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString()));
					} else {
						int duration = getDuration();
						if (duration <= 0) {// 如果播放器未取到总时长，则通过配置给出时长
							duration = DataManager.getInstance().getData(DConfig.class).getMaxHour() * 1000;
						}
						int realRight = getLivePosition(tvRightTime.getText().toString());
						int playerSeekPostion = (int) (1000f * duration) / mDuration * realRight;
						PlayDTO.getInstance().setLastPlayTime(playerSeekPostion);
						// The right label in whole seconds: 00:10:00 gives 600, and the offset
						// becomes (getMaxHour() - 600) * 1000.
						int offSetTime = realRight / 1000;
						PlayDTO.getInstance().calculateTimeshiftUrlForCDN(offSetTime);
						PlayDTO.getInstance().setOffset((DataManager.getInstance().getData(DConfig.class).getMaxHour() - offSetTime) * 1000);
					}
					mPauseTime = DateUtil.getServerCurrentTime();
				} else {
					PlayDTO.getInstance().reset();
				}
				// Every switch records the new bitrate, sets enter way 1 and sets isBitrate, so
				// the next code 3 re-runs initDuration.
				PlayDTO.getInstance().setBitrate(bitrate);
				mBitratePop.dismiss();
				PlayDTO.getInstance().setEnterWay(1);
				isBitrate = true;
				showAdvertisement(3, false);
				// VOD and live restart through the parent with 131584 and skip the loading ad.
				if (PlayDTO.getInstance().getType() == 2) {
					PlayDTO.getInstance().setDestorySurface(true);
					DataManager.getInstance().setCacheData("IgnoreAd", true);
					mParentHandler.sendEmptyMessage(131584);
				} else if (PlayDTO.getInstance().getType() == 1) {
					PlayDTO.getInstance().setDestorySurface(true);
					if (PlayDTO.getInstance().isShift()) {// 如果是时移状态，处理时移播放进度
						int duration = getDuration();
						if (duration <= 0) {// 如果播放器未取到总时长，则通过配置给出时长
							duration = DataManager.getInstance().getData(DConfig.class).getMaxHour() * 1000;
						}
						int realRight = getLivePosition(tvRightTime.getText().toString());
						int playerSeekPostion = (int) (1000f * duration) / mDuration * realRight;
						PlayDTO.getInstance().setLastPlayTime(playerSeekPostion);
						int offSetTime = realRight / 1000;
						PlayDTO.getInstance().calculateTimeshiftUrlForCDN(offSetTime);
						PlayDTO.getInstance().setOffset((DataManager.getInstance().getData(DConfig.class).getMaxHour() - offSetTime) * 1000);
					}
					DataManager.getInstance().setCacheData("IgnoreAd", true);
					mParentHandler.sendEmptyMessage(131584);
				} else if (PlayDTO.getInstance().getType() == 3) {
					PlayDTO.getInstance().setDestorySurface(true);
					PlayDTO.getInstance().setEnterWay(3);
					PlayDTO.getInstance().setShift(false);
					// Lookback start = program start in ms plus the left label: at 00:05:00 into a
					// program this is start + 300000.
					long startTime = DateUtil.getTimeFromDateString(
							PlayDTO.getInstance().getBeanEPGInfoList().getStartTime(),
							"yyyyMMddHHmmss")
							+ getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString());
					PlayDTO.getInstance().initLookingBackPlay(PlayDTO.getInstance().getBeanEPGInfoList(), 1, startTime,
							bitrate);
					PlayDTO.getInstance().setEnterWay(3);
					PlayDTO.getInstance().setBitrate(bitrate);
					PlayDTO.getInstance().setLastPlayTime(
							getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString()));
					DataManager.getInstance().setCacheData("IgnoreAd", true);
					if (mParentHandler != null)
						mParentHandler.sendEmptyMessage(131584);
					if (mEpgPlayGridAdapter != null)
						mEpgPlayGridAdapter.notifyDataSetChanged();
				} 
			}
		}

		void initMoreEPG() {
			// The first call builds the grid from the channel's cached EPG: one column per entry
			// at 120 dp each, so the scroller can move it sideways. Later calls swap in the new
			// list and refresh the title.
			if(mEpgPlayGridAdapter == null && mActivity != null){
				List<BeanEPGInfoList> mBeenEPGTmpInfoList = (List<BeanEPGInfoList>) DataManager.getInstance().getCacheData(mBeanChannelInfoList.getChannelID() + "EPG");
				if (mBeenEPGTmpInfoList != null && mBeenEPGTmpInfoList.size() > 0) {
					mGridView.setNumColumns(mBeenEPGTmpInfoList.size());
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
					params.width = mBeenEPGTmpInfoList.size() * UITool.dip2px(mActivity, 120);
					mGridView.setLayoutParams(params);
					mEpgPlayGridAdapter = new EPGPlayGridAdapter(mActivity, mBeenEPGTmpInfoList,
							mBeanChannelInfoList);
					mEpgPlayGridAdapter.setOnGirdClickListener(new EPGPlayGridAdapter.OnGirdClickListener() {
						@Override
						public void onShift(BeanEPGInfoList mBeanEPGInfoList) {
							// Tapping a program while live, shifted or in lookback restarts
							// playback as a time shift from that program's start. Otherwise only
							// the labels, player position and title move.
							if (PlayDTO.getInstance().getType() == 1
									|| PlayDTO.getInstance().isShift()
									|| PlayDTO.getInstance().getType() == 3) {
								isStopUpdateSeekbar = true;
								mHandler.removeMessages(65538);
								if(PlayDTO.getInstance().isShift()){
									DataManager.getInstance().setCacheData("IgnoreAd", true);
								}else{
									DataManager.getInstance().setCacheData("IgnoreAd", false);
								}
								DataManager.getInstance().setCacheData(mBeanChannelInfoList);
								DataManager.getInstance().setCacheData(mBeanEPGInfoList);
								PlayDTO.getInstance().setAbsoluteTime(mBeanEPGInfoList.getStartTime());
								PlayDTO.getInstance().initLivePlay(mBeanChannelInfoList);
								PlayDTO.getInstance().initTimeShift(mBeanChannelInfoList);
								PlayDTO.getInstance().setEnterWay(0);
								
								// 由节目开始时间到当前服务器时间算出时移秒数，据此计算时移地址和偏移
								long requestTime = DateUtil.getTimeFromDateString(mBeanEPGInfoList.getStartTime(), "yyyyMMddHHmmss");
								// Shift seconds = server time minus program start. A program that
								// began 30 minutes ago gives 1800, and the offset becomes (14400 -
								// 1800) * 1000 = 12600000.
								long currentTime = DateUtil.getServerTime();
								int offsetTime = (int) (currentTime - requestTime) / 1000;
								PlayDTO.getInstance().calculateTimeshiftUrlForCDN(offsetTime);
								PlayDTO.getInstance().setOffset((14400 - offsetTime) * 1000);
								PlayDTO.getInstance().setShift(true);
								if (mParentHandler != null) {
									showAdvertisement(3, false);
									mParentHandler.sendEmptyMessage(131584);
								}
								mPlayerControllerFooter.mBtnMore.setImageResource(R.drawable.bg_player_more_1);
							} else {
								showController(true);
								// 只调整controller_header和player_controller_footer的进度
								int tmpSeek = (int) (mDuration - (DateUtil.getServerTime()
										- DateUtil.getDate(mBeanEPGInfoList.getStartTime(), "yyyyMMddHHmmss").getTime()));
								// The seek position, counted from the start of the window, is
								// mDuration minus the time since the program started; values below
								// 0 become 1.
								if(tmpSeek < 0){
									tmpSeek = 1;
								}
								tvLeftTime.setText(UITool.getSeekBarTime(tmpSeek));
								if(mDuration < tmpSeek + 1000){// 直播
									tvRightTime.setText(LibAppApplication.getInstance().getString(R.string.status_live));
								}else{
									tvRightTime.setText(UITool.getSeekBarTime(mDuration - tmpSeek));
								}
								mPlayer.seekTo(tmpSeek);
								updateSeekbar();
								// 更新EPG节目单
								mEpgPlayGridAdapter.getmCurrentIndex(mDuration - tmpSeek);
								mPlayerControllerHeader.mTvTitle.setText(mEpgPlayGridAdapter.getmCurrentProgram());
								smoothToCenter();
								mEpgPlayGridAdapter.notifyDataSetChanged();
								mPlayerControllerFooter.mBtnMore.setImageResource(R.drawable.bg_player_more_1);
							}
						}
					
						@Override
						public void onLookBack(BeanEPGInfoList mBeanEPGInfoList) {
							// Plays the tapped program as lookback from its start, with the in-URL
							// offset reset to 0 and enter way 3.
							isStopUpdateSeekbar = true;
							mHandler.removeMessages(65538);
							DataManager.getInstance().setCacheData("IgnoreAd", false);
							PlayDTO.getInstance().setDestorySurface(true);
							long startTime = DateUtil.getTimeFromDateString(mBeanEPGInfoList.getStartTime(),
									"yyyyMMddHHmmss");
							PlayDTO.getInstance().initLookingBackPlay(mBeanEPGInfoList, 1, startTime,
									PlayDTO.getInstance().getBitrate());
							PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0L);
							PlayDTO.getInstance().setEnterWay(3);
							if (mParentHandler != null) {
								showAdvertisement(3, false);
								mParentHandler.sendEmptyMessage(131584);
							}
							mEpgPlayGridAdapter.notifyDataSetChanged();
							mPlayerControllerFooter.mBtnMore.setImageResource(R.drawable.bg_player_more_1);
						}
					
						@Override
						public void onLive() {
							// Returns to plain live on this channel with enter way 3.
							isStopUpdateSeekbar = true;
							mHandler.removeMessages(65538);
							DataManager.getInstance().setCacheData("IgnoreAd", false);
							PlayDTO.getInstance().setDestorySurface(true);
							PlayDTO.getInstance().initLivePlay(mBeanChannelInfoList);
							PlayDTO.getInstance().setEnterWay(3);
							PlayDTO.getInstance().setShift(false);
							if (mParentHandler != null) {
								showAdvertisement(3, false);
								mParentHandler.sendEmptyMessage(131584);
							}
							mEpgPlayGridAdapter.notifyDataSetChanged();
							mPlayerControllerFooter.mBtnMore.setImageResource(R.drawable.bg_player_more_1);
						}
					});
					// Picks the entry that matches the right label's shift and shows it as the
					// title before the adapter is attached.
					mEpgPlayGridAdapter.getmCurrentIndex(UITool.getSeekBarShift(tvRightTime.getText().toString()));
					mPlayerControllerHeader.mTvTitle.setText(mEpgPlayGridAdapter.getmCurrentProgram());
					mGridView.setAdapter(mEpgPlayGridAdapter);
				}
			}else{
				List<BeanEPGInfoList> mBeenEPGTmpInfoList = (List<BeanEPGInfoList>) DataManager.getInstance().getCacheData(mBeanChannelInfoList.getChannelID() + "EPG");
				mEpgPlayGridAdapter.setmBeenEPGInfoList(mBeenEPGTmpInfoList);
				mEpgPlayGridAdapter.notifyDataSetInvalidated();
				mPlayerControllerHeader.setTitleName(mEpgPlayGridAdapter.getmCurrentProgram());
			}
		}

		public void closeReflush() {
			// Stops the 15-second loop.
			isReflush = false;
			mHandler.removeCallbacks(reflushAdapter);
		}

		public void openReflush() {
			// Removes any pending run first, so only one is ever queued.
			mHandler.removeCallbacks(reflushAdapter);
			isReflush = true;
			mHandler.postDelayed(reflushAdapter, 15000);
		}

		void initMoreVOD() {
			// Built once from the first cached program list.
			if (mVodPlayGridAdapter == null) {
				List<DProgramInfoList> mBeanProgramInfoList = DataManager.getInstance().getArrayData(
						DProgramInfoList.class);
				if (mBeanProgramInfoList != null && mBeanProgramInfoList.get(0) != null
						&& mBeanProgramInfoList.get(0).getBean().size() > 0) {
					List<BeanProgramInfo> list = new ArrayList<BeanProgramInfo>();
					int count = 0;
					for (BeanProgramInfo tmp : mBeanProgramInfoList.get(0).getBean()) {
						// Skips the current program and keeps at most 20 others, each copied by
						// serialization. The grid gets one column per item at 180 dp.
						if ((mBeanProgramInfo == null || !mBeanProgramInfo.getProgramID().equals(tmp.getProgramID()))
								&& count < 20) {
							list.add(Commom.copyObjectBySerialize(tmp));
							count++;// 为了避免VOD列表过长，只取前20个
						} else
							continue;
					}
					mGridView.setNumColumns(list.size());
					mVodPlayGridAdapter = new VodPlayGridAdapter(mActivity, list);
					mGridView.setAdapter(mVodPlayGridAdapter);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
					params.width = mVodPlayGridAdapter.getCount() * UITool.dip2px(mActivity, 180);
					mGridView.setLayoutParams(params);
					mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// A click requests the program's details with isFromRecommand set, so
							// onDataSaveCompletion starts it through 65541.
							BeanProgramInfo tmp = (BeanProgramInfo) parent.getAdapter().getItem(position);
							tBeanProgramInfo = tmp;
							isFromRecommand = true;
							PlayDTO.getInstance().setColumnID(tmp.getColumnID());
							PortalManager.getInstance().getProgramInfoItem(thiz, tmp.getProgramID(), "", "", "");
							mPlayerControllerFooter.mBtnMore.setImageResource(R.drawable.bg_player_more_1);
						}
					});
				}
			}
		}

		/** 底部右侧更多 */
		public void onBtnMore() {
			mBitratePop.dismiss();
			// Toggles between the EPG scroller and the right panel. For live and lookback, opening
			// the scroller also centers it on the current program.
			if (mHorizontalScrollView.isShown()) {
				mHorizontalScrollView.setVisibility(View.GONE);
				mBtnMore.setImageResource(R.drawable.bg_player_more_1);
				if (displayRight)
					mPlayerControllerRight.rvPlayerControllerRight.setVisibility(View.VISIBLE);
			} else {
				mPlayerControllerRight.rvPlayerControllerRight.setVisibility(View.INVISIBLE);
				mBtnMore.setImageResource(R.drawable.bg_player_more_2);
				mHorizontalScrollView.setVisibility(View.VISIBLE);
				if (PlayDTO.getInstance().getType() != 1 && PlayDTO.getInstance().getType() != 3) {
					PlayDTO.getInstance().getType();
				} else {
					smoothToCenter();
				}
			}
		}

        /**
         * One refresh tick, skipped while the user drags the bar or the player is seeking.
         */
        void updateSeekbar(){
            Log.d("SumaPlayerController","updateSeekbar, playerType = 0, isDragging = " + isDragging);

            if(mPlayer == null){
                return;
            }

            if (!isDragging) {
                if(isSeeking()){
                    Log.d("FFFFF","seeking!!!!!!!!!!!");
                } else if(PlayDTO.getInstance().getType() == 2){
                    // Preview limit: once playback passes previewDuration seconds, the player
                    // pauses and the buy dialog is shown if it is not already up.
                    if (isPreview  && previewDuration * 1000 < mPlayer.getCurrentPosition() && mPlayer.isPlaying() ) {
                        // 到达预览时长，暂停并展示购买DLG
                        playerPause();
                        if (!mDlgGotoBuy.isShowing()) {
                            mDlgGotoBuy.show();
                        }
                    }
                    tvLeftTime.setText(UITool.getSeekBarTime(mPlayer.getCurrentPosition()));
                    tvRightTime.setText(UITool.getSeekBarTime(mPlayer.getDuration()));
                    if(mDuration != 0){
                        // Percent from the position: 90000 of 3600000 gives 2.
                        mSeekBar.setProgress((int) (mPlayer.getCurrentPosition()*100L/mDuration));
                    }

                }else if(PlayDTO.getInstance().getType() == 1) {
                    // 1、停止播放了之后，时移进度条应该固定
                    // 2、播放之后，从当前的进度开始变，也就是从停止的位置开始移动。

                    if(PlayDTO.getInstance().isPlaying() || mPlayer.isPlaying()){
                        // Playing, either by PlayDTO or by the player, clears the pause time.
                        mPauseTime = 0;
                    }

                    // While paused in shift, the left label moves back by the whole seconds since
                    // mPauseTime, then mPauseTime becomes now. 2500 ms moves it back 2000 ms.
                    if(mPauseTime != 0){
                        tCurrentTime = DateUtil.getServerCurrentTime();
                        if(tCurrentTime-mPauseTime >= 1000){
                            tvLeftTime.setText(UITool.getSeekBarTime(
                                    getLivePosition(tvLeftTime.getText().toString())-(int)(tCurrentTime-mPauseTime)/1000*1000
                            ));
                            mPauseTime = tCurrentTime;
                        }
                    }
                    // Parsing and formatting again brings the label to the standard time format.
                    tvLeftTime.setText(UITool.getSeekBarTime(
                            getLivePosition(tvLeftTime.getText().toString())
                    ));
                    if(getLivePosition(tvLeftTime.getText().toString()) > mDuration-999){
                        tvRightTime.setText(LibAppApplication.getInstance().getString(R.string.status_live));
                    }else{
                        tvRightTime.setText(UITool.getSeekBarTime(
                                mDuration-getLivePosition(tvLeftTime.getText().toString())
                        ));
                        // Each tick away from live reports time-shift viewing for the channel; any
                        // failure is ignored.
                        try {
                            PlayStatisticUtil.notifyLiveshift(mBeanChannelInfoList.getChannelID());
                        } catch (Exception e) {
                        }
                    }
                    // The live bar is in milliseconds, matching the max of mDuration set in
                    // setSeekBar.
                    mSeekBar.setProgress(getLivePosition(tvLeftTime.getText().toString()));
                } else if (PlayDTO.getInstance().getType() == 3) {
                    // Past the program length the screen finishes.
                    if((getLivePosition(tvLeftTime.getText().toString()) >= PlayDTO.getInstance().getPlayBackInfo().getPlayBackEpgDuration())){
                        if(mHandler != null){
                            mHandler.removeMessages(65538);
                        }
                        if(mActivity != null){
                            mActivity.finish();
                        }
                    }
                    // Within 1 s of the current URL's end, the parent gets 131609. If this was the
                    // last URL the screen finishes; otherwise the next URL is played from offset 0
                    // through 131584.
                    if((getLivePosition(tvLeftTime.getText().toString()) - PlayDTO.getInstance().getPlayBackInfo().getPlayedTimeOfEpg())
                            >= (mDuration-1000)){       // 最多留出1秒过渡时间
                        Log.i("SumaPlayerController", "Near current media's end point.");
                        if(mParentHandler != null){
                            mParentHandler.sendEmptyMessage(131609);     // 准备下一播放段
                        }

                        int bitrate = PlayDTO.getInstance().getBitrate();
                        long mPlayedTimeOfEpg = DateUtil.getDate(PlayDTO.getInstance().getBeanEPGInfoList().getStartTime(),"yyyyMMddHHmmss").getTime()
                                + getLivePosition(tvLeftTime.getText().toString());

                        if(PlayDTO.getInstance().getPlayBackInfo().getPlayBackUrls().isLastUrl(bitrate,PlayDTO.getInstance().getPlayUrl())){
                            Log.i("SumaPlayerController", "Last playback url has finished.");
                            if(mHandler != null){
                                mHandler.removeMessages(65538);
                            }
                            if(mActivity != null){
                                mActivity.finish();
                            }
                        }

                        String nextUrl = PlayDTO.getInstance().getPlayBackInfo().getNextUrl(PlayDTO.getInstance().getBitrate()+"",PlayDTO.getInstance().getPlayUrl());
                        if(!StringUtil.isEmpty(nextUrl)){
                            PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0L);
                            PlayDTO.getInstance().setPlayUrl(nextUrl);
                            DataManager.getInstance().setCacheData("IgnoreAd",Boolean.valueOf(true));
                            mParentHandler.sendEmptyMessage(131584);   // 改播放url，准备下一播放段
                            return;
                        }
                    }

                    long tCurrentPos;
                    // Position in the program = player position - offset - adjustment + time
                    // already played in earlier URLs.
                    tCurrentPos = (long)mPlayer.getCurrentPosition();
                    tCurrentPos = tCurrentPos
                            - PlayDTO.getInstance().getOffset()
                            - PlayDTO.getInstance().getPlayBackInfo().getAdjustCurrentPosition()
                            + PlayDTO.getInstance().getPlayBackInfo().getPlayedTimeOfEpg();
                    tvLeftTime.setText(UITool.getSeekBarTime(tCurrentPos));

                    if(PlayDTO.getInstance().getPlayBackInfo().isQueStyle(PlayDTO.getInstance().getBitrate()+"")
                            && PlayDTO.getInstance().getPlayBackInfo().getPlayBackEpgDuration() != 0){      // 拆散的方式，需要时长信息
                        mSeekBar.setProgress((int)(tCurrentPos*100L/PlayDTO.getInstance().getPlayBackInfo().getPlayBackEpgDuration()));
                    }else if(mDuration != 0){
                        mSeekBar.setProgress((int)(tCurrentPos*100L/mDuration));
                    }

                }else{
                    // Other types: player position minus offset and adjustment, with the bar as a
                    // percent of mDuration.
                    tvLeftTime.setText(UITool.getSeekBarTime(
                            mPlayer.getCurrentPosition() - PlayDTO.getInstance().getOffset()
                                    - PlayDTO.getInstance().getPlayBackInfo().getAdjustCurrentPosition()
                    ));
                    if(mDuration != 0){
                        mSeekBar.setProgress((int)((mPlayer.getCurrentPosition() - PlayDTO.getInstance().getOffset())*100L/mDuration));
                    }
                }
            }
        }

        public void smoothToCenter(){
            if(mEpgPlayGridAdapter != null){
                // After 500 ms, scrolls the EPG row so the current entry's center (i * 120 dp + 60
                // dp) sits mid-screen, clamped to [0, row width - screen width]. Index 0 or below
                // does nothing.
                final int i =mEpgPlayGridAdapter.getmCurrentIndex(DateUtil.getServerTime()-UITool.getSeekBarShift(mPlayerControllerFooter.tvLeftTime.getText().toString()));
                if(i > 0 && mHandler != null){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // At density 1 with i = 5, 10 entries and a 480 px screen, dis is 660
                            // and dif 720, so the row scrolls to 660 - 240 = 420.
                            int dif = mEpgPlayGridAdapter.getCount()*UITool.dip2px(mContext, 120)
                                    -windowWidth;
                            int dis=i*UITool.dip2px(mContext, 120)
                                    +UITool.dip2px(mContext, 60);
                            if (dis>windowWidth/2){
                                if (dis-windowWidth/2>dif) {
                                    mHorizontalScrollView.smoothScrollTo(dif, 0);
                                }else{
                                    mHorizontalScrollView.smoothScrollTo(dis-windowWidth/2, 0);
                                }
                            }else{
                                mHorizontalScrollView.smoothScrollTo(0, 0);
                            }
                        }
                    }, 500);
                }
            }
        }

        /**
         * Commits a seek from the footer labels. For live it may restart playback: leaving live
         * for shift, going back to live, or a CDN shift. Split lookback goes through playBackSeek;
         * every other case seeks in the current file.
         */
        public void seekPlay(){
            int oldBitrate = PlayDTO.getInstance().getBitrate();

            if(PlayDTO.getInstance().getType() == 1){
                // Not shifted and no longer at live: this needs the DRM shift right for "live" +
                // channel id. Without it a toast shows and the bar snaps back to its max.
                if(!PlayDTO.getInstance().isShift()){
                    if(!LibAppApplication.getInstance().getString(R.string.status_live)
                            .equals(mPlayerControllerFooter.tvRightTime.getText().toString())){
                        Log.d("SeekBar","Live to shift");

                        if(DrmUtil.hasShit(DrmUtil.getRight("live"+ mBeanChannelInfoList.getChannelID()))){
                            if(mParentHandler != null){
                                // CDN builds the shift URL from the seconds behind live in the
                                // right label and uses the left label as the offset. Other streams
                                // use the right label as the offset and keep the old bitrate.
                                if(AppConfig.isCDNStream()){
                                    DataManager.getInstance().setCacheData("IgnoreAd",Boolean.valueOf(false));
                                    PlayDTO.getInstance().setDestorySurface(true);
                                    // Start time = server now minus the right label: 00:10:00
                                    // behind live gives now - 600000, formatted yyyyMMddHHmmss.
                                    PlayDTO.getInstance()
                                            .setAbsoluteTime(DateUtil.parseTime(DateUtil.getServerCurrentTime() -
                                                    getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString()) , "yyyyMMddHHmmss"));
                                    PlayDTO.getInstance().initLivePlay(mBeanChannelInfoList);
                                    PlayDTO.getInstance().initTimeShift(mBeanChannelInfoList);
                                    PlayDTO.getInstance().setEnterWay(3);
                                    PlayDTO.getInstance().setShift(true);
                                    int position = getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString());
                                    position = position/1000;
                                    PlayDTO.getInstance().calculateTimeshiftUrlForCDN(position);
                                    int offset = getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString());
                                    PlayDTO.getInstance().setOffset(offset);
                                    mParentHandler.sendEmptyMessage(131584);
                                }else{
                                    DataManager.getInstance().setCacheData("IgnoreAd",Boolean.valueOf(true));
                                    PlayDTO.getInstance().setDestorySurface(true);
                                    PlayDTO.getInstance()
                                            .setAbsoluteTime(DateUtil.parseTime(DateUtil.getServerCurrentTime() -
                                                    getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString()) , "yyyyMMddHHmmss"));
                                    PlayDTO.getInstance().initLivePlay(mBeanChannelInfoList);
                                    PlayDTO.getInstance().initTimeShift(mBeanChannelInfoList);
                                    PlayDTO.getInstance().setEnterWay(3);
                                    PlayDTO.getInstance().setShift(true);
                                    int offset = getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString());
                                    PlayDTO.getInstance().setOffset(offset);


                                    PlayDTO.getInstance().setBitrate(oldBitrate);
                                    DataManager.getInstance().setCacheData(mBeanChannelInfoList);
                                    BeanChannelInfoList testBean =
                                            (BeanChannelInfoList)DataManager.getInstance().getCacheData(BeanChannelInfoList.class);
                                    mParentHandler.sendEmptyMessage(131584);
                                }
                            }
                        }else {
                            SanpingToast.show(LibAppApplication.getInstance().getString(R.string.drm_no_shift_right));
                            mPlayerControllerFooter.mSeekBar.setProgress(mPlayerControllerFooter.mSeekBar.getMax());
                        }
                    }
                    smoothToCenter();
                    return;
                }
                // Shifted, with the label now reading live: goes back to plain live if the DRM
                // live right allows it, with the offset at the window end.
                if (LibAppApplication.getInstance().getString(R.string.status_live)
                        .equals(mPlayerControllerFooter.tvRightTime.getText().toString())) {
                    if(DrmUtil.hasLive(DrmUtil.getRight("live"+ mBeanChannelInfoList.getChannelID())) &&
                            mParentHandler != null){
                        DataManager.getInstance().setCacheData("IgnoreAd",Boolean.valueOf(false));
                        PlayDTO.getInstance().setDestorySurface(true);
                        PlayDTO.getInstance().initLivePlay(mBeanChannelInfoList);
                        PlayDTO.getInstance().setShift(false);
                        PlayDTO.getInstance().setBitrate(oldBitrate);
                        PlayDTO.getInstance().setEnterWay(3);
                        PlayDTO.getInstance().setOffset(mDuration);
                        mParentHandler.sendEmptyMessage(131584);
                    }
                    smoothToCenter();
                    return;
                }
                if (!LibAppApplication.getInstance().getString(R.string.status_live)
                        .equals(mPlayerControllerFooter.tvRightTime.getText().toString())
                        && AppConfig.isCDNStream()) {
                    // Only one CDN shift is started at a time.
                    if (!isDoingCDNShift) {
                        // The seek bar is disabled while the CDN shift request is under way.
                        isDoingCDNShift = true;
                        mSeekBar.setEnabled(false);
                        PlayDTO.getInstance().setDestorySurface(true);
                        PlayDTO.getInstance()
                                .setAbsoluteTime(DateUtil.parseTime(DateUtil.getServerCurrentTime() -
                                        getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString()), "yyyyMMddHHmmss"));
                        int position = getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString());
                        position = position / 1000;
                        PlayDTO.getInstance().calculateTimeshiftUrlForCDN(position);
                        int offset = getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString());
                        PlayDTO.getInstance().setOffset(offset);
                        mParentHandler.sendEmptyMessage(131584);
                    }
                    return;
                }
            }

            // Split lookback target = left label + offset - time already played in earlier URLs,
            // which is the position inside the current URL.
            if((PlayDTO.getInstance().getType() == 3)
                    && PlayDTO.getInstance().getPlayBackInfo().isQueStyle(PlayDTO.getInstance().getBitrate()+"")){
                long currSeekPos = getLivePosition(tvLeftTime.getText().toString())
                        +PlayDTO.getInstance().getOffset()
                        -PlayDTO.getInstance().getPlayBackInfo().getPlayedTimeOfEpg();
                playBackSeek(currSeekPos);
            }else{
                seekInCurrentFile();
            }
        }

        private void seekInCurrentFile(){
            Log.i("SumaPlayerController","seekInCurrentFile");
            // Lookback adds its position adjustment to the seek target.
            int adjust= 0;
            if(PlayDTO.getInstance().getType() == 3){
                adjust = (int) PlayDTO.getInstance().getPlayBackInfo().getAdjustCurrentPosition();
            }
            // SumaVideoView seeks directly. Other players either rebuild a CDN shift through the
            // parent or seek to label + offset + adjustment.
            if(mPlayer instanceof SumaVideoView){
                if(getLivePosition(tvLeftTime.getText().toString()) < 15*1000
                        && PlayDTO.getInstance().getType() == 2){ // VOD seeks into the first 15s go to 1s
                    mPlayer.seekTo(1000);
                }else{
                    long seekPos = getLivePosition(tvLeftTime.getText().toString());
                    // A position on an exact 10 s boundary is moved 1 s later: 30000 becomes
                    // 31000, while 35000 stays.
                    if((int)seekPos % 10000 ==0){
                        seekPos = seekPos + 1000;
                    }
                    mPlayer.seekTo((int)seekPos);
                }
            }else {
                if(AppConfig.isCDNStream() && PlayDTO.getInstance().isShift()){
                    if(mParentHandler != null){
                        int oldBitrate = PlayDTO.getInstance().getBitrate();
                        DataManager.getInstance().setCacheData("IgnoreAd",Boolean.valueOf(true));
                        PlayDTO.getInstance().setDestorySurface(true);
                        PlayDTO.getInstance()
                                .setAbsoluteTime(DateUtil.parseTime(DateUtil.getServerCurrentTime() -
                                        getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString()), "yyyyMMddHHmmss"));
                        PlayDTO.getInstance().initLivePlay(mBeanChannelInfoList);
                        PlayDTO.getInstance().initTimeShift(mBeanChannelInfoList);
                        PlayDTO.getInstance().setEnterWay(3);
                        PlayDTO.getInstance().setShift(true);
                        int position = getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString());
                        position = position/1000;
                        PlayDTO.getInstance().calculateTimeshiftUrlForCDN(position);
                        int offset = getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString());
                        PlayDTO.getInstance().setOffset(offset);


                        PlayDTO.getInstance().setBitrate(oldBitrate);
                        DataManager.getInstance().setCacheData(mBeanChannelInfoList);
                        BeanChannelInfoList testBean =
                                (BeanChannelInfoList)DataManager.getInstance().getCacheData(BeanChannelInfoList.class);
                        mParentHandler.sendEmptyMessage(131584);
                    }
                }else{
                    mPlayer.seekTo(getLivePosition(tvLeftTime.getText().toString())+PlayDTO.getInstance().getOffset()+adjust);
                }
            }

            seekPauseCount = 1;
            // Clearing isDragging lets updateSeekbar write the labels again.
            isDragging = false;
        }
		
		/**
		 * Target inside the current URL. Past its end minus 1 s it moves to a later URL, unless
		 * this is the last URL. A negative target moves to an earlier URL. Anything else seeks in
		 * the current file.
		 */
		private void playBackSeek(long seekBarShiftTime){
			
			long epgStartTime = DateUtil.getTimeFromDateString(PlayDTO.getInstance()
					.getBeanEPGInfoList().getStartTime(), "yyyyMMddHHmmss");
			
			if(seekBarShiftTime >= (mDuration - 1000)){
				
				int bitrate = PlayDTO.getInstance().getBitrate();

				if(PlayDTO
								.getInstance()
								.getPlayBackInfo()
								.getPlayBackUrls()
								.isLastUrl(
										bitrate,
										PlayDTO.getInstance()
												.getPlayUrl())){
					SanpingToast.show("超出媒体范围");
				}else{
					// Absolute target = program start + time played in earlier URLs + target
					// inside this URL.
					long absoluteTime = (epgStartTime + PlayDTO.getInstance().getPlayBackInfo().getPlayedTimeOfEpg() +seekBarShiftTime);
					seekPlaybackByTime(absoluteTime);
					
				}
			} else if (seekBarShiftTime < 0) {

				long absoluteTime = (epgStartTime + PlayDTO.getInstance().getPlayBackInfo().getPlayedTimeOfEpg() + seekBarShiftTime);
				seekPlaybackByTime(absoluteTime);

			} else {

				seekInCurrentFile();
			}
		
		}
		
		

		/**
		 * Finds the URL that covers absoluteTime at the current bitrate. No URL shows an
		 * out-of-range toast. If the found URL is the current one, playback moves on to the next
		 * URL. Any other URL becomes the play URL, then the parent restarts with 131584.
		 */
		private void seekPlaybackByTime(long absoluteTime) {
			
			int bitrate = PlayDTO.getInstance().getBitrate();
			String newPlayBackUrl = PlayDTO
					.getInstance()
					.getPlayBackInfo()
					.getPlayBackUrls()
					.getCurrentUrl(bitrate,
							absoluteTime);
			
			if(StringUtil.isEmpty(newPlayBackUrl)){
				SanpingToast.show("超出媒体范围");
			} else if (PlayDTO.getInstance().getPlayUrl().indexOf(newPlayBackUrl) >= 0) {

				// right file already in use, just forward to next url

				String nextUrl = PlayDTO.getInstance().getPlayBackInfo().getNextUrl("" + PlayDTO.getInstance().getPlayUrl(), PlayDTO.getInstance().getPlayUrl());
				if(!StringUtil.isEmpty(nextUrl)){
					isStopUpdateSeekbar = true;
					mHandler.removeMessages(65538);
					PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0L);

					PlayDTO.getInstance().setPlayUrl(nextUrl);
					DataManager.getInstance().setCacheData("IgnoreAd", Boolean.valueOf(true));
					mParentHandler.sendEmptyMessage(131584);
				}
			} else {

				isStopUpdateSeekbar = true;
				mHandler.removeMessages(65538);
				
				// Played time = URL start - program start, floored at 0. Offset = target - URL
				// start, or target - program start when the URL starts before the program. A URL
				// at program start + 3600000 and a target at + 3700000 give played 3600000 and
				// offset 100000.
				long startTimeInUrl = DateUtil.getTimeFromPlaybackUrl(newPlayBackUrl);
				long newPlayedTimeOfEPG = startTimeInUrl
						- DateUtil.getTimeFromDateString(PlayDTO.getInstance()
								.getBeanEPGInfoList().getStartTime(), "yyyyMMddHHmmss");
				if(newPlayedTimeOfEPG <= 0){
					newPlayedTimeOfEPG = 0;
				}
				
				PlayDTO.getInstance().getPlayBackInfo().setPlayedTimeOfEpg(newPlayedTimeOfEPG);
				long offset = absoluteTime - startTimeInUrl;
				long exactlyStartTime = DateUtil.getDate(PlayDTO.getInstance()
						.getBeanEPGInfoList().getStartTime(), "yyyyMMddHHmmss").getTime();

				if (exactlyStartTime > startTimeInUrl) {

					offset = absoluteTime - exactlyStartTime;

				}

				PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(offset);

				PlayDTO.getInstance().setPlayUrl(newPlayBackUrl);
				DataManager.getInstance().setCacheData("IgnoreAd", Boolean.valueOf(true));
				mParentHandler.sendEmptyMessage(131584);
			}
		
		}

		public void updateCurrentPlay() {
			// The title follows the EPG entry at the shift read from the right label. It is
			// skipped while a needed view is missing or no EPG adapter exists yet.
			if (mPlayerControllerHeader == null
					|| mPlayerControllerHeader.mTvTitle == null
					|| tvRightTime == null || tvRightTime.getText() == null) {
				return;
			}
			if (mEpgPlayGridAdapter != null) {
				mEpgPlayGridAdapter.getmCurrentIndex(UITool
						.getSeekBarShift(tvRightTime.getText().toString()));

				mPlayerControllerHeader
						.setTitleName(mEpgPlayGridAdapter.getmCurrentProgram());
			}
		}

		/**
		 * Cycles the player's size. Mode 0 stretches to the window; mode 3 fits the video's own
		 * width and height inside the window and centers it. Each sets the mode for the next tap
		 * and names the current mode on the button.
		 */
		public void onBtnScale() {

			if (mBtnSacle == null || mPlayer == null) {
				return;
			}

			if (nextVideoScale == 0) {
				ViewGroup.LayoutParams lParams = mPlayer.getLayoutParams();
				lParams.height = windowHeight;
				lParams.width = windowWidth;
				mPlayer.setLayoutParams(lParams);
				mBtnSacle.setText(LibAppApplication.getInstance().getString(
						R.string.scale_full));
				nextVideoScale = 3;
			} else if (nextVideoScale == 1) {
				mVideoHeight = 720;
				mVideoWidth = 1280;
				// Fit uses the smaller of the window/video ratios. A 2000x1000 window and 1280x720
				// video give 1.5625 and 1.389, so 1.389 is used and the result is about 1777x1000.
				double rateHeight = (double) windowHeight / mVideoHeight;
				double rateWidth = (double) windowWidth / mVideoWidth;

				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mPlayer
						.getLayoutParams();
				lParams.height = (int) (rateHeight > rateWidth ? (mVideoHeight * rateWidth)
						: (mVideoHeight * rateHeight));
				lParams.width = (int) (rateHeight > rateWidth ? (mVideoWidth * rateWidth)
						: (mVideoWidth * rateHeight));
				lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				
				mPlayer.setLayoutParams(lParams);
				mBtnSacle.setText(LibAppApplication.getInstance().getString(
						R.string.scale_16_9));
				nextVideoScale = 2;
			} else if (nextVideoScale == 2) {
				mVideoHeight = 480;
				mVideoWidth = 640;
				double rateHeight = (double) windowHeight / mVideoHeight;
				double rateWidth = (double) windowWidth / mVideoWidth;

				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mPlayer
						.getLayoutParams();
				lParams.height = (int) (rateHeight > rateWidth ? (mVideoHeight * rateWidth)
						: (mVideoHeight * rateHeight));
				lParams.width = (int) (rateHeight > rateWidth ? (mVideoWidth * rateWidth)
						: (mVideoWidth * rateHeight));
				lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				
				mPlayer.setLayoutParams(lParams);
				mBtnSacle.setText(LibAppApplication.getInstance().getString(
						R.string.scale_4_3));
				nextVideoScale = 0;
			} else if (nextVideoScale == 3) {

				mVideoHeight = mPlayer.getVideoHeight();
				mVideoWidth = mPlayer.getVideoWidth();
				
				double rateHeight = (double) windowHeight / mVideoHeight;
				double rateWidth = (double) windowWidth / mVideoWidth;
				
				
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mPlayer
						.getLayoutParams();
				
				lParams.height = (int) (rateHeight > rateWidth ? (mVideoHeight * rateWidth)
						: (mVideoHeight * rateHeight));
				lParams.width = (int) (rateHeight > rateWidth ? (mVideoWidth * rateWidth)
						: (mVideoWidth * rateHeight));
				lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				
				mPlayer.setLayoutParams(lParams);
				mBtnSacle.setText(LibAppApplication.getInstance().getString(
						R.string.scale_original));
				nextVideoScale = 0;
			}

		}
	}

	private void initControlBar() {
		boolean isReplay = false;
		if (getDuration() <= 0) {
			isReplay = true;
		}
		switch (PlayDTO.getInstance().getType()) {
		case 1:
			if (PlayDTO.getInstance().isShift()) {
				initShiftControlBar(isReplay);
			} else {
				initLiveControlBar(isReplay);
			}
			break;
		case 2:
			initVodControlBar(isReplay);
			break;
		case 3:
			initLookbackControlBar(isReplay);
			break;
		case 4:
			initShiftControlBar(isReplay);
			break;
		default:
			break;
		}
	}

	private void initShiftControlBar(boolean isReplay) {
		DateUtil.getServerTime();
	}

	private void initLookbackControlBar(boolean isReplay) {
	}

	private void initVodControlBar(boolean isReplay) {
	}

	private void initLiveControlBar(boolean isReplay) {
	}

	private boolean judgeAdvertisementShow() {
		boolean isShow = true;
		// Ads are on by default. Guests (user freeuser) read freeuserAdsSecurity, everyone else
		// logonAdsSecurity: "0" turns them on, "1" off, and any other value keeps the default.
		if (getUserType() == 0) {
			String flg = PreferencesService.getString("freeuserAdsSecurity");
			if (!TextUtils.isEmpty(flg) && flg.equals("0"))
				isShow = true;
			else if (!TextUtils.isEmpty(flg) && flg.equals("1"))
				isShow = false;
		} else {

			String flg = PreferencesService.getString("logonAdsSecurity");
			if (!TextUtils.isEmpty(flg) && flg.equals("0"))
				isShow = true;
			else if (!TextUtils.isEmpty(flg) && flg.equals("1"))
				isShow = false;
		}
		return isShow;
	}

	/*
	 * 0游客 1注册用户
	 */
	private int getUserType() {
		int userType = 1;
		String user = DataManager.getInstance().getUniversalVars().getUser();
		// Only an exact match counts as a guest.
		if (user.equals("freeuser"))
			userType = 0;
		return userType;
	}

	private void doShareScreen(int typeFlag) {
		PreferencesService.getBoolean("stb_remind");
		final DlgShareScreen dlg = new DlgShareScreen(mActivity,
				R.style.dialogCustom, typeFlag);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setListener(defaultClickLsn);
		dlg.show();
	}

	/**
	 * 切换到另一个可用码率重试播放
	 */
	public void tryPlayerAgain() {
		
		try {
			Map<String, String> map = null;
			if (2 == PlayDTO.getInstance().getType()) {
				map = mBeanProgramInfoItem.getMovieUrl().getAllUrl();
			}else if (PlayDTO.getInstance().getType() == 1) {
				map = mBeanChannelInfoList.getChannelUrl().getAllUrl();
			}else if (PlayDTO.getInstance().getType() == 3) {
				map = PlayDTO.getInstance().getPlayUrls().getAllUrl();
			}else {
				 map = new HashMap<String, String>();
			}
			// Picks the first of keys 1 to 4 that has a URL and is not the current bitrate. If
			// none qualifies, 0 (auto) is used. onBitrateChanger then does nothing when that
			// equals the current bitrate, and any exception is swallowed.
			int bitrate = 0;
			if (!StringUtil.isEmpty(map.get("1")) &&
					PlayDTO.getInstance().getBitrate() != 1) {
				bitrate = 1;
			} else if (!StringUtil.isEmpty(map.get("2")) &&
					PlayDTO.getInstance().getBitrate() != 2) {
				bitrate = 2;
			} else if (!StringUtil.isEmpty(map.get("3")) &&
					PlayDTO.getInstance().getBitrate() != 3) {
				bitrate = 3;
			} else if (!StringUtil.isEmpty(map.get("4")) &&
					PlayDTO.getInstance().getBitrate() != 4) {
				bitrate = 4;
			}
			
				mPlayerControllerFooter.onBitrateChanger(bitrate);
			
			
		} catch (Exception e) {
		}
	}

	
	/**
	 * 设置Loading视图隐藏/显示
	 * @param visibility
	 */
	private void setLoadingShow(int visibility) {
		Log.i("Controller", "setLoadingShow = "
				+ visibility);
		if (mActivity != null) {
			// bringToFront raises the loading layout above its siblings every time it changes.
			mActivity.findViewById(R.id.llProgress).setVisibility(visibility);
			mActivity.findViewById(R.id.llProgress).bringToFront();
		}
	}
	/**
	 * true when called again within 300 ms of the last accepted call. Such calls do not move
	 * mLastClickTime, so rapid repeats are measured from the first one. A clock that goes
	 * backwards counts as not fast.
	 */
	public static boolean isFastClick() {
	        boolean flag = true;
	        long currentClickTime=System.currentTimeMillis();//获取系统的当前时间 

	        //currentClickTime-mLastClickTime:获取第一次点击到第二次点击的间隔时间，更有效的防止双击
	        if(0 < (currentClickTime-mLastClickTime) && (currentClickTime-mLastClickTime)<300){
	            flag=true;
	        }else {
	            flag=false;
	            mLastClickTime=currentClickTime;
	        }
	        return flag;
	    }

	/**
	 * 标题
	 */
	public class PlayerControllerHeader {
		RelativeLayout mRlPlayerControllerHeader;
		Button mBtnBack;
		Button mBtnLock;
		public TextView mTvTitle;

		/**
		 * Finds the header views and tags the back and lock buttons 1 and 2 for the outer click
		 * listener. For VOD with a cached item the title is set right away.
		 */
		public PlayerControllerHeader() {
			initView();
		}

		private void initView() {
			if (mActivity != null) {
				mRlPlayerControllerHeader = (RelativeLayout) mActivity
						.findViewById(R.id.playerControllerHeader);
				mBtnBack = (Button) mActivity.findViewById(R.id.btnBack);
				mBtnLock = (Button) mActivity.findViewById(R.id.btnLock);
				mBtnBack.setTag(1);
				mBtnLock.setTag(2);
				mTvTitle = (TextView) mActivity.findViewById(R.id.tvName);
				mBtnLock.setOnClickListener(onClickListener);
				if (mBeanProgramInfoItem != null
						&& PlayDTO.getInstance().getType() == 2) {
					setTitleName(mBeanProgramInfoItem.getTitleName());
				}
			}
		}
		
		public void setTitleName(String name) {
			int epsodeCount = 0;
			if (mBeanProgramInfoItems != null) {
				epsodeCount = mBeanProgramInfoItems.size();
			}
			// Multi-episode VOD adds the item's episode id in parentheses after the name, as in
			// Name (3).
			if (2 == PlayDTO.getInstance().getType() && epsodeCount > 1) {
				mTvTitle.setText(new StringBuilder(String.valueOf(name)).append(" (")
						.append(mBeanProgramInfoItem.getEpisodeID()).append(")")
						.toString());
			} else {
				mTvTitle.setText(name);
			}
		}
	}

	private class PlayerControllerRight {
		public PlayerControllerRight() {
			initView();
			// The switch strip is measured only while the static isShandong is false.
			if(!isShandong){
				getWidth();
			}
		}
		
		RelativeLayout.LayoutParams layoutParams;
		LinearLayout mLvPlayerRightSound;
		LinearLayout mRlSwitch, mLvSound;
		TextView mTvInfo, mTvPull, mTvPush, mTvShow;
		RelativeLayout rvPlayerControllerRight;
		BtnCustom mBtnEpsode,mIvInfo, mIvPull, mIvPush;
		ImageView mIvHelp;
		GridView mGvEpsode;
		boolean isMeasured = false;

		/**
		 * Pull is blocked while isPulling is set. Push and pull both open the share dialog, whose
		 * choice comes back through defaultClickLsn. The episode button toggles its grid only for
		 * VOD.
		 */
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == mIvInfo) {
					onBtnInfo();
				} else if (v == mIvPull) {
					if(isPulling){
						SanpingToast.show(LibAppApplication.getInstance().getResources().getString(R.string.msg_pull_ispulling));
					}else{
						DlgShareScreen dialog = new DlgShareScreen(mActivity, R.style.dialogCustom,1);
						dialog.setCanceledOnTouchOutside(true);
						dialog.setListener(defaultClickLsn);
						dialog.show();
					}
				} else if (v == mIvPush) {
					DlgShareScreen dialog = new DlgShareScreen(mActivity, R.style.dialogCustom,0);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setListener(defaultClickLsn);
					dialog.show();
				} else if (v == mTvShow) {
					onTvShowClick();
				} 
				else if (v == mIvInfo){
					onBtnInfo();
				}else if(v == mIvHelp){
					mIvHelp.setVisibility(View.GONE);
				}
				else if (v == mBtnEpsode
						&& PlayDTO.getInstance().getType() == 2) {
					if (mGvEpsode.isShown()) {
						mGvEpsode.setVisibility(View.GONE);
						mBtnEpsode.setSelect(false);
					} else {
						mGvEpsode.setVisibility(View.VISIBLE);
						mBtnEpsode.setSelect(true);
					}
				}

			}

		};
		VodDetailGridAdapter mVodDetailGridAdapter;

		/**
		 * Needs a current item. The adapter and its click handling are built only once per panel.
		 */
		public void initEpisode() {
			if (mBeanProgramInfoItem == null) {
				return;
			}
			if (mVodDetailGridAdapter == null) {
				mVodDetailGridAdapter = new VodDetailGridAdapter(mActivity,
						mBeanProgramInfoItems);
				mGvEpsode.setAdapter(mVodDetailGridAdapter);

				mGvEpsode
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// An episode tap stops the refresh, hides the pause ad, removes
								// the video view, puts the episode into PlayDTO from position 0,
								// then sends 131616 and 131584 to the parent.
								stopUpdateSeekbar();
								showAdvertisement(3, false);

								mPlayer.removeVideoView();
								// flgEpisode marks an episode switch in the cache; IgnoreAd false
								// lets the loading ad play.
								DataManager.getInstance().setCacheData("flgEpisode", Boolean.valueOf(true));
								DataManager.getInstance().setCacheData("IgnoreAd", Boolean.valueOf(false));
								isStopUpdateSeekbar = true;
								mHandler.removeMessages(65538);
								BeanProgramInfoItem beanEpisode = (BeanProgramInfoItem) parent
										.getAdapter().getItem(position);
								PlayDTO.getInstance().initVODPlay(beanEpisode);

								PlayDTO.getInstance().setLastPlayTime(0);
								PlayDTO.getInstance().setDestorySurface(true);
								DataManager.getInstance().setCacheData(beanEpisode);
								mParentHandler.sendEmptyMessage(131616);

								mParentHandler.sendEmptyMessage(131584);
								mVodDetailGridAdapter.notifyDataSetChanged();
							}
						});
			}
		}
		
		/**
		 * Binds the panel views. The episode button and grid are hidden unless this is VOD with
		 * more than one episode, and the button is enabled only for VOD. The help image depends on
		 * whether the package name marks a tablet build, and on the play type.
		 */
		private void initView() {
			if (mActivity != null) {
				mLvSound = (LinearLayout) mActivity
						.findViewById(R.id.lvPlayerRightSound);
				mRlSwitch = (LinearLayout) mActivity
						.findViewById(R.id.lvPlayerRightSwitch);
				
				layoutParams = (RelativeLayout.LayoutParams) mRlSwitch
						.getLayoutParams();
										
				mTvInfo = (TextView) mActivity.findViewById(R.id.tvHelp);
				mTvPull = (TextView) mActivity.findViewById(R.id.tvPull);
				mTvPush = (TextView) mActivity.findViewById(R.id.tvPush);
				mTvShow = (TextView) mActivity.findViewById(R.id.tvShow);
				mIvHelp = (ImageView) mActivity.findViewById(R.id.ivHelp);
				rvPlayerControllerRight = (RelativeLayout) mActivity
						.findViewById(R.id.rvPlayerControllerRight);
				mLvPlayerRightSound = (LinearLayout) mActivity
						.findViewById(R.id.lvPlayerRightSound);
				mTvInfo.setOnClickListener(onClickListener);
				mTvPull.setOnClickListener(onClickListener);
				mTvPush.setOnClickListener(onClickListener);
				mTvShow.setOnClickListener(onClickListener);
				mBtnEpsode = (BtnCustom) mActivity.findViewById(R.id.btnEpsode);
				mIvInfo = (BtnCustom) mActivity.findViewById(R.id.ivInfo);
				mIvPull = (BtnCustom) mActivity.findViewById(R.id.ivPull);
				mIvPush = (BtnCustom) mActivity.findViewById(R.id.ivPush);
				mGvEpsode = (GridView) mActivity.findViewById(R.id.gvEpsode);
				
				mIvInfo.setOnClickListener(onClickListener);
				mIvPull.setOnClickListener(onClickListener);
				mIvPush.setOnClickListener(onClickListener);
				mIvHelp.setOnClickListener(onClickListener);
				mBtnEpsode.setOnClickListener(onClickListener);

				int epsodeCount = 0;
				// A null episode list counts as zero episodes.
				try {
					epsodeCount = mBeanProgramInfoItems.size();
				} catch (NullPointerException e) {

				}
				if (2 != PlayDTO.getInstance().getType() || epsodeCount <= 1) {
					mBtnEpsode.setVisibility(View.GONE);
					mGvEpsode.setVisibility(View.GONE);
				}
				initEpisode();

				mBtnEpsode.setEnabled(false);
				
				if (PlayDTO.getInstance().getType() == 2) {
				
					
					// 给点播的帮助设置图片
					if (LibAppApplication.getInstance()
							.getApplicationContext().getPackageName()
							.contains("com.torsazo.ivideo.tab")) { // 处理tablet
						mIvHelp.setImageDrawable(LibAppApplication
								.getInstance()
								.getResources()
								.getDrawable(R.drawable.player_vod_help_pad));
					} else { // 处理其他手机
						mIvHelp.setImageDrawable(LibAppApplication
								.getInstance()
								.getResources()
								.getDrawable(R.drawable.player_vod_help));
					}
					mBtnEpsode.setEnabled(true);
				} else if (PlayDTO.getInstance().getType() == 1 || 
						PlayDTO.getInstance().getType() == 3) {
					
					
					// 给直播或回看的帮助设置图片
					if (LibAppApplication.getInstance()
							.getApplicationContext().getPackageName()
							.contains("com.torsazo.ivideo.tab")) { // 处理tablet
						
						mIvHelp.setImageDrawable(LibAppApplication
								.getInstance()
								.getResources()
								.getDrawable(R.drawable.player_live_help_pad));
					} else { // 处理其他手机
						
						mIvHelp.setImageDrawable(LibAppApplication
								.getInstance()
								.getResources()
								.getDrawable(R.drawable.player_live_help));
					}
				}
				
				
			}
		}
		
		private void getWidth() {
			// Copies the strip's drawn size into its layout params on each pre-draw until the
			// height passes 10 px. onTvShowClick reuses those params for the slide.
			ViewTreeObserver viewTreeObserver = mRlSwitch.getViewTreeObserver();  
	        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
	            @Override  
	            public boolean onPreDraw() {  
	            	if (!isMeasured) {
						layoutParams.height = mRlSwitch.getHeight();
						layoutParams.width = mRlSwitch.getWidth();
						if (layoutParams.height > 10) {
							isMeasured = true;
						}
					}
	                return true;  
	            }  
	        });  
		}
		
		private void onTvShowClick() {
			
			int fromx;
			int toX;
			// A negative left margin means the strip is tucked away; it slides right to show.
			// Otherwise it slides left to hide, leaving 20 px visible.
			if (layoutParams.leftMargin < 0) {
				fromx = 0;
				toX = mRlSwitch.getWidth() - 20;
			} else {
				fromx = 0;
				toX = -(mRlSwitch.getWidth() - 20);
			}
			Animation animationTrans = new TranslateAnimation(fromx,
					toX, 0, 0);
			
			animationTrans.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// When the animation ends, the margin is set for real and the animation
					// cleared, so the strip stays where it was drawn. A width of 200 gives a move
					// of 180 and a hidden margin of -180.
					if (layoutParams.leftMargin < 0) {
						mTvShow.setText(R.string.tips_right);
						layoutParams.leftMargin = 0;
					} else {
						mTvShow.setText(R.string.tips_left);
						layoutParams.leftMargin = -(mRlSwitch.getWidth() - 20);
					}
					mRlSwitch.setLayoutParams(layoutParams);
					mRlSwitch.clearAnimation();
				}
			});
			
			if (animationTrans != null) {
				animationTrans.setFillEnabled(true);
				animationTrans.setFillAfter(true);
				
				animationTrans.setDuration(300);
				mRlSwitch.startAnimation(animationTrans);
			}
		}
    
    /**
     * 推送
     */
    void onBtnPush() {
        // Builds a command for what is playing and pushes it through StbManager. VOD sends the
        // left label in seconds. Live sends tuning data, or channel id and name in VERSION 3.
        // Shift sends now minus the right label; lookback sends a time from the player position.
        AbsCommand mCommand = null;
        if (PlayDTO.getInstance().getType() == 2) { // vod
            if (mBeanProgramInfoItem != null) {
                VodDTO vod = new VodDTO(getLivePosition(mPlayerControllerFooter.tvLeftTime
                    .getText().toString()) / 1000, mBeanProgramInfoItem.getMovieAssertID()
                    , mBeanProgramInfoItem.getMovieProviderID());
                mCommand = new MiddleAppCommand(vod);
            }
        } else if (PlayDTO.getInstance().getType() == 1) { // live
															// or
															// liveshift
            if (mBeanChannelInfoList != null) {
                if (LibAppApplication.getInstance().getString(R.string.status_live)
                    .equals(mPlayerControllerFooter.tvRightTime.getText().toString())) { // live
                    LiveDTO dto = null;
                    if(AppConfig.VERSION == 3){
                        dto = new LiveDTO(
                            mBeanChannelInfoList.getChannelID(), 
                            mBeanChannelInfoList.getChannelName());
                    } else {
                        dto = new LiveDTO(mBeanChannelInfoList.getFreq(),
                                mBeanChannelInfoList.getSymbolRate(),
                                mBeanChannelInfoList.getModulation(),
                                mBeanChannelInfoList.getServiceID(),
                                mBeanChannelInfoList.getVideoPID(),
                                mBeanChannelInfoList.getAudioPID());
                    }
                    mCommand = new MiddleAppCommand(dto);
                } else { // liveshift
                    LiveShiftDTO dto = new LiveShiftDTO(mBeanChannelInfoList.getFreq(),
                            mBeanChannelInfoList.getSymbolRate(),
                            mBeanChannelInfoList.getModulation(),
                            mBeanChannelInfoList.getServiceID(),
                            mBeanChannelInfoList.getVideoPID(),
                            mBeanChannelInfoList.getAudioPID(),
                            DateUtil.parseTime(
                                    DateUtil.getServerCurrentTime() - getLivePosition(
                                    mPlayerControllerFooter.tvRightTime.getText().toString()),
                            "yyyyMMddHHmmss"));
                    mCommand = new MiddleAppCommand(dto);
                }
            }
        } else if (PlayDTO.getInstance().getType() == 3) { // lookback
            // Lookback absolute time = player position - offset + program start in ms, formatted
            // yyyyMMddHHmmss.
            String absoluteTime = DateUtil.parseTime(
                    mPlayer.getCurrentPosition() - PlayDTO.getInstance().getOffset() +
                            DateUtil.getDate(PlayDTO.getInstance().getBeanEPGInfoList().
                            getStartTime(), "yyyyMMddHHmmss").getTime(),
                            "yyyyMMddHHmmss");
            String startTime = PlayDTO.getInstance().getBeanEPGInfoList().getStartTime();
            LookBackDTO dto = new LookBackDTO(mBeanChannelInfoList.getFreq(),
                    mBeanChannelInfoList.getSymbolRate(),
                    mBeanChannelInfoList.getModulation(),
                    mBeanChannelInfoList.getServiceID(),
                    mBeanChannelInfoList.getVideoPID(),
                    mBeanChannelInfoList.getAudioPID(),
                    absoluteTime,
                    startTime);
            mCommand = new MiddleAppCommand(dto);
        }

        if (mCommand != null) {
            StbManager.getInstance().push(mCommand);
        }

    }
    
    /**
     * 拉取
     */
    void onBtnPull() {
        StbManager.getInstance().pull();
    }
    
    /**
     * 帮助
     */
    void onBtnInfo() {
        mIvHelp.setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds the same command as onBtnPush and returns it as Base64 of its bytes for sending over
     * XMPP, or null when the type or missing data gives no command.
     */
    public String getPushData() {
        AbsCommand mCommand = null;
        if (PlayDTO.getInstance().getType() == 2) { // vod
            if (mBeanProgramInfoItem != null) {
                VodDTO vod = new VodDTO(getLivePosition(mPlayerControllerFooter.tvLeftTime
                    .getText().toString()) / 1000, mBeanProgramInfoItem.getMovieAssertID()
                    , mBeanProgramInfoItem.getMovieProviderID());
                mCommand = new MiddleAppCommand(vod);
            }
        } else if (PlayDTO.getInstance().getType() == 1) { // live
                                                            // or
                                                            // liveshift
            if (mBeanChannelInfoList != null) {
                if (LibAppApplication.getInstance().getString(R.string.status_live)
                    .equals(mPlayerControllerFooter.tvRightTime.getText().toString())) { // live
                    LiveDTO dto = null;
                    if(AppConfig.VERSION == 3){
                        dto = new LiveDTO(
                            mBeanChannelInfoList.getChannelID(), 
                            mBeanChannelInfoList.getChannelName());
                    } else {
                        dto = new LiveDTO(mBeanChannelInfoList.getFreq(),
                                mBeanChannelInfoList.getSymbolRate(),
                                mBeanChannelInfoList.getModulation(),
                                mBeanChannelInfoList.getServiceID(),
                                mBeanChannelInfoList.getVideoPID(),
                                mBeanChannelInfoList.getAudioPID());
                    }
                    mCommand = new MiddleAppCommand(dto);
                } else { // liveshift
                    LiveShiftDTO dto = new LiveShiftDTO(mBeanChannelInfoList.getFreq(),
                            mBeanChannelInfoList.getSymbolRate(),
                            mBeanChannelInfoList.getModulation(),
                            mBeanChannelInfoList.getServiceID(),
                            mBeanChannelInfoList.getVideoPID(),
                            mBeanChannelInfoList.getAudioPID(),
                            DateUtil.parseTime(
                                    DateUtil.getServerCurrentTime() - getLivePosition(
                                    mPlayerControllerFooter.tvRightTime.getText().toString()),
                            "yyyyMMddHHmmss"));
                    mCommand = new MiddleAppCommand(dto);
                }
            }
        } else if (PlayDTO.getInstance().getType() == 3) { // lookback
            String absoluteTime = DateUtil.parseTime(
                    mPlayer.getCurrentPosition() - PlayDTO.getInstance().getOffset() +
                            DateUtil.getDate(PlayDTO.getInstance().getBeanEPGInfoList().
                            getStartTime(), "yyyyMMddHHmmss").getTime(),
                            "yyyyMMddHHmmss");
            String startTime = PlayDTO.getInstance().getBeanEPGInfoList().getStartTime();
            LookBackDTO dto = new LookBackDTO(mBeanChannelInfoList.getFreq(),
                    mBeanChannelInfoList.getSymbolRate(),
                    mBeanChannelInfoList.getModulation(),
                    mBeanChannelInfoList.getServiceID(),
                    mBeanChannelInfoList.getVideoPID(),
                    mBeanChannelInfoList.getAudioPID(),
                    absoluteTime,
                    startTime);
            mCommand = new MiddleAppCommand(dto);
        }
        if (mCommand == null) {
            return null;
        }
        return Base64.encode(mCommand.builder());
    }
    
    /**
     * 投屏通信
     * @param from 投屏端
     * @param to 被投屏端
     * @param b64Data base64编码数据
     */
    private void doPushScreen(final String from,final String to,final String b64Data){
        // Runs off the UI thread. It sends a GET ShareScreen IQ with the Base64 payload, starts a
        // timeout timer for its packet id, and records that id in MsgManager.isHasResponsion as
        // not yet answered.
        new BaseNetTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                ShareScreen shareScreen = new ShareScreen();
                shareScreen.setType(IQ.Type.GET);
                shareScreen.setFrom(from);
                shareScreen.setTo(to);
                shareScreen.setPacketID(shareScreen.getPacketID());
                shareScreen.setBase64String(b64Data);
                XMPPConnection mConnection = ConnectionUtils.getConnection();
                mConnection.sendPacket(shareScreen);
                new XmppTimer(shareScreen.getPacketID(),
                        mActivity.getString(R.string.msg_push_timeout)).startTimer();
                MsgManager.isHasResponsion.put(shareScreen.getPacketID(), false);
                return null;
            }
            
        }.executeTask();
    }
    
    /**
     * 投屏拉取 
     */
    private void doPullScreen(final String from,final String to){
        // Same flow as doPushScreen, but the payload is a CurrentAppCommand with pull set.
        new BaseNetTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                ShareScreen shareScreen = new ShareScreen();
                shareScreen.setType(IQ.Type.GET);
                shareScreen.setFrom(from);
                shareScreen.setTo(to);
                shareScreen.setPacketID(shareScreen.getPacketID());
                
                CurrentAppCommand commandPull = new CurrentAppCommand();
                commandPull.setPull(true);
                String b64Data = Base64.encode(commandPull.builder());
                
                shareScreen.setBase64String(b64Data);
                XMPPConnection mConnection = ConnectionUtils.getConnection();
                mConnection.sendPacket(shareScreen);
                new XmppTimer(shareScreen.getPacketID(),
                        mActivity.getString(R.string.msg_pull_timeout)).startTimer();
                MsgManager.isHasResponsion.put(shareScreen.getPacketID(), false);
                return null;
            }
            
        }.executeTask();
    }
    
    /**
     * Like getPushData, but every DTO is marked as pull and wrapped in MiddleAppPullResCommand.
     */
    public String getPullResData() {
        AbsCommand mCommand = null;
        if (PlayDTO.getInstance().getType() == 2) { // vod
            if (mBeanProgramInfoItem != null) {
                VodDTO vod = new VodDTO(getLivePosition(mPlayerControllerFooter.tvLeftTime
                    .getText().toString()) / 1000, mBeanProgramInfoItem.getMovieAssertID()
                    , mBeanProgramInfoItem.getMovieProviderID());
                vod.setIsPull(true);
                mCommand = new MiddleAppPullResCommand(vod);
            }
        } else if (PlayDTO.getInstance().getType() == 1) { // live
                                                            // or
                                                            // liveshift
            if (mBeanChannelInfoList != null) {
                if (LibAppApplication.getInstance().getString(R.string.status_live)
                    .equals(mPlayerControllerFooter.tvRightTime.getText().toString())) { // live
                    LiveDTO dto = null;
                    if(AppConfig.VERSION == 3){
                        dto = new LiveDTO(
                            mBeanChannelInfoList.getChannelID(), 
                            mBeanChannelInfoList.getChannelName());
                    } else {
                        dto = new LiveDTO(mBeanChannelInfoList.getFreq(),
                                mBeanChannelInfoList.getSymbolRate(),
                                mBeanChannelInfoList.getModulation(),
                                mBeanChannelInfoList.getServiceID(),
                                mBeanChannelInfoList.getVideoPID(),
                                mBeanChannelInfoList.getAudioPID());
                    }
                    dto.setIsPull(true);
                    mCommand = new MiddleAppPullResCommand(dto);
                } else { // liveshift
                    LiveShiftDTO dto = new LiveShiftDTO(mBeanChannelInfoList.getFreq(),
                            mBeanChannelInfoList.getSymbolRate(),
                            mBeanChannelInfoList.getModulation(),
                            mBeanChannelInfoList.getServiceID(),
                            mBeanChannelInfoList.getVideoPID(),
                            mBeanChannelInfoList.getAudioPID(),
                            DateUtil.parseTime(
                                    DateUtil.getServerCurrentTime() - getLivePosition(
                                    mPlayerControllerFooter.tvRightTime.getText().toString()),
                            "yyyyMMddHHmmss"));
                    dto.setIsPull(true);
                    mCommand = new MiddleAppPullResCommand(dto);
                }
            }
        } else if (PlayDTO.getInstance().getType() == 3) { // lookback
            String absoluteTime = DateUtil.parseTime(
                    mPlayer.getCurrentPosition() - PlayDTO.getInstance().getOffset() +
                            DateUtil.getDate(PlayDTO.getInstance().getBeanEPGInfoList().
                            getStartTime(), "yyyyMMddHHmmss").getTime(),
                            "yyyyMMddHHmmss");
            String startTime = PlayDTO.getInstance().getBeanEPGInfoList().getStartTime();
            LookBackDTO dto = new LookBackDTO(mBeanChannelInfoList.getFreq(),
                    mBeanChannelInfoList.getSymbolRate(),
                    mBeanChannelInfoList.getModulation(),
                    mBeanChannelInfoList.getServiceID(),
                    mBeanChannelInfoList.getVideoPID(),
                    mBeanChannelInfoList.getAudioPID(),
                    absoluteTime,
                    startTime);
            dto.setIsPull(true);
            mCommand = new MiddleAppPullResCommand(dto);
        }
        
        return Base64.encode(mCommand.builder());
    }
	}
}
