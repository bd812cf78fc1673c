package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.activity.DlgGotoBuy;
import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.baseframe.tools.MsgManager;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.playercore.baseclass.BaseSumaGesture;
import com.torsazo.ivideo.playercore.callback.OnSumaGestureListener;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.mediaplayer.IMediaPlayer;
import java.util.List;
import org.kobjects.base64.Base64;

/**
 * Drives the on-screen player controls, the gestures, the loading and pause ads and the
 * push/pull-screen messages for one playing Activity. Player info codes and internal message codes
 * all pass through mHandler.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SumaPlayerController implements OnDataManagerListener {
	private Object thiz;

	/** 当前正在播放的视频列表对象 */
	private BeanProgramInfo mBeanProgramInfo;
	/** 当前正在播放的视频内容对象 */
	private BeanProgramInfoItem mBeanProgramInfoItem;
	/** 上下文 **/
	private Context mContext;
	private Handler mParentHandler;
	/** 表明该条点播内容是否是需要预览 **/
	private boolean isPreview = false;
	private int previewDuration = 0;
	private List<BeanProgramInfoItem> mBeanProgramInfoItems;

	/** 播放器 */
	private IMediaPlayer mPlayer;
	/** 广告图片 */
	private Bitmap advPicBitmap = null;

	private int timeIncremental = 0;
	private int lastTimePosition = 0;

	/** 是否取消拖动 */
	private boolean seekCancelFlg = false;
	/** 当前活动 */
	private Activity mActivity;

	public static boolean isRightReady = true;
	public static boolean isShandong = false;
	public PlayerControllerFooter mPlayerControllerFooter;
	private PlayerControllerRight mPlayerControllerRight;
	public PlayerControllerHeader mPlayerControllerHeader;
	// 屏幕分辨率
	private int windowWidth;
	private int windowHeight;
	// 当前广告是否正在播放
	private boolean isAdvertisementTime = false;

	private int bitratePopHeght = 0;

	public boolean isShowPanel = true;
	public boolean isGestureDisable = false;
	// 锁屏
	private LockRelativeLayout mLockRelativeLayout;
	/**
	 * Cleared by the seekbar refresh for type 1 without shift, and when the loading ad countdown
	 * ends.
	 */
	private long mPauseTime = 0;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_default_vod_poster)
			.showImageOnFail(R.drawable.common_default_vod_poster)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private WebView mWebViewLoading;
	private FrameLayout mRlWebViewLoading;
	private FrameLayout mRlWebViewPause;

	private long tCurrentTime = 0;
	private boolean isBitrate = false;
	private boolean isSeeking = false;
	private boolean isAdvLoaded = false;
	private int seekTime = 0;
	private int seekPauseCount = 0;
	private List<BeanAdvertisementsInfos> mAdvertisementsInfosLoading;
	private boolean isFromRecommand = false;
	private int mAdLoadingIndex = 0;
	private int mAdPauseIndex = 0;
	/**
	 * Loading ad length in ms. Replaced by the chosen ad's own duration.
	 */
	private long mAdLoadingDuration = 8000;
	public static boolean isPulling = false;

	private TextView mLoadingTime;
	private RelativeLayout rvPlayerController;
	int pauseAdvW = 0;
	int pauseAdvH = 0;
	private boolean advertisementFlag = true;
	private boolean isStopUpdateSeekbar = false;
	private boolean displayRight = true;
	private int progressCnt = 0;
	private boolean isFooterReady = false;
	private boolean isHeaderReady = false;
	private BeanChannelInfoList mBeanChannelInfoList;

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
		windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight = wm.getDefaultDisplay().getHeight();
		if (PlayDTO.getInstance().getType() == 2)// 点播
		{
			mBeanProgramInfoItem = (BeanProgramInfoItem) DataManager
					.getInstance().getCacheData(BeanProgramInfoItem.class);
			mBeanProgramInfo = (BeanProgramInfo) DataManager.getInstance()
					.getCacheData(BeanProgramInfo.class);

			if (mBeanProgramInfoItems == null) {
				mBeanProgramInfoItems = (List) DataManager.getInstance()
						.getCacheData("programInfoItems");
			}

			// 获取点播详情
			if (mBeanProgramInfo != null
					&& mBeanProgramInfoItems == null)
			{
				PortalManager.getInstance().getProgramInfoItem(this,
						mBeanProgramInfo.getProgramID(), "", "", "");
			}

			advertisementFlag = judgeAdvertisementShow();
		} else
		{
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
		// The right panel and the footer's scroll view are shown exclusively by isRightReady. This
		// static flag is shared by every controller.
		mPlayerControllerRight.mRlSwitch.setVisibility(isRightReady ? View.VISIBLE : View.GONE);
		// 是否显示 更多tab界面
		if (displayRight)
			mPlayerControllerRight.rvPlayerControllerRight.setVisibility(isRightReady ? View.VISIBLE : View.GONE);
		mPlayerControllerFooter.mHorizontalScrollView.setVisibility(!isRightReady ? View.VISIBLE : View.GONE);
		mLockRelativeLayout = (LockRelativeLayout) mActivity.findViewById(R.id.lockRl);
		if (mLockRelativeLayout != null) {
			// Unlocking restores the same bars that the lock button (tag 2) hides. The right panel
			// comes back only when displayRight is set.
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
		initMyFooter();
		BaseSumaGesture.getInstance().setGestureListener(gestureListener);
		initWebView();
		// Every info code is forwarded to mHandler, so the UI work runs on that handler's looper.
		// Returning false leaves the info unhandled for the player.
		mPlayer.setOnListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(what);
				}
				return false;
			}
		});
		mPlayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns the gesture detector's result, so touches it does not consume go on to
				// other handlers.
				return BaseSumaGesture.getInstance().onTouchEvent(event);
			}
		});

		Log.e("SumaPlayerController", "PlayerController end init(SumaVideoView):" + getTime());
	}

	private DlgGotoBuy.OnGotoBuyListener mListener = new DlgGotoBuy.OnGotoBuyListener() {
		@Override
		public void onGotoBuy() {
			stopUpdateSeekbar();
			Intent intent = new Intent("com.torsazo.sanping.phone.BUSINESS");
			mActivity.startActivity(intent);
		}

		@Override
		public void onCancel() {
			stopUpdateSeekbar();
			mActivity.finish();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("Controller", "msg = " + msg.what);
			switch (msg.what) {
			case 3:
				if (mPlayerControllerFooter != null
						&& mPlayerControllerFooter.mBtnPlay != null) {
					mPlayerControllerFooter.mBtnPlay.setBackgroundResource(R.drawable.play_button_pause_2);
				}
				// After a bitrate switch the duration is read again once, then isBitrate is
				// cleared.
				if (isBitrate && mPlayerControllerFooter != null) {
					isBitrate = false;
					mPlayerControllerFooter.initDuration();
				}
				// While a loading ad is up, playback that has just started is paused again so the
				// ad stays in front. Type 1 is never paused here.
				if (isAdvertisementTime && PlayDTO.getInstance().getType() != 1) {
					playerPause();
				}
				break;
			case 4:
				if (mPlayerControllerFooter != null
						&& mPlayerControllerFooter.mBtnPlay != null) {
					mPlayerControllerFooter.mBtnPlay.setBackgroundResource(R.drawable.play_button_play_2);
				}
				break;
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
			case 65537:
				mPlayerControllerFooter.setSeekBar();
				break;
			case 65538:
				// 每秒刷新一次进度条
				if (AppConfig.VERSION != 3) {
					if (isStopUpdateSeekbar) {
						Log.d("SumaPlayerController", "MSG_UPDATE_SEEKBAR, isStopUpdateSeekbar");
						break;
					}
					if (PlayDTO.getInstance().getType() == 1 && !PlayDTO.getInstance().isShift()) {
						mPauseTime = 0;
						break;
					}
					mPlayerControllerFooter.updateSeekbar();
					Message message = obtainMessage(65538);
					if (mActivity != null) {
						sendMessageDelayed(message, 1000);
						break;
					}
					removeMessages(65538);
				}
				break;
			case 65539:
				// && binds tighter than ||. The controller stays shown while either ad overlay is
				// visible, and hides otherwise.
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
			case 65547:
				showLoadingAdv();
				DataManager.getInstance().setCacheData("IgnoreAd", Boolean.valueOf(true));
				break;
			case 65548:
				showPauseAdv();
				break;
			case 65549:
				if (isShowPanel) {
					hidePannel();
					break;
				}
				showPannel();
				break;
			case 131075:
			case 131076:
			case 131080:
			// A successful pull ends the local session. The ad flag is reset, the seekbar loop is
			// stopped and its queued refresh removed, and then the parent handler is told.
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
			case 131077:
			case 131079:
			case 131084:
			case 131087:
			case 131088:
			case 131089:
				isPulling = false;
				StbManager.getInstance().handlerMessage(mActivity, msg.what);
				break;
			case 131078: {
				Boolean isAuto = (Boolean) DataManager.getInstance().getCacheData("isAutoImage");
				if (isAuto != null && isAuto) {
					break;
				}
				String info = LibAppApplication.getInstance().getString(R.string.msg_push_success);
				SanpingToast.show(info);
				break;
			}
			case 131090: {
				String info = LibAppApplication.getInstance().getString(R.string.msg_pull_success);
				SanpingToast.show(info);
				DataManager.getInstance().setCacheData("IgnoreAd", Boolean.valueOf(false));
				break;
			}
			case 131603: {
				// 推拉屏消息超时检查
				Boolean isRecev = MsgManager.myMsgMap.get(msg.obj);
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
			case 131608:
				mPlayerControllerFooter.initDate();
				break;
			default:
				break;
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view tag must hold an integer. Tag 1 resets PlayDTO and closes the Activity, and
			// tag 2 locks the screen.
			switch (Integer.valueOf(v.getTag().toString())) {
			case 1:
				if (mActivity != null) {
					PlayDTO.getInstance().reset();
					mActivity.finish();
				}
				break;
			case 2:
				// 锁屏：隐藏控制条，显示锁屏界面
				if (mPlayerControllerFooter != null)
					mPlayerControllerFooter.mLvPlayControllerFooter.setVisibility(View.GONE);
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
		// Read once, when the controller is built, not on each gesture.
		List<BeanChannelInfoList> channelList = DataManager.getInstance()
				.getData(DChannelInfoList.class).getBean();

		@Override
		public void onNoActionTouch() {
			if (!isGestureDisable)
				showController(!rvPlayerController.isShown());
		}

		@Override
		public void onFlingUpListener() { // 分享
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

		@Override
		public void onScrollSlowFastForwardOrRewindListener(float distanceX,
				float distanceY) {
			if (!isGestureDisable) {
				// Only events that find progressCnt at a multiple of 3 move the position, and then
				// by a third of the scroll distance. Every other event just advances the counter.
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
			if (!isGestureDisable)
				setBrightness(distanceY);

		}

		@Override
		public void onScrollVolumeListener(float distanceX, float distanceY) {
			if (!isGestureDisable)
				onSoundChange((int) distanceY);
		}

		@Override
		public void onScrollOutSideListener() {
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
			if (!isGestureDisable) {
				mActivity.findViewById(R.id.Brightness_ll).setVisibility(View.GONE);
				// seekCancelFlg is set when the finger leaves the area. The drag is then discarded
				// and the cancel hint goes away through delayCancel.
				if (seekCancelFlg) {
					delayCancel();
				} else {
					mActivity.findViewById(R.id.FastForwardOrRewind_cancel_ll).setVisibility(View.GONE);
				}
				mActivity.findViewById(R.id.FastForwardOrRewind_ll).setVisibility(View.GONE);
				// Cleared so the next drag reads the current position again.
				hasGetCurrentTime = false;

				if (timeIncremental != 0) {
					if (!seekCancelFlg) {
						// The footer takes the times shown in the seek overlay before seekPlay, so
						// the seek uses the dragged position.
						mPlayerControllerFooter.tvRightTime.setText(((TextView) mActivity.findViewById(R.id.FastForwardOrRewind_textView11)).getText().toString());
						mPlayerControllerFooter.tvLeftTime.setText(((TextView) mActivity.findViewById(R.id.FastForwardOrRewind_textView1)).getText().toString());
						mPlayerControllerFooter.seekPlay();
					} else {
						seekCancelFlg = false;
					}
				} else {
					seekCancelFlg = false;
				}
				// Reset so that a stop with no movement after this one does not seek.
				timeIncremental = 0;
			}
		}

	};

	private BaseNetTask<Void, Void, Void> getLoadingAdvTask = new BaseNetTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
			// A missing IgnoreAd entry counts as false. Showing a loading ad sets it to true, so
			// the next run of this task skips ads until a pull result sets it back to false.
			Boolean ignoreAd = (Boolean) DataManager.getInstance().getCacheData("IgnoreAd");
			if (ignoreAd == null) {
				ignoreAd = false;
			}
			advPicBitmap = null;
			if (mAdvertisementsInfosLoading != null
					&& mAdvertisementsInfosLoading.size() > 0 && !ignoreAd) {
				// 随机选取一条加载广告
				mAdLoadingIndex = (int) (mAdvertisementsInfosLoading.size() * Math.random());
				// The duration is in seconds. For example "15" gives 15000 ms, which replaces the
				// 8000 ms default.
				mAdLoadingDuration = Long
						.parseLong(
								mAdvertisementsInfosLoading.get(
										mAdLoadingIndex).getDuration()) * 1000L;
				String imgUrl = mAdvertisementsInfosLoading.get(mAdLoadingIndex)
						.getShowUrl();
				// Keeps only the value between "src=" and the next "&". For example
				// "a?src=img.jpg&w=1" gives "img.jpg". With no "src=", no image is requested and
				// no ad is shown.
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

	Runnable hidenWebView = new Runnable() {
		@Override
		public void run() {
			// Cleared before the null check, so the ad state ends even when the Activity or player
			// is gone.
			isAdvertisementTime = false;
			if (mActivity == null || mPlayer == null) return;
			mRlWebViewLoading.setVisibility(View.GONE);
			if (PlayDTO.getInstance().getType() != 1)
				playerResume();
			// Toggles the panel, then schedules the controller to hide after 8000 ms.
			// removeMessages keeps only one pending hide.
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
			try {
				// 从“广告剩余时间N秒”中取出秒数
				intTime = Integer.valueOf(strTime.substring(6, strTime.length() - 1));
				intTime--;
				mLoadingTime.setText("广告剩余时间" + intTime + "秒");
				// The countdown shows one "-1" before the ad closes, resumes playback and clears
				// the ad state. Until then it reposts itself every 1000 ms.
				if (intTime < 0) {
					mRlWebViewLoading.setVisibility(View.GONE);
					playerResume();
					mPauseTime = 0;
					isAdvertisementTime = false;

					return;
				}
			} catch (NullPointerException e) {
				mRlWebViewLoading.setVisibility(View.GONE);

				return;
			}

			if (mHandler != null) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};
	private boolean hasGetCurrentTime = false;

	private Runnable getDurationThread = new Runnable() {
		@Override
		public void run() {
			try {
				// Polls once a second until the player reports a positive duration. An exception
				// ends the polling, because nothing reposts it.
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
			// Type 0 pushes and type 1 pulls. isPulling stays true until a pull result message
			// clears it.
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
			String user = DataManager.getInstance().getmImplHeader().getUser();
			String hostName = DataManager.getInstance().getData(DConfig.class).getXmppName();
			String deviceId = AndroidSystem.getDeviceID();
			String self;
			if (AppConfig.isShandong) {
				BeanUserInfo beanUserInfo = DataManager.getInstance().getData(DUserInfo.class).getBean();
				String nickName = "";
				if (beanUserInfo != null) {
					nickName = Base64.encode(beanUserInfo.getNickname().getBytes());
				}
				// The sender is "user@host/platform_device", plus "_" and the Base64 nickname on
				// the isShandong path. For example user "u", host "h", platform "p" and device "d"
				// give "u@h/p_d". A null user becomes "null" through String.valueOf, and missing
				// user info leaves the nickname empty.
				self = String.valueOf(user) + "@" + hostName + "/"
						+ AppConfig.PLATFORM_TYPE + "_" + deviceId + "_" + nickName;
			} else {
				self = String.valueOf(user) + "@" + hostName + "/"
						+ AppConfig.PLATFORM_TYPE + "_" + deviceId;
			}
			if (type == 0) {
				mPlayerControllerRight.doPushScreen(self, to,
						mPlayerControllerRight.getPushData());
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
			advPicBitmap = loadedImage;
			// The ad is marked active even if no bitmap arrived, but it is posted for display only
			// when one did. A failed load clears the flag.
			if (mHandler != null && advPicBitmap != null) {
				isAdvertisementTime = true;
				mHandler.sendEmptyMessage(65547);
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

	// 暂停广告图片下载回调
	private ImageLoadingListener pauseImageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			advPicBitmap = loadedImage;
			// Same rule as the loading ad, except that it posts the pause-ad message.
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

}
