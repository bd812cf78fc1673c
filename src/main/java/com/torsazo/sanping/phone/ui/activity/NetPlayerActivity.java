/*
 * Plays one network channel, passed in as a parcelable "bean" extra, in an embedded player, with a
 * tabbed, day-by-day programme guide, a favourite toggle and a share panel underneath. onResume
 * attaches the video view to the player frame and starts the channel URL, and onPause stops and
 * detaches it. The accelerometer and magnetic sensors feed calculateOrientation, which posts
 * handler messages that switch between a one-third-height portrait player and a landscape
 * full-screen player, unless the user has just switched by hand. Guide data arrives asynchronously
 * through onDataSaveCompletion and is put into the tab page whose index is the day offset from
 * today plus 7.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.SDGetNetWorkType;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.ViewPageItem;
import com.torsazo.ivideo.widget.ViewPagers;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.mediaplayer.vlc.VLCVideoView;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.Commom;
import com.torsazo.sanping.phone.ui.adpter.EPGListAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频播放界面
 */

public class NetPlayerActivity extends AbsBaseActvity implements View.OnClickListener, ViewPagers.OnViewPagersChangeListener, OnDataManagerListener, SensorEventListener {

	/**
	 * Wraps the guide tabs and has its background set from the skin in setSkin.
	 */
	private LinearLayout mEpgContainer;
	private FrameLayout mFlPlayerContainer;

	/**
	 * Milliseconds the header and footer bars stay visible after they are last shown.
	 */
	private final static int HIDE_DELAY = 5000;
	private final static int MSG_HIDE_MENU = 0x1000;
	private LinearLayout mHeaderContainer;
	private LinearLayout mFooterContainer;

	private ImageView mImgBack;
	private ImageView mPlayOrPause;
	private TextView mSource;
	private TextView mTitle;

	private SumaVideoView mVideoView;
	private VLCVideoView mVlcVideoView;
	/**
	 * Chooses in onCreate between creating a VLCVideoView and using the shared SumaVideoView; only
	 * one of the two player fields is non-null.
	 */
	private boolean mIsVlc = false;
	private ViewPagers mViewPagers;
	/**
	 * Tab index of today: getEPGTitle and saveEPG map tab i to the day currentTime plus (i - 7)
	 * days, so tabs 0..6 are the past week.
	 */
	public static final int currentIndex = 7;
	/**
	 * Guide lists keyed by the tab index as a string; onPageSelected asks for data only for tabs
	 * with no entry here.
	 */
	private HashMap<String, List<BeanEPGInfoList>> epgMap = new HashMap<String, List<BeanEPGInfoList>>();
	/**
	 * One page per tab, holding a spinner until saveEPG replaces it with a ListView.
	 */
	List<ViewPageItem> pages = new ArrayList<ViewPageItem>();
	/**
	 * Reference time taken once when the activity is built; every tab title and tab index is
	 * worked out from this value, not from the current clock.
	 */
	private Long currentTime = DateUtil.getServerTime();
	/**
	 * Runs in step with pages: same length, and an entry stays null until that day's guide has
	 * been loaded.
	 */
	private List<EPGListAdapter> epgListAdapters = new ArrayList<EPGListAdapter>();
	private List<ListView> mListViews = new ArrayList<ListView>();

	private ImageView mImgScreenChange;

	private SeekBar mProgress;

	private TextView mTvFav;
	private TextView mTvShare;
	private SBeanNetChannelInfo mBean;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	private static final int MSG_SENSOR_CHANGE_SCREEN_ORIENTATION = 0x1239;

	/**
	 * Any playback error shows a toast and closes the whole activity.
	 */
	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			SanpingToast.show("不能播放该节目");
			finish();
			return false;
		}
	};
	private SensorManager mSensorManager;
	private Sensor accelerometer;
	private Sensor magnetic;
	private float[] accelerometerValues = new float[3];
	private float[] magneticFieldValues = new float[3];
	private int mWidthPixels;
	private int mHeightPixels;
	/**
	 * Set by a manual switch (button, back key); while set, calculateOrientation ignores tilt that
	 * disagrees with the chosen mode.
	 */
	private boolean isUserChange = false;// 点击按钮切换屏幕
	private boolean isFullPlayer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_channel_player);
		initView();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWidthPixels = outMetrics.widthPixels;
		mHeightPixels = outMetrics.heightPixels;
		// The starting Intent must carry the "bean" extra, since the guide request, favourite
		// state and titles below all read mBean.
		mBean = getIntent().getExtras().getParcelable("bean");
		initSensor();
		// initPage must run before guide data can arrive, because saveEPG indexes into pages and
		// epgListAdapters.
		initEpgView();
		initPage();
		initEpgData();
		setSkin();
		setFavoriteStatus();
		if (mIsVlc) {
			mVlcVideoView = new VLCVideoView(this);
			mVlcVideoView.setOnErrorListener(onErrorListener);
		} else {
			// The SumaVideoView comes from getInstance on the application context, not from a
			// per-activity constructor.
			mVideoView = SumaVideoView.getInstance(this.getApplicationContext());
			mVideoView.setOnErrorListener(onErrorListener);
		}
		mTitle.setText(mBean.getChannelName());
		mSource.setText("视频来源：" + mBean.getSourceUrl());
	}

	@Override
	protected void onPause() {
		// Stops listening for tilt and tears down playback; onResume re-adds the view and sets the
		// URI again, so the stream restarts after each pause.
		super.onPause();
		unregisterSensorListener();
		if (mVideoView != null) {
			mVideoView.pause();
			mVideoView.stop();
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
		registerSensorListener();
		if (mVideoView != null) {
			// The view is attached to the player frame each time, because onPause removed it.
			mVideoView.addSumaVideoView(mFlPlayerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mVideoView.setVideoURI(mBean.getChannelUrl());
		}
		if (mVlcVideoView != null) {
			mVlcVideoView.addVLCVideoView(mFlPlayerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mVlcVideoView.setVideoURI(mBean.getChannelUrl());
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_HIDE_MENU:
			// Each show posts another delayed hide, so an earlier message that arrives while a
			// later one is still queued is skipped; the bars hide 5 s after the last show.
			if (!mHandler.hasMessages(MSG_HIDE_MENU)) {
				mHeaderContainer.setVisibility(View.INVISIBLE);
				mFooterContainer.setVisibility(View.INVISIBLE);
			}
			break;
		case MSG_SENSOR_CHANGE_SCREEN_ORIENTATION:
			// Sensor events can post this message many times in a burst, so queued copies are
			// dropped and the mode is toggled only once.
			mHandler.removeMessages(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
			if (isFullPlayer) {
				changedSmallScreenPlay();
			} else {
				changedFullScreenPlay();
			}
			break;
		default:
			break;
		}
	}

	protected void changedSmallScreenPlay() {
		isFullPlayer = false;
		// 7 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT.
		setRequestedOrientation(7);
		// Uses the sizes measured in onCreate; for a 1080x1920 reading the player becomes
		// 1080x640.
		mFlPlayerContainer.setLayoutParams(new LinearLayout.LayoutParams(mWidthPixels, mHeightPixels / 3));
		mFooterContainer.setVisibility(View.VISIBLE);
		mHeaderContainer.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
		if (mVideoView != null) {
			mVideoView.getHolder().setFixedSize(mWidthPixels, mHeightPixels / 3);
		}
		if (mVlcVideoView != null) {
			mVlcVideoView.setLayoutParams(new FrameLayout.LayoutParams(mWidthPixels, mHeightPixels / 3));
		}
		mImgScreenChange.setImageResource(R.drawable.player_fullscreen_1);
		mSource.setVisibility(View.GONE);
	}

	protected void changedFullScreenPlay() {
		isFullPlayer = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		// Width and height are swapped for landscape, so the 1080x1920 example gives a 1920x1080
		// player.
		mFlPlayerContainer.setLayoutParams(new LinearLayout.LayoutParams(mHeightPixels, mWidthPixels));
		mFooterContainer.setVisibility(View.VISIBLE);
		mHeaderContainer.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
		if (mVideoView != null) {
			mVideoView.getHolder().setFixedSize(mHeightPixels, mWidthPixels);
		}
		if (mVlcVideoView != null) {
			mVlcVideoView.setLayoutParams(new FrameLayout.LayoutParams(mHeightPixels, mWidthPixels));
		}
		mImgScreenChange.setImageResource(R.drawable.player_fullscreen_2);
		mSource.setVisibility(View.VISIBLE);
	}

	private void initView() {
		mFlPlayerContainer = (FrameLayout) findViewById(R.id.fl_player);
		mHeaderContainer = (LinearLayout) findViewById(R.id.ll_header);
		mFooterContainer = (LinearLayout) findViewById(R.id.ll_footer);
		mImgBack = (ImageView) findViewById(R.id.img_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mSource = (TextView) findViewById(R.id.tv_source);
		mPlayOrPause = (ImageView) findViewById(R.id.img_pause);
		mProgress = (SeekBar) findViewById(R.id.seek_bar);
		mImgScreenChange = (ImageView) findViewById(R.id.img_screen_change);
		// The source line is shown only in full-screen mode.
		mSource.setVisibility(View.GONE);
		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In full screen the back arrow goes back to the small player and marks the change
				// as manual so the sensor does not flip it back.
				if (isFullPlayer) {
					isUserChange = true;
					changedSmallScreenPlay();
				} else {
					onBackPressed();
				}
			}

		});
		mFlPlayerContainer.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch toggles the bars; showing them also queues the 5 s auto-hide.
				if (mHeaderContainer.getVisibility() != View.VISIBLE) {
					mHeaderContainer.setVisibility(View.VISIBLE);
					mFooterContainer.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
				} else {
					mHeaderContainer.setVisibility(View.INVISIBLE);
					mFooterContainer.setVisibility(View.INVISIBLE);
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
		mPlayOrPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles whichever player exists and shows the icon for the next action: play
				// while paused, pause while playing.
				if (mVideoView != null) {
					if (mVideoView.isPlaying()) {
						mVideoView.pause();
						mPlayOrPause.setImageResource(R.drawable.play_button_play_2);
					} else {
						mVideoView.start();
						mPlayOrPause.setImageResource(R.drawable.play_button_pause_2);
					}
				}
				if (mVlcVideoView != null) {
					if (mVlcVideoView.isPlaying()) {
						mVlcVideoView.pause();
						mPlayOrPause.setImageResource(R.drawable.play_button_play_2);
					} else {
						mVlcVideoView.start();
						mPlayOrPause.setImageResource(R.drawable.play_button_pause_2);
					}
				}
			}
		});

		mImgScreenChange.setOnClickListener(this);
		// Starts the first auto-hide countdown for the bars shown at launch.
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
	}

	@Override
	public void onBackPressed() {
		if (isFullPlayer) {
			// Same as the back arrow: leave full screen first and finish only from the small
			// player.
			isUserChange = true;
			changedSmallScreenPlay();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 初始化重力感应
	 */
	private void initSensor() {
		// 获取传感器管理者类的类对象
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 获取加速度传感器对象
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 获取地磁场传感器对象
		magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

	}

	/**
	 * 注册加速器传感器和磁场传感器
	 */
	private void registerSensorListener() {
		// 注册加速度传感器的监听
		mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		// 注册地磁场传感器的监听
		mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * 注销加速度传感器和磁场传感器
	 */
	private void unregisterSensorListener() {
		// This one call removes both sensor registrations made in registerSensorListener.
		mSensorManager.unregisterListener(this);
	}

	/**
	 * 计算手机的方向
	 */
	private void calculateOrientation() {
		float[] values = new float[3];
		// Inside this method R is the 3x3 rotation matrix, which hides the resource class R.
		float[] R = new float[9];
		SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
		SensorManager.getOrientation(R, values);
		// 要根据实际情况决定正负值
		values[0] = (float) Math.toDegrees(values[0]);
		values[1] = (float) Math.toDegrees(values[1]);
		values[2] = (float) Math.toDegrees(values[2]);

		// values[1] is pitch and values[2] is roll in degrees. More than 30 degrees of pitch means
		// held upright and leaves full screen; more than 30 degrees of roll means turned sideways
		// and enters full screen.
		if (Math.abs(values[1]) > 30) {
			// After a manual switch to full screen, upright pitch is ignored. The flag clears once
			// the phone is upright while the small player shows, so the user's choice holds until
			// the device agrees with it.
			if (isUserChange) {// 用户手动操作屏幕
				if (isFullPlayer) {
					return;
				} else {
					isUserChange = false;
				}
			}
			if (isFullPlayer) {
				mHandler.sendEmptyMessage(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
			}
		} else if (Math.abs(values[2]) > 30) {
			// Mirror case: after a manual switch back to the small player, sideways roll is
			// ignored until it is seen while in full screen.
			if (isUserChange) {// 用户手动操作屏幕
				if (isFullPlayer) {
					isUserChange = false;
				} else {
					return;
				}
			}
			if (!isFullPlayer) {
				mHandler.sendEmptyMessage(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 获取触发event的传感器类型
		int sensorType = event.sensor.getType();
		switch (sensorType) {
		case Sensor.TYPE_ACCELEROMETER:
			// Keeps the latest reading of each sensor and recomputes on every event from either
			// one.
			accelerometerValues = event.values;
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			magneticFieldValues = event.values;
			break;
		}
		calculateOrientation();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void initEpgView() {
		mEpgContainer = (LinearLayout) findViewById(R.id.ll_epg);
		mViewPagers = (ViewPagers) findViewById(R.id.viewPages);
		mTvFav = (TextView) findViewById(R.id.tv_fav);
		mTvShare = (TextView) findViewById(R.id.tv_share);
		mTvFav.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
	}

	private void initPage() {
		List<String> tabTitles = new ArrayList<String>();
		int count = getCount();
		// Builds one tab per day with a title and a loading spinner, and puts a null placeholder
		// in epgListAdapters for each.
		for (int i = 0; i < count; i++) {
			ViewPageItem page = new ViewPageItem(this);
			page.setGravity(Gravity.CENTER);
			tabTitles.add(getEPGTitle(i));
			epgListAdapters.add(null);
			ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
			page.addView(progressBar);
			pages.add(page);
		}
		// Opens the pager on tab 7, today.
		mViewPagers.prepareInit(this, currentIndex, false, R.color.share_transparent, R.color.share_transparent);
		mViewPagers.setTabTextColor(R.color.textcolor_8, R.color.textcolor_4);
		mViewPagers.init(this, tabTitles, pages);
	}

	private void initToday() {
		ListView listView = (ListView) pages.get(currentIndex).getChildAt(0);
		// Scrolls so that the adapter's getmCurrentIndex row has two rows above it, clamped at 0;
		// for row 5 the list starts at row 3.
		int t = epgListAdapters.get(currentIndex).getmCurrentIndex() - 2;
		if (t <= 0) {
			t = 0;
		}
		listView.setSelection(t);
	}

	private void initEpgData() {
		// Only today's guide is requested at start; other days load when their tab is selected.
		PortalManager.getInstance().getEPG(this, new Date(DateUtil.getServerTime()), mBean.getChannelId());

	}

	private String getEPGTitle(int position) {

		// The day offset is multiplied as an int, which fits for the few days of offset used here;
		// the result reads like "3.14\n" plus the weekday name.
		Date date = new Date(currentTime + (position - currentIndex) * 24 * 60 * 60 * 1000);
		String[] week = getResources().getStringArray(R.array.weeks);
		// getMonth is zero-based, hence + 1; getDay, 0 for Sunday, indexes the weeks string array.
		return new StringBuilder(String.valueOf(date.getMonth() + 1)).append(".").append(date.getDate()).append("\n").append(week[date.getDay()]).toString();
	}

	private int getCount() {
		// Returns 7 past days, today, and some days ahead. A Wednesday (3) gives 15 - 3 = 12 tabs,
		// so tabs 8..11 run from Thursday to Sunday; Saturday gives 16 and Sunday 15.
		int week = new Date(currentTime).getDay();
		if (week == 6) {
			return 8 + 8 - 0;
		}
		if (week == 0) {
			return 8 + 8 - 1;
		}
		return 8 - week + 8 - 1;
	}

	@SuppressWarnings("unchecked")
	private void saveEPG(Object obj) {
		// Reads the guide list held by DataManager; the obj argument is not used.
		List<BeanEPGInfoList> list = DataManager.getInstance().getData(DEPGInfoList.class).getBean();
		if (list == null || list.size() <= 0) {
			SanpingToast.show(getString(R.string.MSG_EPG_002));
			return;
		}

		BeanEPGInfoList beanEPGInfoList = list.get(0);
		// Cuts the first programme's start time to yyyyMMdd at midnight, and does the same for
		// currentTime, so the difference is whole days.
		Date dateTmp = DateUtil.getDate(new StringBuilder(beanEPGInfoList.getStartTime().substring(0, 8)).append("000000").toString(), "yyyyMMddHHmmss");
		Date dateCurrent = DateUtil.getDate(new StringBuilder(DateUtil.parseTime(currentTime, "yyyyMMddHHmmss").substring(0, 8)).append("000000").toString(), "yyyyMMddHHmmss");

		// A programme that starts tomorrow gives 1 + 8 - 1 = 8, the tab after today; the index
		// must fall in 0..getCount()-1.
		long index = (dateTmp.getTime() - dateCurrent.getTime()) / (1000 * 60 * 60 * 24) + 8 - 1;

		// Only the first load for a day builds its list; repeat loads for the same day are dropped
		// here.
		if (epgListAdapters.get((int) index) == null) {
			@SuppressWarnings("rawtypes")
			List<BeanEPGInfoList> epgInfoLists = Commom.copyBySerialize(list);
			if (epgInfoLists != null) {
				epgMap.put(String.valueOf(index), epgInfoLists);
				// Removes the spinner before adding the ListView.
				pages.get((int) index).removeAllViews();
				ListView listView = new ListView(this);
				listView.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
				mListViews.add(listView);
				listView.setCacheColorHint(0);
				listView.setDivider(SkinManager.getManager().getContext().getResources().getDrawable(R.drawable.live_line_leftright_2));

				EPGListAdapter adapter = new EPGListAdapter(this, epgMap.get(String.valueOf(index)), mBean);
				epgListAdapters.set((int) index, adapter);
				listView.setAdapter(adapter);
				pages.get((int) index).addView(listView);
				// Only today's tab is scrolled to the current programme.
				if (index == currentIndex) {
					initToday();
				}
			}
		}
	}

	private void getNetWorkStatus() {
		JSONObject obj = new JSONObject();

		// Sends an empty JSON request; the answer comes back in onDataSaveCompletion under
		// SDGetNetWorkType.
		DataManager.getInstance().setData(this, "getNetWorkTypeByDNS", SDGetNetWorkType.class, obj);
	}

	@Override
	public void onDataSaveCompletion(Class<?> aClass, Object obj) {
		// Results are dispatched by comparing class names with the type that was loaded.
		if (DEPGInfoList.class.getName().equals(aClass.getName())) {
			saveEPG(obj);
			// Refreshes every loaded day, not only the one just filled.
			for (EPGListAdapter adapter : epgListAdapters) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		// 移动网络控制
		else if (SDGetNetWorkType.class.getName().equals(aClass.getName())) {
			String networkType = DataManager.getInstance().getData(SDGetNetWorkType.class).getBean();

			// Network type "1" only shows a notice; playback is not stopped here.
			if ("1".equals(networkType)) {
				SanpingToast.show("亲爱的用户，该视频在非广电宽带环境下暂无法播放，请致电客服电话400-000-0000，星河电视邀您心想“视”成!");
			}
		}
	}

	@Override
	public void onDataLoaderError(Class<?> aClass, String method, Integer what, String status, String msg) {
		// Any loader failure, from any request, shows the same guide-error toast.
		SanpingToast.show(getString(R.string.MSG_EPG_002));
	}

	@Override
	public void onDataLoaderCannel(Class<?> aClass, String from) {
	}

	@Override
	public void onPageSelected(int index) {
		// Requests a day only once its tab is selected and nothing is stored for it; the offset is
		// computed in long arithmetic.
		if (epgMap.get(String.valueOf(index)) == null && mBean != null) {
			PortalManager.getInstance().getEPG(this, new Date(DateUtil.getServerTime() + (index - currentIndex) * 24L * 60L * 60L * 1000L), mBean.getChannelId());
		}
	}

	private void setSkin() {
		mEpgContainer.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		if (mViewPagers != null) {
			mViewPagers.setSkin();
			mViewPagers.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		}
	}

	@Override
	public void onClick(View v) {
		// After toggling, the icon and the toast read the new state back from the favourites table
		// rather than trusting the branch taken.
		if (v.getId() == mTvFav.getId()) {// 收藏或取消收藏
			if (isFavorite()) {
				cancelFavorite();
			} else {
				addToFavorite();
			}
			setFavoriteStatus();
			setFavoriteTaost();
		} else if (v.getId() == mTvShare.getId()) {// 分享
			addWXPlatform();
		} else if (v.getId() == mImgScreenChange.getId()) {
			// A button switch is manual, so the tilt logic defers to it until the device matches.
			isUserChange = true;
			if (isFullPlayer) {
				changedSmallScreenPlay();
			} else {
				changedFullScreenPlay();
			}
		}
	}

	/**
	 * 判断是否已经收藏
	 */
	private boolean isFavorite() {
		// Favourite means the channel id is present in the favourites table's hash map.
		return mBean != null && DTableLiveFavorite.getInstance().getHashBean().get(mBean.getChannelId()) != null;
	}

	/**
	 * 设置收藏状态
	 */
	private void setFavoriteStatus() {
		if (isFavorite()) {
			mTvFav.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getContext().getResources().getDrawable(R.drawable.vod_button_collection_2), null, null, null);
			mTvFav.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		} else {
			mTvFav.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getContext().getResources().getDrawable(R.drawable.vod_button_collection), null, null, null);
			mTvFav.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		}
	}

	/**
	 * 设置收藏Taost内容
	 */
	private void setFavoriteTaost() {
		if (isFavorite()) {
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 添加到收藏
	 */
	private void addToFavorite() {
		if (mBean != null) {
			BeanLiveFavorite favorite = new BeanLiveFavorite();
			favorite.setChannelName(mBean.getChannelName());
			favorite.setChannelId(mBean.getChannelId());
			// The channel URL is stored as the favourite's image URL, or an empty one when it is
			// null.
			if (mBean.getChannelUrl() == null) {
				favorite.setImageUrl(new DPrivateUrl(""));
			} else {
				favorite.setImageUrl(new DPrivateUrl(mBean.getChannelUrl()));
			}
			// The local modify time is the server time in milliseconds, written as a string;
			// status and server time start at "0".
			favorite.setLocalModifyTime(new StringBuilder(String.valueOf(DateUtil.getServerTime())).toString());
			favorite.setStatus("0");
			favorite.setServerModifyTime("0");
			DTableLiveFavorite.getInstance().insert(favorite);
		}
	}

	/**
	 * 取消收藏
	 */
	private void cancelFavorite() {
		if (mBean != null) {
			// Only name and id are set, which delete uses to find the entry.
			BeanLiveFavorite favorite = new BeanLiveFavorite();
			favorite.setChannelName(mBean.getChannelName());
			favorite.setChannelId(mBean.getChannelId());
			DTableLiveFavorite.getInstance().delete(favorite);
		}
	}

	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String contentUrl = AppConfig.aPhoneDownloadUrl;
		// 添加微信平台
		mController.getConfig().supportWXPlatform(this, appId, contentUrl).setWXTitle("星河电视");

		UMImage image = new UMImage(this, "http://www.umeng.com/images/pic/banner_module_social.png");
		UMusic uMusic = new UMusic("http://sns.whalecloud.com/test_music.mp3");
		uMusic.setAuthor("demo_author");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb(image);

		UMVideo umVedio = new UMVideo("http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVedio.setTitle("爱互动视频");
		umVedio.setThumb(image);

		// The text actually shared names the channel and ends with the download URL.
		mController.setShareContent("我正在观看《" + mBean.getChannelName() + "》，快下载星河电视客户端跟我一起看吧。  " + contentUrl);

		// 添加微信朋友圈
		mController.getConfig().supportWXCirclePlatform(this, appId, contentUrl).setCircleTitle("星河电视");

		mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

			}

		});
		mController.setAppWebSite(SHARE_MEDIA.QZONE, contentUrl);
		// Takes these platforms out of the panel before it opens, so only the remaining ones are
		// offered.
		mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.RENREN, SHARE_MEDIA.SMS, SHARE_MEDIA.QQ, SHARE_MEDIA.DOUBAN);
		// Opens the share panel with the content and platforms set above.
		mController.openShare(this, false);
	}

}
