package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.activity.LivePlayerActivity;
import com.torsazo.ivideo.adapter.EPGPlayGridAdapter;
import com.torsazo.ivideo.adapter.VodPlayGridAdapter;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.mediaplayer.IMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SumaPlayerController implements OnDataManagerListener {

	public static boolean isShandong = false;

	private ProgressBar mSmallSeekBar;

	private ProgressBar brightnessProgress;
	private ImageView fastForwardOrRewind_imageView1;

	private long mPauseTime;
	View.OnClickListener onClickListener;
	private DlgShareScreen.OnDefaultClickListener defaultClickLsn;

	private Activity mActivity;
	private IMediaPlayer mPlayer;
	private PlayerControllerRight mPlayerControllerRight;
	private BeanChannelInfoList mBeanChannelInfoList;
	private BeanProgramInfoItem mBeanProgramInfoItem;

	public PlayerControllerHeader mPlayerControllerHeader;
	public PlayerControllerFooter mPlayerControllerFooter;
	private List<BeanAdvertisementsInfos> mAdvertisementsInfosLoading;
	private List<BeanAdvertisementsInfos> mAdvertisementsInfosPause;
	private int mAdLoadingIndex;
	/**
	 * Type 2 reads the loading list and type 3 the pause list; the current index must be in range.
	 * Any other type returns "". A non-empty URL gets userid appended with "&" if it already has a
	 * "?", else with "?". Example: "a?b=1" becomes "a?b=1&userid=" plus the user.
	 */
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

	private int mAdPauseIndex;
	private boolean displayRight;
	public LivePlayerActivity instace;
	public LivePlayerActivity getInstace() {
		return instace;
	}
	public void setInstace(LivePlayerActivity instace) {
		this.instace = instace;
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		Date curDate = new Date(System.currentTimeMillis());
		// Produces 14 digits of local time, e.g. 20240102030405 for 03:04:05 on 2 Jan 2024.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String monTime = formatter.format(curDate);
		return monTime;
	}

	public void removePlayer() {
		mPlayer.removeVideoView();
	}

	public void showFooter(boolean isShow) {
		mPlayerControllerFooter.mLvPlayControllerFooter
				.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	public void showHeader(boolean isShow) {
		mPlayerControllerHeader.mRlPlayerControllerHeader
				.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	public void showMiddle(boolean isShow) {
		// The middle panel is toggled only when displayRight is set; otherwise this call does
		// nothing.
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
	 * 
	 */
	public class PlayerControllerFooter {
		
		/**
		 * Posts reflushAdapter, which is this same instance, so it reschedules itself every 15000
		 * ms. Clearing isReflush ends the loop after the next run.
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

		boolean isDragging = false;
		/**
		 * Step used for backward and forward seeks: 30 s in ms.
		 */
		static final int SEEK_OFFSET = 30 * 1000;
		int mDuration = 0;
		int mPosition = 0;

		BtnBitrate btnBitrateAuto, btnBitrateHD, btnBitrateSmooth, btnBitrateSD, btnBitrateSPD;

		public PlayerControllerFooter(boolean canFullScreen) {
			initView(canFullScreen);
			initDate();
		}

		public String getLeftTime() {
			return tvLeftTime.getText().toString();
		}

		SeekBar.OnSeekBarChangeListener seekBarSoundChangeListener = new SeekBar.OnSeekBarChangeListener() {

			// The counter starts at 0, so the first callback only moves it to -1. Every later
			// callback then sets the volume. The listener is attached before the setProgress call
			// in initView, so that initial programmatic callback is the one skipped.
			int i = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release, the bar snaps to the volume the system actually reports.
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
						// The no-sound toast repeats at most once per 300 ms window while the bar
						// sits at 0.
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
			// Without an activity no views are bound, and every footer field stays null.
			if (mActivity == null)
				return;
			mLvPlayControllerFooter = (LinearLayout) mActivity
					.findViewById(R.id.playerControllerFooter);
			if ("2".equals(DataManager.getInstance().getUniversalVars().getType())) {
				mLvPlayControllerFooter.setBackgroundColor(LibAppApplication
						.getInstance().getResources()
						.getColor(R.color.share_color_bg_1));
			}

			mBtnMore = (ImageButton) mActivity.findViewById(R.id.ibtnPlayMore);
			mBtnSacle = (Button) mActivity.findViewById(R.id.btnScale);
			if (AppConfig.isShandong)
				mBtnSacle.setVisibility(View.GONE);
			// mPlayer must already be set. Scale is hidden while the player reports no positive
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

			// Only VOD and lookback switch the bars to a 0..100 scale. Other types keep the
			// layout's max.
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
			// Keep this order: listener first, then setMax and setProgress. If setProgress ran
			// before the listener was attached, the skip counter would swallow the user's first
			// real change instead.
			mSoundSeekBar.setOnSeekBarChangeListener(seekBarSoundChangeListener);
			mSoundSeekBar.setMax(AndroidSystem.getMaxVolume());
			mSoundSeekBar.setProgress(AndroidSystem.getCurrentVolume());
		}

		private boolean isFull = true;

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
					// Bitrate codes do not follow button order: Auto 0, Smooth 1, SD 2, HD 3, SPD
					// 4.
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
		private int nextVideoScale = 0;

		private boolean isReflush = true;

		private ReflushRunnable reflushAdapter = new ReflushRunnable();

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
					// For live, progress is a position in ms. Anything within 999 ms of mDuration
					// shows the live label instead of a remaining time. Example: mDuration
					// 3,600,000 and position 3,599,500 show live.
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
					// Lookback uses the EPG duration only when isQueStyle holds for the current
					// bitrate and that duration is non-zero. Otherwise it falls back to mDuration.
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

	}

	private void initControlBar() {
		boolean isReplay = false;
		// A non-positive duration, including the 0 returned when there is no player, marks the bar
		// as replay.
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
		// Type 4 always uses the shift bar; type 1 uses it only when isShift is set.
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

	/**
	 * Ads default to shown. Only a stored "1" hides them, and "0" or any other value keeps them.
	 * The preference key depends on guest versus registered user.
	 */
	private boolean judgeAdvertisementShow() {
		boolean isShow = true;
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
		// Only the exact user "freeuser" counts as a guest; every other value is a registered
		// user.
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
		
		// Picks the first bitrate key from "1" to "4" that has a non-empty URL and differs from
		// the current bitrate. Example: current 1, with URLs for 1 and 3, gives 3. If nothing
		// qualifies, bitrate stays 0, the same code the Auto button uses. Any exception abandons
		// the retry without switching.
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
			// bringToFront keeps the loading overlay above the video and controls.
			mActivity.findViewById(R.id.llProgress).setVisibility(visibility);
			mActivity.findViewById(R.id.llProgress).bringToFront();
		}
	}

	private static long mLastClickTime;
	/**
	 * mLastClickTime is static, so every caller shares one window. It is updated only when false
	 * is returned, so the 300 ms is measured from the last accepted call. Example: accepted at
	 * 1000, a call at 1200 is fast, and one at 1350 is not. A zero or negative gap counts as not
	 * fast.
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
}
