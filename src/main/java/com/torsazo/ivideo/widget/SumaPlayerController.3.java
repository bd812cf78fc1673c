package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.activity.DlgGotoBuy;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.ivideo.playercore.baseclass.BaseSumaGesture;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.mediaplayer.IMediaPlayer;
import java.util.Date;

/**
 * 自定义播放控制界面
 * 
 */
@SuppressLint("HandlerLeak")
@TargetApi(11)
public class SumaPlayerController implements OnDataManagerListener {
	private Activity mActivity;
	private IMediaPlayer mPlayer;
	/** 竖屏播放控制界面 */
	public PlayerControllerFooter mPlayerControllerFooter;
	private PlayerControllerRight mPlayerControllerRight;
	/** 进度条Seeking状态 */
	private boolean isSeeking;
	/** 当前播放的频道信息 */
	private BeanChannelInfoList mBeanChannelInfoList;
	/** 当前播放的回看节目信息 */
	private BeanProgramInfoItem mBeanProgramInfoItem;
	private boolean isPreview;
	private int previewDuration;
	// 付费对话框
	private DlgGotoBuy mDlgGotoBuy;
	private DlgGotoBuy.OnGotoBuyListener mListener;
	private Handler mHandler;
	public boolean isShowPanel;
	public boolean isGestureDisable;
	private boolean displayRight = false;
	private RelativeLayout rvPlayerController;
	private FrameLayout mRlWebViewLoading;// 加载loading
	private FrameLayout mRlWebViewPause;// 暂停
	private ImageView fastForwardOrRewind_imageView1;
	private ProgressBar brightnessProgress;
	private ProgressBar mSmallSeekBar;
	private Handler mParentHandler;
	private int lastTimePosition;
	private int timeIncremental;
	private boolean hasGetCurrentTime;
	/** 是否停止更新seekbar进度 */
	private boolean isStopUpdateSeekbar;
	private BeanProgramInfo mBeanProgramInfo;
	private BeanProgramInfo tBeanProgramInfo;

	public void stopSeeking() {
		isSeeking = false;
	}

	/**
	 * Milliseconds parsed from the left time label, or 0 if it does not parse.
	 */
	public int getLastPlayTime() {
		return this.getLivePosition(mPlayerControllerFooter.getLeftTime());
	}

	public void stopUpdateSeekbar() {
		try {
			// The flag is set before the pending updates are removed.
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
		// Visibility only changes while the panel is shown. Otherwise the flag takes effect on the
		// next showPannel.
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
		isPreview = isPre;

		previewDuration = preDuration;

		// The dialog is built once and reused, and later calls only update the program info.
		// mListener is captured at construction, so reassigning the field later does not reach an
		// existing dialog.
		if (mDlgGotoBuy == null) {
			mDlgGotoBuy = new DlgGotoBuy(mActivity, R.style.dialogCustom,
					mListener);
			mDlgGotoBuy.setCanceledOnTouchOutside(false);
		}
		mDlgGotoBuy.setProgramInfo(pid, pType);

	}

	private void showPannel() {
		isShowPanel = true;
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
		if (mHandler != null)
			mHandler.removeMessages(65538);
		// Call this last. Afterwards mActivity and mHandler are null, so methods that use them
		// without a check must not run.
		if (mPlayerControllerFooter.mBitratePop.isShowing()) {
			mPlayerControllerFooter.mBitratePop.dismiss();
		}
		StbManager.getInstance().setmHandler(null);

		mHandler = null;
		mActivity = null;
	}

	public void release() {
		mPlayer.release();
	}

	/*
	 * 
	 * 竖屏底部居底，右侧画中画
	 */
	private void initMyFooter() {

		rvPlayerController = (RelativeLayout) mActivity
				.findViewById(R.id.rvPlayerController);

		mActivity.findViewById(R.id.flPlayer).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return BaseSumaGesture.getInstance().onTouchEvent(event);
					}
				});

		// The controller's handler is handed to StbManager here. unregisterDataManagerListener
		// sets it back to null, so the two belong together.
		StbManager.getInstance().setmHandler(mHandler);

		// Program data is loaded only when AppConfig.VERSION is not 3.
		if (AppConfig.VERSION != 3) {
			initMyFooterProgramData();
		}

	}

	private void initMyFooterProgramData() {

		long serverTime = DateUtil.getServerTime();

		if (PlayDTO.getInstance().getType() == 1
				|| PlayDTO.getInstance().getType() == 3
				|| PlayDTO.getInstance().getType() == 4) {
			DataManager.getInstance().getCacheData(
					mBeanChannelInfoList.getChannelID() + "EPG");
			// EPG date source: the EPG start time (yyyyMMddHHmmss) for type 3, the cached
			// BeanEPGInfoList start for type 1 with shift and enter way 8, and server time
			// otherwise.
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
			// The cached DProgramInfoList is reused only if it exists and was loaded for this same
			// column. In that case message 65543 is posted and no request is made.
			if (DataManager.getInstance().getArrayData(
					DProgramInfoList.class) != null
					&& DataManager.getInstance().getCacheData("lastColumnID") != null
					&& DataManager.getInstance()
							.getCacheData("lastColumnID")
							.equals(mBeanProgramInfo.getColumnID())) {
				mHandler.sendEmptyMessage(65543);

			} else {
				// The stale list is dropped and lastColumnID updated before the request. This way
				// the next entry to the same column finds the cache.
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

	private void goVodPlay() {

		if (mBeanProgramInfoItem != null) {

			// Does nothing without a program item. Seekbar updates and pending 65538 messages are
			// stopped before PlayDTO is reset for the new program.
			mPlayer.removeVideoView();
			isStopUpdateSeekbar = true;
			mHandler.removeMessages(65538);
			PlayDTO.getInstance().setLastPlayTime(0);
			PlayDTO.getInstance().setDestorySurface(true);
			PlayDTO.getInstance().initVODPlay(mBeanProgramInfoItem);
			PlayDTO.getInstance().setEnterWay(5);
			DataManager.getInstance().setCacheData(mBeanProgramInfoItem);
			DataManager.getInstance().setCacheData(tBeanProgramInfo);

			// Posted after PlayDTO and the cache are updated, so the parent handler sees the new
			// play state.
			mParentHandler.sendEmptyMessage(131584);

		}
	}

	private void goShiftPlay() {

		mPlayer.removeVideoView();
		DataManager.getInstance().setCacheData("IgnoreAd",
				(Boolean) true);
		PlayDTO.getInstance().setDestorySurface(true);
		PlayDTO.getInstance().setEnterWay(0);
		PlayDTO.getInstance().setShift(true);
		BeanChannelInfoList channelList = (BeanChannelInfoList) DataManager
				.getInstance().getCacheData(BeanChannelInfoList.class);
		// Without a cached channel list the shift flag is still set and 131584 is still sent,
		// while the live and shift settings keep their previous values.
		if (channelList != null) {
			PlayDTO.getInstance().initLivePlay(channelList);
			PlayDTO.getInstance().initTimeShift(channelList);
		}

		mParentHandler.sendEmptyMessage(131584);
	}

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
		// Nothing changes while the loading or pause overlay is visible.
		if ((mRlWebViewLoading != null && mRlWebViewLoading.getVisibility() == View.VISIBLE)
				|| (mRlWebViewPause != null && mRlWebViewPause.getVisibility() == View.VISIBLE)) {
			return;
		}
		if (rvPlayerController == null)
			return;
		// While llProgress is visible, showing is deferred: 65539 is queued for 3 s later and the
		// method returns.
		if (mActivity != null
				&& mActivity.findViewById(R.id.llProgress).getVisibility() == View.VISIBLE) {
			mHandler.sendEmptyMessageDelayed(65539, 3000);
			return;
		}
		if (mPlayerControllerFooter != null) {
			mPlayerControllerFooter.updateCurrentPlay();
		}
		if (isShow) {// 显示
			rvPlayerController.setVisibility(View.VISIBLE);

			if (mPlayerControllerFooter.mHorizontalScrollView != null
					&& mActivity.findViewById(R.id.llProgress) != null) {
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
				Message msg = Message.obtain();
				msg.what = 65539;
				mHandler.removeMessages(65539);
				mHandler.sendMessageDelayed(msg, 8000);
			}
		} else {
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
		if (isShow) {
			mPlayerControllerFooter.mHorizontalScrollView
					.setVisibility(View.VISIBLE);
		}
	}

	// 通过表示的时间转换成总seekBar进度
	private int getLivePosition(String time) {
		int livePosition = 0;
		try {
			String[] times = time.split(":");
			// Parses "H:M:S" into milliseconds, e.g. "01:02:03" gives (3600 + 120 + 3) * 1000 =
			// 3723000. A null string, fewer than three fields or a non-number is caught and yields
			// 0.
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
		if (delta > 0) {
			mPlayerControllerFooter.mSoundSeekBar
					.setProgress(mPlayerControllerFooter.mSoundSeekBar
							.getProgress() + 1);

		} else {
			mPlayerControllerFooter.mSoundSeekBar
					.setProgress(mPlayerControllerFooter.mSoundSeekBar
							.getProgress() - 1);
			// The toast appears only when a decrease reaches 0, and not when isFastClick() returns
			// true.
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
		rvPlayerController.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.Brightness_ll).setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.Brightness_imageView1)
				.setBackgroundDrawable(
						SkinManager.getManager().getImageDrawable(
								R.drawable.brightness));
		WindowManager.LayoutParams params = mActivity.getWindow()
				.getAttributes();
		// light is scaled by 1/255, so a delta of 25.5 moves brightness by 0.1. The result is then
		// clamped to the range 0.05 to 1.0.
		params.screenBrightness += (light / 255);
		if (params.screenBrightness >= 1.0) {
			params.screenBrightness = 1.0f;
		} else if (params.screenBrightness < 0.05) {
			params.screenBrightness = (float) 0.05;
		}
		// Maps brightness to 0..10 slots by truncation, e.g. 0.05 gives 0, 0.37 gives 3 and 1.0
		// gives 10.
		int lightNum = (int) (params.screenBrightness * 10);
		brightnessProgress.setProgress(lightNum);

		int lightStartNum = R.id.Brightness_ProgressBar_Iv1;

		Log.e("lp.screenBrightness", "lp.screenBrightness= "
				+ params.screenBrightness);
		mActivity.getWindow().setAttributes(params);
		for (int i = 0; i < lightNum; i++) {
			// Slot views are addressed as lightStartNum + i, so this relies on the slot ids
			// following Brightness_ProgressBar_Iv1 consecutively.
			mActivity.findViewById(lightStartNum + i).setBackgroundDrawable(
					SkinManager.getManager().getImageDrawable(
							R.drawable.volume_1));
		}
		// The upper slots are only redrawn empty when brightness was lowered (light not above 0).
		// On an increase they keep their current image.
		for (int i = lightNum; i <= 10; i++) {
			if (!(light > 0)) {

				mActivity
						.findViewById(lightStartNum + i - 1)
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
		mActivity.findViewById(R.id.FastForwardOrRewind_ll).setVisibility(
				View.VISIBLE);
		rvPlayerController.setVisibility(View.VISIBLE);

		Log.e("FastForwardOrRewind_ll ----set ", "VISIBLE");
		if (PlayDTO.getInstance().getType() == 1) {
			// The start position and both labels are read from the footer only on the first call.
			// Later calls build on lastTimePosition, and nothing in this class clears
			// hasGetCurrentTime.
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
				if (PlayDTO.getInstance().isShift()) {
					// In shift mode the small bar is the position as a percentage of getMaxHour()
					// * 1000, e.g. 1800000 out of 3600000 gives 50.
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
			// Each step is speed percent of the window. With getMaxHour() * 1000 = 3600000 and
			// speed 2, one step is 72000.
			timeIncremental = DataManager.getInstance()
					.getData(DConfig.class).getMaxHour()
					* 1000 * speed / 100;

			if (mPlayerControllerFooter != null) {
				mPlayerControllerFooter.updateCurrentPlay();
			}
		} else {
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
				mSmallSeekBar
						.setProgress(lastTimePosition
								* 100
								/ getLivePosition(mPlayerControllerFooter.tvRightTime
										.getText().toString()));
				hasGetCurrentTime = true;
			}
			// Each step is speed percent of the right-hand time, e.g. "00:50:00" (3000000) with
			// speed 3 gives 90000 per step.
			timeIncremental = getLivePosition(mPlayerControllerFooter.tvRightTime
					.getText().toString()) * speed / 100;

		}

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
		// A distance of zero or above rewinds and a negative one fast-forwards. Either way the
		// small bar moves by speed points per call.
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
			// ProgressBar.setProgress clamps to its range, so the small bar stays within 0..max
			// even when this keeps subtracting.
			mSmallSeekBar
					.setProgress(mSmallSeekBar.getProgress() - (1 * speed));

		} else {
			if (PlayDTO.getInstance().getType() == 1) {
				lastTimePosition += timeIncremental;
				// Within 1000 of the window end the position snaps to the full window, and the
				// right label shows the live status text instead of a remaining time.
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
				// Fast-forward is capped at the total shown in the right-hand label.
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

	/**
	 * The runnable uses mActivity one second later, so it must still be set when it fires.
	 */
	private void delayCancel() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mActivity.findViewById(R.id.FastForwardOrRewind_cancel_ll)
						.setVisibility(View.GONE);
			}
		}, 1000);
	}
}
