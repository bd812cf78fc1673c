/*
 * Stand-in for the project's native (FFmpeg-based) player com.torsazo.mediaplayer.MediaPlayer,
 * whose library is not in the tree. It hands every call on to android.media.MediaPlayer: setSource
 * prepares the stream asynchronously and starts it once prepared, pause() toggles between paused
 * and playing (SumaVideoView.resume() relies on that), and the listeners are static as in the
 * native player. Info codes reported to the info listener: 3 when playback starts or resumes,
 * 4 when it pauses, 13/14 around a seek, and the platform's 701/702 buffering codes. The platform
 * player chooses its decoder itself, so the hard-codec listener is kept but never called.
 * getStatus(): 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 7 ended (completed or
 * failed), 8 while stopping; a new source may be set at 0 and 7.
 */
package com.torsazo.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {
	private static final String TAG = "MediaPlayer";

	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PREPARING = 1;
	private static final int STATUS_PREPARED = 2;
	private static final int STATUS_PLAYING = 3;
	private static final int STATUS_PAUSED = 4;
	private static final int STATUS_ENDED = 7;
	private static final int STATUS_STOPPING = 8;

	private static final int INFO_START = 3;
	private static final int INFO_PAUSE = 4;
	private static final int INFO_SEEK_START = 13;
	private static final int INFO_SEEK_END = 14;

	/** 硬解码不被支持时的回调 */
	public interface OnFFHardCodecNotSupportListener {
		void onHardCodecNotSupport();
	}

	/** 播放错误 */
	public interface OnFFErrorListener {
		void onError(int what, int extra);
	}

	/** 缓冲进度，percent 为 0..100 */
	public interface OnFFBufferListener {
		void onBufferingUpdate(int percent);
	}

	/** seek 完成 */
	public interface OnFFSeekListener {
		void onSeekComplete();
	}

	/** 视频尺寸变化 */
	public interface OnFFVideoSizeChangedListener {
		void onVideoSizeChanged(int width, int height);
	}

	private static volatile boolean surfaceCreated;
	private static android.media.MediaPlayer.OnErrorListener mOnErrorListener;
	private static android.media.MediaPlayer.OnPreparedListener mOnPreparedListener;
	private static android.media.MediaPlayer.OnCompletionListener mOnCompletionListener;
	private static android.media.MediaPlayer.OnInfoListener mOnInfoListener;
	private static OnFFVideoSizeChangedListener mOnFFVideoSizeChangedListener;
	private static OnFFBufferListener mOnFFBufferListener;
	private static OnFFHardCodecNotSupportListener mOnFFHardCodecNotSupportListener;
	private static OnFFSeekListener mOnFFSeekListener;

	private android.media.MediaPlayer player;
	private SurfaceHolder holder;
	private volatile int status = STATUS_IDLE;

	public static void setSurfaceCreated(boolean created) {
		surfaceCreated = created;
	}

	public static void setOnErrorListener(android.media.MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public static void setmOnPreparedListener(android.media.MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public static void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public static void setmOnInfoListener(android.media.MediaPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public static void setmOnFFVideoSizeChangedListener(OnFFVideoSizeChangedListener listener) {
		mOnFFVideoSizeChangedListener = listener;
	}

	public static void setmOnFFBufferListener(OnFFBufferListener listener) {
		mOnFFBufferListener = listener;
	}

	public static void setOnFFHardCodecNotSupportListener(OnFFHardCodecNotSupportListener listener) {
		mOnFFHardCodecNotSupportListener = listener;
	}

	public static void setmOnFFSeekListener(OnFFSeekListener listener) {
		mOnFFSeekListener = listener;
	}

	/** 创建播放器（已创建时不做任何事） */
	public synchronized void init() {
		if (player != null) {
			return;
		}
		player = new android.media.MediaPlayer();
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				synchronized (MediaPlayer.this) {
					status = STATUS_PREPARED;
					// 准备完成后自动开始播放
					mp.start();
					status = STATUS_PLAYING;
					info(INFO_START);
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				status = STATUS_ENDED;
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
		player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				status = STATUS_ENDED;
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		});
		player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START
						|| what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					info(what);
				}
				return true;
			}
		});
		player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(android.media.MediaPlayer mp) {
				info(INFO_SEEK_END);
				if (mOnFFSeekListener != null) {
					mOnFFSeekListener.onSeekComplete();
				}
			}
		});
		player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				if (mOnFFBufferListener != null) {
					mOnFFBufferListener.onBufferingUpdate(percent);
				}
			}
		});
		player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
				if (mOnFFVideoSizeChangedListener != null) {
					mOnFFVideoSizeChangedListener.onVideoSizeChanged(width, height);
				}
			}
		});
		status = STATUS_IDLE;
	}

	private void info(int what) {
		if (mOnInfoListener != null) {
			mOnInfoListener.onInfo(player, what, 0);
		}
	}

	public synchronized void setDisplay(SurfaceHolder holder) {
		this.holder = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	/** 设置播放地址并开始异步准备 */
	public synchronized void setSource(String url) {
		init();
		player.reset();
		try {
			player.setDataSource(url);
			if (holder != null && surfaceCreated) {
				player.setDisplay(holder);
			}
			status = STATUS_PREPARING;
			player.prepareAsync();
		} catch (IOException e) {
			Log.e(TAG, "setSource " + url, e);
			status = STATUS_ENDED;
			// 与播放器的其他错误一样在主线程上报
			final android.media.MediaPlayer failed = player;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(failed, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
								android.media.MediaPlayer.MEDIA_ERROR_IO);
					}
				}
			});
		}
	}

	public int getStatus() {
		return status;
	}

	public boolean isPrepared() {
		return status == STATUS_PREPARED || status == STATUS_PLAYING || status == STATUS_PAUSED;
	}

	public synchronized boolean isPlaying() {
		return isPrepared() && player.isPlaying();
	}

	public synchronized void start() {
		if (isPrepared() && !player.isPlaying()) {
			player.start();
			status = STATUS_PLAYING;
			info(INFO_START);
		}
	}

	/** 暂停/继续：播放中则暂停，暂停中则继续播放 */
	public synchronized void pause() {
		if (!isPrepared()) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
			status = STATUS_PAUSED;
			info(INFO_PAUSE);
		} else {
			player.start();
			status = STATUS_PLAYING;
			info(INFO_START);
		}
	}

	/** 停止播放，播放器回到空闲状态，可以再设置播放地址 */
	public synchronized void stop() {
		if (player == null) {
			return;
		}
		status = STATUS_STOPPING;
		player.reset();
		status = STATUS_IDLE;
	}

	public synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		status = STATUS_IDLE;
	}

	public synchronized void seekTo(int msec) {
		if (isPrepared()) {
			info(INFO_SEEK_START);
			player.seekTo(msec);
		}
	}

	public synchronized int getCurrentPosition() {
		return isPrepared() ? player.getCurrentPosition() : 0;
	}

	public synchronized int getDuration() {
		return isPrepared() ? player.getDuration() : 0;
	}

	public synchronized int getVideoHeight() {
		return isPrepared() ? player.getVideoHeight() : 0;
	}

	public synchronized int getVideoWidth() {
		return isPrepared() ? player.getVideoWidth() : 0;
	}
}
