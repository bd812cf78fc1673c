package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.adapter.EPGPlayGridAdapter;
import com.torsazo.ivideo.adapter.VodPlayGridAdapter;
import com.torsazo.ivideo.commom.Commom;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.mediaplayer.IMediaPlayer;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器 控制器
 */
@SuppressLint("HandlerLeak")
@TargetApi(11)
public class SumaPlayerController implements OnDataManagerListener {
	private Activity mActivity;
	private IMediaPlayer mPlayer;
	private boolean isStopUpdateSeekbar;
	private long mPauseTime;
	private boolean displayRight;
	public PlayerControllerHeader mPlayerControllerHeader;
	public PlayerControllerFooter mPlayerControllerFooter;
	private PlayerControllerRight mPlayerControllerRight;
	private BeanProgramInfo mBeanProgramInfo;
	private BeanChannelInfoList mBeanChannelInfoList;
	private Object thiz;
	private BeanProgramInfo tBeanProgramInfo;
	private boolean isFromRecommand;
	private boolean isBitrate;
	private Handler mHandler;
	private Handler mParentHandler;

	/** 底部控制器 */
	public class PlayerControllerFooter {
		ImageButton mBtnMore;
		TextView tvLeftTime, tvRightTime;
		public HorizontalScrollView mHorizontalScrollView;
		EPGPlayGridAdapter mEpgPlayGridAdapter;
		VodPlayGridAdapter mVodPlayGridAdapter;
		PopupWindow mBitratePop;
		GridView mGridView;
		int mDuration = 0;
		private boolean isReflush = true;
		private ReflushRunnable reflushAdapter = new ReflushRunnable();

		/** 码率切换 */
		void onBitrateChanger(int bitrate) {
			if(mHandler != null){
				// Pending 65538 messages are dropped before the stream state is changed.
				mHandler.removeMessages(65538);
			}
			// Choosing the current bitrate only closes the popup.
			if (bitrate == PlayDTO.getInstance().getBitrate()) {// 如果是当前码率，不进行后续处理
				mBitratePop.dismiss();
			} else {
				// The right label holds the live text only while playing live. Any other text
				// means a timeshift position that must be kept across the restart.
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
						// Falls back to the configured maximum when the player reports no
						// duration.
						if (duration <= 0) {// 如果播放器未取到总时长，则通过配置给出时长
							duration = DataManager.getInstance().getData(DConfig.class).getMaxHour() * 1000;
						}
						int realRight = getLivePosition(tvRightTime.getText().toString());
						// Integer arithmetic in this order: (int)(1000f * duration) is divided by
						// mDuration with truncation, then multiplied by realRight. mDuration must
						// be nonzero. For example, duration 3600 and mDuration 3600000 give
						// 3600000 / 3600000 = 1, so the result equals realRight.
						int playerSeekPostion = (int) (1000f * duration) / mDuration * realRight;
						PlayDTO.getInstance().setLastPlayTime(playerSeekPostion);
						// realRight is in milliseconds, and offSetTime is in seconds.
						int offSetTime = realRight / 1000;
						PlayDTO.getInstance().calculateTimeshiftUrlForCDN(offSetTime);
						// The offset counts back from the configured maximum. For example, a
						// maxHour of 14400 and an offSetTime of 600 give (14400 - 600) * 1000 =
						// 13800000.
						PlayDTO.getInstance().setOffset((DataManager.getInstance().getData(DConfig.class).getMaxHour() - offSetTime) * 1000);
					}
					mPauseTime = DateUtil.getServerCurrentTime();
				} else {
					// Live playback keeps no position, so the stored play state is cleared.
					PlayDTO.getInstance().reset();
				}
				PlayDTO.getInstance().setBitrate(bitrate);
				mBitratePop.dismiss();
				PlayDTO.getInstance().setEnterWay(1);
				isBitrate = true;
				showAdvertisement(3, false);
				if (PlayDTO.getInstance().getType() == 2) {
					PlayDTO.getInstance().setDestorySurface(true);
					// A bitrate change restarts the stream with IgnoreAd set.
					DataManager.getInstance().setCacheData("IgnoreAd", true);
					// Hands the rebuilt PlayDTO state to the parent handler.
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
					// The lookback restarts at the programme start plus the elapsed time shown on
					// the left label, so playback resumes at the same point.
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
			// The adapter is built once; later calls only swap its EPG list.
			if(mEpgPlayGridAdapter == null && mActivity != null){
				// The EPG cache key is the channel ID followed by "EPG".
				List<BeanEPGInfoList> mBeenEPGTmpInfoList = (List<BeanEPGInfoList>) DataManager.getInstance().getCacheData(mBeanChannelInfoList.getChannelID() + "EPG");
				if (mBeenEPGTmpInfoList != null && mBeenEPGTmpInfoList.size() > 0) {
					// One column per programme, each 120 dp wide, so 8 programmes need 960 dp in
					// the horizontal scroll view.
					mGridView.setNumColumns(mBeenEPGTmpInfoList.size());
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
					params.width = mBeenEPGTmpInfoList.size() * UITool.dip2px(mActivity, 120);
					mGridView.setLayoutParams(params);
					mEpgPlayGridAdapter = new EPGPlayGridAdapter(mActivity, mBeenEPGTmpInfoList,
							mBeanChannelInfoList);
					mEpgPlayGridAdapter.setOnGirdClickListener(new EPGPlayGridAdapter.OnGirdClickListener() {
						@Override
						public void onShift(BeanEPGInfoList mBeanEPGInfoList) {
							// Live, shifted and lookback states rebuild PlayDTO and restart the
							// stream. In any other state, only the current stream is seeked.
							if (PlayDTO.getInstance().getType() == 1
									|| PlayDTO.getInstance().isShift()
									|| PlayDTO.getInstance().getType() == 3) {
								isStopUpdateSeekbar = true;
								mHandler.removeMessages(65538);
								if(PlayDTO.getInstance().isShift()){
									// IgnoreAd is true only when the playback was already shifted.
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
								long currentTime = DateUtil.getServerTime();
								// The cast applies to the millisecond difference before the
								// division. A programme that started 1800000 ms ago gives an
								// offsetTime of 1800 s.
								int offsetTime = (int) (currentTime - requestTime) / 1000;
								PlayDTO.getInstance().calculateTimeshiftUrlForCDN(offsetTime);
								// The fixed 14400 is used here, not the configured getMaxHour().
								// For example, an offsetTime of 1800 gives (14400 - 1800) * 1000 =
								// 12600000.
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
								if(tmpSeek < 0){
									tmpSeek = 1;
								}
								tvLeftTime.setText(UITool.getSeekBarTime(tmpSeek));
								// Within 1000 ms of the end of the stream, the right label shows
								// the live text instead of a remaining time.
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
					// The initial selection comes from the shift shown on the right label.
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
			isReflush = false;
			// Removing the callback cancels a refresh that is already queued.
			mHandler.removeCallbacks(reflushAdapter);
		}

		public void openReflush() {
			// Removing any queued refresh first keeps a single pending refresh, 15000 ms after
			// this call.
			mHandler.removeCallbacks(reflushAdapter);
			isReflush = true;
			mHandler.postDelayed(reflushAdapter, 15000);
		}

		void initMoreVOD() {
			if (mVodPlayGridAdapter == null) {
				List<DProgramInfoList> mBeanProgramInfoList = DataManager.getInstance().getArrayData(
						DProgramInfoList.class);
				// Only the first list in the cache is read, and it must be non-empty.
				if (mBeanProgramInfoList != null && mBeanProgramInfoList.get(0) != null
						&& mBeanProgramInfoList.get(0).getBean().size() > 0) {
					List<BeanProgramInfo> list = new ArrayList<BeanProgramInfo>();
					int count = 0;
					for (BeanProgramInfo tmp : mBeanProgramInfoList.get(0).getBean()) {
						// Skips the programme now playing and keeps at most 20 items. The loop
						// still visits the rest but adds nothing.
						if ((mBeanProgramInfo == null || !mBeanProgramInfo.getProgramID().equals(tmp.getProgramID()))
								&& count < 20) {
							// The adapter gets serialized copies, not the cached beans.
							list.add(Commom.copyObjectBySerialize(tmp));
							count++;// 为了避免VOD列表过长，只取前20个
						} else
							continue;
					}
					mGridView.setNumColumns(list.size());
					mVodPlayGridAdapter = new VodPlayGridAdapter(mActivity, list);
					mGridView.setAdapter(mVodPlayGridAdapter);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
					// Each VOD cell is 180 dp wide, so 20 items need 3600 dp.
					params.width = mVodPlayGridAdapter.getCount() * UITool.dip2px(mActivity, 180);
					mGridView.setLayoutParams(params);
					mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
			// The bitrate popup is closed whenever the more panel is toggled.
			mBitratePop.dismiss();
			if (mHorizontalScrollView.isShown()) {
				mHorizontalScrollView.setVisibility(View.GONE);
				mBtnMore.setImageResource(R.drawable.bg_player_more_1);
				// The right panel is restored only when displayRight is set.
				if (displayRight)
					mPlayerControllerRight.rvPlayerControllerRight.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the right panel's layout space while the grid is shown.
				mPlayerControllerRight.rvPlayerControllerRight.setVisibility(View.INVISIBLE);
				mBtnMore.setImageResource(R.drawable.bg_player_more_2);
				mHorizontalScrollView.setVisibility(View.VISIBLE);
				// The grid is centred only for types 1 and 3.
				if (PlayDTO.getInstance().getType() != 1 && PlayDTO.getInstance().getType() != 3) {
					PlayDTO.getInstance().getType();
				} else {
					smoothToCenter();
				}
			}
		}
	}
}
