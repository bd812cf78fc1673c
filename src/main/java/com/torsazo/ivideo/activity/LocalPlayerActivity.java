/*
 * Plays a downloaded video on the phone. The file location and titles come from a
 * BeanTableProgramInfoItem that must already be in DataManager's cache before the activity starts.
 * The player callbacks are turned into messages on mHandler. The prepared message creates the
 * SumaPlayerController and hides the progress view, and the completion message finishes the
 * activity. While it runs, the cache key "top" names this player, and leaving clears it. The
 * isBackPress flag decides whether onPause saves the play position into PlayDTO.
 */
package com.torsazo.ivideo.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.ivideo.widget.SumaPlayerController;
import com.torsazo.mediaplayer.SysVideoView;

import java.io.File;

/**
 * 本地视频播放页面
 * 
 */
public class LocalPlayerActivity extends AbsBaseActvity {
    /**
     * The message codes sit above 0x30000, well away from small integers such as 0 used as message
     * codes elsewhere.
     */
    private static final int MSG_BASE = 0x30000;
    private static final int MSG_PLAYER_PREPARED = MSG_BASE + 1; // 播放器准备完毕
    private static final int MSG_PLAYER_COMPLETE = MSG_BASE + 2; // 播放器播放完毕

    private SysVideoView mVideoView;
    private RelativeLayout mFlPlayer;
    private SumaPlayerController mPlayerController;
    private BeanTableProgramInfoItem mBeanTableProgramInfoItem;
    private String from;
    /**
     * Set by both back paths so onPause does not save resume state for a player that is being
     * closed.
     */
    private boolean isBackPress=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_view);
        from = getIntent().getStringExtra("from");
        DataManager.getInstance().setCacheData("top",
                "com.torsazo.sanping.dalian.LOCALPLAYER");
        mBeanTableProgramInfoItem = (BeanTableProgramInfoItem)DataManager
                .getInstance().getCacheData(BeanTableProgramInfoItem.class);
        PlayDTO.getInstance().setType(5);

        // The progress view stays visible until MSG_PLAYER_PREPARED hides it.
        findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
        mFlPlayer = (RelativeLayout)findViewById(R.id.flPlayer);

        // The video view is a shared instance bound to the application context and attached to
        // this layout's container.
        mVideoView = SysVideoView.getInstance(getApplicationContext());
        mVideoView.initPlayer();
        mVideoView.addSysVideoView(mFlPlayer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                // Both listeners only post a message, so the controller work and finish() run in
                // handleMessage on mHandler's looper.
                mHandler.sendEmptyMessage(MSG_PLAYER_PREPARED);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                mHandler.sendEmptyMessage(MSG_PLAYER_COMPLETE);

            }

        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.getInstance().setCacheData("top", null);
                PlayDTO.getInstance().reset();
                isBackPress=true;
                finish();
            }
        });

        // Joins the stored directory and file name, for example "/sdcard/Download" plus "ep1.mp4"
        // gives "/sdcard/Download/ep1.mp4".
        String playUrl = mBeanTableProgramInfoItem.getLocalPath()+File.separator+mBeanTableProgramInfoItem.getLocalName();
        mVideoView.setVideoURI(playUrl);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        // When the activity is only paused and not being closed, the position goes into PlayDTO
        // and the controller is paused so playback can continue from there.
        if (!isBackPress) {
            if (null != mVideoView) {
                PlayDTO.getInstance().setLastPlayTime(
                        mVideoView.getCurrentPosition());
            }
            if (mPlayerController != null) {
                mPlayerController.pause();
            }
            PlayDTO.getInstance().setDestorySurface(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PLAYER_PREPARED:
                if (mVideoView != null) {
                	mPlayerController = new SumaPlayerController(this,
                            mVideoView, mHandler);
                    findViewById(R.id.llProgress).setVisibility(View.GONE);
                    // The controller title falls back to the episode name when the title is null
                    // or empty.
                    if (mBeanTableProgramInfoItem.getTitleName()!=null&&!mBeanTableProgramInfoItem.getTitleName().equals("")) {
                    	mPlayerController.initLocal(mBeanTableProgramInfoItem.getTitleName());
					}else{
						mPlayerController.initLocal(mBeanTableProgramInfoItem.getEpisodeName());
					}
                    
                }
                break;

            case MSG_PLAYER_COMPLETE:// 退出播放器
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerController != null) {
            mPlayerController.unregisterDataManagerListener();
        }
        DataManager.getInstance().setCacheData(
                "top", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the sound by one step through the controller once playback is
        // prepared, and return false. All other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mPlayerController != null) {
                mPlayerController.onSoundChange(-1);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mPlayerController != null) {
                mPlayerController.onSoundChange(1);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * 按下物理键
     */
    @Override
    public void onBackPressed() {
        DataManager.getInstance().setCacheData(
                "top", null);
        PlayDTO.getInstance().reset();
        super.onBackPressed();
        // The flag is set after super.onBackPressed(); the onPause that the finish triggers comes
        // later, so it still sees true.
        isBackPress=true;
    }
    
    /**
     * Chooses the screen to return to from the "from" extra: "VodDetailDownload" opens the detail
     * action, and anything else, including null, opens the media action. FLAG_ACTIVITY_CLEAR_TOP
     * removes activities above it if that screen is already in the stack.
     */
    public void back() {
        Intent intent = new Intent();
        if ("MediaVideo".equals(from)) {
            intent.setAction("com.torsazo.sanping.phone.MEDIA");
        } else if ("VodDetailDownload".equals(from)) {
            intent.setAction("com.torsazo.sanping.phone.VODDETAIL");
        }else {
            intent.setAction("com.torsazo.sanping.phone.MEDIA");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
