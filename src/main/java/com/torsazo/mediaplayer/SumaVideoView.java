/*
 * A SurfaceView that shows video from one MediaPlayer held in static fields, and passes playback
 * control and listener registration on to that player. getInstance creates and initialises the
 * player once and returns a single view. The surface callbacks give the holder to the player when
 * the surface is created or changed, and tell MediaPlayer whether a surface exists. Most controls
 * check the player for null and otherwise do nothing or return -1, 0, false or null. The libvlc
 * track methods report no tracks, and setVideoURI sets the source on a background thread after
 * waiting for the player to stop.
 */
package com.torsazo.mediaplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class SumaVideoView extends SurfaceView implements IMediaPlayer{
	private static final String TAG = "123_SumaVideoView";

	/**
	 * Both fields are static, so every caller of getInstance shares one view and one player for
	 * the life of the process.
	 */
	private static SumaVideoView instance;
	private static MediaPlayer mediaPlayer;
	/**
	 * Holds the last position passed to seekTo, in that call's units; it starts at 0 and no other
	 * code here changes it.
	 */
	private long livePostion = 0;
	public SumaVideoView(Context context) {
		super(context);
		SurfaceHolder surfHolder = getHolder();
		surfHolder.addCallback(mSHCallback);
	}
	public SumaVideoView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		SurfaceHolder surfHolder = getHolder();
		surfHolder.addCallback(mSHCallback);
	}
	public SumaVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder surfHolder = getHolder();
		surfHolder.addCallback(mSHCallback);
	}
	
	/**
	 * These callbacks use mediaPlayer with no null check, so getInstance must have created the
	 * player before this view's surface exists. The holder is passed again on every
	 * surfaceChanged, as well as on creation.
	 */
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			mediaPlayer.setDisplay(getHolder());
 		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mediaPlayer.setDisplay(getHolder());
			MediaPlayer.setSurfaceCreated(true);
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			MediaPlayer.setSurfaceCreated(false);
		}
	};
	
	/**
	 * The player is created and initialised before the view, so the new view's surface callbacks
	 * find a player. The context matters only on the first call; later calls return the existing
	 * view whatever context they pass.
	 */
	public static SumaVideoView getInstance(Context context){
		if(mediaPlayer==null){
			mediaPlayer = new MediaPlayer();
			mediaPlayer.init();
		}
		if(instance == null){
			instance = new SumaVideoView(context);
		}
		return instance;
	}
	
	/**
	 * Writes into the existing layout params, so these must already be set, as addSumaVideoView
	 * does. Note the argument order is height first.
	 */
	public void setSize(int height, int width){
		this.getLayoutParams().height = height;
		this.getLayoutParams().width = width;
	}
	
	@Override
	public void removeVideoView() {
		if (isPlaying()){
			pause();
			stop();
		}
		if(this.getParent()!=null){
			((ViewGroup) this.getParent()).removeView(this);
		}
	}

	/**
	 * Detaching first lets the one shared view move between parents; index 0 draws it beneath the
	 * parent's other children.
	 */
	public void addSumaVideoView(ViewGroup parent,
			android.view.ViewGroup.LayoutParams layoutParams) {
			removeVideoView();
			parent.addView(this, 0, layoutParams);
	}

	/**
	 * 等待播放器停止后设置播放地址
	 */
	@Override
	public void setVideoURI(final String uri) {
		// The wait runs on a daemon thread, so the caller is not blocked and the thread does not
		// keep the process alive. While the status is neither 8 nor 0, stop is called again on
		// every pass.
		Thread t = new Thread(new Runnable() {
			public void run() {
				 // wait at most 30 * 200 ms for the player to reach status 0 or 7
				 int i = 30;
				 while (mediaPlayer.getStatus() != 0
				 			&& mediaPlayer.getStatus() != 7 && i > 0) {
				 	if (!(mediaPlayer.getStatus() == 8 || mediaPlayer.getStatus() == 0))
				 	{
				 		Log.i(TAG, "Did not call stop, now stopping player...");
				 		mediaPlayer.stop();
				 	}
				 	try{
				 		Thread.sleep(200);
				 		Log.i(TAG, "Waiting  for player to stop");
				 	}catch(Exception e){
				 	}
				 	i--;
				 }
				 // The source is set on both branches; i only chooses the log message. For
				 // example, if i reaches 0 after 30 sleeps, the second message is logged.
				 if (i>0)
				 {
					 Log.i(TAG, "Begin to set url.");
					 mediaPlayer.setSource(uri);
				 }else{
					 Log.i(TAG, "Can not wait, begin to set url without stop the player.");
					 mediaPlayer.setSource(uri);
				 }
			}
		});
		t.setDaemon(true);
		// The thread is built before this check but is started only when a player exists;
		// otherwise the URI is dropped.
		if(mediaPlayer!=null){
			t.start();
		}
	}
	

	@Override
	public void pause() {
		Log.d(TAG, "pause");
		if(mediaPlayer!=null){
			if(mediaPlayer.isPrepared()){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
				}
			}
		}
	}

	@Override
	public void start() {
		Log.d(TAG, "start");
		if(mediaPlayer!=null){
			mediaPlayer.start();
		}
	}
	/**
	 * Returns the last seek target recorded by seekTo, not a position read from the player.
	 */
	public long getLivePostion(){
		return livePostion;
	}
	@Override
	public int getCurrentPosition() {
		// Stays -1 when no player exists.
		int currentPosition=-1;
		if(mediaPlayer!=null){
			currentPosition = mediaPlayer.getCurrentPosition();
			Log.d("SumaVideoView","CurrentPosition = "+currentPosition); 
		}
		return currentPosition;
	}

	@Override
	public int getDuration() {
		return mediaPlayer!=null ? mediaPlayer.getDuration() : -1;
	}
	
	@Override
	public void setBackgroundColor(Color color){
	}
	@Override
	public boolean isPlaying() {
		return mediaPlayer!=null ? mediaPlayer.isPlaying() : false;
	}

	@Override
	public void seekTo(int position) {
		if(mediaPlayer!=null){
			// Recorded when the seek is requested, before the player handles it.
			livePostion = position;
			mediaPlayer.seekTo(position);
		}
	}

	@Override
	public void resume() {
		Log.d(TAG, "resume");
		if(mediaPlayer!=null){
			if(mediaPlayer.isPrepared()){
				if(!mediaPlayer.isPlaying()){
					mediaPlayer.pause();
				}
			}
		}
	}

	@Override
	public void stop() {
		Log.d(TAG, "stop");
		if(mediaPlayer!=null){
			mediaPlayer.stop();
		}
	}

	@Override
	public void setOnErrorListener(android.media.MediaPlayer.OnErrorListener listener) {
		if(mediaPlayer!=null){
			// Listeners go to static setters on MediaPlayer rather than to this instance;
			// registration is skipped until getInstance has created the player.
			MediaPlayer.setOnErrorListener(listener);
		}
	}
	
	public void setOnVideoSizeChangedListener(MediaPlayer.OnFFVideoSizeChangedListener mOnFFVideoSizeChangedListener){
		if(mediaPlayer!=null){
			MediaPlayer.setmOnFFVideoSizeChangedListener(mOnFFVideoSizeChangedListener);
		}
	}
	
	public void setOnBufferListener(MediaPlayer.OnFFBufferListener mOnFFBufferListener){
		if(mediaPlayer!=null){
			MediaPlayer.setmOnFFBufferListener(mOnFFBufferListener);
		}
	}
	public void setOnFFHardCodecNotSupportListener(MediaPlayer.OnFFHardCodecNotSupportListener mOnFFHardCodecNotSupportListener){
		if(mediaPlayer!=null){
			MediaPlayer.setOnFFHardCodecNotSupportListener(mOnFFHardCodecNotSupportListener);
		}
	}
	public void setOnErrorListener(MediaPlayer.OnFFErrorListener mOnFFErrorListener){
	}
	public void setOnSeekListener(MediaPlayer.OnFFSeekListener mOnFFSeekListener){
		if(mediaPlayer!=null){
			MediaPlayer.setmOnFFSeekListener(mOnFFSeekListener);
		}
	}
	@Override
	public void release() {
		if(mediaPlayer!=null){
			mediaPlayer.release();
		}
	}


	public void init() {
		if(mediaPlayer!=null){
			mediaPlayer.init();
		}
	}
	public void setSurface() {
		// Has no null check, so it also needs getInstance to have run first.
		mediaPlayer.setDisplay(getHolder());
	}
	
	@Override
	public void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener listener) {
		if(mediaPlayer!=null){
			MediaPlayer.setmOnPreparedListener(listener);
		}
	}
	@Override
	public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener listener) {
		if(mediaPlayer!=null){
			MediaPlayer.setOnCompletionListener(listener);
		}
	}
	@Override
	public void setOnListener(android.media.MediaPlayer.OnInfoListener listener) {
		if(mediaPlayer!=null){
			MediaPlayer.setmOnInfoListener(listener);
		}
	}
	
	@Override
	public int getVideoHeight() {
		// Video height and width fall back to 0 when there is no player.
		return mediaPlayer!=null?mediaPlayer.getVideoHeight():0;
	}
	@Override
	public int getVideoWidth() {
		return mediaPlayer!=null?mediaPlayer.getVideoWidth():0;
	}

	/**
	 * The track methods use libvlc types, but this view always reports no tracks: null arrays,
	 * index -1, and false from the setters.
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
