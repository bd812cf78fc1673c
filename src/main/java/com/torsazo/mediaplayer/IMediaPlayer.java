/*
 * Common controls for the interchangeable players, so a caller can start, seek, query and swap
 * players without knowing which implementation is in use. Implementations without track selection
 * answer null, -1 or false. The last three methods match ordinary View methods, so the caller can
 * resize the player and route its touches without a cast.
 */
package com.torsazo.mediaplayer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * 播放器接口。SumaVideoView（自带解码器）、SysVideoView（系统 VideoView）和 VLCVideoView 都实现它，
 * SumaPlayerController 只通过这个接口控制播放器。
 * <p>
 * The player is also a View in the layout: the controller reads and changes its layout params
 * (video scale) and hands its touches to the gesture detector through this interface.
 */
public interface IMediaPlayer {

	/** 停止播放并把播放器从父布局中移除 */
	void removeVideoView();

	/** 设置播放地址并开始准备 */
	void setVideoURI(String uri);

	void start();

	void pause();

	/** 暂停后继续播放 */
	void resume();

	void stop();

	void release();

	/** 单位：毫秒 */
	void seekTo(int position);

	/**
	 * Implementations answer false while nothing is prepared, so a caller can poll this before the
	 * stream is ready.
	 */
	boolean isPlaying();

	/** 单位：毫秒 */
	int getCurrentPosition();

	/** 单位：毫秒 */
	int getDuration();

	int getVideoHeight();

	int getVideoWidth();

	void setBackgroundColor(Color color);

	void setOnErrorListener(android.media.MediaPlayer.OnErrorListener listener);

	void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener listener);

	void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener listener);

	/** 播放器信息回调（开始渲染、缓冲、seek 等 what 值） */
	void setOnListener(android.media.MediaPlayer.OnInfoListener listener);

	/**
	 * Track descriptions are libVLC types. Players shown here return null from both getters and
	 * false from both setters.
	 */
	org.videolan.libvlc.MediaPlayer.TrackDescription[] getAudioTracks();

	int getAudioTrack();

	boolean setAudioTrack(int index);

	org.videolan.libvlc.MediaPlayer.TrackDescription[] getSpuTracks();

	int getSpuTrack();

	boolean setSpuTrack(int index);

	// View members the controller uses through this interface

	ViewGroup.LayoutParams getLayoutParams();

	void setLayoutParams(ViewGroup.LayoutParams params);

	void setOnTouchListener(View.OnTouchListener listener);
}
