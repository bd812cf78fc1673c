package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.activity.DlgGotoBuy;
import com.torsazo.ivideo.adapter.EPGPlayGridAdapter;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PlayStatisticUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.drm.DrmUtil;
import com.torsazo.mediaplayer.IMediaPlayer;
import com.torsazo.mediaplayer.SumaVideoView;

@SuppressLint("HandlerLeak")
@TargetApi(11)
public class SumaPlayerController implements OnDataManagerListener{

    private Context mContext;
    private Activity mActivity;
    private Handler mHandler;

    private DlgGotoBuy mDlgGotoBuy;
    private int windowWidth;

    private boolean isSeeking;
    private long mPauseTime;
    private long tCurrentTime;
    private int seekPauseCount;

    private IMediaPlayer mPlayer;
    private Handler mParentHandler;

    private boolean isPreview;
    private int previewDuration;    // 预览可以观看时长，单位：秒

    /**
     * Static, so the flag is shared by every controller instance.
     */
    public static boolean isDoingCDNShift = false;

    private int index;

    public PlayerControllerFooter mPlayerControllerFooter;
    private BeanChannelInfoList mBeanChannelInfoList;

    // Footer with the seek bar, time labels and EPG grid.
    public class PlayerControllerFooter{

        public SeekBar mSeekBar;

        TextView tvLeftTime;
        TextView tvRightTime;

        public HorizontalScrollView mHorizontalScrollView;
        EPGPlayGridAdapter mEpgPlayGridAdapter;

        boolean isDragging = false;     // 控制该值，控制是否处于Tracking状态，和手动划进度条有关
        int mDuration = 0;

        void updateSeekbar(){
            Log.d("SumaPlayerController","updateSeekbar, playerType = 0, isDragging = " + isDragging);

            if(mPlayer == null){
                return;
            }

            // No label or progress updates while the user drags, so the thumb does not jump under
            // the finger.
            if (!isDragging) {
                if(isSeeking()){
                    Log.d("FFFFF","seeking!!!!!!!!!!!");
                } else if(PlayDTO.getInstance().getType() == 2){
                    // previewDuration is in seconds and the position in milliseconds: with 300 the
                    // pause comes once playback passes 300,000 ms, and only while the player is
                    // playing.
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
                        // The 100L makes the multiplication long, so large millisecond positions
                        // do not overflow int. For example, 1,800,000 ms of 3,600,000 ms gives
                        // progress 50.
                        mSeekBar.setProgress((int) (mPlayer.getCurrentPosition()*100L/mDuration));
                    }

                }else if(PlayDTO.getInstance().getType() == 1) {
                    // 1、停止播放了之后，时移进度条应该固定
                    // 2、播放之后，从当前的进度开始变，也就是从停止的位置开始移动。

                    if(PlayDTO.getInstance().isPlaying() || mPlayer.isPlaying()){
                        // Any playing state clears the pause timestamp, so the label drifts back
                        // only while playback is stopped.
                        mPauseTime = 0;
                    }

                    if(mPauseTime != 0){
                        tCurrentTime = DateUtil.getServerCurrentTime();
                        if(tCurrentTime-mPauseTime >= 1000){
                            tvLeftTime.setText(UITool.getSeekBarTime(
                                    getLivePosition(tvLeftTime.getText().toString())-(int)(tCurrentTime-mPauseTime)/1000*1000
                            ));
                            mPauseTime = tCurrentTime;
                        }
                    }
                    // In the time-shift branch the left label text is the only store of the
                    // position: each tick parses it back with getLivePosition and writes it again,
                    // so any change to the label format must still round-trip.
                    tvLeftTime.setText(UITool.getSeekBarTime(
                            getLivePosition(tvLeftTime.getText().toString())
                    ));
                    // Within 999 ms of mDuration counts as live. The right label then shows the
                    // status_live string, and seekPlay compares against that exact string to
                    // choose between live and shift.
                    if(getLivePosition(tvLeftTime.getText().toString()) > mDuration-999){
                        tvRightTime.setText(LibAppApplication.getInstance().getString(R.string.status_live));
                    }else{
                        tvRightTime.setText(UITool.getSeekBarTime(
                                mDuration-getLivePosition(tvLeftTime.getText().toString())
                        ));
                        try {
                            // Exceptions from the statistics call are dropped so the seek bar
                            // update still runs.
                            PlayStatisticUtil.notifyLiveshift(mBeanChannelInfoList.getChannelID());
                        } catch (Exception e) {
                        }
                    }
                    // Here the progress is the raw position in milliseconds, unlike the percentage
                    // set for the other types.
                    mSeekBar.setProgress(getLivePosition(tvLeftTime.getText().toString()));
                } else if (PlayDTO.getInstance().getType() == 3) {
                    if((getLivePosition(tvLeftTime.getText().toString()) >= PlayDTO.getInstance().getPlayBackInfo().getPlayBackEpgDuration())){
                        if(mHandler != null){
                            // Pending 65538 messages are removed before the activity finishes.
                            mHandler.removeMessages(65538);
                        }
                        if(mActivity != null){
                            mActivity.finish();
                        }
                    }
                    // Label position minus the time already played in the programme gives the
                    // position inside the current segment. Reaching mDuration minus 1,000 ms
                    // starts the switch to the next segment.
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
                            // The next segment is played from its start, so the seek offset within
                            // the URL goes back to 0 before the URL changes.
                            PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0L);
                            PlayDTO.getInstance().setPlayUrl(nextUrl);
                            DataManager.getInstance().setCacheData("IgnoreAd",Boolean.valueOf(true));
                            mParentHandler.sendEmptyMessage(131584);   // 改播放url，准备下一播放段
                            // Returning here skips the position update, which would otherwise be
                            // taken from the segment being replaced.
                            return;
                        }
                    }

                    long tCurrentPos;
                    tCurrentPos = (long)mPlayer.getCurrentPosition();
                    // Example: player position 120,000, offset 0, adjust 5,000 and played time
                    // 600,000 show 715,000 ms.
                    tCurrentPos = tCurrentPos
                            - PlayDTO.getInstance().getOffset()
                            - PlayDTO.getInstance().getPlayBackInfo().getAdjustCurrentPosition()
                            + PlayDTO.getInstance().getPlayBackInfo().getPlayedTimeOfEpg();
                    tvLeftTime.setText(UITool.getSeekBarTime(tCurrentPos));

                    // In split style with a known programme duration the progress is relative to
                    // the whole programme; otherwise it is relative to the current file's
                    // mDuration.
                    if(PlayDTO.getInstance().getPlayBackInfo().isQueStyle(PlayDTO.getInstance().getBitrate()+"")
                            && PlayDTO.getInstance().getPlayBackInfo().getPlayBackEpgDuration() != 0){      // 拆散的方式，需要时长信息
                        mSeekBar.setProgress((int)(tCurrentPos*100L/PlayDTO.getInstance().getPlayBackInfo().getPlayBackEpgDuration()));
                    }else if(mDuration != 0){
                        mSeekBar.setProgress((int)(tCurrentPos*100L/mDuration));
                    }

                }else{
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

        /**
         * Scrolls the EPG strip so the current 120dp cell is centred, clamped between 0 and total
         * width minus window width. Index 0 or less leaves the scroll untouched.
         */
        public void smoothToCenter(){
            if(mEpgPlayGridAdapter != null){
                final int i =mEpgPlayGridAdapter.getmCurrentIndex(DateUtil.getServerTime()-UITool.getSeekBarShift(mPlayerControllerFooter.tvLeftTime.getText().toString()));
                if(i > 0 && mHandler != null){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int dif = mEpgPlayGridAdapter.getCount()*UITool.dip2px(mContext, 120)
                                    -windowWidth;
                            // Adding 60dp gives the centre of cell i. Example with 360 px cells
                            // and a 1080 px window: i = 5 gives 1,980, scroll 1,440; with 10 cells
                            // the limit is 2,520, so 1,440 is used.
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

        public void seekPlay(){
            int oldBitrate = PlayDTO.getInstance().getBitrate();

            if(PlayDTO.getInstance().getType() == 1){
                if(!PlayDTO.getInstance().isShift()){
                    if(!LibAppApplication.getInstance().getString(R.string.status_live)
                            .equals(mPlayerControllerFooter.tvRightTime.getText().toString())){
                        Log.d("SeekBar","Live to shift");

                        if(DrmUtil.hasShit(DrmUtil.getRight("live"+ mBeanChannelInfoList.getChannelID()))){
                            if(mParentHandler != null){
                                if(AppConfig.isCDNStream()){
                                    DataManager.getInstance().setCacheData("IgnoreAd",Boolean.valueOf(false));
                                    PlayDTO.getInstance().setDestorySurface(true);
                                    // The absolute start time is server time minus the time behind
                                    // live shown on the right, formatted as yyyyMMddHHmmss.
                                    PlayDTO.getInstance()
                                            .setAbsoluteTime(DateUtil.parseTime(DateUtil.getServerCurrentTime() -
                                                    getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString()) , "yyyyMMddHHmmss"));
                                    PlayDTO.getInstance().initLivePlay(mBeanChannelInfoList);
                                    PlayDTO.getInstance().initTimeShift(mBeanChannelInfoList);
                                    PlayDTO.getInstance().setEnterWay(3);
                                    PlayDTO.getInstance().setShift(true);
                                    int position = getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString());
                                    // calculateTimeshiftUrlForCDN takes seconds: 90,000 ms becomes
                                    // 90.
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


                                    // oldBitrate is read before the init calls and written back
                                    // after them, so the bitrate in use before the seek stays
                                    // whatever those calls set.
                                    PlayDTO.getInstance().setBitrate(oldBitrate);
                                    DataManager.getInstance().setCacheData(mBeanChannelInfoList);
                                    BeanChannelInfoList testBean =
                                            (BeanChannelInfoList)DataManager.getInstance().getCacheData(BeanChannelInfoList.class);
                                    mParentHandler.sendEmptyMessage(131584);
                                }
                            }
                        }else {
                            SanpingToast.show(LibAppApplication.getInstance().getString(R.string.drm_no_shift_right));
                            // Without the shift right the thumb goes back to the end of the bar.
                            mPlayerControllerFooter.mSeekBar.setProgress(mPlayerControllerFooter.mSeekBar.getMax());
                        }
                    }
                    smoothToCenter();
                    return;
                }
                // While shifted, dragging back to the live position returns to live play with the
                // offset set to mDuration.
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
                        isDoingCDNShift = true;
                        // The seek bar is disabled together with setting the flag, so no new drag
                        // can start another CDN shift.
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

            if((PlayDTO.getInstance().getType() == 3)
                    && PlayDTO.getInstance().getPlayBackInfo().isQueStyle(PlayDTO.getInstance().getBitrate()+"")){
                // Split-style playback seeks in programme time: label position plus offset minus
                // time already played. For example, 700,000 + 0 − 600,000 gives 100,000.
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
            int adjust= 0;
            if(PlayDTO.getInstance().getType() == 3){
                adjust = (int) PlayDTO.getInstance().getPlayBackInfo().getAdjustCurrentPosition();
            }
            if(mPlayer instanceof SumaVideoView){
                if(getLivePosition(tvLeftTime.getText().toString()) < 15*1000
                        && PlayDTO.getInstance().getType() == 2){ // VOD seeks into the first 15s go to 1s
                    mPlayer.seekTo(1000);
                }else{
                    long seekPos = getLivePosition(tvLeftTime.getText().toString());
                    // Positions that are exact multiples of 10 s are moved 1 s later: 30,000
                    // becomes 31,000, while 30,500 stays.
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
                    // Offset and adjust are added back here, the inverse of what is subtracted
                    // when the label is shown.
                    mPlayer.seekTo(getLivePosition(tvLeftTime.getText().toString())+PlayDTO.getInstance().getOffset()+adjust);
                }
            }

            seekPauseCount = 1;
            // Clearing isDragging lets updateSeekbar move the bar again after the seek.
            isDragging = false;
        }
    }

}
