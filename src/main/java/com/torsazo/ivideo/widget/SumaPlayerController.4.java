package com.torsazo.ivideo.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.mediaplayer.IMediaPlayer;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.mediaplayer.SysVideoView;
import com.torsazo.mediaplayer.vlc.VLCVideoView;
import java.util.List;

@SuppressLint("HandlerLeak")
@TargetApi(11) 
public class SumaPlayerController implements OnDataManagerListener {
	private Activity mActivity;
	private IMediaPlayer mPlayer;
	private BeanChannelInfoList mBeanChannelInfoList;
	private BeanProgramInfoItem mBeanProgramInfoItem;

	private long mPauseTime;
	private List<BeanProgramInfoItem> mBeanProgramInfoItems;

	// module
	public PlayerControllerHeader mPlayerControllerHeader;
	public PlayerControllerFooter mPlayerControllerFooter;
	private PlayerControllerRight mPlayerControllerRight;

	private Handler mHandler;

	private boolean isAdvertisementTime;

	int screenDensity;
	// 广告
	private FrameLayout mRlWebViewLoading;
	private FrameLayout mRlWebViewPause;
	private WebView mWebViewLoading;
	private WebView mWebViewPause;
	private TextView mLoadingTime;
	private List<BeanAdvertisementsInfos> mAdvertisementsInfosLoading;
	private List<BeanAdvertisementsInfos> mAdvertisementsInfosPause;
	private long mAdLoadingDuration;
	private int mAdPauseIndex;
	private BaseNetTask<Void, Void, Void> getLoadingAdvTask;
	private ImageView mAdvertisementImageLoading;
	private ImageView mAdvertisementIamgePause;
	private boolean isFromRecommand;
	private boolean isAdvLoaded;
	//广告宽度
	int pauseAdvW;
	//广告高度
	int pauseAdvH;
	private boolean advertisementFlag;
	private DisplayImageOptions options;

	Runnable hidenWebView;
	
	Runnable decreaseTime;
	
	
	@Override
	public void onDataSaveCompletion(Class<?> c, Object data) {
		Log.d("SumaPlayerController_onDataSaveCompletion", c.getName());
		// Dispatches on the data class name. Program details either start a recommended program or
		// refresh the episode list. EPG data is cached per channel, and a program list only
		// triggers a handler message.
		if (c.getName().equals(DProgramInfoItem.class.getName())) {// 节目详情
			// This flag is one-shot. It is cleared after the first program detail arrives, even
			// when there is no handler to notify.
			if(isFromRecommand){
				if (mHandler != null) {
					// The first bean is taken as the current program, so the list must hold at
					// least one item.
					mBeanProgramInfoItem = (BeanProgramInfoItem) ((DProgramInfoItem) data).getBean().get(0);
					mBeanProgramInfoItems = ((DProgramInfoItem)data).getBean();
					DataManager.getInstance().setCacheData("programInfoItems",mBeanProgramInfoItems);

					DataManager.getInstance().getCacheData(mBeanProgramInfoItem);
					// Clearing IgnoreAd here means the next showLoadingAdv shows the loading ad
					// instead of skipping it.
					DataManager.getInstance().setCacheData("IgnoreAd", false);
					mHandler.sendEmptyMessage(65541);
				}
				isFromRecommand = false;
			} else {
				mBeanProgramInfoItems = ((DProgramInfoItem)data).getBean();
				DataManager.getInstance().setCacheData("programInfoItems",mBeanProgramInfoItems);
				mPlayerControllerRight.initEpisode();
			}
		} else if (c.getName().equals(DEPGInfoList.class.getName())) {
			// The EPG cache key is the channel ID plus "EPG", so mBeanChannelInfoList must be set
			// before EPG data arrives.
			DataManager.getInstance().setCacheData(mBeanChannelInfoList.getChannelID() + "EPG", ((DEPGInfoList) data).getBean());
			mHandler.sendEmptyMessage(65542); 
		} else if (c.getName().equals(DProgramInfoList.class.getName())) {
			mHandler.sendEmptyMessage(65543);
		}

	}

	@Override
	public void onDataLoaderError(Class<?> c, String method, Integer what,
			String task, String key) {

		Log.d("SumaPlayerController_onDataLoaderError", c.getName());
	}

	@Override
	public void onDataLoaderCannel(Class<?> c, String method) {
	}

	
	

	public void pause() {
		if (mPlayerControllerFooter != null) {

			if (mHandler != null) {
				// Pausing cancels the pending ad-hide task posted by showLoadingAdv.
				mHandler.removeCallbacks(hidenWebView);
			} 

			mPlayerControllerFooter.mBtnPlay.setBackgroundResource(R.drawable.play_button_play_2);
			

			if (PlayDTO.getInstance().getEnterWay() == 1) {
				// For enter way 1, nothing is saved while the right time label shows the live
				// status text.
				if (LibAppApplication.getInstance().getString(R.string.status_live).equals(mPlayerControllerFooter.tvRightTime.getText().toString())) {

				} else {
					if (PlayDTO.getInstance().getType() == 1){
						if(PlayDTO.getInstance().isShift()){
							int duration = getDuration() ;
							// When the player reports no positive duration, the configured max
							// hour times 1000 is used instead.
							duration = duration > 0 ? duration : (int)(DataManager.getInstance().getData(DConfig.class).getMaxHour()*1000);
							int pos = getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString());
							// The cast and the division are integer and run before the multiply.
							// For example, duration 3600, mDuration 1000 and pos 30 give 3600000 /
							// 1000 * 30 = 108000.
							int r = (int)(duration * 1000f) / mPlayerControllerFooter.mDuration * pos;
							PlayDTO.getInstance().setLastPlayTime(r);
							Log.d("TTTT----PlayDTO.getInstance().setLastPlayTime(r)" , String.valueOf(r)); 

						} else {
							PlayDTO.getInstance().setLastPlayTime(getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString()));

						}
					} else {  
						PlayDTO.getInstance().setLastPlayTime(getLivePosition(mPlayerControllerFooter.tvLeftTime.getText().toString()));  
					}
					if(PlayDTO.getInstance().getType() == 1){
						PlayDTO.getInstance().setPauseTime(DateUtil.getServerCurrentTime());
					}
				}

			} else {
				// Enter ways 4 to 7 leave the saved position untouched, while way 3 resets both
				// position and pause time to 0.
				if (PlayDTO.getInstance().getEnterWay() == 5 || PlayDTO.getInstance().getEnterWay() == 6
						|| PlayDTO.getInstance().getEnterWay() == 7 || PlayDTO.getInstance().getEnterWay() == 4) {
				} else if(PlayDTO.getInstance().getEnterWay() == 3) {
					PlayDTO.getInstance().setLastPlayTime(0);
					PlayDTO.getInstance().setPauseTime(0);
				}else {  
					if(PlayDTO.getInstance().getType() == 1){
						PlayDTO.getInstance().setLastPlayTime(getLivePosition(mPlayerControllerFooter.tvRightTime.getText().toString()));
						PlayDTO.getInstance().setPauseTime(DateUtil.getServerCurrentTime());
					}
				}
			}

			// The playing flag is cleared only when the surface has not been destroyed.
			if (PlayDTO.getInstance().isDestorySurface() == false) {
				PlayDTO.getInstance().setPlaying(false);
			}
		}
	}

	public void setTitle(String title) {
		if (title != null) {
			mPlayerControllerHeader.setTitleName(title);
		}
	}
	
	
	public void initLocal(String title) {  
		if (title != null) {
			mPlayerControllerHeader.setTitleName(title);
		}
		
		if (mPlayerControllerRight != null) {
			mPlayerControllerRight.mRlSwitch.setVisibility(View.INVISIBLE);
			mPlayerControllerRight.mLvPlayerRightSound.setVisibility(View.INVISIBLE);
		}
		
		if (mPlayerControllerFooter != null) {
			mPlayerControllerFooter.mBtnMore.setVisibility(View.INVISIBLE); 
			mPlayerControllerFooter.mBtnBitrate.setVisibility(View.INVISIBLE); 
		}  
		

	}

	private void showPauseAdv() {
		if (mAdvertisementIamgePause != null) {
			mAdvertisementIamgePause.setImageBitmap(advPicBitmap);
		}
		if (mRlWebViewPause != null) {
			mRlWebViewPause.setVisibility(View.VISIBLE);
		}
	}

	private void showLoadingAdv() {
		showController(true);
		mHandler.sendEmptyMessage(65549);
		mAdvertisementImageLoading.setImageBitmap(advPicBitmap); 
		// IgnoreAd skips the loading ad only once, then is reset to false.
		Boolean isIgnoreAd = (Boolean) DataManager.getInstance().getCacheData("IgnoreAd");
		if (isIgnoreAd != null && isIgnoreAd) { 
			DataManager.getInstance().setCacheData("IgnoreAd", false);
		} else {
			mRlWebViewLoading.setVisibility(View.VISIBLE); 
			if (mPlayer.isPlaying()) {
				// The server time is recorded before pausing so the ad pause moment is kept.
				mPauseTime = DateUtil.getServerCurrentTime();
				playerPause();
			}
			if (PlayDTO.getInstance().getEnterWay() == 5) {				
				// For enter way 5, a second check 500 ms later pauses playback that started after
				// the first check.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					    if (mPlayer.isPlaying()) {
								playerPause();
						}
						
					}
				}, 500);
			}
		}  
		// Whole seconds are shown, truncated, so 5500 ms shows 5.
		mLoadingTime.setText("广告剩余时间" + mAdLoadingDuration / 1000 + "秒");

		if (mHandler != null) {
			mHandler.postDelayed(decreaseTime, 1000);
			// The hide task fires after the full ad duration unless pause() removes it first.
			mHandler.postDelayed(hidenWebView, mAdLoadingDuration);
		}
		mAdvertisementImageLoading.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					stopUpdateSeekbar();
					String url = getAdTagetUrl(2);
					if (!StringUtil.isEmpty(url)) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent("android.intent.action.VIEW", uri);
						isAdvertisementTime = false;
						intent.putExtra("from", "EPGPlayController");
						mActivity.startActivity(intent);
						mRlWebViewLoading.setVisibility(View.GONE);
					}
				}
				// Returning false lets the touch continue to other handlers.
				return false;
			}
		});

		WebSettings setting2 = mWebViewLoading.getSettings();
		setting2.setAllowFileAccess(true);
		setting2.setJavaScriptEnabled(true);
		setting2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting2.setDefaultTextEncodingName("utf-8");
		setting2.setUseWideViewPort(true);
		setting2.setLoadWithOverviewMode(true);
		setting2.setAppCacheEnabled(true);
		setting2.setBuiltInZoomControls(false); // 不显示缩放按钮
		setting2.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
	    // When playback is not marked as playing, the ad-time flag is cleared right away.
	    if(!PlayDTO.getInstance().isPlaying()){
	    	isAdvertisementTime = false;
	    }
	    
	}
	private Bitmap advPicBitmap;
	/**
	 * 初始化广告
	 */
	private void initWebView() {
		if (advertisementFlag) { 
			screenDensity = LibAppApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
			WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			switch (screenDensity) {
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity = WebSettings.ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = WebSettings.ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
			case DisplayMetrics.DENSITY_XHIGH:
				zoomDensity = WebSettings.ZoomDensity.FAR;
				break;
			default:
				break;
			}
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;

			mWebViewLoading = (WebView) mActivity.findViewById(R.id.webViewLoading);
			mWebViewLoading.setInitialScale(150); 
			mWebViewLoading.getSettings().setDefaultZoom(zoomDensity);
			mAdvertisementImageLoading = (ImageView) mActivity.findViewById(R.id.advertisementImage);
			mLoadingTime = (TextView) mActivity.findViewById(R.id.play_avd_countdowntext);

			mWebViewPause = (WebView) mActivity.findViewById(R.id.webViewPause);
			mAdvertisementIamgePause = (ImageView) mActivity.findViewById(R.id.advertisementImage1);

			mRlWebViewLoading = ((FrameLayout) mActivity.findViewById(R.id.rlWebViewLoading));
			mRlWebViewPause = ((FrameLayout) mActivity.findViewById(R.id.rlWebViewPause));

			// setLayerType exists only from API 11, so older systems keep the default layer.
			if (AndroidSystem.getAndroidSDKVersion() >= 11) {
				mRlWebViewLoading.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mRlWebViewPause.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// Both WebView backgrounds are made fully transparent so what lies beneath shows
			// through.
			mWebViewPause.getBackground().setAlpha(0);
			mWebViewLoading.getBackground().setAlpha(0);
			mWebViewPause.setBackgroundColor(0);
			mWebViewLoading.setBackgroundColor(0);
			// Without advertisement data both lists stay null, and pause-ad setup below is
			// skipped.
			if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) != null) {
				mAdvertisementsInfosLoading = DataManager.getInstance().getData(DGetAdvertisementsInfos.class).getAdvBean_2();
				mAdvertisementsInfosPause = DataManager.getInstance().getData(DGetAdvertisementsInfos.class).getAdvBean_3();
			}
			getLoadingAdvTask.executeTask();
			// 配置暂停广告
			if (mAdvertisementsInfosPause != null && mAdvertisementsInfosPause.size() > 0) {
				WebSettings setting3 = mWebViewPause.getSettings();
				setting3.setAllowFileAccess(true);
				setting3.setJavaScriptEnabled(true);
				setting3.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				setting3.setDefaultTextEncodingName("utf-8");
				setting3.setUseWideViewPort(true);
				setting3.setLoadWithOverviewMode(true);
				setting3.setAppCacheEnabled(true);
				setting3.setBuiltInZoomControls(false); // 不显示缩放按钮
				setting3.setCacheMode(WebSettings.LOAD_NO_CACHE);
				mWebViewPause.setInitialScale(150);
				mWebViewPause.getSettings().setDefaultZoom(zoomDensity);
				
				mWebViewPause.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					
					@Override
					public boolean onPreDraw() {
						// This listener is never removed and runs before every draw. isAdvLoaded
						// makes the load happen once, and only after the view has a height and a
						// width over 10.
						if (!isAdvLoaded && mWebViewPause.getHeight() != 0){ 
							pauseAdvW = mWebViewPause.getWidth();
							pauseAdvH = mWebViewPause.getHeight();
							if(pauseAdvW > 10){
								isAdvLoaded = true;
								// mAdPauseIndex is 0 here unless showAdvertisement has already
								// picked one.
								String showUrl = mAdvertisementsInfosPause.get(mAdPauseIndex).getShowUrl();
								// Only the value after "src=" up to the next "&" is loaded. For
								// example, "id=1&src=pic.jpg&w=2" gives "pic.jpg". Without "src="
								// no image is loaded.
								int start = showUrl.indexOf("src=");
								if(start>=0){
									showUrl = showUrl.substring(start+4);
									int end = showUrl.indexOf("&");
									if(end >= 0){
										showUrl = showUrl.substring(0, end);
									}
									ImageLoader.getInstance().loadImage(showUrl, options, new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											mAdvertisementIamgePause.setImageBitmap(loadedImage);
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
										}
									});
								}								
							}
						} 
						// Returning true lets the draw proceed.
						return true;   
					}
				});
				
			}
		}
	}

	
	/**
	 * Only type 3, the pause ad, is handled. Showing it picks a random pause ad and loads its
	 * image, and hiding it hides the pause container. Nothing happens when advertisementFlag is
	 * false.
	 */
	public void showAdvertisement(int type, boolean show) { 
		if (advertisementFlag) {
			if (show) {
				if (type == 3) {
					BaseNetTask<Void, Void, Void> getPauseAdvTask = new BaseNetTask<Void, Void, Void>() {
						protected Void doInBackground(Void... params) {
							// The previous bitmap is dropped before a new pause ad is chosen.
							advPicBitmap = null;
							if (mAdvertisementsInfosPause != null && mAdvertisementsInfosPause.size() > 0) {
								// Math.random() is below 1, so the index stays within 0 to size -
								// 1. The size check above keeps the list non-empty.
								mAdPauseIndex = (int) (mAdvertisementsInfosPause.size() * Math.random()); 
								mAdvertisementIamgePause.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										if (event.getAction() == MotionEvent.ACTION_DOWN) {
											stopUpdateSeekbar();
											String url = getAdTagetUrl(3);
											if (!StringUtil.isEmpty(url)) {
												Uri uri = Uri.parse(url);
												Intent intent = new Intent("android.intent.action.VIEW", uri);
												intent.putExtra("from", "EPGPlayController");
												mActivity.startActivity(intent);
												// After opening the target, the pause ad is hidden.
												showAdvertisement(3, false);
											}
										}
										return false;
									}
								});
								
								String showUrl = mAdvertisementsInfosPause.get(mAdPauseIndex).getShowUrl();
								int start = showUrl.indexOf("src=");
								if(start>=0){
									showUrl = showUrl.substring(start+4);
									int end = showUrl.indexOf("&");
									if(end >= 0){
										showUrl = showUrl.substring(0, end);
									} 
									ImageLoader.getInstance().loadImage(showUrl, options, pauseImageLoadingListener);
								}
								
							}
							return null;
						}
					};
					getPauseAdvTask.executeTask();
				}
			} else {
				if (type == 3) {
					mRlWebViewPause.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Each player type resumes differently. SumaVideoView uses resume(), SysVideoView uses
	 * start(), and both only when not playing. VLCVideoView gets start() without the isPlaying
	 * check.
	 */
	public void playerResume() {
		if (mPlayer != null && !mPlayer.isPlaying() && mPlayer instanceof SumaVideoView) {
			mPlayer.resume();
		}
		if (mPlayer != null && !mPlayer.isPlaying() && mPlayer instanceof SysVideoView) {
			mPlayer.start();
		}
		if (mPlayer != null && mPlayer instanceof VLCVideoView) {
			mPlayer.start();
		}
		if (mPlayerControllerFooter != null && mPlayerControllerFooter.mBtnPlay != null) {
			mPlayerControllerFooter.mBtnPlay.setBackgroundResource(R.drawable.play_button_pause_2);
		}

	}

	/**
	 * The play button image is switched even when there is no player.
	 */
	public void playerPause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
		if (mPlayerControllerFooter != null && mPlayerControllerFooter.mBtnPlay != null) {
			mPlayerControllerFooter.mBtnPlay.setBackgroundResource(R.drawable.play_button_play_2);
		}
	}
	
	private ImageLoadingListener pauseImageLoadingListener;
	
}
