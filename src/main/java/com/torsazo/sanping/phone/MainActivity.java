/*
 * Startup screen that gates entry to the app. It shows locally cached boot pictures for a
 * countdown, resolves the portal server, location and update status, then fetches base datasets
 * one at a time before launching the home screen. `handleMessage` drives the picture display and
 * the countdown. `onDataSaveCompletion` and `onDataLoaderError` receive every `DataManager` and
 * `PortalManager` result and advance the sequence. `initOtherData`, `initData` and `loadFinish`
 * share two sets of state: the `mSetLocationFlag`/`mUpdateflag` gates, and the per-dataset request
 * flags. Navigation happens only when all data is present and the countdown has reached zero,
 * whichever comes last.
 */
package com.torsazo.sanping.phone;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.commom.VoiceUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanBootPicture;
import com.torsazo.ivideo.datacore.beans.BeanDeviceSupportInfo;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DDeviceSupportInfo;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;
import com.torsazo.ivideo.datacore.datastructure.DGetWelcomeListInfos;
import com.torsazo.ivideo.datacore.datastructure.DLiveCategoryList;
import com.torsazo.ivideo.datacore.datastructure.DLiveVoiceKeyWords;
import com.torsazo.ivideo.datacore.datastructure.DLocation;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.datacore.datastructure.DPortalServerIP;
import com.torsazo.ivideo.datacore.datastructure.DResolution;
import com.torsazo.ivideo.datacore.datastructure.DServerTime;
import com.torsazo.ivideo.datacore.datastructure.DTableBootPictures;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTerminalConfig;
import com.torsazo.ivideo.datacore.datastructure.DUpdateInfo;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.datacore.datastructure.DVodVoiceKeyWords;
import com.torsazo.ivideo.notification.NotificationType;
import com.torsazo.ivideo.notification.NotifyItem;
import com.torsazo.ivideo.notification.NotifyQueue;
import com.torsazo.ivideo.stb.DlnaDeviceInfo;
import com.torsazo.ivideo.stb.DlnaDeviceManager;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.teleplayremind.TeleplayRemind;
import com.torsazo.ivideo.widget.CustomAlertDialog;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.mediaplayer.CompatibilityUtil;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.widget.SelectCity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbsBaseActvity implements
		SelectCity.onCitySelectListener ,OnDataManagerListener{
	private static String TAG = "MainActivity";
	private Context mContext;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Set once a location is known, either from the portal location result or from a city the user
	 * picks. Together with `mUpdateflag` it gates `initOtherData`.
	 */
	private boolean mSetLocationFlag = false;

	/**
	 * Set when no app update is required. It is also restored in `onResume` from the "updateFlag"
	 * cache value that `loadFinish` writes.
	 */
	private boolean mUpdateflag = false;
	/**
	 * Ensures the post-`DConfig` login or user-data step runs only once, even if `DConfig`
	 * completes more than once.
	 */
	private boolean mAutoLogin=false;

	/**
	 * Message codes for `handleMessage`. The two ad-related codes are offset by `MSG_BASE` so they
	 * stay distinct from the dialog codes.
	 */
	private static final int MSG_BASE = 0x400000;
	private static final int MSG_SHOW_DIALOG = 1;
	private static final int MSG_CONFIRM_DIALOG = 2;
	private static final int MSG_DISPLAYADV = MSG_BASE + 2;

	private static final int MSG_ADV_TIME = MSG_BASE + 3;

	/**
	 * Preference key recording whether the disclaimer screen has been answered. `onCreate` skips
	 * the disclaimer activity when it is true.
	 */
	private static final String DISCLAIMER_KEY = "keyDisclaimer";

	// 用来显示引导页的ViewPager
	private ViewPager myViewPager;

	/**
	 * Number of usable boot pictures found in `MSG_DISPLAYADV`. `initView` sizes the pages and
	 * dots from it.
	 */
	private int size;

	// 用来存放需要加载的View
	private List<View> mListViews;

	// 用来存放引导页指示点
	private ImageView[] mDots;

	// 存放从sd卡加载的欢迎图片
	private Bitmap[] imageBitmaps;
	private int selectIndex = 0;
	private LinearLayout mLlDot;
	private MyPagerAdapter myAdapter;
	private Button mBtnEnter;
	private TextView mTvAdvTime;

	/**
	 * Guards the enter button so repeated taps call `initOtherData` only once.
	 */
	private boolean isADVClicked = false;
	private ProgressBar progressBar1;
	/**
	 * Countdown in seconds for the boot pictures. `loadFinish` refuses to navigate while it is
	 * above zero, so it is forced to 0 when no pictures exist. Otherwise it takes the first
	 * picture's duration, falling back to 3 when that duration is not an integer.
	 */
	private int mIntAdvTime = 3;

	/**
	 * In-flight flags for `initData`. Each one is set when its request is sent, so a repeated
	 * `initData` call before the result arrives does not resend the same request.
	 */
	private boolean isDWelcomeList = false;
	private boolean isDResolution = false;
	private boolean isDChannelInfoList = false;
	private boolean isDLiveCategoryList = false;
	private boolean isDConfig = false;
	private boolean isDTerminalConfig = false;
	private boolean isDServerTime = false;
	private boolean isDLiveVoiceKeyWords = false;
	private boolean isDVodVoiceKeyWords = false;
	/**
	 * Set by the error handler, so `initData` stops asking for voice keywords after a failed
	 * request instead of looping on the missing dataset.
	 */
	private boolean isDLiveVoiceKeyWordsFinish = false;
	private boolean isDVodVoiceKeyWordsFinish = false;
	private boolean isDGetAdvertisementsInfosFinish=false;
	/**
	 * Starts true, so the device support request in `initData` only goes out if this is cleared.
	 * It is also forced true once the compatibility notice has been shown.
	 */
	private boolean hasFetchedCompability = true;
	/**
	 * `initData` reports completion only while this is true. It is cleared nowhere here, but is
	 * set again after the compatibility dialog is confirmed.
	 */
	private boolean hasConfirmedCompabilityDialog = true;

	private CustomAlertDialog mAlertDialog = null;
	/**
	 * Extras from the launching intent ("CHANNEL_ID", "DATE"), normalised to "" and forwarded
	 * unchanged to the next activity by `loadFinish`.
	 */
	private String remindChannelId;
	private String date;
	/**
	 * Saved location code. `isAdvAvailable` compares each boot picture's location id against it.
	 */
	private String locID;

	/**
	 * Order matters here. Global config flags and screen size are stored first, then the launching
	 * extras are captured. The portal chain starts only after the Wi-Fi check and the disclaimer.
	 * The boot-picture display is posted 100 ms later so the layout is already set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(),
				this);
		setContentView(R.layout.main);
		AppApplication.isStart = true;
		mContext = this;
		
		com.torsazo.ivideo.AppConfig.isShandong = true;// 是否是山东电视台
		com.torsazo.ivideo.AppConfig.XMPP_OPEN = true;
		com.torsazo.ivideo.AppConfig.VOD_DOWNLOAD = false;
		com.torsazo.ivideo.AppConfig.VOD_SHARE = true;
		com.torsazo.ivideo.AppConfig.VERSION = 2;
		// Screen size is cached both in static fields and in preferences for code that reads
		// either.
		AppApplication.screenWidth = UITool.getScreenWidth(this);
		AppApplication.screenHeiht = UITool.getScreenHeight(this);
		PreferencesService.putInt("screenWidth", AppApplication.screenWidth);
		PreferencesService.putInt("screenHeiht", AppApplication.screenHeiht);
		// Clears any previously chosen set-top box; `getDefaultRemote` may set a new one in
		// `loadFinish`.
		PreferencesService.putString("stb_ip", "");
		PreferencesService.putBoolean("stb_remind", false);
		PreferencesService.putString(
				"Compatibility_SAVED_SERVION",
				getVersionCode(mContext));
		// `getStringExtra` returns null when the extra is absent. Both values are replaced by ""
		// so `loadFinish` always forwards non-null strings.
		remindChannelId = this.getIntent().getStringExtra("CHANNEL_ID");
		if(remindChannelId==null){
			remindChannelId="";
		}
		date=this.getIntent().getStringExtra("DATE");
		if(date==null){
			date="";
		}
		Log.d(TAG, "remindChannelId = " + remindChannelId);
		// Hardware decoding is the default unless the device id "BRAND_MODEL" matches an entry of
		// `USE_SOFTDECODE_DEVIDS`, compared without case. For example, brand "Foo" and model "X1"
		// give "Foo_X1", which matches "foo_x1".
		boolean useHard = true;
		if(CompatibilityUtil.USE_SOFTDECODE_DEVIDS!=null){
			String devId = new StringBuilder(String.valueOf(android.os.Build.BRAND)).append("_")
					.append(android.os.Build.MODEL).toString();
			for (int i=0;i<CompatibilityUtil.USE_SOFTDECODE_DEVIDS.length;i++) {
				String nsDevId = CompatibilityUtil.USE_SOFTDECODE_DEVIDS[i];
				if(nsDevId!=null&&devId.equalsIgnoreCase(nsDevId)){
					useHard = false;
					break;
				}
			}
		}
		// The decode preference is written only when its marker key is empty, so the device-based
		// default is applied once and later user choices are kept.
		if(StringUtil.isEmpty(PreferencesService.getString("player.decode.hard.init.20150205"))){
			PreferencesService.putBoolean("player.decode.hard",useHard);
			PreferencesService.putString("player.decode.hard.init.20150205", "SAVED");
		}
		// When Wi-Fi is required but not connected, a toast is shown and the portal sequence is
		// never started.
		if(!AppApplication.getInstance().checkWifiStatus() && AppApplication.IS_WIFI_NECESSARY){
			SanpingToast.postShow(getString(R.string.network_invalid_tip));
			loadFinish();
		}else{
			// The SSID and the type "1" are stored in the shared universal vars that `DataManager`
			// requests carry.
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			String ssidStr = wifiinfo.getSSID();
			DataManager.getInstance().getUniversalVars().setSsid(ssidStr);
			DataManager.getInstance().getUniversalVars().setType("1");
			// Without a stored disclaimer answer, the portal request is deferred to
			// `onActivityResult` with request code 1234.
			boolean disclaimerKey = PreferencesService
					.getBoolean(DISCLAIMER_KEY);
			if (disclaimerKey) {// 有免责声明key值
				checkPortalIp();// 请求portal
			} else {
				Intent intent = new Intent(this, DisclaimerActivity.class);
				startActivityForResult(intent, 1234);
			}
			// The thread policy permits disk and network on the main thread and only logs. The VM
			// policy logs leaked SQLite objects and then kills the process.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.permitDiskReads().permitDiskWrites().permitNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
			locID = PreferencesService.getString("current.location.code");

			// Starts the boot-picture flow; its handler case either shows pictures or moves
			// straight to `initOtherData`.
			mHandler.sendEmptyMessageDelayed(MSG_DISPLAYADV, 100);
			
		}
	}

	/**
	 * Whatever the disclaimer result, the answer is saved as true or false and the portal request
	 * goes ahead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1234) {
			if (resultCode == RESULT_OK) {
				PreferencesService.putBoolean(DISCLAIMER_KEY, true);
				checkPortalIp();
			} else {
				PreferencesService.putBoolean(DISCLAIMER_KEY, false);
				checkPortalIp();
			}
		}
	}

	/**
	 * First step of the network chain. The `DPortalServerIP` result arrives in
	 * `onDataSaveCompletion`, which then calls `checkLocation`.
	 */
	private void checkPortalIp() {
		DataManager.getInstance().setData(this, "getPortalServerIP",
				DPortalServerIP.class, null);
	}

	/**
	 * The location result or error comes back through `onDataSaveCompletion` or
	 * `onDataLoaderError` as `DLocation`.
	 */
	private void checkLocation() {
		PortalManager.getInstance().getLocation(MainActivity.this);
	}

	/**
	 * Issues local queries for the user's favourites, history and reminders, starts the
	 * `TeleplayRemind` service, and resets the "isFavClicked" preference. Called either directly
	 * after `DConfig` or after a successful login.
	 */
	private void initUserData() {
		initLiveFav();
		initVodFav();
		initVodHis();
		initRemind();
		Intent it = new Intent();
		it.setClass(this, TeleplayRemind.class);
		this.startService(it);
		PreferencesService.putBoolean("isFavClicked", false);
	}

	private void initVodFav() {
		DataManager.getInstance().query(this, DTableVodFavorite.class);
	}

	private void initLiveFav() {
		DataManager.getInstance().query(this, DTableLiveFavorite.class);
	}

	private void initVodHis() {
		DataManager.getInstance().query(this, DTableHistory.class);
	}

	private void initRemind() {
		DataManager.getInstance().query(this, DTableRemind.class);
	}

	/**
	 * Runs only when the "AutoLogin" preference is set. It logs in with the stored user name and
	 * password, and the `DLogin` success path then requests user info.
	 */
	private void autoLogin() {
		if (PreferencesService.getBoolean("AutoLogin")) {
			String user = PreferencesService.getString("UserName");
			String password = PreferencesService.getString("UserPassword");
			JSONObject vars = new JSONObject();
			try {
				vars.put("user", user);
				vars.put("password", password);
				// The extra two arguments to `setData` are passed as 1 and 5000; the same pair is
				// used for the user-info request.
				vars.put("protected", "1");
				DataManager.getInstance().setData(this, "login", DLogin.class,
						vars,1,5000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the activity's handler thread and dispatches on the message codes above.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The dialog is skipped if the activity is already finishing, to avoid showing a window on
		// a closing activity.
		case MSG_SHOW_DIALOG:
			if (!isFinishing()) {
				showCompabilityDialog();
			}
			break;
		// Sent after the compatibility dialog is confirmed, so the pending data sequence can
		// complete.
		case MSG_CONFIRM_DIALOG:
			initOtherData();
			break;
		case MSG_DISPLAYADV:
			try {
				// Re-reads the stored boot pictures each time this case runs. This is why a retry
				// after deleting a bad entry sees the shortened list.
				DTableBootPictures.getInstance().init();
				List<BeanBootPicture> lst = (List<BeanBootPicture>) DTableBootPictures
						.getInstance().getLocalBootPicsList();

				// `isAdvAvailable` deletes expired or other-location entries as it filters, so the
				// stored table shrinks as a side effect.
				List<BeanBootPicture> advailaleList = new ArrayList<BeanBootPicture>();
				for (int i = 0; i < lst.size(); i++) {
					if(isAdvAvailable(lst.get(i))){
						advailaleList.add(lst.get(i));
					}
				}
				// Only the first usable picture's duration sets the countdown, e.g. "5" gives 5
				// seconds. A non-numeric duration falls back to 3.
				if (advailaleList != null && advailaleList.size() != 0){

					try {
						mIntAdvTime = Integer.valueOf(advailaleList.get(0)
								.getDuration());
					} catch (Exception e) {
						mIntAdvTime = 3;
					}
					size = advailaleList.size();
					Log.d("tian", "adv size is " + size);
					String[] fileNames = new String[size];
					imageBitmaps = new Bitmap[size];
					boolean needReloadAdv = false;
					// Each picture file must exist, be non-empty and decode. The first one that
					// fails is deleted from the table and the loop stops, leaving the remaining
					// bitmaps unloaded.
					for (int i = 0; i < size; i++) {
						String fileName = ImageLoader
								.getLocalImagePath(advailaleList.get(i)
										.getImageUrl());
						fileNames[i] = fileName;
						File bmp = new File(fileName);
						if (!bmp.exists()) {
							needReloadAdv = true;
							DTableBootPictures.getInstance().deleteBean(
									advailaleList.get(i));
							break;
						} else if (bmp.length() == 0) {
							needReloadAdv = true;
							DTableBootPictures.getInstance().deleteBean(
									advailaleList.get(i));
							break;
						}
						try{
							Bitmap imageBitmap = BitmapFactory.decodeFile(fileName);
							imageBitmaps[i] = imageBitmap;
						}catch (Exception e) {
							needReloadAdv = true;
							DTableBootPictures.getInstance().deleteBean(
									advailaleList.get(i));
							break;
						}
					}
					
					// After a failure the whole case is retried in 100 ms against the reduced
					// list. With three entries and one bad file, the second pass sees two entries.
					// If none remain, it falls through to `initOtherData` with no countdown.
					if(needReloadAdv){
						mHandler.sendEmptyMessageDelayed(MSG_DISPLAYADV, 100);
					}else{
						initView();
					}
				}else{
					// With no usable pictures the countdown is zeroed so `loadFinish` is not
					// blocked.
					mIntAdvTime = 0;
					initOtherData();
				}
			} catch (Exception e) {
				mIntAdvTime = 0;
				initOtherData();
			}

			break;
		// Ticks once per second. Starting at 3, the label shows 2, then 1, and on the third tick
		// it reaches 0.
		case MSG_ADV_TIME:
			mIntAdvTime--;
			if (mIntAdvTime > 0) {
				mTvAdvTime.setText(mIntAdvTime + "");
				mHandler.sendEmptyMessageDelayed(MSG_ADV_TIME, 1000);
			} else {
				// At zero the spinner replaces the countdown and `initOtherData` is retried. Data
				// that finished during the countdown could not navigate earlier because
				// `loadFinish` waited for `mIntAdvTime <= 0`.
				progressBar1.setVisibility(View.VISIBLE);
				mTvAdvTime.setText(mIntAdvTime + "");
				initOtherData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param positon
	 */
	private void setCurrentDot(int positon) {
		// Disabled is the selected state here: every dot is re-enabled and only the dot at
		// `positon` is disabled. `positon` must be within 0..`size`-1.
		selectIndex = positon;
		for (ImageView view : mDots) {
			view.setEnabled(true);
		}
		mDots[positon].setEnabled(false);
	}

	/**
	 * Builds one full-screen page and one indicator dot per decoded bitmap, then starts the
	 * countdown. It expects `imageBitmaps` and `size` to have been set by `MSG_DISPLAYADV`.
	 */
	private void initView() {
		mBtnEnter = (Button) findViewById(R.id.btn_enter);
		mTvAdvTime = (TextView) findViewById(R.id.tv_time);
		mTvAdvTime.setText(mIntAdvTime + "");
		mHandler.sendEmptyMessageDelayed(MSG_ADV_TIME, 1000);
		// With a single picture there is no last-page swipe, so the enter button is shown at once.
		if (size == 1) {
			mBtnEnter.setVisibility(View.VISIBLE);
		}
		if (size > 0) {
			progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
			progressBar1.setVisibility(View.GONE);
			mLlDot = (LinearLayout) findViewById(R.id.llDot);
			mLlDot.setVisibility(View.VISIBLE);
			mListViews = new ArrayList<View>();
			mDots = new ImageView[size];

			// Clears dots from any earlier call before adding new ones, keeping the dot count
			// equal to `size`.
			mLlDot.removeAllViews();
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each iteration adds one page view to `mListViews` and one dot to `mDots`, so their
			// indexes line up for `setCurrentDot`.
			for (int i = 0; i < size; i++) {
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new ActionBar.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				iv.setImageBitmap(imageBitmaps[i]);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				mListViews.add(iv);

				// The same `mParams` object is reused for every dot, so all dots share its
				// 15-pixel side margins.
				iv = new ImageView(this);
				// 设置每个tip的间距
				mParams.setMargins(15, 0, 15, 0);
				iv.setLayoutParams(mParams);
				iv.setImageResource(R.drawable.dot);
				mDots[i] = iv;
				mDots[i].setEnabled(true);
				mLlDot.addView(iv);
			}

			// The adapter reads `mListViews`, so it is created only after the list is filled.
			myAdapter = new MyPagerAdapter();
			myViewPager = (ViewPager) findViewById(R.id.vpGuide);
			myViewPager.setVisibility(View.VISIBLE);
			myViewPager.setAdapter(myAdapter);
			setCurrentDot(0);

			// Skipping cancels the countdown and sets it to 0 so `loadFinish` can proceed as soon
			// as the data is ready.
			mBtnEnter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.removeMessages(MSG_ADV_TIME);
					mIntAdvTime = 0;
					mTvAdvTime.setVisibility(View.GONE);
					progressBar1.setVisibility(View.VISIBLE);
					if (!isADVClicked) {
						isADVClicked = true;
						initOtherData();
					}
				}
			});
			myViewPager.setCurrentItem(0);

			// Keeps the dot selection in step with the page, and shows the enter button only on
			// the last page, index `size`-1.
			myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {

					setCurrentDot(arg0);
					if (arg0 == size - 1) {
						// 选中最后一个滑动到应用进入页面的时候显示进入按钮
						mBtnEnter.setVisibility(View.VISIBLE);
					} else {
						mBtnEnter.setVisibility(View.GONE);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
	}

	/**
	 * 数据适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Pages come straight from `mListViews` by position. Views are added to and removed from
		 * the pager, and each view is its own key object.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		// 获得数量
		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Adds the page view at child index 0 and returns the view itself, which
		 * `isViewFromObject` then matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	/**
	 * A picture is usable when the current time, formatted as "yyyyMMddHHmmss", lies within its
	 * start and end strings inclusive, and its location id equals the saved one. Because both
	 * sides are fixed-width digits, string order equals time order.
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isAdvAvailable(BeanBootPicture b){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		
		if(str.compareToIgnoreCase(b.getStartDate()) >=0 && str.compareToIgnoreCase(b.getEndDate()) <=0 && locID.equals(b.getLocationid())){
			return true;
		}else{
			// Unusable entries are removed from the stored table, not just skipped.
			DTableBootPictures.getInstance().deleteBean(b);
			return false;
		}
		
	}
	
	/**
	 * On each resume, the update flag may be restored from the cache written by `loadFinish`. The
	 * sequence is then retried, though `initOtherData` does nothing until location and update
	 * checks have passed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (DataManager.getInstance().getCacheData("updateFlag") != null) {
			mUpdateflag = (Boolean) DataManager.getInstance().getCacheData(
					"updateFlag");
		}

		initOtherData();
	}
	/**
	 * Returns the installed version code as a string, or "0" if the package lookup fails.
	 */
	private String getVersionCode(Context context) {
		int versionCode=0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return versionCode+"";
	}
	/**
	 * Advances startup by at most one request per call. The first missing dataset in the fixed
	 * chain is requested, and its result re-enters through `onDataSaveCompletion`, which calls
	 * this again. The method returns true only when every dataset is present (voice keywords may
	 * instead be marked finished) and the compatibility dialog is confirmed.
	 */
	private boolean initData() {
		
		// Once the compatibility notice has been shown, both compatibility flags are forced true,
		// so neither the request nor the dialog blocks completion.
		if(!StringUtil.isEmpty(PreferencesService.getString(
				"Compatibility_NOTICE_SHOW"))){
			hasConfirmedCompabilityDialog = true;
			hasFetchedCompability = true;
		}
		if(!hasFetchedCompability){
			hasFetchedCompability = true;
			JSONObject vars = new JSONObject();
			try {
				vars.put("mode", android.os.Build.MODEL);
				vars.put("terminalVersion", getVersionCode(mContext));
				vars.put("sdkVersion", ""+android.os.Build.VERSION.SDK_INT);
				vars.put("manufacturer", android.os.Build.BRAND);
				DataManager.getInstance().setData(this,
						"getDeviceSupportInfo",
						DDeviceSupportInfo.class, vars);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Each branch checks the cached data first and its in-flight flag second. A dataset
		// already fetched is skipped, and one already requested is not requested again.
		if (DataManager.getInstance().getData(DGetWelcomeListInfos.class) == null) {
			if (!isDWelcomeList) {
				isDWelcomeList = true;
				JSONObject vars = new JSONObject();
				DataManager.getInstance().setData(this,
						"getWelcomeListInfos",
						DGetWelcomeListInfos.class, vars);
				isDWelcomeList = true;
			}
		} else if (DataManager.getInstance().getData(DResolution.class) == null) {
			if (!isDResolution) {
				isDResolution = true;
				JSONObject vars = new JSONObject();
				DataManager.getInstance().setData(this,
						"getResolution", DResolution.class, vars);
			}
		} else if (DataManager.getInstance().getData(DChannelInfoList.class) == null) {
			if (!isDChannelInfoList) {
				isDChannelInfoList = true;
				// The channel list is requested through `PortalManager` rather than `setData`,
				// asking for 1000 entries starting at 0.
				PortalManager.getInstance().getChannelInfoListCoke(this, 0,
						1000, "", "", "2", "0");
			}
		} else if (DataManager.getInstance().getData(DLiveCategoryList.class) == null) {
			if (!isDLiveCategoryList) {
				isDLiveCategoryList = true;
				JSONObject vars = new JSONObject();
				DataManager.getInstance().setData(this,
						"getLiveCategoryList",
						DLiveCategoryList.class, vars);
			}
		} else if (DataManager.getInstance().getData(DConfig.class) == null) {
			if (!isDConfig) {
				isDConfig = true;
				JSONObject vars = new JSONObject();
				try {
					vars.put("what", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DataManager.getInstance().setData(this, "getConfig",
						DConfig.class, vars);
			}

		} else if (DataManager.getInstance().getData(DTerminalConfig.class) == null) {
			if (!isDTerminalConfig) {
				isDTerminalConfig = true;
				JSONObject vars = new JSONObject();
				try {
					vars.put("what", "androidConfig");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DataManager.getInstance().setData(this,
						"getTerminalConfig", DTerminalConfig.class,
						vars);
			}
		} else if (DataManager.getInstance().getData(DServerTime.class) == null) {
			if (!isDServerTime) {
				isDServerTime = true;
				JSONObject vars = new JSONObject();
				try {
					vars.put("dateFormat", "");
					DataManager.getInstance().setData(this,
							"getServerTime", DServerTime.class, vars);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else if (DataManager.getInstance().getData(DLiveVoiceKeyWords.class) == null&&!isDLiveVoiceKeyWordsFinish) {
			// The locally stored keyword version is sent, and negative values are sent as 0.
			if (!isDLiveVoiceKeyWords) {
				isDLiveVoiceKeyWords = true;
				JSONObject vars = new JSONObject();
				try {
					int version = PreferencesService.getInt("liveKeywordsVersion");
					if(version<0){
						version = 0;
					}
					vars.put("version",version);
					DataManager.getInstance().setData(this,
							"getLiveVoiceKeyWords", DLiveVoiceKeyWords.class,
							vars);
				}catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		} else if (DataManager.getInstance().getData(DVodVoiceKeyWords.class) == null&&!isDVodVoiceKeyWordsFinish) {
			if (!isDVodVoiceKeyWords) {
				isDVodVoiceKeyWords = true;
				JSONObject vars = new JSONObject();
				try {
					int	version = PreferencesService.getInt("vodKeywordsVersion");
					if(version<0){
						version = 0;
					}
					vars.put("version",version);
					DataManager.getInstance().setData(this,
							"getVodVoiceKeyWords", DVodVoiceKeyWords.class,
							vars);
				}catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}else if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) == null){
			if (!isDGetAdvertisementsInfosFinish) {
				isDGetAdvertisementsInfosFinish = true;
				JSONObject vars = new JSONObject();
				DataManager.getInstance().setData(this,
						"getAdvertisement",
						DGetAdvertisementsInfos.class, vars);
			}
		} else {
			// Reached only when all datasets are present. Completion still waits for the
			// compatibility confirmation.
			return hasConfirmedCompabilityDialog;
		}
		
		// Returning false means a request is pending or was just sent, and a later callback will
		// call this again.
		return false;
	}

	/**
	 * Leaving this screen ends the whole process rather than returning to another activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.exit(0);
	}

	/**
	 * Callback from the `SelectCity` dialog. An empty name only shows an error toast and leaves
	 * the dialog flow as it is. A valid choice is saved, set in the universal vars, and followed
	 * by the update check.
	 */
	@Override
	public void onCitySelect(String name, String id) {
		if (name.equals("")) {
			SanpingToast.postShow(AppApplication.getInstance().getString(
					R.string.locationerror));
		} else {
			mSetLocationFlag = true;
			PreferencesService.putString("current.location.name", name);
			PreferencesService.putString("current.location.code", id);
			DataManager.getInstance().getUniversalVars()
	        .setLocation(PreferencesService.getString("current.location.code"));
			PortalManager.getInstance().getUpdateInfo(MainActivity.this,this);
		}
	}

	/**
	 * Cancelling city selection closes the activity and ends the process, since startup cannot
	 * continue without a location.
	 */
	@Override
	public void onCityCancle() {
		finish();
		System.exit(0);
	}

	/**
	 * Runs `initData` only after both location and update checks have passed, so base data is
	 * never fetched before them. `StbManager.match` is called on each pass through the gate.
	 */
	private void initOtherData() {
		if (mSetLocationFlag && mUpdateflag) {
			if (initData()) {
				loadFinish();
			}
			StbManager.getInstance().match();
		}
	}

	/**
	 * Central success callback. Results are matched by simple class name. The portal result leads
	 * to the location check. The location result leads to the update check, or to the city picker
	 * if the location needs updating. The update result opens the data gate. All other results
	 * update shared config and call `initData` to request the next dataset.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object data) {
		// The compatibility string is "live,timeshift,playback,vod,media". When the server gives
		// no live value, it falls back to the locally saved config for "BRAND_MODEL_SDK".
		if (clazz.getSimpleName().equals(DDeviceSupportInfo.class.getSimpleName())) {
			BeanDeviceSupportInfo bean = ((DDeviceSupportInfo)data).getBean();
			String configInfo = null;
			if(bean!=null&&bean.getLive()!=null&&bean.getLive().length()!=0){
				configInfo = new StringBuilder(bean.getLive()).append(",").append(bean.getTimeshift()).append(",").append(bean.getPlayback()).append(",").append(bean.getVod()).append(",").append(bean.getMedia()).toString();
			}else{
				configInfo = CompatibilityUtil.getSavedConfig(new StringBuilder(String.valueOf(android.os.Build.BRAND)).append("_")
					.append(android.os.Build.MODEL).append("_").append(android.os.Build.VERSION.SDK_INT).toString());
			}
			PreferencesService.putString(
					"Compatibility_INFO",
					configInfo);
			// An empty config or one containing "-1" past its first character shows the
			// compatibility dialog. The early return skips the `initData` call at the end.
			if(StringUtil.isEmpty(configInfo)||configInfo.indexOf("-1")>0){
				mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
				return;
			}
			hasConfirmedCompabilityDialog = true;
		}
		// An empty portal address skips any host change and goes straight to the location check.
		if (clazz.getSimpleName().equals(DPortalServerIP.class.getSimpleName())) {		
			String portalServerIP = ((DPortalServerIP)data).getPortalServerIP();
			if(StringUtil.isEmpty(portalServerIP)){
				checkLocation();
			}else{
				// Kept until the location result, which decides whether the new host is saved.
				tmpPersistent = ((DPortalServerIP)data).getIsPersistent();
				if(portalServerIP.substring(0, 7).equals("http://"))
					portalServerIP = portalServerIP.substring(7);
				host = portalServerIP.substring(0, portalServerIP.indexOf(":"));
				port = portalServerIP.substring(portalServerIP.indexOf(":")+1, portalServerIP.indexOf("/"));
				vars = portalServerIP.substring(portalServerIP.indexOf("/"));
				// If the portal returns the host already stored in the preferences, `host` is
				// cleared and no host switch is made.
				String cmp_host = PreferencesService.getStringById(mContext, "backdoor.host");
				String cmp_port = PreferencesService.getStringById(mContext, "backdoor.port");
				String cmp_vars = PreferencesService.getStringById(mContext, "backdoor.vars");
				// Clearing `host` here also keeps the location error handler from retrying with
				// the stored host.
				if(cmp_host.equals(host)&&cmp_port.equals(port)&&cmp_vars.equals(vars)){
					host = "";
					checkLocation();
				}else{
				DataManager.getInstance().setHost(host, port, vars);
				checkLocation();
				}
			}
		} else if (clazz.getSimpleName().equals(DLocation.class.getSimpleName())) {
			// The location is considered known even if the picker dialog still has to run.
			mSetLocationFlag = true;
			// The new host is saved only when the portal marked it persistent with the string
			// "true" and it was actually applied.
			if("true".equals(tmpPersistent)&&!StringUtil.isEmpty(host)){
				PreferencesService.setValueById(mContext, "backdoor.host", host);
				PreferencesService.setValueById(mContext, "backdoor.port", port);
				PreferencesService.setValueById(mContext, "backdoor.vars", vars);
			}
			// Either shows the city picker, whose `onCitySelect` later requests update info, or
			// uses the saved location code and requests update info directly.
			if (isUpdateLocation())
				updateLocation();
			else{
		        DataManager.getInstance().getUniversalVars()
		        .setLocation(PreferencesService.getString("current.location.code"));
				PortalManager.getInstance().getUpdateInfo(MainActivity.this,this);
			}
		} else if (clazz.getSimpleName().equals(DUpdateInfo.class.getSimpleName())) {
			// If an update is required, `mUpdateflag` stays false, so `initOtherData` never
			// proceeds past the gate.
			if (isUpdateApp())
				updateApp();
			else {
				// No update needed: the gate opens and the first `initData` request is sent.
				mUpdateflag = true;
				initOtherData();
			}
		}else {
			
			// `timeOffset` is the server time minus the local clock in milliseconds. For example,
			// a server 5000 ms ahead gives +5000.
			if (clazz.getSimpleName().equals(DServerTime.class.getSimpleName())) {
				DataManager
						.getInstance()
						.setServerTime(
								DataManager.getInstance()
										.getData(DServerTime.class)
										.getServerTime());
				DateUtil.timeOffset = DateUtil.getDate(
						DataManager.getInstance().getData(DServerTime.class)
								.getServerTime(), "yyyyMMddHHmmss").getTime()
						- System.currentTimeMillis();
			}
			// A successful login triggers the user-info request and the local user data loading.
			if (clazz.getSimpleName().equals(DLogin.class.getSimpleName())) {
				DataManager.getInstance().setData(this,
						"userInfo", DUserInfo.class, null,
						1, 5000);
				SanpingToast.show(getResources().getString(R.string.loginok));
				initUserData();
			}

			// The XMPP resource is "1_" plus the device id plus the Base64 of the nickname bytes.
			// The nickname part is "" when no user bean exists.
			if (clazz.getSimpleName().equals(DUserInfo.class.getSimpleName())) {
				String userName = PreferencesService
						.getString("UserName");
				String userPassword = PreferencesService
						.getString("UserPassword");
				BeanUserInfo beanUserInfo = DataManager.getInstance().getData(
						DUserInfo.class).getBean();
				String nickName="";
				if(beanUserInfo!=null){
					nickName =Base64.encodeBytes(beanUserInfo.getNickname().getBytes());
				}
				if (com.torsazo.ivideo.AppConfig.XMPP_OPEN) {					
					doLogin(userName,
							userPassword,
							"1" + "_"
									+ AndroidSystem.getDeviceID() + "_"
									+ nickName);
				}
			}
			// Without "AutoLogin", local user data is loaded now. With it, `autoLogin` runs
			// instead, and user data is loaded after the `DLogin` result. `mAutoLogin` keeps
			// either path to one run.
			if (clazz.getSimpleName().equals(DConfig.class.getSimpleName())) {
				DConfig dc = ((DConfig) data);
				AppConfig.VOD_DETAIL_GROUP_COLUMNIDS = dc.getAndroidConfig();
				if (!PreferencesService.getBoolean("AutoLogin")&&!mAutoLogin) {
					mAutoLogin = true;
					initUserData();
				} else {
					if(!mAutoLogin){						
						autoLogin();
						mAutoLogin = true;
					}
				}
			}
			if (clazz.getSimpleName().equals(DTerminalConfig.class.getSimpleName())) {
				DTerminalConfig dc = ((DTerminalConfig) data);
				AppConfig.VOD_HIDE_COLUMNIDS = dc.getHideColumns();
			}
			// The keyword version string must parse as an integer; it is stored together with the
			// keywords.
			if (clazz.getSimpleName().equals(DLiveVoiceKeyWords.class.getSimpleName())) {
				DLiveVoiceKeyWords dc = ((DLiveVoiceKeyWords) data);
				VoiceUtil.saveLivekeywords(Integer.parseInt(dc.getVersion()), dc.getKeyWordsStr());
			}
			if (clazz.getSimpleName().equals(DVodVoiceKeyWords.class.getSimpleName())) {
				DVodVoiceKeyWords dc = ((DVodVoiceKeyWords) data);
				VoiceUtil.saveVodkeywords(Integer.parseInt(dc.getVersion()), dc.getKeyWordsStr());
			}
			// Every handled result, even one not matched above, retries `initData` to move to the
			// next dataset or finish.
			if(initData()){
				loadFinish();
			}
		}
	}
	/**
	 * Portal host parts parsed in `onDataSaveCompletion`. An empty `host` means no new host was
	 * applied.
	 */
	String host;
	String tmpPersistent;
	String port;
	String vars;
	/**
	 * Central failure callback. It falls back, retries or ends startup depending on which request
	 * failed. Most unmatched failures go straight to `loadFinish`, which still waits for the
	 * countdown.
	 */
	@Override
	public void onDataLoaderError(Class<?> clazz, String methodName, Integer id,
			String errorCode, String msg) {
		// On failure the locally saved config is used. The same "-1" test as the success path
		// decides whether the dialog is shown.
		if (clazz.getSimpleName().equals(DDeviceSupportInfo.class.getSimpleName())) {
			String configInfo = CompatibilityUtil.getSavedConfig(new StringBuilder(String.valueOf(android.os.Build.BRAND)).append("_")
					.append(android.os.Build.MODEL).append("_").append(android.os.Build.VERSION.SDK_INT).toString());
			Log.d(TAG, "Local configInfo = "+configInfo);
			if(StringUtil.isEmpty(configInfo)||configInfo.indexOf("-1")>0){
				mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
			}else{
				hasConfirmedCompabilityDialog = true;
			}
			PreferencesService.putString(
					"Compatibility_INFO",
					configInfo);
		}else if (clazz.getSimpleName().equals(DLocation.class.getSimpleName())) {
			// If a new portal host was applied, it reverts to the host stored in the preferences
			// and retries the location once. Clearing `host` makes a second failure go to
			// `loadFinish`.
			if(!StringUtil.isEmpty(host)){
				String cmp_host = PreferencesService.getStringById(mContext, "backdoor.host");
				String cmp_port = PreferencesService.getStringById(mContext, "backdoor.port");
				String cmp_vars = PreferencesService.getStringById(mContext, "backdoor.vars");
				DataManager.getInstance().setHost(cmp_host, cmp_port, cmp_vars);
				host = "";
				checkLocation();
			}else
			loadFinish();
		} else {
		if (clazz.getSimpleName().equals(DVodVoiceKeyWords.class.getSimpleName())) {
			isDLiveVoiceKeyWordsFinish = true;
			if("-1".equals(errorCode)){
				SanpingToast.postShow(msg);
			}
		}
		if (clazz.getSimpleName().equals(DLiveVoiceKeyWords.class.getSimpleName())) {
			isDLiveVoiceKeyWordsFinish = true;
			// Error code "1" lets the chain continue to the next dataset. Any other code ends
			// loading at once.
			if("1".equals(errorCode)){
				if(initData()){
					loadFinish();
				}
			}else{
				loadFinish();
			}
			// Returns so that the final `loadFinish` below does not run a second time.
			return;
		}
		if (clazz.getSimpleName().equals(DVodVoiceKeyWords.class.getSimpleName())) {
			isDVodVoiceKeyWordsFinish = true;
			if("1".equals(errorCode)){
				if(initData()){
					loadFinish();
				}
			}else{
				loadFinish();
			}
			return;
		}
		// Failures of any other request end startup with whatever data is present.
		loadFinish();
		}
	}

	/**
	 * Cancelled loads are ignored and the sequence is not advanced.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> clazz, String methodName) {
	}

	/**
	 * Navigates only after the countdown is over. A call made earlier does nothing, and the
	 * countdown's end calls `initOtherData` again.
	 */
	private void loadFinish() {
		if (mIntAdvTime <= 0) {
			// Selects a default set-top box before leaving, and marks base data loaded for the
			// base activity.
			getDefaultRemote();
			isBaseDataLoaded = true;
			DataManager.getInstance().setCacheData("updateFlag", true);
			// With no "top" cache value, the home screen is opened and this activity finishes.
			// Otherwise the intent action is the cached value and this activity is not finished.
			if (DataManager.getInstance().getCacheData("top") == null) {
				Intent i = new Intent("com.torsazo.sanping.phone.HOME");
				i.putExtra("CHANNEL_ID", remindChannelId);
				i.putExtra("DATE", date);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(DataManager.getInstance().getCacheData(
						"top").toString());
				i.putExtra("CHANNEL_ID", remindChannelId);
				i.putExtra("DATE", date);
				startActivity(i);
			}
			// Unregisters only when a receiver was assigned.
			if (mBroadcastReceiver != null)
				unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Shows the non-cancelable city picker sized to the screen width. The result returns through
	 * `onCitySelect` or `onCityCancle`.
	 */
	private void updateLocation() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SelectCity dlg = new SelectCity(MainActivity.this, R.style.mydialog, dm.widthPixels, this);
		dlg.setCancelable(false);
		dlg.show();
	}

	/**
	 * Returns true when the user must pick a city. With no saved location, it auto-selects the
	 * only entry or the entry named "敦煌". With a saved code, it keeps it when the code is still
	 * listed and updates the name if the name changed. It returns true when there is no location
	 * data or no match.
	 */
	private boolean isUpdateLocation() {
		String locationCode = PreferencesService.getString("current.location.code");
		String locatinoName = PreferencesService.getString("current.location.name");
		DLocation dLocation = DataManager.getInstance().getData(DLocation.class);
		// Both the code and the name must be saved; missing either one is treated as no saved
		// location.
		if (StringUtil.isEmpty(locationCode) || StringUtil.isEmpty(locatinoName)) {
			if (dLocation != null && dLocation.getBean() != null) {
				Map<String, String> locationMap = dLocation.getBean().getLocationMap();
				Set<String> keys = locationMap.keySet();
				for (String key : keys) {
					// The first key matching either rule is chosen, and the universal vars are
					// updated so later requests carry it.
					if (locationMap.size() == 1 || "敦煌".equals(locationMap.get(key))) {
						PreferencesService.putString("current.location.name", locationMap
								.get(key));
						PreferencesService.putString("current.location.code", key);
				        DataManager.getInstance().getUniversalVars()
				        .setLocation(PreferencesService.getString("current.location.code"));
						return false;
					}
				}
			} else {
				// No saved location and no location data from the server leaves only the manual
				// picker.
				return true;
			}
		} else {
			if (dLocation != null && dLocation.getBean() != null) {
				Map<String, String> locationMap = dLocation.getBean().getLocationMap();
				Set<String> keys = locationMap.keySet();
				for (String key : keys) {
					if (key.equals(locationCode)&&locatinoName.equals(locationMap.get(key))) {
						return false;
					} else if (key.equals(locationCode)&&!locatinoName.equals(locationMap.get(key))) {
							// Only the name is refreshed; the code is kept and the user is told of
							// the new name.
							PreferencesService.putString("current.location.name", locationMap
									.get(key));
							SanpingToast.show(getString(R.string.MSG_LOCATION_NAME_CHANGE1)
									+ locationMap.get(key)
									+ getString(R.string.MSG_LOCATION_NAME_CHANGE2));
							return false;
					}
				}
			}
		}
		// Reached when the saved code is not in the server list, when the list has no usable
		// entry, or when the location data is missing.
		return true;
	}

	/**
	 * An update is required when the server flag is "1", or when the installed version code is
	 * lower than the server's. For example, installed 12 and server "13" gives true. A missing
	 * package info means no update.
	 */
	private boolean isUpdateApp() {
		if (DataManager.getInstance().getData(DUpdateInfo.class) != null
				&& DataManager.getInstance().getData(DUpdateInfo.class).getBean() != null) {
			String foceUpdate = DataManager.getInstance().getData(DUpdateInfo.class).getBean()
					.getFlag();
			if ("1".equals(foceUpdate)) {
				return true;
			} else {
				PackageInfo pi = AppApplication.getInstance().packageInfo;
				if (pi == null) {
					return false;
				}
				DUpdateInfo tmp = DataManager.getInstance().getData(DUpdateInfo.class);
				// The server version code must be an integer string.
				int verNewCode = Integer.valueOf(tmp.getBean().getVersionCode());
				if (pi.versionCode < verNewCode) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Queues an update notification, broadcasts so the notification is posted, then opens the
	 * update dialog in a new task. Startup stays blocked because `mUpdateflag` is not set on this
	 * path.
	 */
	private void updateApp() {
		NotifyItem notifyItem = new NotifyItem();
		notifyItem.setType(NotificationType.UPDATE);
		notifyItem.setNoticeId(16777200);
		notifyItem.setIcon(R.drawable.ic_update);
		notifyItem.setTickerText("软件更新");
		notifyItem.setContentTitle("'爱互动'软件更新");
		notifyItem.setContentText("发现新版本，请点击更新！");
		NotifyQueue.getInstance().addNotify(notifyItem);
		sendBroadcast(new Intent("torsazo.broadcast.notify"));
		Intent intentPop = new Intent("com.torsazo.ivideo.dialog.DialogUpdate");
		intentPop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intentPop);
	}
	
	/**
	 * Runs the XMPP login on the thread pool so the network calls stay off the main thread. An
	 * already authenticated connection counts as success, and login is attempted only on a
	 * connected one. On success, `onPostExecute` starts the IQ receiver service on the main
	 * thread.
	 */
	protected void doLogin(final String username, final String password,
			final String source) {

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean login=false;
				try {
					if (ConnectionUtils.getConnection().isAuthenticated()) {
						login=true;
					} else {
						if (ConnectionUtils.getConnection().isConnected()) {
							ConnectionUtils.getConnection().login(username, "111111", source);							
						}
						// The result is the connection's authenticated state after the attempt,
						// not the return of `login`.
						login=ConnectionUtils.getConnection().isAuthenticated();
					}
				} catch (XMPPException e) {
					// Any XMPP exception is reported as a failed login toast.
					return false;
				}
				return login;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result){
					initServer();
					Toast.makeText(mContext,
							mContext.getString(R.string.xmpp_login_success), Toast.LENGTH_SHORT)
							.show();
				}else
					Toast.makeText(mContext,
							mContext.getString(R.string.xmpp_login_fail), Toast.LENGTH_SHORT)
							.show();
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	private void initServer() {
		Intent server = new Intent(mContext, XMPPIQReceiverService.class);
		mContext.startService(server);
	}

	/**
	 * Shows the compatibility notice at most once per install, because the marker preference is
	 * written as soon as the dialog opens. OK confirms and resumes loading through
	 * `MSG_CONFIRM_DIALOG`. Cancel only dismisses.
	 */
	private void showCompabilityDialog() {
		Log.d(TAG, "showCompabilityDialog");
		String flag = PreferencesService.getString("Compatibility_NOTICE_SHOW");
		if(StringUtil.isEmpty(flag)){
			mAlertDialog = new CustomAlertDialog(mContext,
					R.style.dialogCustom, (String)getText(R.string.MSG_COM_9),
					false);
			mAlertDialog.setSingleBtn();
			mAlertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {

						@Override
						public void onOkClick() {
							hasConfirmedCompabilityDialog = true;
							mAlertDialog.dismiss();
							mHandler.sendEmptyMessage(MSG_CONFIRM_DIALOG);
						}

						@Override
						public void onCancelClick() {
							// Cancelling leaves `hasConfirmedCompabilityDialog` unchanged and
							// sends no resume message.
							mAlertDialog.dismiss();
						}
					});
			mAlertDialog.show();
	 		PreferencesService.putString(
	 				"Compatibility_NOTICE_SHOW", "Compatibility_NOTICE_SHOW");
		}
	}
	
	/**
	 * Makes the first discovered DLNA device the current set-top box, storing its IP and clearing
	 * the reminder flag. It does nothing when no device has been discovered.
	 */
	private void getDefaultRemote() {
		List<DlnaDeviceInfo> mList = DlnaDeviceManager.getInstance().getmList();
		if(mList==null||mList.size()==0){
			return;
		}else{
			DlnaDeviceInfo item = mList.get(0);
			PreferencesService.putString("stb_ip", item.getIp());
			PreferencesService.putBoolean("stb_remind", false);
			DlnaDeviceManager.getInstance().setmSelectedDevice(item);			
			// Detaches any handler from `StbManager` before this activity goes away.
			StbManager.getInstance().setmHandler(null);
		}
	}

}
