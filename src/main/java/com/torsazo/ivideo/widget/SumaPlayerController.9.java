package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.adapter.EPGPlayGridAdapter;
import com.torsazo.ivideo.adapter.VodDetailGridAdapter;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.mediaplayer.IMediaPlayer;
import java.util.List;

/**
 * 功能:控制条
 */
@SuppressLint("HandlerLeak")
@TargetApi(11)
public class SumaPlayerController implements OnDataManagerListener {
	
	public static boolean isShandong = false;
	
	public PlayerControllerHeader mPlayerControllerHeader;

	public static boolean isPulling = false;
	private DlgShareScreen.OnDefaultClickListener defaultClickLsn;

	private boolean isStopUpdateSeekbar;
	private Handler mHandler;
	private Handler mParentHandler;
	private Activity mActivity;
	private IMediaPlayer mPlayer;
	private int windowWidth;
	private int windowHeight;
	private BeanProgramInfoItem mBeanProgramInfoItem;
	private List<BeanProgramInfoItem> mBeanProgramInfoItems;

	View.OnClickListener onClickListener;

	/**
	 * 标题
	 */
	public class PlayerControllerHeader {
		RelativeLayout mRlPlayerControllerHeader;
		Button mBtnBack;
		Button mBtnLock;
		public TextView mTvTitle;

		public PlayerControllerHeader() {
			initView();
		}

		private void initView() {
			// Views are looked up only when mActivity is set; otherwise every field stays null,
			// and setTitleName needs mTvTitle.
			if (mActivity != null) {
				mRlPlayerControllerHeader = (RelativeLayout) mActivity
						.findViewById(R.id.playerControllerHeader);
				mBtnBack = (Button) mActivity.findViewById(R.id.btnBack);
				mBtnLock = (Button) mActivity.findViewById(R.id.btnLock);
				mBtnBack.setTag(1);
				mBtnLock.setTag(2);
				mTvTitle = (TextView) mActivity.findViewById(R.id.tvName);
				// onClickListener is read here, so it must be assigned before the header is built.
				// Only the lock button gets it.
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
			// The episode ID is appended only for type 2 with more than one episode, e.g. "Name
			// (3)". String.valueOf turns a null name into "null".
			if (2 == PlayDTO.getInstance().getType() && epsodeCount > 1) {
				mTvTitle.setText(new StringBuilder(String.valueOf(name)).append(" (")
						.append(mBeanProgramInfoItem.getEpisodeID()).append(")")
						.toString());
			} else {
				mTvTitle.setText(name);
			}
		}

	}

	public class PlayerControllerFooter {
		TextView tvRightTime;
		Button mBtnSacle;
		int mDuration = 0;

		EPGPlayGridAdapter mEpgPlayGridAdapter;
		private boolean isReflush = true;
		private ReflushRunnable reflushAdapter = new ReflushRunnable();

		private int mVideoHeight = 0;
		private int mVideoWidth = 0;
		
		private void playBackSeek(long seekBarShiftTime){
			
			long epgStartTime = DateUtil.getTimeFromDateString(PlayDTO.getInstance()
					.getBeanEPGInfoList().getStartTime(), "yyyyMMddHHmmss");
			
			// A shift within 1000 of mDuration counts as past the end of the current file. The
			// seek then moves to another file, unless the current URL is the last one.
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
					// Absolute time is the programme start, plus the time already played in
					// earlier files, plus the shift. For example, start S, played 600000 and shift
					// -30000 give S + 570000.
					long absoluteTime = (epgStartTime + PlayDTO.getInstance().getPlayBackInfo().getPlayedTimeOfEpg() +seekBarShiftTime);
					seekPlaybackByTime(absoluteTime);
					
				}
			} else if (seekBarShiftTime < 0) {

				// A negative shift lands before the current file, so the file is looked up again
				// by time.
				long absoluteTime = (epgStartTime + PlayDTO.getInstance().getPlayBackInfo().getPlayedTimeOfEpg() + seekBarShiftTime);
				seekPlaybackByTime(absoluteTime);

			} else {

				// A shift inside the current file needs no URL change.
				seekInCurrentFile();
			}
		
		}
		
		

		private void seekPlaybackByTime(long absoluteTime) {
			
			int bitrate = PlayDTO.getInstance().getBitrate();
			String newPlayBackUrl = PlayDTO
					.getInstance()
					.getPlayBackInfo()
					.getPlayBackUrls()
					.getCurrentUrl(bitrate,
							absoluteTime);
			
			// An empty URL means no file covers the target time.
			if(StringUtil.isEmpty(newPlayBackUrl)){
				SanpingToast.show("超出媒体范围");
			} else if (PlayDTO.getInstance().getPlayUrl().indexOf(newPlayBackUrl) >= 0) {

				// right file already in use, just forward to next url

				String nextUrl = PlayDTO.getInstance().getPlayBackInfo().getNextUrl("" + PlayDTO.getInstance().getPlayUrl(), PlayDTO.getInstance().getPlayUrl());
				// With no next URL, the seek is dropped without notice.
				if(!StringUtil.isEmpty(nextUrl)){
					// Seekbar updates are stopped and pending 65538 messages are removed before
					// the URL changes. This is the same as in the other branch and on an episode
					// switch.
					isStopUpdateSeekbar = true;
					mHandler.removeMessages(65538);
					PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0L);

					PlayDTO.getInstance().setPlayUrl(nextUrl);
					// Seeks set IgnoreAd to true before 131584 goes to the parent handler; an
					// episode switch sets it to false.
					DataManager.getInstance().setCacheData("IgnoreAd", Boolean.valueOf(true));
					mParentHandler.sendEmptyMessage(131584);
				}
			} else {

				isStopUpdateSeekbar = true;
				mHandler.removeMessages(65538);
				
				long startTimeInUrl = DateUtil.getTimeFromPlaybackUrl(newPlayBackUrl);
				// Played time is counted from the programme start to the start of the chosen file,
				// and is floored at 0 because a file may begin before the programme does.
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

				// When the file begins before the programme, the offset is taken from the
				// programme start instead. For example, with programme start 1000, file start 400
				// and target 1500, the offset is 500, not 1100.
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
			// The method returns without change until the header title and the right-hand time
			// exist.
			if (mPlayerControllerHeader == null
					|| mPlayerControllerHeader.mTvTitle == null
					|| tvRightTime == null || tvRightTime.getText() == null) {
				return;
			}
			if (mEpgPlayGridAdapter != null) {
				// The current index is derived from the right-hand time text.
				mEpgPlayGridAdapter.getmCurrentIndex(UITool
						.getSeekBarShift(tvRightTime.getText().toString()));

				mPlayerControllerHeader
						.setTitleName(mEpgPlayGridAdapter.getmCurrentProgram());
			}
		}

		private int nextVideoScale = 0;

		/**
		 * Starting from 0, presses alternate between filling the window (0) and the video's own
		 * size ratio (3). States 1 and 2 are entered only if nextVideoScale is set to 1, which
		 * this code never does. The button text names the mode just applied.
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
				// The picture is fitted with the smaller of the two ratios and centred. For
				// example, a 1920x1080 window at 4:3 gives ratios 2.25 and 3.0, so the picture is
				// 1440x1080.
				double rateHeight = (double) windowHeight / mVideoHeight;
				double rateWidth = (double) windowWidth / mVideoWidth;

				// This cast requires the player's layout params to be RelativeLayout params.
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

				// The fit uses the size the player reports for the current video.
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

		class ReflushRunnable implements Runnable {

			@Override
			public void run() {
				// The runnable reposts itself every 15000 ms while isReflush holds; clearing the
				// flag ends the chain at the next run.
				if (PlayerControllerFooter.this.isReflush) {
					mHandler.postDelayed(PlayerControllerFooter.this.reflushAdapter,
							15000L);
				}
			}
		}

	}

	private class PlayerControllerRight {
		public PlayerControllerRight() {
			initView();
			// getWidth is skipped when isShandong is set.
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

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == mIvInfo) {
					onBtnInfo();
				} else if (v == mIvPull) {
					// While the shared static isPulling is set, a message is shown instead of a
					// second pull dialog.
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
					// The grid is toggled only for type 2; other types ignore the click.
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

		public void initEpisode() {
			// Without a current program item, no episode grid is set up.
			if (mBeanProgramInfoItem == null) {
				return;
			}
			// The adapter and the item listener are created once; later calls change nothing.
			if (mVodDetailGridAdapter == null) {
				mVodDetailGridAdapter = new VodDetailGridAdapter(mActivity,
						mBeanProgramInfoItems);
				mGvEpsode.setAdapter(mVodDetailGridAdapter);

				mGvEpsode
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// All playback state and cache entries are set before the parent
								// handler is sent 131616 and then 131584.
								stopUpdateSeekbar();
								showAdvertisement(3, false);

								mPlayer.removeVideoView();
								DataManager.getInstance().setCacheData("flgEpisode", Boolean.valueOf(true));
								DataManager.getInstance().setCacheData("IgnoreAd", Boolean.valueOf(false));
								isStopUpdateSeekbar = true;
								mHandler.removeMessages(65538);
								BeanProgramInfoItem beanEpisode = (BeanProgramInfoItem) parent
										.getAdapter().getItem(position);
								PlayDTO.getInstance().initVODPlay(beanEpisode);

								// A new episode starts from 0, not from the last saved position.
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
				// A null episode list throws here and is counted as 0 episodes.
				try {
					epsodeCount = mBeanProgramInfoItems.size();
				} catch (NullPointerException e) {

				}
				// The episode button and grid stay visible only for type 2 with more than one
				// episode.
				if (2 != PlayDTO.getInstance().getType() || epsodeCount <= 1) {
					mBtnEpsode.setVisibility(View.GONE);
					mGvEpsode.setVisibility(View.GONE);
				}
				initEpisode();

				// The button is disabled for every type and enabled again only for type 2.
				mBtnEpsode.setEnabled(false);
				
				// Types other than 1, 2 and 3 keep the help image from the layout.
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
	}

}
