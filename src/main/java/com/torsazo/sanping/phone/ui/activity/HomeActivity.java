/*
 * Home screen that shows a pull-to-refresh list of hot items under a welcome banner, and jumps
 * straight into playback when it is opened with a channel id and an optional start time. All data
 * goes through DataManager: each setData request is answered in onDataSaveCompletion, which checks
 * the returned class and then fills the list, fills the banner, syncs the boot-picture table or
 * picks a playback mode from the EPG. onResume reloads the list data and runs the reminder flow.
 * Each completion queues message 131617, and handleMessage then stops the refresh spinner.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanBootPicture;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DBootPicture;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DTableBootPictures;
import com.torsazo.ivideo.datacore.datastructure.DWelcomeList;
import com.torsazo.ivideo.datacore.datastructure.DWelcomeListByHot;
import com.torsazo.ivideo.widget.ViewPagerWelcome;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.HomeListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as the OnDataManagerListener passed to every DataManager.setData call below, so all
 * replies come back through onDataSaveCompletion.
 */
public class HomeActivity extends BaseSlidingMenuActivity implements OnDataManagerListener{
	private String TAG = "HomeActivity";

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ViewPagerWelcome mViewPagerWelcome;
	private TextView mTvRefresh;
	private ListView mListView;
	private LinearLayout mLl;

	private HomeListAdapter mHomeListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Runs before the layout is wired, so on a version change the guide activity is started on
		// top of this screen.
		showUserGuide();
		super.initView(1, R.layout.view_sub);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(),
				this);
		
		// channelId and date come from the launching intent; null becomes empty so the later
		// isEmpty and equals checks need no null guard.
		channelId = getIntent().getStringExtra("CHANNEL_ID");
		Log.d(TAG , "channelId = "+channelId);
		
		if (channelId == null) {
			channelId = "";
		}
		
		date = getIntent().getStringExtra("DATE");
		if (date == null) {
			date = "";
		}
		// The views must be found before setSkin, which uses mLl, and before any data callback
		// touches mListView or mViewPagerWelcome.
		initView();
		setSkin();
		getBootPicture();
	}
	
	/**
	 * Static, so the matched channel outlives this instance; startLive, startTimeShift and
	 * startPlayBack read it, the last two only after the EPG reply arrives.
	 */
	private static BeanChannelInfoList remindChannel;
	
	/**
	 * Looks up channelId in the cached channel list. With no date it starts live playback at once;
	 * with a date it requests that day's EPG for the channel, and onDataSaveCompletion chooses
	 * between time shift and playback. It does nothing if channelId is empty, no channel list is
	 * cached, or no channel matches.
	 */
	private void startRemindChannel() {
		
		if (!StringUtil.isEmpty(channelId)) {
			
			// Reset first so that a channel matched on an earlier launch is not reused when this
			// id finds no match.
			remindChannel = null;
			
			DChannelInfoList dChannelInfoList = DataManager.getInstance()
					.getData(DChannelInfoList.class);
			List<BeanChannelInfoList> beanChannelInfoLists = dChannelInfoList == null ? null
					: dChannelInfoList.getBean();
			
			if (beanChannelInfoLists != null) {
				for (BeanChannelInfoList channelBean : beanChannelInfoLists) {
					Log.d(TAG , "channelBean.getChannelID() = "+channelBean.getChannelID());
					
					if (channelId.equals(channelBean.getChannelID())) {
						
						Log.d(TAG ,"Remind Channel matched.");
						
						remindChannel = channelBean;
						break;
					}
				}
				
				if (remindChannel == null) {
					
					Log.d(TAG , "remindChannel is null");
					
					return;
				}
				
				// An empty date means live playback; a non-empty one must be in the yyyyMMddHHmmss
				// form that the EPG branch parses and compares with start times.
				if (date == null || "".equals(date)) {
					startLive();
					return;
				}else {
					PortalManager.getInstance().getEPG(this, date, remindChannel.getChannelID());
				}
			}else {
				
				Log.d(TAG, "beanChannelInfoLists is null");
			}
		}
	}

	private String channelId;
	private String date;

	/**
	 * The reply is merged into the local boot-picture table in the DBootPicture branch of
	 * onDataSaveCompletion.
	 */
	private void getBootPicture() {
		DataManager.getInstance().setData(this, "getBootPicture",
				DBootPicture.class, null);
	}

	/**
	 * 第一次安装运行显示用户引导界面
	 */
	private void showUserGuide() {
		// Any mismatch between the stored version and the current version string, including a
		// fresh install with nothing stored, turns on cloud.sync, stores the current version and
		// opens the guide, so the guide appears once per version.
		String version = PreferencesService
				.getString("first.run.version");
		if (StringUtil.isEmpty(version)
				|| !version.equals(getString(R.string.version)) ) {
			PreferencesService.putBoolean("cloud.sync", true);
			PreferencesService.putString("first.run.version",
					getString(R.string.version));

			Intent it = new Intent("com.torsazo.sanping.phone.guide.userGuide");
			startActivity(it);
		}	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The banner's handler is detached while paused and attached again in onResume.
		if(mViewPagerWelcome!=null)
			mViewPagerWelcome.setmHandler(null);
		// Only onCreate sets channelId, so clearing it here turns startRemindChannel into a no-op
		// on later resumes and stops the reminder from playing again.
		channelId = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mViewPagerWelcome!=null)
			mViewPagerWelcome.setmHandler(mHandler);
		initData();
		
		startRemindChannel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches six hot items with an empty columnId when none are cached or when a pull-to-refresh
	 * is running; the swipe listener relies on the isRefreshing check to force a fresh fetch.
	 * Otherwise it reuses the cache and sets an adapter only if the list has none yet.
	 */
	private void initData() {
		if (DataManager.getInstance().getData(DWelcomeListByHot.class) == null
				|| (mSwipeRefreshLayout != null && mSwipeRefreshLayout
						.isRefreshing())) {
			JSONObject vars = new JSONObject();
			try {
				vars.put("counts", "6");
				vars.put("columnId", "");
				DataManager.getInstance().setData(this, "getWelcomeListByHot",
						DWelcomeListByHot.class, vars);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			hideProgressBar();
			if (mListView.getAdapter() == null)
				mListView.setAdapter(new HomeListAdapter(this,
						DataManager.getInstance().getData(
								DWelcomeListByHot.class).getBean()));
		}

	}

	private void initView() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_home);
		mTvRefresh = (TextView) findViewById(R.id.tv_refresh_home);
		mLl = (LinearLayout) findViewById(R.id.ll);
		// The banner is built in code and later becomes the list header. It is filled from the
		// cached welcome list, or the list is requested and the banner is filled in
		// onDataSaveCompletion.
		mViewPagerWelcome = new ViewPagerWelcome(this);
		if (DataManager.getInstance().getData(
				DWelcomeList.class) != null)
			mViewPagerWelcome.initView(DataManager
					.getInstance().getData(DWelcomeList.class).getBean());
		else {
			JSONObject vars = new JSONObject();
			DataManager.getInstance().setData(this, "getWelcomeList",
					DWelcomeList.class, vars);
		}
		mViewPagerWelcome.setmHandler(mHandler);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_orange_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// The hint shown here is hidden again by message 131617 once a data reply
						// has come in.
						mTvRefresh.setVisibility(View.VISIBLE);
						initData();
					}
				});
		mViewPagerWelcome
				.setOnItemClickListener(new ViewPagerWelcome.OnViewPagerWelcomeItemClick() {

					@Override
					public void onItemClickListener(String id) {
						// On a banner item tap, caches the back target and a program bean that
						// holds only the id, then opens the VOD detail screen through
						// ActivityTaskManager.
						Intent intent = new Intent(
								"com.torsazo.sanping.phone.VODDETAIL");
						DataManager.getInstance().setCacheData(
								"backUrl",
								"com.torsazo.sanping.phone.HOME");
						BeanProgramInfo beanProgramInfo = new BeanProgramInfo();
						beanProgramInfo.setProgramID(id);
						DataManager.getInstance().setCacheData(beanProgramInfo);
						ActivityTaskManager.getInstance().startActivity(
								HomeActivity.this, intent,
								VodDetailActivity.class.getName());
					}

					@Override
					public void onItemClickListenerAd(String url) {
						// An empty URL is ignored; any other URL is handed to whichever app
						// handles ACTION_VIEW for it.
						if (!StringUtil.isEmpty(url)) {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}

				});
		mListView = (ListView) findViewById(R.id.listView1);
		// The banner header is added as not selectable, so taps on it do not reach the list
		// listener, and data rows start at position 1.
		mListView.addHeaderView(mViewPagerWelcome,null,false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("AAAA", "position==" + position);

			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Matches the reply by class name; each branch handles one of the requests made in this
		// activity.
		if (DWelcomeListByHot.class.getName().equals(cls.getName())) {
			mHomeListAdapter = new HomeListAdapter(this,
					((DWelcomeListByHot) obj).getBean());
			mListView.setAdapter(mHomeListAdapter);
			mProgressBar.setVisibility(View.GONE);
		} else if (DWelcomeList.class.getName().equals(cls.getName())) {
			mViewPagerWelcome.initView(DataManager
					.getInstance().getData(DWelcomeList.class).getBean());
			mViewPagerWelcome.setmHandler(mHandler);
		}else if (DEPGInfoList.class.getName().equals(cls.getName())) {
			DEPGInfoList dEpgInfoList = (DEPGInfoList) obj;
			List<BeanEPGInfoList> bean = dEpgInfoList.getBean();
			
			try {
				List<BeanEPGInfoList> list = bean;
				// The same pattern that intent dates and EPG start times use, so the string
				// equality check below and the parsed time refer to the same moment.
				SimpleDateFormat sim = new SimpleDateFormat("yyyyMMddHHmmss");

				Date dateInfo = sim.parse(date);

				if (list != null && list.size() >= 1 && !"".equals(date) && date != null) {
					for (int i = 0; i < list.size(); i++) {
						if (date.equals(list.get(i).getStartTime())) {
							if (dateInfo.getTime() > (DateUtil.getServerTime() - DataManager
									.getInstance().getData(DConfig.class)
									.getMaxHour() * 1000)) {
								startTimeShift(list.get(i)); // 时移播放
								return;
							}
							if (list.get(i).getHistoryUrl() != null
									&& !StringUtil.isEmpty(list.get(i)
											.getHistoryUrl()
											.getDefaultUrl(true, 0))) {
								startPlayBack(list.get(i)); // 回看
								return;
							}
						}
					}

					startTimeShift(list.get(0));
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else if(cls.getSimpleName().equals(DBootPicture.class.getSimpleName())){
			
				List<BeanBootPicture> beanList = DataManager.getInstance().getData(DBootPicture.class).getBean();
				HashMap<String, BeanBootPicture> beanMap = new HashMap<String, BeanBootPicture>();
				for (BeanBootPicture b : beanList) {
					beanMap.put(b.getAdId(), b);
				}
				List<BeanBootPicture> beanLocal = DTableBootPictures.getInstance().getLocalBootPicsList();
				for (BeanBootPicture b : beanLocal) {
					if (!beanMap.containsKey(b.getAdId()))
						DTableBootPictures.getInstance().deleteBean(b);
				}
				for (BeanBootPicture b : beanList) {
					DTableBootPictures.getInstance().insert(b);
				}
		}
		// Removing the pending message first means a burst of replies stops the spinner only once,
		// one second after the last reply.
		mHandler.removeMessages(131617);
		mHandler.sendEmptyMessageDelayed(131617, 1000);
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String status, String msg) {

	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {

	}

	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {
		// The color comes from SkinManager's context resources, so the active skin's value for
		// bgcolor_1 is used; the adapter is then redrawn to pick up the new skin.
		mLl.setBackgroundColor(SkinManager.getManager().getContext().getResources()
				.getColor(R.color.bgcolor_1));
		if (mHomeListAdapter != null)
			mHomeListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Caches the program and the channel, starts look-back play at the program's parsed start time
	 * and current bitrate, then opens the configured live player action and closes this screen.
	 */
	private void startPlayBack(BeanEPGInfoList beanEPGInfoList) {
		DataManager.getInstance().setCacheData(beanEPGInfoList);
		DataManager.getInstance().setCacheData(remindChannel);
		PlayDTO.getInstance().initLookingBackPlay(beanEPGInfoList, 1,
				DateUtil.getTimeFromDateString(beanEPGInfoList.getStartTime(), "yyyyMMddHHmmss"),
				PlayDTO.getInstance().getBitrate());
		
		// 设置回看销毁surface
		PlayDTO.getInstance().setDestorySurface(true);
		
		Intent intent = new Intent(ConfigBuilder.builder(AppConfig.VERSION).getLivePlayIntentAction());
		// Needed because the player is started from the application context rather than from an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from", "home");
		LibAppApplication.getInstance().startActivity(intent);
		finish();
	}

	private void startTimeShift(BeanEPGInfoList beanEPGInfoList) { // 时移播放
		PlayDTO.getInstance().initLivePlay(remindChannel);
		PlayDTO.getInstance().initTimeShift(remindChannel);
		PlayDTO.getInstance().setDestorySurface(true);

		DataManager.getInstance().setCacheData(beanEPGInfoList);
		DataManager.getInstance().setCacheData(remindChannel);

		PlayDTO.getInstance().setEnterWay(8);
		PlayDTO.getInstance().setShift(true);
		PlayDTO.getInstance().setAbsoluteTime(beanEPGInfoList.getStartTime());
		
		// The offset is the number of seconds since the program started: a program that began 90
		// minutes ago gives 5400.
		long starttime = DateUtil.getTimeFromDateString(beanEPGInfoList.getStartTime(),  "yyyyMMddHHmmss");
		long currenttime = DateUtil.getServerTime();
		int offsetSeconds = (int) (currenttime - starttime) / 1000;
		
		PlayDTO.getInstance().calculateTimeshiftUrlForCDN(offsetSeconds);
		// The offset passed on is (maxHour - offsetSeconds) * 1000; for example maxHour 7200 with
		// offsetSeconds 5400 gives 1800000.
		PlayDTO.getInstance().setOffset((DataManager.getInstance().getData(DConfig.class).getMaxHour() - offsetSeconds) * 1000);
		
		
		Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
		intent.putExtra("from", "home");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppApplication.getInstance().startActivity(intent);
		finish();
	}
	
	/**
	 * Plays the matched channel live with no EPG lookup, then finishes so that back navigation
	 * skips this screen.
	 */
	private void startLive() {
		DataManager.getInstance().setCacheData(remindChannel);
		PlayDTO.getInstance().initLivePlay(remindChannel);
		
		Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
		intent.putExtra("from", "home");
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppApplication.getInstance().startActivity(intent);
		finish();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 131617 is only ever queued by onDataSaveCompletion; the null checks cover a message that
		// arrives before initView has run.
		if (msg.what == 131617) {
			if (mSwipeRefreshLayout != null)
				mSwipeRefreshLayout.setRefreshing(false);
			if (mTvRefresh != null)
				mTvRefresh.setVisibility(View.GONE);
		}
	}

}
