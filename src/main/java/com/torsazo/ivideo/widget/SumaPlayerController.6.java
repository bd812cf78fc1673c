package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.mediaplayer.IMediaPlayer;
import com.torsazo.mediaplayer.vlc.VLCVideoView;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SumaPlayerController implements OnDataManagerListener{
	
	private Handler mHandler;
	private IMediaPlayer mPlayer;
	private Activity mActivity;
	private boolean displayRight ;
	private BeanChannelInfoList mBeanChannelInfoList;
	private BeanProgramInfoItem mBeanProgramInfoItem;
	public PlayerControllerFooter mPlayerControllerFooter;
	private PlayerControllerRight mPlayerControllerRight;
	private int seekTime;
	private long mPauseTime;
	
	/**
	 * Stays 0 until the popup has been measured once.
	 */
	private int bitratePopHeght;

	View.OnClickListener onClickListener;
	
	public class PlayerControllerFooter{
		int mDuration = 0;// 视频时长
		int mPosition = 0;// 播放进度
		TextView tvLeftTime,tvRightTime;
		public  HorizontalScrollView mHorizontalScrollView;
		public SeekBar mSeekBar;
		Button mBtnBitrate;
		ImageButton mBtnMore;
		PopupWindow mBitratePop;
		BtnBitrate btnBitrateAuto,btnBitrateSmooth,btnBitrateSD,btnBitrateHD ,btnBitrateSPD;
		/**
		 * 初始化码率菜单
		 */
		private void initBitrate(){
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
			
			Map<String,String> urls = null;
			// Type 2 uses movie URLs, 1 channel URLs and 3 the PlayDTO URLs. Any other type gets
			// an empty map, so no optional bitrate button is shown.
			if(2 == PlayDTO.getInstance().getType()){
				urls = mBeanProgramInfoItem.getMovieUrl().getAllUrl();
			}else if(PlayDTO.getInstance().getType()==1){
				urls = mBeanChannelInfoList.getChannelUrl().getAllUrl();
			}else if(PlayDTO.getInstance().getType()==3){
				urls = PlayDTO.getInstance().getPlayUrls().getAllUrl();
			}else{
				urls = new HashMap<String, String>();
			}
			// Keys "1" to "4" match the Smooth, SD, HD and SPD buttons. Auto is never touched
			// here.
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
			// This fires only after the popup has been shown and drawn, so mBitratePop, assigned
			// below, exists by then. Returning true lets the draw go ahead.
			view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					Log.d("PlayerControllerFooter.initBitrate", "w="+view.getWidth()+"h="+view.getHeight());
					if(bitratePopHeght<=0){
						bitratePopHeght = view.getHeight()+40;
						Log.d("aaaa", "w="+view.getWidth()+"h="+view.getHeight());
						// The first show places the popup with a height of 0. Once the popup has
						// been drawn and measured, it is shown again above the button at the
						// measured height plus 40. The check keeps this to one run.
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
				// An unknown bitrate selects no button and only changes the Auto background.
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
					if(PlayDTO.getInstance().getType() == 1 &&!PlayDTO.getInstance().isShift()){
						int duration = getDuration();
						if(duration<=0){
							int maxDuration = DataManager.getInstance().getData(DConfig.class).getMaxHour()*1000;
						}
					}else{//回看和点播
						int count = 20;
						// Polls up to 20 times at 200 ms, about 4 s in all. initDuration runs
						// afterwards even if the duration is still 0.
						while(mDuration==0 && count-->0){
							try {
								Thread.sleep(200);
								mDuration = mPlayer.getDuration();
								PlayDTO.getInstance().setDuration(mDuration);
								Log.d("fadfafda", mDuration+"");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					initDuration();
				}
			});
			thread.setDaemon(true);
			// The worker thread starts only when the player has no duration yet. In that case
			// initDuration runs on the worker thread instead of the caller's.
			if(mDuration==0){
				thread.start();
			}else{
				initDuration();
			}
		}
		void initDuration(){
			Log.d("SumaPlayerController", "initDuration");
			if(PlayDTO.getInstance().getType() == 2||PlayDTO.getInstance().getType() == 5){
				if(PlayDTO.getInstance()!=null&&PlayDTO.getInstance().getLastPlayTime()!=0){
					mPosition =PlayDTO.getInstance().getLastPlayTime();
				}else{
					mPosition = 0;
				}
				// Only resumes from a stored last play time above 10. It waits 1200 ms, and
				// players other than VLCVideoView are resumed explicitly after the seek.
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
				int d = getDuration();
				// Falls back to the configured maximum hours times 1000 when the player reports
				// nothing, when not time-shifted, or on a CDN stream.
				if(d<=0||!PlayDTO.getInstance().isShift() || AppConfig.isCDNStream()){
					mDuration = DataManager.getInstance().getData(DConfig.class).getMaxHour()*1000;
				}
				long currentTime = DateUtil.getServerCurrentTime();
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
					// Position counts from the start of the shift window: with mDuration 7,200,000
					// and an absolute time 1,800,000 ms ago, the seek lands at 5,400,000. An empty
					// absolute time leaves durationTime at 0, so the offset clamps to mDuration
					// and the position becomes 0.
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
					if (PlayDTO.getInstance().getEnterWay() == 6) {
						try {
							// Position is the absolute time minus the cached look-back start. A
							// missing cache entry or failed parse ends in NullPointerException and
							// gives position 0.
							mPosition = (int) (DateUtil.getDate(PlayDTO.getInstance().getAbsoluteTime(), "yyyyMMddHHmmss").getTime() - DateUtil.getDate(DataManager.getInstance().getCacheData("lookBack_startTime").toString(), "yyyyMMddHHmmss").getTime());
						} catch (NullPointerException e) {
							mPosition = 0;
						}
					} else {
						mPosition = PlayDTO.getInstance().getLastPlayTime();
					}
					mDuration = PlayDTO.getInstance().getDuration();
					// Trims the duration when the player's stream ends before offset plus EPG
					// duration. Under 2000 ms of usable content, playback stops and either dialog
					// button finishes the activity.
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
					if((startTime>0&&startTime<mDuration)||mPosition>0){
						setLoadingShow(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							

							@Override
							public void run() {
								// The seek adds the offset inside the current URL to mPosition,
								// 1000 ms after loading is shown.
								mPlayer.seekTo((int)PlayDTO.getInstance().getPlayBackInfo().getSeekOffsetInCurrentUrl()+mPosition);
								Log.d("SumaPlayerController", "回看地址已切换了，地址seek："+(int)PlayDTO.getInstance().getPlayBackInfo().getSeekOffsetInCurrentUrl()+mPosition);
							}
						}, 1000);
					}else{
						mHandler.sendEmptyMessage(14);
					}
				}
			}
			// Message 65537 is sent after every type branch, including types with no position
			// logic.
			if(mHandler!=null){
				mHandler.sendEmptyMessage(65537);
			}
		}
		void setSeekBar(){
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
					// Without time-shift the bar is always full, at the live edge.
					mSeekBar.setProgress(mDuration);
				}
				Log.d("JCL_SEEKBAR", "d="+mDuration+" : p="+mPosition);
				// The label reads live when within 1000 ms of the end or when not time-shifted;
				// otherwise it shows time remaining behind live.
				if((mDuration)<(mPosition+1000)||!PlayDTO.getInstance().isShift()){
					tvRightTime.setText(LibAppApplication.getInstance().getString(R.string.status_live));
				}else{
					tvRightTime.setText(UITool.getSeekBarTime(mDuration-mPosition));
				}
			}else if(PlayDTO.getInstance().getType() == 3){
				// In this style the left label adds time already played in the EPG entry, and the
				// right shows the whole EPG duration.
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

			// Keeps the player paused when PlayDTO records a paused state.
			if(!PlayDTO.getInstance().isPlaying()){
				playerPause();
			}
			if(mHandler!=null){
				mHandler.sendEmptyMessage(65538);
				showController(true);
			}
		}
		void onBtnPlayClick(){
			if(mPlayer.isPlaying()){
				// Pause time comes from the server clock and is reset to 0 on resume.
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
		void onBtnForward(int dirrct){
			// dirrct is the direction; 1 or -1 gives a 30,000 ms step.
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
				// The current position is read back from the label text, not from the player.
				long currentTime = getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString())+temp;
				
				if (currentTime <= 0) {
					currentTime = 0;
				}else if(currentTime>compareDuration){
					return;
				}
				mPlayerControllerFooter.tvLeftTime.setText(UITool.getSeekBarTime(currentTime));
				mPlayerControllerFooter.seekPlay();
			}else if(PlayDTO.getInstance().getType() == 1){
				long tdu = DataManager.getInstance().getData(DConfig.class).getMaxHour()*1000;
				if(PlayDTO.getInstance().isShift()){
					tdu = mDuration;
				}
				long datF = getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString());
				// datB is the time behind live. Stepping forward reduces it.
				long datB = getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString());
				datB-=temp;
				datF+=temp;
				if(datF<0){
					datF = 0;
				}else if(datF>mDuration){
					datF = mDuration;
				}
				mPlayerControllerFooter.tvLeftTime.setText(UITool.getSeekBarTime(datF));
				// Passing live shows the live label and moves the left label to the configured
				// maximum.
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
		void showPopUp(View v, PopupWindow p) { 
		    int[] location = new int[2]; 
		    v.getLocationOnScreen(location); 
		    // Dismissing first lets a popup that is already showing reappear at the new offset.
		    p.dismiss();
		    // Places the popup bitratePopHeght pixels above the anchor's top.
		    p.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0],location[1] - bitratePopHeght); 
		   
		}
		void onBtnBitrate(){
			// While the "more" strip is showing, this button closes it instead of opening the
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
	}
}
