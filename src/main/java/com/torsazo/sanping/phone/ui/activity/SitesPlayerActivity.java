/*
 * Plays one live site stream passed in through the launching intent and shows its title, site name
 * and description above the player. onCreate reads the SBeanLiveSDSites extra and creates one
 * player, SumaVideoView by default or VLCVideoView when mIsVlc is true. onResume puts that player
 * into mFlPlayerContainer and starts the site URL, and onPause pauses, stops and removes it, so
 * every return to the screen restarts the stream. The header bar is shown on touch or rotation and
 * hidden by a delayed MSG_HIDE_MENU message five seconds later.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDSites;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDGetNetWorkType;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.mediaplayer.vlc.VLCVideoView;
import com.torsazo.sanping.phone.R;

import org.json.JSONObject;

/**
 * 直播山东个站源播放类
 */
public class SitesPlayerActivity extends AbsBaseActvity implements
    OnDataManagerListener {

  private static final int MSG_HIDE_MENU = 4096;
  private static final int HIDE_DELAY = 5000;
  private SumaVideoView mVideoView;

  /** 视频显示区域 **/
  private FrameLayout mFlPlayerContainer;

  /** top信息 **/
  private LinearLayout mHeaderContainer;

  /** 标题 **/
  private TextView mTitle;

  /** 站点名称 **/
  private TextView mTvSiteName;

  /** 描述 **/
  private TextView mTvDes;
  /** 返回 **/
  private ImageView mImgBack;

  /** 屏幕宽 **/
  private int mWidthPixels;

  /** 屏幕高 **/
  private int mHeightPixels;

  /** vlc **/
  private VLCVideoView mVlcVideoView;
  /** 实体类 **/
  private SBeanLiveSDSites mBean;

  /** 是否使用vlc **/
  private boolean mIsVlc = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.live_sd_player);

    initView();

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    mWidthPixels = dm.widthPixels;
    // Screen size as read at creation; onConfigurationChanged reuses these two values instead of
    // measuring again.
    mHeightPixels = dm.heightPixels;
    Intent intent = this.getIntent();
    Bundle extras = intent.getExtras();
    // Expects the launching intent to carry the bean extra; its site URL is used again on every
    // resume.
    mBean = (SBeanLiveSDSites) extras.getParcelable("bean");
    mTitle.setText("直播山东");
    mTvSiteName.setText(mBean.getSiteName() + ":");
    mTvDes.setText(mBean.getDesc());
    // mIsVlc is false as declared and is not changed in this class, so the SumaVideoView branch is
    // the one taken.
    if (mIsVlc) {
      mVlcVideoView = new VLCVideoView(this);
      mVlcVideoView.setOnErrorListener(onErrorListener);
    } else {
      // Obtained through getInstance with the application context, not the activity; the same
      // player object is added to and removed from this screen's container on each resume and
      // pause.
      mVideoView = SumaVideoView.getInstance(getApplicationContext());
      mVideoView.setOnErrorListener(onErrorListener);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mVideoView != null) {
      mVideoView.pause();
      mVideoView.stop();
      // Removing the view here lets onResume add it to the container again and set the URI anew.
      mVideoView.removeVideoView();
    }

    if (mVlcVideoView != null) {
      mVlcVideoView.pause();
      mVlcVideoView.stop();
      mVlcVideoView.removeVideoView();
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mVideoView != null) {
      mVideoView.addSumaVideoView(mFlPlayerContainer, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      mVideoView.setVideoURI(mBean.getSiteUrl());
    }
    if (mVlcVideoView != null) {
      mVlcVideoView.addVLCVideoView(mFlPlayerContainer, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      mVlcVideoView.setVideoURI(mBean.getSiteUrl());
    }
  }

  @Override
  public void handleMessage(Message msg) {

    switch (msg.what) {
      /** 通用消息：默认5秒后隐藏header **/
      case MSG_HIDE_MENU:
        // Several hide messages can be queued, one per show, and the header hides only when this
        // is the last one pending. Example: shown at 0 s and again at 3 s queues hides at 5 s and
        // 8 s; at 5 s one is still pending, so the header stays until 8 s.
        if (!mHandler.hasMessages(MSG_HIDE_MENU)) {
          mHeaderContainer.setVisibility(View.INVISIBLE);
        }

        break;

      default:
        break;
    }

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

    super.onConfigurationChanged(newConfig);
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // Swaps the stored sizes so the player fills the screen: 1080 by 1920 read in portrait gives
      // 1920 by 1080 here, which is full screen only when the metrics were read in portrait.
      mFlPlayerContainer.setLayoutParams(new LinearLayout.LayoutParams((int) mHeightPixels,
          (int) mWidthPixels));
      mHeaderContainer.setVisibility(View.VISIBLE);
      mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      // Portrait keeps full width and two fifths of the height, for example 1080 by 768 when the
      // stored height is 1920.
      mFlPlayerContainer.setLayoutParams(new LinearLayout.LayoutParams(mWidthPixels,
          mHeightPixels * 2 / 5));
      mHeaderContainer.setVisibility(View.VISIBLE);
      mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
    }

    if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

    } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

    }
  }

  private void initView() {

    mFlPlayerContainer = (FrameLayout) findViewById(R.id.fl_player);
    mHeaderContainer = (LinearLayout) findViewById(R.id.ll_header);
    mImgBack = (ImageView) findViewById(R.id.img_back);
    mTitle = (TextView) findViewById(R.id.tv_title);
    mTvSiteName = (TextView) findViewById(R.id.tv_site_name);
    mTvDes = (TextView) findViewById(R.id.tv_info);
    mImgBack.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mFlPlayerContainer.setOnTouchListener(new View.OnTouchListener() {

      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View arg0, MotionEvent arg1) {
        // Each tap toggles the header; showing it queues a new hide message, while hiding it
        // leaves any queued ones to arrive with nothing left to hide.
        if (mHeaderContainer.getVisibility() != View.VISIBLE) {
          mHeaderContainer.setVisibility(View.VISIBLE);

          mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
        } else {
          mHeaderContainer.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the touch unconsumed, so other handling of the event can still
        // run.
        return false;
      }

    });

    // Starts the first five-second countdown to hide the header.
    mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
  }

  private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
      // Any player error ends the screen after the toast instead of leaving an empty player.
      SanpingToast.show("不能播放该节目");
      finish();

      return false;
    }
  };

  /**
   * 判断网络环境
   */
  private void getNetWorkStatus() {

    JSONObject obj = new JSONObject();
    DataManager.getInstance().setData(this,
        "getNetWorkTypeByDNS", SDGetNetWorkType.class, obj);
  }

  @Override
  public void onDataSaveCompletion(Class<?> tag, Object obj) {

    if (tag.getName().equals(SDGetNetWorkType.class.getName())) {
      String bean = DataManager.getInstance().getData(SDGetNetWorkType.class)
          .getBean();
      // Only a reply bean equal to "1" triggers the notice toast; any other value shows nothing.
      if ("1".equals(bean)) {
        SanpingToast.show("亲爱的用户，该视频在非广电宽带环境下暂无法播放，请致电客服电话"
            + "12345" + "，示例有线邀您心想“视”成!");
      }

    }

  }

  @Override
  public void onDataLoaderError(Class<?> tag, String url,
      Integer errcode, String errmsg, String data) {

  }

  @Override
  public void onDataLoaderCannel(Class<?> tag, String url) {

  }

}
