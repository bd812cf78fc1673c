package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.baseframe.tools.MsgManager;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.XmppTimer;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.CurrentAppCommand;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.command.MiddleAppPullResCommand;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.ivideo.stb.dto.LiveShiftDTO;
import com.torsazo.ivideo.stb.dto.LookBackDTO;
import com.torsazo.ivideo.stb.dto.VodDTO;
import com.torsazo.mediaplayer.IMediaPlayer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.ShareScreen;
import org.kobjects.base64.Base64;

@SuppressLint("HandlerLeak")
@TargetApi(11)
public class SumaPlayerController implements OnDataManagerListener {
	
	private BeanProgramInfoItem mBeanProgramInfoItem;
	public PlayerControllerFooter mPlayerControllerFooter;
	private BeanChannelInfoList mBeanChannelInfoList;
	private IMediaPlayer mPlayer;
	private Activity mActivity;
	
	/**
	 * Side panel that slides horizontally. A leftMargin below 0 means hidden, with 20 px left
	 * showing as a handle; 0 means fully shown.
	 */
	private class PlayerControllerRight {
		ImageView mIvHelp;
		LinearLayout mRlSwitch;
		TextView mTvShow;
		RelativeLayout.LayoutParams layoutParams;
		boolean isMeasured = false;
		
		private void getWidth() {
			ViewTreeObserver viewTreeObserver = mRlSwitch.getViewTreeObserver();  
	        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
	            @Override  
	            public boolean onPreDraw() {  
	            	// Sizes of 10 px or less are taken as "not laid out yet", so the size is
	            	// copied again on later frames until a real height shows up.
	            	if (!isMeasured) {
						layoutParams.height = mRlSwitch.getHeight();
						layoutParams.width = mRlSwitch.getWidth();
						if (layoutParams.height > 10) {
							isMeasured = true;
						}
					}
	                // Returning true lets the frame draw; returning false would cancel it.
	                return true;  
	            }  
	        });  
		}
		
		private void onTvShowClick() {
			
			int fromx;
			int toX;
			// Both branches slide by width - 20, so the 20 px handle stays on screen. For example,
			// width 200 slides 180 px and hides at leftMargin -180.
			if (layoutParams.leftMargin < 0) {
				fromx = 0;
				toX = mRlSwitch.getWidth() - 20;
			} else {
				fromx = 0;
				toX = -(mRlSwitch.getWidth() - 20);
			}
			// TranslateAnimation offsets are relative to the current layout position, so fromX is
			// 0 in both directions.
			Animation animationTrans = new TranslateAnimation(fromx,
					toX, 0, 0);
			
			animationTrans.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The view still sits at its old margin here. leftMargin is moved to where the
					// slide ended, and the label changes to point back the other way.
					if (layoutParams.leftMargin < 0) {
						mTvShow.setText(R.string.tips_right);
						layoutParams.leftMargin = 0;
					} else {
						mTvShow.setText(R.string.tips_left);
						layoutParams.leftMargin = -(mRlSwitch.getWidth() - 20);
					}
					mRlSwitch.setLayoutParams(layoutParams);
					// Clearing the animation drops the fill-after offset. Without it, the new
					// margin and the held translation would add up and move the panel twice as
					// far.
					mRlSwitch.clearAnimation();
				}
			});
			
			if (animationTrans != null) {
				// Fill-after holds the slid position until onAnimationEnd moves the real layout,
				// which stops a jump back at the end.
				animationTrans.setFillEnabled(true);
				animationTrans.setFillAfter(true);
				
				animationTrans.setDuration(300);
				mRlSwitch.startAnimation(animationTrans);
			}
		}
    
    /**
     * 推送
     */
    void onBtnPush() {
        AbsCommand mCommand = null;
        // Type codes: 2 vod, 1 live or time-shift, 3 lookback. Any other type builds no command
        // and nothing is pushed.
        if (PlayDTO.getInstance().getType() == 2) { // vod
            if (mBeanProgramInfoItem != null) {
                // The VodDTO gets the left time label's position divided by 1000, so it follows
                // the label, not the player.
                VodDTO vod = new VodDTO(getLivePosition(mPlayerControllerFooter.tvLeftTime
                    .getText().toString()) / 1000, mBeanProgramInfoItem.getMovieAssertID()
                    , mBeanProgramInfoItem.getMovieProviderID());
                mCommand = new MiddleAppCommand(vod);
            }
        } else if (PlayDTO.getInstance().getType() == 1) { // live
															// or
															// liveshift
            if (mBeanChannelInfoList != null) {
                // Live and time-shift are told apart only by the right label's text. If the label
                // equals status_live, the stream is treated as live.
                if (LibAppApplication.getInstance().getString(R.string.status_live)
                    .equals(mPlayerControllerFooter.tvRightTime.getText().toString())) { // live
                    LiveDTO dto = null;
                    // When VERSION is 3, live is sent by channel ID and name. Otherwise it is sent
                    // by tuning values: frequency, symbol rate, modulation and PIDs.
                    if(AppConfig.VERSION == 3){
                        dto = new LiveDTO(
                            mBeanChannelInfoList.getChannelID(), 
                            mBeanChannelInfoList.getChannelName());
                    } else {
                        dto = new LiveDTO(mBeanChannelInfoList.getFreq(),
                                mBeanChannelInfoList.getSymbolRate(),
                                mBeanChannelInfoList.getModulation(),
                                mBeanChannelInfoList.getServiceID(),
                                mBeanChannelInfoList.getVideoPID(),
                                mBeanChannelInfoList.getAudioPID());
                    }
                    mCommand = new MiddleAppCommand(dto);
                } else { // liveshift
                    // The time-shift point is the server's current time minus the position parsed
                    // from the right label, sent as yyyyMMddHHmmss.
                    LiveShiftDTO dto = new LiveShiftDTO(mBeanChannelInfoList.getFreq(),
                            mBeanChannelInfoList.getSymbolRate(),
                            mBeanChannelInfoList.getModulation(),
                            mBeanChannelInfoList.getServiceID(),
                            mBeanChannelInfoList.getVideoPID(),
                            mBeanChannelInfoList.getAudioPID(),
                            DateUtil.parseTime(
                                    DateUtil.getServerCurrentTime() - getLivePosition(
                                    mPlayerControllerFooter.tvRightTime.getText().toString()),
                            "yyyyMMddHHmmss"));
                    mCommand = new MiddleAppCommand(dto);
                }
            }
        } else if (PlayDTO.getInstance().getType() == 3) { // lookback
            // Absolute time = programme start + player position - PlayDTO offset. If all are in
            // ms, a start of 20:00:00, position 600000 and offset 0 give 20:10:00.
            String absoluteTime = DateUtil.parseTime(
                    mPlayer.getCurrentPosition() - PlayDTO.getInstance().getOffset() +
                            DateUtil.getDate(PlayDTO.getInstance().getBeanEPGInfoList().
                            getStartTime(), "yyyyMMddHHmmss").getTime(),
                            "yyyyMMddHHmmss");
            // The raw EPG start string is sent as well as the computed point, so the receiver gets
            // both the programme and the seek time.
            String startTime = PlayDTO.getInstance().getBeanEPGInfoList().getStartTime();
            LookBackDTO dto = new LookBackDTO(mBeanChannelInfoList.getFreq(),
                    mBeanChannelInfoList.getSymbolRate(),
                    mBeanChannelInfoList.getModulation(),
                    mBeanChannelInfoList.getServiceID(),
                    mBeanChannelInfoList.getVideoPID(),
                    mBeanChannelInfoList.getAudioPID(),
                    absoluteTime,
                    startTime);
            mCommand = new MiddleAppCommand(dto);
        }

        // The command is null when the type is unknown or the needed bean is null. In that case
        // nothing is sent.
        if (mCommand != null) {
            StbManager.getInstance().push(mCommand);
        }

    }
    
    /**
     * 拉取
     */
    void onBtnPull() {
        StbManager.getInstance().pull();
    }
    
    /**
     * 帮助
     */
    void onBtnInfo() {
        mIvHelp.setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds the same command as onBtnPush but returns it Base64-encoded instead of pushing it.
     * Changes to one method's type branches must be mirrored in the other.
     */
    public String getPushData() {
        AbsCommand mCommand = null;
        if (PlayDTO.getInstance().getType() == 2) { // vod
            if (mBeanProgramInfoItem != null) {
                VodDTO vod = new VodDTO(getLivePosition(mPlayerControllerFooter.tvLeftTime
                    .getText().toString()) / 1000, mBeanProgramInfoItem.getMovieAssertID()
                    , mBeanProgramInfoItem.getMovieProviderID());
                mCommand = new MiddleAppCommand(vod);
            }
        } else if (PlayDTO.getInstance().getType() == 1) { // live
                                                            // or
                                                            // liveshift
            if (mBeanChannelInfoList != null) {
                if (LibAppApplication.getInstance().getString(R.string.status_live)
                    .equals(mPlayerControllerFooter.tvRightTime.getText().toString())) { // live
                    LiveDTO dto = null;
                    if(AppConfig.VERSION == 3){
                        dto = new LiveDTO(
                            mBeanChannelInfoList.getChannelID(), 
                            mBeanChannelInfoList.getChannelName());
                    } else {
                        dto = new LiveDTO(mBeanChannelInfoList.getFreq(),
                                mBeanChannelInfoList.getSymbolRate(),
                                mBeanChannelInfoList.getModulation(),
                                mBeanChannelInfoList.getServiceID(),
                                mBeanChannelInfoList.getVideoPID(),
                                mBeanChannelInfoList.getAudioPID());
                    }
                    mCommand = new MiddleAppCommand(dto);
                } else { // liveshift
                    LiveShiftDTO dto = new LiveShiftDTO(mBeanChannelInfoList.getFreq(),
                            mBeanChannelInfoList.getSymbolRate(),
                            mBeanChannelInfoList.getModulation(),
                            mBeanChannelInfoList.getServiceID(),
                            mBeanChannelInfoList.getVideoPID(),
                            mBeanChannelInfoList.getAudioPID(),
                            DateUtil.parseTime(
                                    DateUtil.getServerCurrentTime() - getLivePosition(
                                    mPlayerControllerFooter.tvRightTime.getText().toString()),
                            "yyyyMMddHHmmss"));
                    mCommand = new MiddleAppCommand(dto);
                }
            }
        } else if (PlayDTO.getInstance().getType() == 3) { // lookback
            String absoluteTime = DateUtil.parseTime(
                    mPlayer.getCurrentPosition() - PlayDTO.getInstance().getOffset() +
                            DateUtil.getDate(PlayDTO.getInstance().getBeanEPGInfoList().
                            getStartTime(), "yyyyMMddHHmmss").getTime(),
                            "yyyyMMddHHmmss");
            String startTime = PlayDTO.getInstance().getBeanEPGInfoList().getStartTime();
            LookBackDTO dto = new LookBackDTO(mBeanChannelInfoList.getFreq(),
                    mBeanChannelInfoList.getSymbolRate(),
                    mBeanChannelInfoList.getModulation(),
                    mBeanChannelInfoList.getServiceID(),
                    mBeanChannelInfoList.getVideoPID(),
                    mBeanChannelInfoList.getAudioPID(),
                    absoluteTime,
                    startTime);
            mCommand = new MiddleAppCommand(dto);
        }
        return Base64.encode(mCommand.builder());
    }
    
    /**
     * 投屏通信
     * @param from 投屏端
     * @param to 被投屏端
     * @param b64Data base64编码数据
     */
    private void doPushScreen(final String from,final String to,final String b64Data){
        // The XMPP send runs in a BaseNetTask, which keeps the network call off the UI thread.
        new BaseNetTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                ShareScreen shareScreen = new ShareScreen();
                shareScreen.setType(IQ.Type.GET);
                shareScreen.setFrom(from);
                shareScreen.setTo(to);
                // One packet ID links the sent packet, its timeout timer and its isHasResponsion
                // entry, so all three read it from this same packet.
                shareScreen.setPacketID(shareScreen.getPacketID());
                shareScreen.setBase64String(b64Data);
                XMPPConnection mConnection = ConnectionUtils.getConnection();
                mConnection.sendPacket(shareScreen);
                new XmppTimer(shareScreen.getPacketID(),
                        mActivity.getString(R.string.msg_push_timeout)).startTimer();
                // The packet is recorded as unanswered (false) under its ID. The timer is created
                // with the push timeout message.
                MsgManager.isHasResponsion.put(shareScreen.getPacketID(), false);
                return null;
            }
            
        }.executeTask();
    }
    
    /**
     * 投屏拉取 
     */
    private void doPullScreen(final String from,final String to){
        new BaseNetTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                ShareScreen shareScreen = new ShareScreen();
                shareScreen.setType(IQ.Type.GET);
                shareScreen.setFrom(from);
                shareScreen.setTo(to);
                shareScreen.setPacketID(shareScreen.getPacketID());
                
                // The pull request does not carry player state. It sends a CurrentAppCommand with
                // the pull flag set to ask the other side what it is playing.
                CurrentAppCommand commandPull = new CurrentAppCommand();
                commandPull.setPull(true);
                String b64Data = Base64.encode(commandPull.builder());
                
                shareScreen.setBase64String(b64Data);
                XMPPConnection mConnection = ConnectionUtils.getConnection();
                mConnection.sendPacket(shareScreen);
                new XmppTimer(shareScreen.getPacketID(),
                        mActivity.getString(R.string.msg_pull_timeout)).startTimer();
                // Same bookkeeping as doPushScreen, keyed by this packet's ID, with the pull
                // timeout message.
                MsgManager.isHasResponsion.put(shareScreen.getPacketID(), false);
                return null;
            }
            
        }.executeTask();
    }
    
    /**
     * Mirrors getPushData, but marks each DTO with setIsPull(true) and wraps it in
     * MiddleAppPullResCommand, so it answers a pull request instead of pushing.
     */
    public String getPullResData() {
        AbsCommand mCommand = null;
        if (PlayDTO.getInstance().getType() == 2) { // vod
            if (mBeanProgramInfoItem != null) {
                VodDTO vod = new VodDTO(getLivePosition(mPlayerControllerFooter.tvLeftTime
                    .getText().toString()) / 1000, mBeanProgramInfoItem.getMovieAssertID()
                    , mBeanProgramInfoItem.getMovieProviderID());
                vod.setIsPull(true);
                mCommand = new MiddleAppPullResCommand(vod);
            }
        } else if (PlayDTO.getInstance().getType() == 1) { // live
                                                            // or
                                                            // liveshift
            if (mBeanChannelInfoList != null) {
                if (LibAppApplication.getInstance().getString(R.string.status_live)
                    .equals(mPlayerControllerFooter.tvRightTime.getText().toString())) { // live
                    LiveDTO dto = null;
                    if(AppConfig.VERSION == 3){
                        dto = new LiveDTO(
                            mBeanChannelInfoList.getChannelID(), 
                            mBeanChannelInfoList.getChannelName());
                    } else {
                        dto = new LiveDTO(mBeanChannelInfoList.getFreq(),
                                mBeanChannelInfoList.getSymbolRate(),
                                mBeanChannelInfoList.getModulation(),
                                mBeanChannelInfoList.getServiceID(),
                                mBeanChannelInfoList.getVideoPID(),
                                mBeanChannelInfoList.getAudioPID());
                    }
                    dto.setIsPull(true);
                    mCommand = new MiddleAppPullResCommand(dto);
                } else { // liveshift
                    LiveShiftDTO dto = new LiveShiftDTO(mBeanChannelInfoList.getFreq(),
                            mBeanChannelInfoList.getSymbolRate(),
                            mBeanChannelInfoList.getModulation(),
                            mBeanChannelInfoList.getServiceID(),
                            mBeanChannelInfoList.getVideoPID(),
                            mBeanChannelInfoList.getAudioPID(),
                            DateUtil.parseTime(
                                    DateUtil.getServerCurrentTime() - getLivePosition(
                                    mPlayerControllerFooter.tvRightTime.getText().toString()),
                            "yyyyMMddHHmmss"));
                    dto.setIsPull(true);
                    mCommand = new MiddleAppPullResCommand(dto);
                }
            }
        } else if (PlayDTO.getInstance().getType() == 3) { // lookback
            String absoluteTime = DateUtil.parseTime(
                    mPlayer.getCurrentPosition() - PlayDTO.getInstance().getOffset() +
                            DateUtil.getDate(PlayDTO.getInstance().getBeanEPGInfoList().
                            getStartTime(), "yyyyMMddHHmmss").getTime(),
                            "yyyyMMddHHmmss");
            String startTime = PlayDTO.getInstance().getBeanEPGInfoList().getStartTime();
            LookBackDTO dto = new LookBackDTO(mBeanChannelInfoList.getFreq(),
                    mBeanChannelInfoList.getSymbolRate(),
                    mBeanChannelInfoList.getModulation(),
                    mBeanChannelInfoList.getServiceID(),
                    mBeanChannelInfoList.getVideoPID(),
                    mBeanChannelInfoList.getAudioPID(),
                    absoluteTime,
                    startTime);
            dto.setIsPull(true);
            mCommand = new MiddleAppPullResCommand(dto);
        }
        
        return Base64.encode(mCommand.builder());
    }
	}
}
