/*
 * Plays a live, time-shift or playback stream full screen. onCreate marks this screen as the top
 * live player in the DataManager cache, attaches the video view, starts the URL held in PlayDTO
 * and picks the loading text by play type. Once the player is prepared, a message reaches
 * handleMessage, which builds the SumaPlayerController and hides the progress view. Leaving by
 * back clears the "top" entry, resets PlayDTO and saves the last play time, and the isBackPress
 * flag tells onPause whether to also pause the controller.
 */
package com.torsazo.ivideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.PlayStatisticUtil;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.drm.Drm;
import com.torsazo.ivideo.drm.drminterface.IDrm;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.SumaPlayerController;
import com.torsazo.mediaplayer.SumaVideoView;

@SuppressLint("NewApi")
public class CikLivePlayerActivity extends AbsBaseActvity {
	private Activity mContext;
	private RelativeLayout mFlPlayer;
	private SumaVideoView mVideoView;
	private SumaPlayerController mPlayerController;
	private BeanChannelInfoList mBeanChannelInfoList;
	private boolean isBackPress = false;
	private Drm mDrm;
	private IDrm mCheckDrm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for as long as this window shows the video.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_view);
		// On API levels above 9 all StrictMode thread checks are lifted, so work such as network
		// access on the main thread is not flagged.
		if(android.os.Build.VERSION.SDK_INT > 9){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		mContext = this;
		// The "top" cache entry holds the live-play intent action while this screen is open; the
		// back button, onBackPressed and onDestroy each set it back to null.
		DataManager.getInstance().setCacheData("top", ConfigBuilder.builder(AppConfig.VERSION).getLivePlayIntentAction());

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataManager.getInstance().setCacheData("top", null);
				PlayDTO.getInstance().reset();//播放地址信息重置
				if (mPlayerController != null){
					// Written after reset, so the controller's last play time is the value PlayDTO
					// keeps; it is skipped when no controller was built because the player never
					// prepared.
					PlayDTO.getInstance().setLastPlayTime(mPlayerController.getLastPlayTime());
				}
				// Marks a deliberate exit, so onPause skips pausing the controller and setting the
				// surface flag.
				isBackPress = true;
				CikLivePlayerActivity.this.finish();
			}
		});
		findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
		// May be null; handleMessage checks for that before setting the title.
		mBeanChannelInfoList = (BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class);

		mFlPlayer = (RelativeLayout) findViewById(R.id.flPlayer);

		mVideoView = SumaVideoView.getInstance(this.getApplicationContext());
		mVideoView.addSumaVideoView(mFlPlayer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Message 0 makes handleMessage create the controller and hide the loading view.
				mHandler.sendEmptyMessage(0);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d("DDDDD", "onCompletion");
			}
		});
		// If setting the URI throws, the error is only printed and the loading view stays visible.
		try {
			mVideoView.setVideoURI(PlayDTO.getInstance().getPlayUrl());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}//播放视频
		// 1: 直播/时移, 3: 回看
		if (PlayDTO.getInstance().getType() == 1) {
			// For type 1 the shift flag chooses between the time-shift and live loading text; a
			// type other than 1 or 3 keeps the text set in the layout.
			if (PlayDTO.getInstance().isShift()) {
				((TextView) findViewById(R.id.textView1)).setText(getString(R.string.msg_video_loading_shift));
			} else {
				((TextView) findViewById(R.id.textView1)).setText(getString(R.string.msg_video_loading_live));
			}
		} else if (PlayDTO.getInstance().getType() == 3) {
			((TextView) findViewById(R.id.textView1)).setText(getString(R.string.msg_video_loading_back));
		}
	}
	/**
	 * Starts true so onResume resumes playback; onPlayListenr sets it again before playing the
	 * authorized URL.
	 */
	private boolean hasRight = true;
	private void checkDrm() {
		mDrm = new Drm(mBeanChannelInfoList.getChannelID(), this);
		mDrm.setUrl(PlayDTO.getInstance().getPlayUrl());
		mCheckDrm = mDrm.getDrmInterface();
		mDrm.onSetPlayListenr(new IDrm.IDrmListenr() {

			@Override
			public void onRetry() {

			}

			@Override
			public void onRequestLogin() {

			}

			@Override
			public void onRefuseListenr(int flag) {
				Toast.makeText(mContext,
						LibAppApplication.getInstance().getString(R.string.authorize_fail), Toast.LENGTH_SHORT).show();
				// A refused authorization ends the screen right after the toast.
				mContext.finish();

			}

			@Override
			public void onPreviewListener(String previewUrl, String previewDuration) {

			}

			@Override
			public void onPlayTimeOverListenr() {
				Toast.makeText(mContext,
						LibAppApplication.getInstance().getString(R.string.authorize_fail), Toast.LENGTH_SHORT).show();
				mContext.finish();
			}

			@Override
			public void onPlayListenr(int flag) {
			}
			
			@Override
			public void onPlayListenr(int flag,String url) {
				hasRight = true;
				try {
					// Plays the URL handed back by the DRM check after passing it, with the
					// channel ID, through PlayStatisticUtil.getLivePlayUrl.
					mVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(url, mBeanChannelInfoList.getChannelID()));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				DataManager.getInstance().setPlayReleaseFlag(false);
			}
			

			@Override
			public void onPayRequestListener() {
				SanpingToast.show(mContext.getResources().getString(R.string.msg_payment_not_avaliable));
			}
		});
		mCheckDrm.onCheckLiveDRM();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		// When the screen is only being hidden rather than left by back, the controller is paused
		// too and PlayDTO's destroy-surface flag is set to false.
		if (!isBackPress) {
			if (mPlayerController != null) {
				mPlayerController.pause();
			}
			PlayDTO.getInstance().setDestorySurface(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView != null && hasRight) {
			mVideoView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayerController != null) {
			mPlayerController.unregisterDataManagerListener();
		}
		DataManager.getInstance().setCacheData("top", null);
		Log.d("LivePlayerActivity", "onDestroy");
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message, whatever its what value, builds a new controller over the same video view
		// and hides the progress view before the switch runs.
		mPlayerController  = new SumaPlayerController(this, mVideoView, mHandler);
		findViewById(R.id.llProgress).setVisibility(View.GONE);
		if(mBeanChannelInfoList != null){
			mPlayerController.setTitle(mBeanChannelInfoList.getChannelName());
		}
		switch (msg.what) {
		case 0:

			break;

		case -1:
			
			break;
		// Case 3 has no break and falls through to the -2 case.
		case 3:

		case -2:
			
			break;

		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Volume keys step the sound down or up by one through the controller and return false
		// without calling super; only other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if(mPlayerController != null){
				mPlayerController.onSoundChange(-1);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if(mPlayerController != null){
				mPlayerController.onSoundChange(1);
			}
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}

	@Override
	public void onBackPressed() {
		DataManager.getInstance().setCacheData("top", null);
		PlayDTO.getInstance().reset();//播放地址信息重置
		if (mPlayerController != null){
			PlayDTO.getInstance().setLastPlayTime(mPlayerController.getLastPlayTime());
		}
		super.onBackPressed();
		// Set after super.onBackPressed(), which finishes the activity; onPause reads this flag.
		isBackPress = true;
	}

}
