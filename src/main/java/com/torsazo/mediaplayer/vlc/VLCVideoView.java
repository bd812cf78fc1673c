/*
 * Implements IMediaPlayer on a SurfaceView that drives its own android.media.MediaPlayer.
 * setVideoURI builds a fresh player, wires internal listeners that forward to the ones the caller
 * stored, and prepares it asynchronously. isPrepared gates every call that needs a prepared
 * player. The surface callback attaches or detaches the display as the surface comes and goes, so
 * the player may be created before or after the surface exists.
 */
package com.torsazo.mediaplayer.vlc;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.torsazo.mediaplayer.IMediaPlayer;

import java.io.IOException;

/**
 * VLC 播放器视图。
 * <p>
 * libVLC is not part of this build, so the view plays through android.media.MediaPlayer on its own
 * surface. Each setVideoURI opens a new player, which starts playing as soon as it is prepared;
 * stop() and release() release it, and only a new setVideoURI plays again. Positions and
 * durations are in milliseconds, 0 and -1 while no stream is prepared.
 */
public class VLCVideoView extends SurfaceView implements IMediaPlayer {
	private static final String TAG = "VLCVideoView";

	/**
	 * Null before the first setVideoURI and after stop or release. A new instance is made for
	 * every stream.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * True only between onPrepared and the next error or release. Every method that uses the
	 * player beyond release checks it, which also keeps them off a null player.
	 */
	private boolean isPrepared;
	/**
	 * The caller's listeners are read when each event fires by the wrappers set in setVideoURI. A
	 * listener set after setVideoURI still takes effect for that stream.
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;

	public VLCVideoView(Context context) {
		super(context);
		// mSHCallback is a field initializer, so it is already assigned when the constructor body
		// runs after super().
		getHolder().addCallback(mSHCallback);
	}

	public VLCVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(mSHCallback);
	}

	/**
	 * Keeps the player's display in step with the surface: attach on create, detach on destroy.
	 * Size changes need nothing.
	 */
	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Handles a surface created after setVideoURI. The opposite order is handled in
			// setVideoURI itself.
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// 画面消失后只播放声音
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(null);
			}
		}
	};

	/**
	 * 把播放器加到 parent 的最底层（控制界面在其上方）
	 */
	public void addVLCVideoView(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
		// Detaching first is required: adding a View that still has a parent throws
		// IllegalStateException.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		parent.addView(this, 0, layoutParams);
	}

	@Override
	public void removeVideoView() {
		// Only a playing player is stopped, which here releases it. A paused one keeps its player
		// and is only detached.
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
		// Releasing first ensures only one player exists and that isPrepared starts false for the
		// new stream.
		releasePlayer();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Set before start and before the caller's callback, so inside onPrepared the
				// caller already sees real duration, size and isPlaying values.
				isPrepared = true;
				// Starts at once. There is no paused-after-prepare state.
				mp.start();
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// After an error, the gated getters return 0 or -1, and start, seek and resume do
				// nothing until a new setVideoURI.
				isPrepared = false;
				// With no caller listener this returns false, and MediaPlayer then goes on to call
				// onCompletion, as it does for any unhandled error.
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		});
		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
			}
		});
		try {
			mMediaPlayer.setDataSource(uri);
			// Binds the display now only if the surface already exists. Otherwise surfaceCreated
			// binds it later.
			if (getHolder().getSurface().isValid()) {
				mMediaPlayer.setDisplay(getHolder());
			}
			// Returns at once. onPrepared or onError reports the outcome later.
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			// On an IOException the player stays allocated but never prepared. The caller learns
			// of it through its error listener, with MEDIA_ERROR_IO as the extra code.
			Log.e(TAG, "setVideoURI " + uri, e);
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN,
						MediaPlayer.MEDIA_ERROR_IO);
			}
		}
	}

	private void releasePlayer() {
		// Reset before the release so that no gated method can reach the released player.
		isPrepared = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void start() {
		if (isPrepared) {
			// Does nothing before preparation. Playback still begins, because onPrepared starts
			// the player itself.
			mMediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	@Override
	public void resume() {
		// Same as start once prepared. The isPlaying check skips a redundant start.
		if (isPrepared && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
	}

	@Override
	public void stop() {
		releasePlayer();
	}

	@Override
	public void release() {
		releasePlayer();
	}

	@Override
	public void seekTo(int position) {
		if (isPrepared) {
			// Position is in milliseconds and is ignored before preparation.
			mMediaPlayer.seekTo(position);
		}
	}

	@Override
	public boolean isPlaying() {
		return isPrepared && mMediaPlayer.isPlaying();
	}

	@Override
	public int getCurrentPosition() {
		return isPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return isPrepared ? mMediaPlayer.getDuration() : -1;
	}

	@Override
	public int getVideoHeight() {
		return isPrepared ? mMediaPlayer.getVideoHeight() : 0;
	}

	@Override
	public int getVideoWidth() {
		return isPrepared ? mMediaPlayer.getVideoWidth() : 0;
	}

	/**
	 * 不设置背景：SurfaceView 的背景会盖住视频画面
	 */
	@Override
	public void setBackgroundColor(Color color) {
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnListener(MediaPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	/**
	 * 不提供音轨/字幕选择（没有 libVLC）
	 */
	@Override
	public org.videolan.libvlc.MediaPlayer.TrackDescription[] getAudioTracks() {
		return null;
	}

	@Override
	public int getAudioTrack() {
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
