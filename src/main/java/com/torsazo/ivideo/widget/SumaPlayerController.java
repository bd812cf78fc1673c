package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torsazo.ivideo.activity.DlgGotoBuy;
import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.activity.LivePlayerActivity;
import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.playercore.callback.OnSumaGestureListener;
import com.torsazo.mediaplayer.IMediaPlayer;
import java.util.List;

/**
 * Both annotations only affect lint: the first hides the warning about a non-static Handler, and
 * the second lets HONEYCOMB-level calls pass the check without adding any runtime version guard.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SumaPlayerController implements OnDataManagerListener {
	private static final String Tag = "SumaPlayerController";
	/**
	 * These flags are static, so every controller instance reads and writes the same values, and
	 * they keep their state after an instance is gone.
	 */
	public static boolean isPulling = false;
	public static boolean isDoingCDNShift = false;
	public static boolean isShandong = false;
	public static boolean isRightReady = true;
	/**
	 * Each message code is MSG_BASE plus an offset, e.g. MSG_INIT_SEEKBAR is 65536 + 1 = 65537.
	 * Offsets 1 to 13 are taken, so a new code needs 14 or higher to stay distinct from the
	 * others.
	 */
	public static final int MSG_BASE = 65536;
	public static final int MSG_INIT_SEEKBAR = MSG_BASE + 1;
	/*
	 * 更新横屏seekbar进度
	 */
	public static final int MSG_UPDATE_SEEKBAR = MSG_BASE + 2;
	public static final int MSG_HIDEN_CONTROLLER = MSG_BASE + 3;
	public static final int MSG_LIVE_LOAD_EPG = MSG_BASE + 4;
	public static final int MSG_GO_VOD_PLAY = MSG_BASE + 5;
	public static final int MSG_LOAD_MORE_EPG = MSG_BASE + 6;
	public static final int MSG_LOAD_MORE_VOD = MSG_BASE + 7;
	/**
	 * Offset 10 is declared ahead of 8 and 9. Each message is identified by its value, not by
	 * where it is declared.
	 */
	public static final int MSG_DISPLAY_MORE_EPG = MSG_BASE + 10;
	public static final int MSG_GO_LIVE_PLAY = MSG_BASE + 8;
	public static final int MSG_GO_SHIFT_PLAY = MSG_BASE + 9;
	public static final int MSG_LOADING_ADV_READY = MSG_BASE + 11;
	public static final int MSG_PAUSE_ADV_READY = MSG_BASE + 12;
	public static final int MSG_HIDEN_PANNEL = MSG_BASE + 13;
	private Activity mActivity;
	private Context mContext;
	private IMediaPlayer mPlayer;
	public PlayerControllerHeader mPlayerControllerHeader;
	public PlayerControllerFooter mPlayerControllerFooter;
	private PlayerControllerRight mPlayerControllerRight;
	private LockRelativeLayout mLockRelativeLayout;
	private BeanProgramInfo mBeanProgramInfo;
	private List<BeanProgramInfoItem> mBeanProgramInfoItems;
	private BeanChannelInfoList mBeanChannelInfoList;
	private Handler mHandler, mParentHandler;
	
	private List<BeanAdvertisementsInfos> mAdvertisementsInfosLoading;
	private List<BeanAdvertisementsInfos> mAdvertisementsInfosPause;
	private RelativeLayout rvPlayerController;
	
	//EPG数据
	private BeanProgramInfo tBeanProgramInfo;
	private int seekPauseCount;
	private boolean isFromRecommand;
	private long mPauseTime;
	private long tCurrentTime;
	private ImageView fastForwardOrRewind_imageView1;
	private boolean isSeeking;
	private TextView mLoadingTime;
	private int seekTime;
	private int windowWidth;
	public boolean isShowPanel = false;
	private DlgShareScreen.OnDefaultClickListener defaultClickLsn;
	public boolean isGestureDisable = false;
    private boolean displayRight;
    private boolean hasGetCurrentTime;
    private DlgGotoBuy mDlgGotoBuy;
    private int timeIncremental;
    private boolean advertisementFlag;
    int screenDensity;
    private int windowHeight;
    private boolean isBitrate;
	private ImageView mAdvertisementImageLoading;
	private ImageView mAdvertisementIamgePause;
	private long mAdLoadingDuration;
	private int mAdLoadingIndex;
	private int mAdPauseIndex;
	private int curDuration;
	private boolean isAdvertisementTime;
	private int bitratePopHeght;
	private boolean isStopUpdateSeekbar;
	private OnSumaGestureListener gestureListener;
	private int lastTimePosition;
	private FrameLayout mRlWebViewLoading;
	private FrameLayout mRlWebViewPause;
	private WebView mWebViewLoading;
	private WebView mWebViewPause;
	private BeanProgramInfoItem mBeanProgramInfoItem;
	private int previewDuration;
	private boolean isPreview;
	private BaseNetTask<Void, Void, Void> getLoadingAdvTask;
	private boolean isAdvLoaded;
	private DisplayImageOptions options;
	private ImageLoadingListener loadingImageLoadingListener;
	private ImageLoadingListener pauseImageLoadingListener;
	int pauseAdvW;
	int pauseAdvH;
	private Bitmap advPicBitmap;
	private DlgGotoBuy.OnGotoBuyListener mListener;
	private boolean seekCancelFlg;
	View.OnClickListener onClickListener;
	private Object thiz;
	
	/**
	 * Static, so this click time is shared by every instance rather than kept per controller.
	 */
	private static long mLastClickTime;
	private ProgressBar mSmallSeekBar;
	private ProgressBar brightnessProgress;
	public LivePlayerActivity instace;
	private Runnable getDurationThread;
	private int progressCnt;
	private boolean isHeaderReady = false;
	private boolean isFooterReady = false;
	
	Runnable hidenWebView;
	
	Runnable decreaseTime;
	private int index;

}
