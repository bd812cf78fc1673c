/*
 * Adapts the platform VideoView to IMediaPlayer. Listener setters pass through, except the
 * prepared listener, which is wrapped so the prepared MediaPlayer can be kept for reading video
 * size. stop, release and initPlayer drop that reference and stop playback, so width and height
 * read 0 until the next stream is prepared. Track selection is not offered.
 */
package com.torsazo.mediaplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.torsazo.ivideo.R;

/**
 * 系统播放器：基于 android.widget.VideoView。
 * <p>
 * One instance is shared (getInstance) and moved between the player screens. It carries the id
 * sys_video, so a screen can find it in its layout once addSysVideoView has added it. Playback
 * starts with start() or resume(); called before the stream is prepared, either one makes it
 * start as soon as it is.
 */
public class SysVideoView extends VideoView implements IMediaPlayer {
	/**
	 * Created on the first getInstance and never cleared here, so the Context passed on later
	 * calls is ignored.
	 */
	private static SysVideoView instance;

	/** 准备完成后由 VideoView 交出的播放器，用于读取视频尺寸 */
	private MediaPlayer mMediaPlayer;

	public static SysVideoView getInstance(Context context) {
		if (instance == null) {
			instance = new SysVideoView(context);
		}
		return instance;
	}

	public SysVideoView(Context context) {
		super(context);
		setId(R.id.sys_video);
	}

	public SysVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setId(R.id.sys_video);
	}

	public SysVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setId(R.id.sys_video);
	}

	/**
	 * 初始化播放器：停止并释放上一次的播放，下一次 setVideoURI 重新打开播放器
	 */
	public void initPlayer() {
		// Cleared first so getVideoWidth and getVideoHeight report 0 until the next onPrepared
		// sets it again.
		mMediaPlayer = null;
		stopPlayback();
	}

	/**
	 * 把播放器加到 parent 的最底层（控制界面在其上方）
	 */
	public void addSysVideoView(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
		// Detaching first is required: adding a View that still has a parent throws
		// IllegalStateException.
		removeVideoView();
		parent.addView(this, 0, layoutParams);
	}

	@Override
	public void removeVideoView() {
		// pause and stop run only while playing. A paused view is not stopped; it is only
		// detached.
		if (isPlaying()) {
			pause();
			stop();
		}
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void setVideoURI(String uri) {
		// The string is parsed into a Uri, so both plain file paths and URLs reach VideoView's own
		// setVideoURI.
		setVideoURI(Uri.parse(uri));
	}

	/**
	 * 继续播放（与 start 相同，正在播放时不做任何事）
	 */
	@Override
	public void resume() {
		if (!isPlaying()) {
			start();
		}
	}

	@Override
	public void stop() {
		// stop and release do the same work here. Either one makes the next playback need a fresh
		// setVideoURI.
		mMediaPlayer = null;
		stopPlayback();
	}

	@Override
	public void release() {
		mMediaPlayer = null;
		stopPlayback();
	}

	@Override
	public int getVideoHeight() {
		// Returns 0 until the wrapped prepared listener has stored the player.
		return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
	}

	@Override
	public int getVideoWidth() {
		return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
	}

	/**
	 * 不设置背景：SurfaceView 的背景会盖住视频画面
	 */
	@Override
	public void setBackgroundColor(Color color) {
	}

	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		// Always installs the wrapper, so mMediaPlayer is recorded even when the listener passed
		// in is null.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer = mp;
				if (listener != null) {
					listener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnListener(MediaPlayer.OnInfoListener listener) {
		// Maps the interface's info setter onto VideoView's own setOnInfoListener.
		setOnInfoListener(listener);
	}

	/**
	 * 系统播放器不提供音轨/字幕选择
	 */
	@Override
	public org.videolan.libvlc.MediaPlayer.TrackDescription[] getAudioTracks() {
		return null;
	}

	@Override
	public int getAudioTrack() {
		// -1 means no track is selected.
		return -1;
	}

	@Override
	public boolean setAudioTrack(int index) {
		return false;
	}

	@Override
	public org.videolan.libvlc.MediaPlayer.TrackDescription[] getSpuTracks() {
		return null;
	}

	@Override
	public int getSpuTrack() {
		return -1;
	}

	@Override
	public boolean setSpuTrack(int index) {
		return false;
	}
}
