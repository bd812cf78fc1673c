/*
 * Full-screen pre-roll ad dialog. onCreate starts the video and a one-second countdown on
 * mHandler. Completion, a playback error, or the countdown reaching zero all lead to finishAd,
 * which stops playback, dismisses and posts to the parent handler. The host must forward its own
 * pause and resume to onPause and onResume, which save and restore the play position and stop and
 * restart the countdown.
 */
package com.torsazo.ivideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.Log;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

/**
 * 片头视频广告：全屏播放广告视频并倒计时，视频播完、出错或倒计时结束时关闭，
 * 然后向播放界面发送 MSG_CHECK_DRM(131841)，播放界面再进行鉴权播放。
 * 广告不可跳过(返回键无效)。
 */
public class DialogVideoAds extends Dialog {

	private static final String Tag = "DialogVideoAds";

	/** 广告结束，通知播放界面开始鉴权 */
	private static final int MSG_CHECK_DRM = 131841;

	private BeanAdvertisementsInfos mAdvInfo;
	private Handler mParentHandler;
	/**
	 * Created with the looper of the thread that builds the dialog, so the countdown runs on that
	 * thread, normally the main one.
	 */
	private Handler mHandler = new Handler();

	private VideoView mVideoView;
	private TextView mTvCountDown;

	/** 广告剩余时间(秒) */
	private int mLeftTime;
	/** 暂停时的播放位置 */
	private int mPausePosition = 0;
	/**
	 * Set once by finishAd. It stops a second finish from double-notifying the parent and stops
	 * onResume from restarting a closed ad.
	 */
	private boolean isFinished = false;

	public DialogVideoAds(Context context, int theme, BeanAdvertisementsInfos advInfo, Handler handler) {
		super(context, theme);
		mAdvInfo = advInfo;
		mParentHandler = handler;
		// Back and outside touches can't close the dialog. That keeps finishAd as the path that
		// both closes it and notifies the parent.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_video_ads);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mVideoView = (VideoView) findViewById(R.id.videoView1);
		mTvCountDown = (TextView) findViewById(R.id.play_avd_countdowntext);

		// Natural end of the video ends the ad even if countdown time remains.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finishAd();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(Tag, "ad video error " + what + ", " + extra);
				finishAd();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener. finishAd would ignore the second call anyway.
				return true;
			}
		});

		// The countdown and the video run independently: whichever ends first closes the ad.
		mLeftTime = getAdDuration();
		mTvCountDown.setText("广告剩余时间" + mLeftTime + "秒");
		String url = getVideoUrl();
		Log.d(Tag, "ad " + mAdvInfo.getId() + " url " + url + ", " + mLeftTime + "s");
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.start();
		// Starts the countdown. Example with mLeftTime 3: the label shows 3, then after each
		// second 2 and 1, and at the third tick mLeftTime hits 0 and finishAd runs. So the ad
		// lasts about mLeftTime seconds.
		mHandler.postDelayed(decreaseTime, 1000);
	}

	/**
	 * 播放界面暂停时暂停广告和倒计时
	 */
	public void onPause() {
		// The countdown is removed before pausing so that time does not run out while the host is
		// in the background.
		mHandler.removeCallbacks(decreaseTime);
		if (mVideoView != null) {
			mPausePosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	/**
	 * 播放界面恢复时从暂停位置继续广告和倒计时
	 */
	public void onResume() {
		// Without this guard, a resume after finishAd would restart a stopped video and countdown
		// on a dismissed dialog.
		if (isFinished || mVideoView == null) {
			return;
		}
		mVideoView.seekTo(mPausePosition);
		mVideoView.start();
		// Removing first keeps only one pending tick. Two resumes in a row would otherwise make
		// the countdown run twice as fast.
		mHandler.removeCallbacks(decreaseTime);
		mHandler.postDelayed(decreaseTime, 1000);
	}

	/**
	 * 广告时长(秒)：广告自身的时长，无效时用配置中的广告时长
	 */
	private int getAdDuration() {
		try {
			// Any parse failure, including a null or non-numeric duration, falls back to the
			// DConfig ad duration, or 5 seconds when no config is loaded. A parsed value of 0 or
			// less still lasts one tick, because the first decrement already drops it to 0 or
			// below.
			return Integer.parseInt(mAdvInfo.getDuration());
		} catch (Exception e) {
			DConfig config = DataManager.getInstance().getData(DConfig.class);
			return config == null ? 5 : config.getAdDuration();
		}
	}

	/**
	 * 广告视频地址：showUrl 中 "src=" 之后到下一个 "&" 之前的部分，没有 "src=" 时为 showUrl 本身
	 */
	private String getVideoUrl() {
		String url = mAdvInfo.getShowUrl();
		// Example: "a?src=b&c=d" gives "b", and "a?src=b" gives "b". A string without "src=" is
		// used whole.
		int start = url.indexOf("src=");
		if (start >= 0) {
			url = url.substring(start + 4);
			int end = url.indexOf("&");
			if (end >= 0) {
				url = url.substring(0, end);
			}
		}
		return url;
	}

	/**
	 * 广告结束：关闭对话框并通知播放界面鉴权，只执行一次
	 */
	private void finishAd() {
		if (isFinished) {
			return;
		}
		isFinished = true;
		// Removing the pending tick before dismissing means the countdown cannot call finishAd
		// again or touch the label after the dialog is gone.
		mHandler.removeCallbacks(decreaseTime);
		mVideoView.stopPlayback();
		dismiss();
		// Sent after dismiss, so the parent acts once the ad window is already closed.
		mParentHandler.sendEmptyMessage(MSG_CHECK_DRM);
	}

	/**
	 * 每秒倒计时，到0时结束广告
	 */
	private Runnable decreaseTime = new Runnable() {
		@Override
		public void run() {
			// Decrements before checking, so a value of 1 ends the ad at this tick without ever
			// showing 0.
			mLeftTime--;
			if (mLeftTime > 0) {
				mTvCountDown.setText("广告剩余时间" + mLeftTime + "秒");
				mHandler.postDelayed(this, 1000);
			} else {
				finishAd();
			}
		}
	};
}
