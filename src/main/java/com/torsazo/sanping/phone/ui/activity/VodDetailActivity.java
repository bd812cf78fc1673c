/*
 * Shows one video-on-demand program's detail screen. Program info and its episode list come from
 * the DataManager cache or, when missing, from PortalManager requests whose results return through
 * onDataSaveCompletion. onCreate binds the views and reads the cached program, and every onResume
 * calls initData, which either fills the views at once or asks for what is missing. Once episodes
 * arrive they are split into paged grids for playing and downloading, and initCurrentPlay picks
 * the episode that the play, switch and push actions use. The same screen handles star rating,
 * favorites, pushing the current episode to a set-top box or to a remote user over XMPP, and
 * social sharing.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.activity.VodPlayerActivity;
import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.commom.XmppTimer;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DGetRating;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DSetRating;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.drm.Drm;
import com.torsazo.ivideo.drm.DrmUtil;
import com.torsazo.ivideo.drm.drminterface.IDrm;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.dto.VodDTO;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.ViewPageItem;
import com.torsazo.ivideo.widget.ViewPagers;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.Commom;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.DataCacheManager;
import com.torsazo.sanping.phone.ui.adpter.VodDetailDownloadGridAdapter;
import com.torsazo.sanping.phone.ui.adpter.VodDetailGridAdapter;
import com.torsazo.sanping.phone.widget.RegisterDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.ShareScreen;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Acts as the listener for data callbacks, for star and tag clicks, and for the share-screen
 * dialog's choices; all of them act on the shared program, episode-list and current-episode fields
 * below.
 */
@SuppressWarnings("deprecation")
public class VodDetailActivity extends BaseSlidingMenuActivity implements 
		OnDataManagerListener, View.OnClickListener, DlgShareScreen.OnDefaultClickListener{
	/**VodDetailGridAdapter具备复用性，因此将相关的适配器集中并通过notifyDataSetChanged实现UI刷新*/
	private List<VodDetailGridAdapter> mVodDetailGridAdapters = 
			new ArrayList<VodDetailGridAdapter>();
	/**
	 * One adapter per download page, kept so setSkin can redraw every page with
	 * notifyDataSetChanged.
	 */
	private List<VodDetailDownloadGridAdapter> mVodDetailDownloadGridAdapters = 
			new ArrayList<VodDetailDownloadGridAdapter>();
	/**
	 * Program shown on this screen; read from the DataManager cache in onCreate and replaced by
	 * the first bean of a DProgramInfo result. Most actions return early or are skipped while it
	 * is null.
	 */
	private BeanProgramInfo mBeanProgramInfo;
	/**
	 * Episode list; null until a DProgramInfoItem result arrives, then also cached under the key
	 * programInfoItems. Both pager builders, getNumColumns and initCurrentPlay read it.
	 */
	private List<BeanProgramInfoItem> mBeanProgramInfoItems;
	private Context mContext;
	/**
	 * Set only by checkDrm, together with mCheckDrm below.
	 */
	private Drm mDrm;
	private IDrm mCheckDrm;
	/**
	 * Display width in pixels, measured in onCreate and handed to RegisterDialog in onResume.
	 */
	private int mWidthPixels;

	private ImageView mIvPic;
	private Button mBtnPlay;
	private TextView mTvProgramName;
	private TextView mTvDirector;
	private TextView mTvActors;
	private TextView mTvCategory;
	private TextView mTvLocation;
	private ImageButton mBtnFavorite;
	private ImageButton mBtnSwitch;
	private ImageButton btnComment;
	private ImageButton btnShare;
	private LinearLayout mLlTabBrief;
	private TextView mTvTabBrief;
	private TextView mTvTabEpisode;
	private LinearLayout mLlTabEpisode;
	private LinearLayout mLlTabDownload;
	private TextView mTvTabDownload;
	private ScrollView mSvDes;
	private TextView mTvDes;

	/**
	 * Episode that the play, switch and push actions work on. initCurrentPlay sets it to the first
	 * episode or to the one with a saved play position; it stays null until episodes are known.
	 */
	private BeanProgramInfoItem mBeanProgramInfoItem;

	private ViewPagers mPagersEpisode;
	private ViewPagers mPagersDownload;

	/**
	 * onDataSaveCompletion only accepts an episode-list result while this is null.
	 */
	private VodDetailGridAdapter mVodDetailGridAdapter;

	private TextView mTvProgramRating;
	private ImageView mImgScore1;
	private ImageView mImgScore2;
	private ImageView mImgScore3;
	private ImageView mImgScore4;
	private ImageView mImgScore5;
	/**
	 * Stars in display order: index i is the star for score i + 1, so setScore can fill the first
	 * score entries.
	 */
	private ImageView[] mScoreImg;

	private LinearLayout mLl;
	// 第一排tag
	private LinearLayout mLlTag1;

	private LinearLayout mLlTab;
	private LinearLayout mLlBottom;

	// 第二排tag
	private LinearLayout mLlTag2;
	/**
	 * Becomes true once the server reports a non-zero rating; from then on onClick ignores star
	 * taps.
	 */
	private boolean mIsScoreSetted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before this class's initView, which looks up the detail views by id.
		setContentView(R.layout.activity_main);
		super.initView(3, R.layout.vod_detail);
		// Registers this instance with ActivityTaskManager under its class name.
		ActivityTaskManager.getInstance().putActivity(VodDetailActivity.this
				.getClass().getName(), VodDetailActivity.this);
		mContext = this;

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Kept for the RegisterDialog shown in onResume.
		mWidthPixels = outMetrics.widthPixels;

		mHeader.addTitle(null, "");

		initView();
		// Runs after initView because it styles the tab views found there; the screen opens on the
		// brief tab.
		onLlTabBriefClick(null);

		// The back target is the cached backUrl value.
		mHeader.addBackBtn((String) DataManager.getInstance().getCacheData(
				"backUrl"));

		// Only reads the cached program here; requests for missing data start in onResume through
		// initData.
		mBeanProgramInfo = (BeanProgramInfo) DataManager.getInstance()
				.getCacheData(BeanProgramInfo.class);
		// Uses btnShare, btnComment and mBtnSwitch, so it must follow initView.
		initHideView();
	}

	/**
	 * Shows the share and comment buttons with their divider lines only when AppConfig.VOD_SHARE
	 * or AppConfig.VOD_COMMENT is on; the switch button and its line are shown in every case.
	 */
	private void initHideView() {
		if (AppConfig.VOD_SHARE) {
			// Sets a first share text; addWXPlatform replaces it with one naming the program when
			// the share button is pressed.
			initShare();
			findViewById(R.id.share_line).setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.share_line).setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
		}
		if (AppConfig.VOD_COMMENT) {
			findViewById(R.id.comment_line).setVisibility(View.VISIBLE);
			btnComment.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.comment_line).setVisibility(View.GONE);
			btnComment.setVisibility(View.GONE);
		}
		// The switch button does not depend on any config flag.
		findViewById(R.id.switch_line).setVisibility(View.VISIBLE);
		mBtnSwitch.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Static, so it keeps its value across instances: the first RegisterDialog shown in the
	 * process gets false and every later one gets true.
	 */
	public static boolean isTrue=false;
	@Override
	protected void onResume() {
		super.onResume();
		// When VodPlayerActivity has raised isToRe, the register dialog is shown once and the flag
		// is cleared so a later resume does not repeat it.
		if(VodPlayerActivity.isToRe){
			RegisterDialog rd = new RegisterDialog(this, R.style.mydialog,
					mWidthPixels,isTrue);
			isTrue= true;
			rd.show();
			VodPlayerActivity.isToRe = false;
		}
		// initData runs on every resume, not only the first, so returning from the player
		// re-checks play history and refreshes the resume button.
		hideProgressBar(false);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Binds every view field. Only the brief scroll view starts visible, the download tab appears
	 * only when AppConfig.VOD_DOWNLOAD is on, and all five stars share this class's onClick.
	 */
	private void initView() {
		mLlTab = (LinearLayout) findViewById(R.id.llTab);
		mLlBottom = (LinearLayout) findViewById(R.id.llBottom);
		mLl = (LinearLayout) findViewById(R.id.ll);
		mLlTag1 = (LinearLayout) findViewById(R.id.llTag1);
		mLlTag2 = (LinearLayout) findViewById(R.id.llTag2);

		mIvPic = (ImageView) findViewById(R.id.ivPic);
		mBtnPlay = (Button) findViewById(R.id.btnPlay);
		mTvProgramName = (TextView) findViewById(R.id.tvProgramName);
		mTvDirector = (TextView) findViewById(R.id.tvDirector);
		mTvActors = (TextView) findViewById(R.id.tvActors);
		mTvCategory = (TextView) findViewById(R.id.tvCategory);
		mTvLocation = (TextView) findViewById(R.id.tvLocation);

		mBtnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		mBtnSwitch = (ImageButton) findViewById(R.id.btnSwitch);
		btnComment = (ImageButton) findViewById(R.id.btnComment);
		btnShare = (ImageButton) findViewById(R.id.btnShare);

		mLlTabBrief = (LinearLayout) findViewById(R.id.llTabBrief);
		mTvTabBrief = (TextView) findViewById(R.id.tvTabBrief);
		mLlTabEpisode = (LinearLayout) findViewById(R.id.llTabEpisode);
		mTvTabEpisode = (TextView) findViewById(R.id.tvTabEpisode);
		mLlTabDownload = (LinearLayout) findViewById(R.id.llTabDownload);
		mTvTabDownload = (TextView) findViewById(R.id.tvTabDownload);

		mSvDes = (ScrollView) findViewById(R.id.svDes);
		mTvDes = (TextView) findViewById(R.id.tvDes);
		mPagersEpisode = (ViewPagers) findViewById(R.id.pagersEpisode);
		mPagersDownload = (ViewPagers) findViewById(R.id.pagersDownload);

		mSvDes.setVisibility(View.VISIBLE);
		mPagersEpisode.setVisibility(View.GONE);
		mPagersDownload.setVisibility(View.GONE);
		// Hiding the tab is the only thing that keeps users away from the download pager, which is
		// still built in onDataSaveCompletion.
		if (AppConfig.VOD_DOWNLOAD) {
			mLlTabDownload.setVisibility(View.VISIBLE);
		} else {
			mLlTabDownload.setVisibility(View.GONE);
		}

		mTvProgramRating = (TextView) findViewById(R.id.tvProgramRating);
		mImgScore1 = (ImageView) findViewById(R.id.img_score_1);
		mImgScore2 = (ImageView) findViewById(R.id.img_score_2);
		mImgScore3 = (ImageView) findViewById(R.id.img_score_3);
		mImgScore4 = (ImageView) findViewById(R.id.img_score_4);
		mImgScore5 = (ImageView) findViewById(R.id.img_score_5);
		mImgScore1.setOnClickListener(this);
		mImgScore2.setOnClickListener(this);
		mImgScore3.setOnClickListener(this);
		mImgScore4.setOnClickListener(this);
		mImgScore5.setOnClickListener(this);
		mScoreImg = new ImageView[5];
		mScoreImg[0] = mImgScore1;
		mScoreImg[1] = mImgScore2;
		mScoreImg[2] = mImgScore3;
		mScoreImg[3] = mImgScore4;
		mScoreImg[4] = mImgScore5;

	}

	/**
	 * Ignores scores outside 1 to 5 and does nothing without a program. For score 3, all five
	 * stars are first reset to score_star_1 and then indexes 0 to 2 become score_star_2, so a
	 * lower score after a higher one also clears the extra stars.
	 */
	private void setScore(int score, boolean isSendToPortal) {
		if (null != mBeanProgramInfo && score >= 1 && score <= 5) {
			for (int i = 0; i < 5; i++) {
				mScoreImg[i].setImageResource(R.drawable.score_star_1);
			}
			for (int i = 0; i < score; i++) {
				mScoreImg[i].setImageResource(R.drawable.score_star_2);
			}

			// Only user taps pass true; a value read back from the server is drawn without being
			// sent again. The setRating request carries the program ID, an empty channel ID and
			// the score as a string, and its result returns to onDataSaveCompletion; any exception
			// while building it is dropped.
			if (isSendToPortal) {
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("programId", mBeanProgramInfo.getProgramID());
					jobj.put("channelId", "");
					jobj.put("rating", String.valueOf(score));
					DataManager.getInstance().setData(VodDetailActivity.this,
							"setRating", DSetRating.class, jobj);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Asks the server for this program's rating; the result reaches onDataSaveCompletion as
	 * DGetRating and is drawn through setScore. It is called from setData2View, where
	 * mBeanProgramInfo is set, and any exception is swallowed.
	 */
	private void getScore() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("programId", mBeanProgramInfo.getProgramID());
			jobj.put("channelId", "");
			DataManager.getInstance().setData(VodDetailActivity.this,
					"getRating", DGetRating.class, jobj);
		} catch (Exception e) {
		}
	}

	private void initShare() {

		mController.setShareContent("我正在观看《精彩节目》，快下载爱互动客户端跟我一起看吧。\r\n"
				+ "http://www.videoapp.example");

	}

	/**
	 * Builds the download pager with the same paging as initPagersEpisode. With group size 20 and
	 * 45 episodes, (45 - 1) / 20 + 1 = 3 pages titled 1-20, 21-40 and 41-45. When isGroup is
	 * false, all episodes go on one page whose title is hidden later, and a null list gives no
	 * pages.
	 */
	private void initPagersDownload() {
		List<ViewPageItem> pages = new ArrayList<ViewPageItem>();
		List<String> tabTitles = new ArrayList<String>();
		int group = com.torsazo.sanping.phone.AppConfig.VOD_DETAIL_GROUP_SIZE;
		int pageSize = 0;
		if (mBeanProgramInfoItems != null) {
			pageSize = (mBeanProgramInfoItems.size() - 1) / group + 1;
		}

		if (!isGroup()) {
			pageSize = 1;
			if (mBeanProgramInfoItems == null) {
				pageSize = 0;
				group = 0;
			} else {
				group = mBeanProgramInfoItems.size();
			}
		}
		for (int i = 0; i < pageSize; i++) {
			int end = group * (i + 1);
			// Clamps the last page's end so its title shows the real last episode number, e.g. 45
			// rather than 60.
			if (end > mBeanProgramInfoItems.size()) {
				end = mBeanProgramInfoItems.size();
			}
			tabTitles.add(new StringBuilder(String.valueOf(group * i + 1)).append(
					"-").append(end).toString());
			ViewPageItem page = new ViewPageItem(this);
			GridView gridView = new GridView(this);
			gridView.setPadding(0, UITool.dip2px(this, 20), 0, 0);

			gridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// Recomputed for every page, though it depends only on the episode list, so all pages
			// get the same column count.
			int numColumns = getNumColumns();
			gridView.setNumColumns(numColumns);
			gridView.setCacheColorHint(0);
			gridView.setFadingEdgeLength(0);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setHorizontalScrollBarEnabled(false);
			gridView.setVerticalSpacing(UITool.dip2px(this, 10));
			gridView.setHorizontalSpacing(5);
			gridView.setGravity(Gravity.CENTER);

			page.addView(gridView);
			pages.add(page);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Download needs the DRM right looked up under vod plus the program ID;
					// without it a toast is shown and the adapter is not called.
					if (!DrmUtil.hasVodDownload(DrmUtil.getRight("vod"
							+ mBeanProgramInfo.getProgramID()))) {
						Toast.makeText(
								mContext,
								LibAppApplication.getInstance().getString(
										R.string.drm_no_download_right),
								Toast.LENGTH_SHORT).show();
						return;
					}

					VodDetailDownloadGridAdapter vodDetailDownloadGridAdapter = (VodDetailDownloadGridAdapter) parent
							.getAdapter();
					// The adapter of the tapped grid handles the download action for the tapped
					// cell view.
					vodDetailDownloadGridAdapter.onItemClick(view);
				}
			});
			// Each page's adapter gets the whole list, the group size and its page index i rather
			// than a sub-list.
			VodDetailDownloadGridAdapter vodDetailDownloadGridAdapter = new VodDetailDownloadGridAdapter(
					this, mBeanProgramInfoItems, group, i);
			mVodDetailDownloadGridAdapters.add(vodDetailDownloadGridAdapter);
			gridView.setAdapter(vodDetailDownloadGridAdapter);
		}
		// The pager is set up only after all pages exist, because init receives the finished title
		// and page lists.
		mPagersDownload.prepareInit(null, 0, true, R.color.transparent,
				R.drawable.vod_bg_number);
		int textColorUnselected = R.color.textcolor_8;
		int textColorSelected = R.color.textcolor_4;
		mPagersDownload.setTabTextColor(textColorUnselected, textColorSelected);
		mPagersDownload.setNeedIvLeftAndRight(false);
		mPagersDownload.init(this, tabTitles, pages);

		// With a single page the range tab has nothing to choose between, so it is hidden.
		if (!isGroup()) {
			mPagersDownload.hidenTabTitle();
		}

	}

	/**
	 * Builds the episode pager; the page count, titles and grid layout follow the same rules as
	 * initPagersDownload, but tapping an episode starts playback.
	 */
	private void initPagersEpisode() {
		List<ViewPageItem> pages = new ArrayList<ViewPageItem>();
		List<String> tabTitles = new ArrayList<String>();
		int group = com.torsazo.sanping.phone.AppConfig.VOD_DETAIL_GROUP_SIZE;
		int pageSize = 0;
		if (mBeanProgramInfoItems != null) {
			pageSize = (mBeanProgramInfoItems.size() - 1) / group + 1;
		}

		if (!isGroup()) {
			pageSize = 1;
			if (mBeanProgramInfoItems == null) {
				pageSize = 0;
				group = 0;
			} else {
				group = mBeanProgramInfoItems.size();
			}
		}
		for (int i = 0; i < pageSize; i++) {
			int end = group * (i + 1);
			if (end > mBeanProgramInfoItems.size()) {
				end = mBeanProgramInfoItems.size();
			}
			tabTitles.add(new StringBuilder(String.valueOf(group * i + 1)).append(
					"-").append(end).toString());
			ViewPageItem page = new ViewPageItem(this);
			GridView gridView = new GridView(this);
			gridView.setPadding(0, UITool.dip2px(this, 20), 0, 0);
			gridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			int numColumns = getNumColumns();
			gridView.setNumColumns(numColumns);
			gridView.setCacheColorHint(0);
			gridView.setFadingEdgeLength(0);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setHorizontalScrollBarEnabled(false);
			gridView.setVerticalSpacing(5);
			gridView.setHorizontalSpacing(5);
			gridView.setGravity(Gravity.CENTER);
			page.addView(gridView);
			pages.add(page);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Playback goes through the VODPLAYER action. The tapped item goes to
					// PlayDTO.initVODPlay and into both DataManager and DataCacheManager before
					// the activity starts; unlike onBtnPlayClick, the item itself is passed rather
					// than a serialized copy, and initVODPlayAndReset is not used.
					Intent intent = new Intent(
							"com.torsazo.sanping.phone.VODPLAYER");
					BeanProgramInfoItem item = (BeanProgramInfoItem) ((Adapter) parent
							.getAdapter()).getItem(position);
					PlayDTO.getInstance().initVODPlay(item);
					DataManager.getInstance().setCacheData(item);
					DataCacheManager.getInstance().setBeanProgramInfoItem(item);
					startActivity(intent);

					/**新集通知*/
					TeleplayDBManager.getInstance().updateOldFav(item.getProgramID()
									,((VodDetailGridAdapter)parent.getAdapter()).getPosition(position));
					((VodDetailGridAdapter)parent.getAdapter()).notifyDataSetChanged();
				}
			});

			// One adapter per page, collected so setSkin can redraw them.
			VodDetailGridAdapter vodDetailGridAdapter = new VodDetailGridAdapter(
					this, mBeanProgramInfoItems, group, i);
			mVodDetailGridAdapters.add(vodDetailGridAdapter);
			gridView.setAdapter(vodDetailGridAdapter);

		}
		// Same pager styling as the download pager: transparent base color, vod_bg_number tab
		// background, textcolor_8 for unselected tabs and textcolor_4 for the selected one.
		mPagersEpisode.prepareInit(null, 0, true, R.color.transparent,
				R.drawable.vod_bg_number);
		int textColorUnselected = R.color.textcolor_8;
		int textColorSelected = R.color.textcolor_4;
		mPagersEpisode.setTabTextColor(textColorUnselected, textColorSelected);
		mPagersEpisode.setNeedIvLeftAndRight(false);
		mPagersEpisode.init(this, tabTitles, pages);

		if (!isGroup()) {
			mPagersEpisode.hidenTabTitle();
		}

	}

	/**
	 * Works out how many episode cells fit across the screen; returns -1, the value of
	 * GridView.AUTO_FIT, when there are no episodes.
	 */
	private int getNumColumns() {
		if (mBeanProgramInfoItems == null || mBeanProgramInfoItems.size() == 0) {
			return -1;
		}

		// The cell must fit the wider of the two download status strings and the widest non-empty
		// episode name.
		int widthContent = AndroidSystem.getTextWidth(getString(R.string.download_status_on));
		if (AndroidSystem.getTextWidth(getString(R.string.download_status_off)) > widthContent) {
			widthContent = AndroidSystem
					.getTextWidth(getString(R.string.download_status_off));
		}
		for (BeanProgramInfoItem item : mBeanProgramInfoItems) {
			if (!StringUtil.isEmpty(item.getEpisodeName())
					&& AndroidSystem.getTextWidth(item.getEpisodeName()) > widthContent) {
				widthContent = AndroidSystem.getTextWidth(item.getEpisodeName());
			}
		}

		// Adds 10dip plus 15 pixels, with a floor of 71dip. On a density-2 screen 1080 pixels wide
		// with 80-pixel text: 20 + 80 + 15 = 115 is below 142, so cells are 142 pixels and 1080 /
		// 142 gives 7 columns.
		int itemWidth = UITool.dip2px(this, 10) + widthContent + 15;

		if (itemWidth < UITool.dip2px(this, 71)) {// 最小为一集和多集对齐
			itemWidth = UITool.dip2px(this, 71);
		}

		return AppApplication.screenWidth / itemWidth;
	}

	/**
	 * Passes the result of copyObjectBySerialize, not mBeanProgramInfoItem itself, to
	 * initVODPlayAndReset and to both caches, then starts the player. Nothing happens while no
	 * episode is current.
	 */
	public void onBtnPlayClick(View v) {
		if (mBeanProgramInfoItem != null) {
 			Intent intent = new Intent(
					"com.torsazo.sanping.phone.VODPLAYER");
			BeanProgramInfoItem item = Commom
 					.copyObjectBySerialize(mBeanProgramInfoItem);
			PlayDTO.getInstance().initVODPlayAndReset(item);
 			DataManager.getInstance().setCacheData(item);
			DataCacheManager.getInstance().setBeanProgramInfoItem(item);
 			startActivity(intent);
		}
	}
	/**
	 * Same as onBtnPlayClick except that the copy goes to initVODPlay instead of
	 * initVODPlayAndReset.
	 */
	public void onBtnPlayHistory(View v) {
		if (mBeanProgramInfoItem != null) {
 			Intent intent = new Intent(
					"com.torsazo.sanping.phone.VODPLAYER");
			BeanProgramInfoItem item = Commom
 					.copyObjectBySerialize(mBeanProgramInfoItem);
			PlayDTO.getInstance().initVODPlay(item);
 			DataManager.getInstance().setCacheData(item);
			DataCacheManager.getInstance().setBeanProgramInfoItem(item);
 			startActivity(intent);
		}
	}

	/**
	 * Toggles the favorite, then redraws the button and shows a toast; both re-read isFavorite, so
	 * they reflect the favorites table after the insert or delete.
	 */
	public void onBtnFavoriteClick(View v) {
		if (isFavorite()) {
			cancelFavorite();
		} else {
			addToFavorite();
		}
		setFavoriteStatus();
		setFavoriteTaost();
	}

	/**
	 * Opens the share-screen dialog only when an episode is current, which onDefaultClick and
	 * getPushData rely on.
	 */
	public void onBtnSwitchClick(View v) {
		 if(mBeanProgramInfoItem != null)
		 {
			 DlgShareScreen dlg = new DlgShareScreen(mContext, R.style.dialogCustom, 0);
	 		 dlg.setCanceledOnTouchOutside(false);
	 		 dlg.setListener(this);
	 		 dlg.show();
		 }
	}
	
	/**
	 * Local push: wraps the current episode's asset and provider IDs in a MiddleAppCommand,
	 * vibrates, and hands the command to StbManager.
	 */
	@Override
	public void onDefaultClick(int type) 
	{
		VodDTO vodDTO = new VodDTO(0, mBeanProgramInfoItem.getMovieAssertID(), mBeanProgramInfoItem.getMovieProviderID());
 		AbsCommand command = new MiddleAppCommand(vodDTO);
 		AndroidSystem.viberate();
 		StbManager.getInstance().push(command);
	}
	@Override
	public void onRemoteUserClick(String toId,int type) 
	{
		// The sender address is built from the logged-in user, the XMPP host name from DConfig and
		// this device's ID.
		String user = DataManager.getInstance().getmImplHeader().getUser();
		String hostName = DataManager.getInstance().getData(DConfig.class).getXmppName();
		String deviceId = AndroidSystem.getDeviceID();

		BeanUserInfo beanUserInfo = DataManager.getInstance().getData(DUserInfo.class).getBean();
		// Without user info the nickname part stays empty; if the bean's nickname is null,
		// StringBuilder appends the text null in its place.
		String nickName = "";
		if(beanUserInfo != null)
		{
			nickName = beanUserInfo.getNickname();
			if(nickName != null)
			{
				try{
					// If encoding throws, the raw nickname is used.
					nickName = Base64.encode(nickName.getBytes());
				}
				catch(Exception e){}
			}
		}
		// Format is user@host/1_deviceId_nickname; for user u1, host h, device d and a nickname
		// encoding to QQ==, it gives u1@h/1_d_QQ==.
		String from = new StringBuilder(String.valueOf(user)).append("@").append(hostName).append("/").append(1).append("_").append(deviceId).append("_").append(nickName).toString();
		String to = toId;

		// The payload is the same command onDefaultClick pushes locally, serialized and
		// Base64-encoded.
		String value = getPushData();
		doPushScreen(from, to, value);
	}

	/**
	 * Requires a current episode; it is reached only through the dialog that onBtnSwitchClick
	 * opens when one exists. command.builder() gives the bytes that are Base64-encoded.
	 */
	public String getPushData() {
		AbsCommand command = null;
		if(mBeanProgramInfoItem != null)
		{
			VodDTO vodDTO = new VodDTO(0, mBeanProgramInfoItem.getMovieAssertID(), mBeanProgramInfoItem.getMovieProviderID());
 			command = new MiddleAppCommand(vodDTO);
		}

		byte[] requestbt = command.builder();

		return Base64.encode(requestbt);
	}

	/**
	 * Runs in an AsyncTask because sendPacket does network I/O. The packet is an IQ GET from the
	 * composed address to the chosen user, carrying the Base64 command.
	 */
	private void doPushScreen(final String from, final String to,final String b64Data)
	{
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ShareScreen shareScreen = new ShareScreen();
				shareScreen.setType(IQ.Type.GET);
				shareScreen.setFrom(from);
				shareScreen.setTo(to);
				shareScreen.setPacketID(shareScreen.getPacketID());
				shareScreen.setBase64String(b64Data);

				XMPPConnection mConnection;
				mConnection = ConnectionUtils.getConnection();
				mConnection.sendPacket(shareScreen);
				// Starts a timer keyed by the packet ID, with msg_push_timeout as its message.
				XmppTimer timer = new XmppTimer(shareScreen.getPacketID(),
						mContext.getString(R.string.msg_push_timeout));
				timer.startTimer();
				return null;
			}

		}.execute();
	}
	
	/**
	 * Opens the comment screen with the program name as title and a query string holding the user
	 * ID, the program ID as topicID, and fixed order, colorType and type values. Nothing happens
	 * before the program is known.
	 */
	public void onBtnCommentClick(View v) {
		if (mBeanProgramInfo != null)
		 {
			Intent intent = new Intent(this, VodCommentActivity.class);
			intent.putExtra("title", mBeanProgramInfo.getProgramName());
			intent.putExtra("info",
					"?username=" + User.getInstance().getUid() + "&topicID="
							+ mBeanProgramInfo.getProgramID() + "&order=1&colorType=1&type=1");
			startActivity(intent);
		 }
	}

	/**
	 * Builds the share content and opens the share panel each time the button is pressed.
	 */
	public void onBtnShareClick(View v) {
		addWXPlatform();
	}

	/**
	 * Each tab handler highlights its own tab with bgcolor_2, textcolor_8 and the _2 icon, dims
	 * the other two with bgcolor_1, textcolor_6 and the _1 icons, and shows only its own content
	 * view. Colors come from SkinManager, and setSkin calls the handler of the visible tab again
	 * after a skin change.
	 */
	public void onLlTabBriefClick(View v) {
		mLlTabBrief.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_2));
		mLlTabEpisode.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		mLlTabDownload.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		mTvTabBrief.setCompoundDrawablesWithIntrinsicBounds(
				SkinManager.getManager().getContext().getResources()
						.getDrawable(R.drawable.vod_icon_synopsis_2), null, null,
				null);
		mTvTabEpisode.setCompoundDrawablesWithIntrinsicBounds(
				SkinManager.getManager().getContext().getResources()
						.getDrawable(R.drawable.vod_icon_episode_1), null, null,
				null);
		mTvTabDownload.setCompoundDrawablesWithIntrinsicBounds(
				SkinManager.getManager().getContext().getResources()
						.getDrawable(R.drawable.vod_download_1), null, null, null);
		mTvTabBrief.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_8));
		mTvTabEpisode.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_6));
		mTvTabDownload.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_6));

		mSvDes.setVisibility(View.VISIBLE);
		mPagersEpisode.setVisibility(View.GONE);
		mPagersDownload.setVisibility(View.GONE);
	}

	/**
	 * Shows the episode pager and hides the brief and download views.
	 */
	public void onLlTabEpisodeClick(View v) {
		mLlTabBrief.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		mLlTabEpisode.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_2));
		mLlTabDownload.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		mTvTabBrief.setCompoundDrawablesWithIntrinsicBounds(
				SkinManager.getManager().getContext().getResources()
						.getDrawable(R.drawable.vod_icon_synopsis_1), null, null,
				null);
		mTvTabEpisode.setCompoundDrawablesWithIntrinsicBounds(
				SkinManager.getManager().getContext().getResources()
						.getDrawable(R.drawable.vod_icon_episode_2), null, null,
				null);
		mTvTabDownload.setCompoundDrawablesWithIntrinsicBounds(
				SkinManager.getManager().getContext().getResources()
						.getDrawable(R.drawable.vod_download_1), null, null, null);
		mTvTabBrief.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_6));
		mTvTabEpisode.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_8));
		mTvTabDownload.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_6));

		mSvDes.setVisibility(View.GONE);
		mPagersEpisode.setVisibility(View.VISIBLE);
		mPagersDownload.setVisibility(View.GONE);
	}

	/**
	 * Shows the download pager; the tab itself is hidden unless AppConfig.VOD_DOWNLOAD is on.
	 */
	public void onLlTabDownloadClick(View v) {
		mLlTabBrief.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		mLlTabEpisode.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		mLlTabDownload.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_2));
		mTvTabBrief.setCompoundDrawablesWithIntrinsicBounds(
				SkinManager.getManager().getContext().getResources()
						.getDrawable(R.drawable.vod_icon_synopsis_1), null, null,
				null);
		mTvTabEpisode.setCompoundDrawablesWithIntrinsicBounds(
				SkinManager.getManager().getContext().getResources()
						.getDrawable(R.drawable.vod_icon_episode_1), null, null,
				null);
		mTvTabDownload.setCompoundDrawablesWithIntrinsicBounds(
				SkinManager.getManager().getContext().getResources()
						.getDrawable(R.drawable.vod_download_2), null, null, null);
		mTvTabBrief.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_6));
		mTvTabEpisode.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_6));
		mTvTabDownload.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_8));

		mSvDes.setVisibility(View.GONE);
		mPagersEpisode.setVisibility(View.GONE);
		mPagersDownload.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the detail views from mBeanProgramInfo, which must be non-null, and asks for the
	 * rating. It runs on every resume with a named cached program, and after each DProgramInfo
	 * result.
	 */
	private void setData2View() {
		hideProgressBar();
		getScore();

		// When AppConfig.isTest is set, the name gets a marker suffix.
		if (AppConfig.isTest) {
			mTvProgramName
					.setText(new StringBuilder(String.valueOf(mBeanProgramInfo
							.getProgramName())).append("（测试）").toString());
		} else {
			mTvProgramName.setText(mBeanProgramInfo.getProgramName());
		}

		// getRank must parse as a number; it is shown with one decimal, e.g. 7.56 becomes 7.6 and
		// 8 becomes 8.0.
		double rank = Double.valueOf(mBeanProgramInfo.getRank());
		DecimalFormat df = new DecimalFormat("0.0");
		mTvProgramRating.setText(df.format(rank));
		mTvActors.setText(mBeanProgramInfo.getActors());
		mTvCategory.setText(mBeanProgramInfo.getCategoryName());
		mTvDirector.setText(mBeanProgramInfo.getDirector());
		mTvLocation.setText(mBeanProgramInfo.getLocation());
		mTvDes.setText(mBeanProgramInfo.getProgramDes());
		if (mBeanProgramInfo.getImageUrl() != null) {

			ImageLoader.getInstance(mContext).displayImage(
					mBeanProgramInfo.getImageUrl().getDefaultUrl(true, 0), mIvPic,
					R.drawable.common_default_vod_poster); // 封面图片
		}
		// Skin is applied before the layout is made visible and before the tag early return below,
		// so repeat calls still restyle the views.
		setSkin();

		mLl.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 0, 5, 5);

		String tagStr = mBeanProgramInfo.getProgramLabels();
		// Tags are added only once: setData2View runs on every resume, and a non-empty first row
		// means they already exist.
		if (StringUtil.isEmpty(tagStr) || mLlTag1.getChildCount() != 0) {
			return;
		}

		// Full-width commas become ASCII commas before splitting. Tags alternate rows, so a, b and
		// c put a and c in the first row and b in the second.
		String[] tags = tagStr.replaceAll("，", ",").split(",");
		for (int i = 0; i < tags.length; i++) {
			TextView textView = new TextView(this);
			textView.setText(tags[i]);
			// The tag text is also the view tag; onClick reads it as the search keyword.
			textView.setTag(tags[i]);
			textView.setPadding(5, 0, 5, 0);
			textView.setLayoutParams(layoutParams);
			textView.setBackgroundResource(R.drawable.tag_bg);
			textView.setClickable(true);
			textView.setFocusable(true);

			textView.setOnClickListener(this);
			if (i % 2 == 0) {
				mLlTag1.addView(textView);
			} else {
				mLlTag2.addView(textView);
			}
		}
	}

	/**
	 * Requests only what is missing: program info when the cached program has no name, and the
	 * episode list when there is none or when the current episode belongs to another program;
	 * otherwise it shows what is cached. An empty episode list triggers nothing.
	 */
	private void initData() {
		if (null != mBeanProgramInfo) {
			if (!StringUtil.isEmpty(mBeanProgramInfo.getProgramName())) {
				setData2View();
			} else {
				PortalManager.getInstance().getProgramInfo(this,
						mBeanProgramInfo.getProgramID(), "", "");
			}
		}
		if (null != mBeanProgramInfoItems) {
			if (mBeanProgramInfoItems.size() > 0) {
				// A current episode from a different program means the held list is not this
				// program's, so the list is requested again for this program.
				if (mBeanProgramInfoItem != null
						&& !mBeanProgramInfo.getProgramID().equals(
								mBeanProgramInfoItem.getProgramID())) {
					PortalManager.getInstance().getProgramInfoItem(this,
							mBeanProgramInfo.getProgramID(), "", "", "");
				} else {
					// Same program: only the current episode and the resume button are
					// re-evaluated.
					initCurrentPlay();
				}
			}
		} else {
			if (null != mBeanProgramInfo) {
				PortalManager.getInstance().getProgramInfoItem(this,
						mBeanProgramInfo.getProgramID(), "", "", "");
			}
		}
	}

	/**
	 * Dispatches results by class name.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> dataClass, Object process) {
		if (dataClass.getName().equals(DProgramInfoItem.class.getName())) {

			if (null == mVodDetailGridAdapter) {
				// The list is stored and cached before the pagers are built, because both builders
				// and initCurrentPlay read mBeanProgramInfoItems.
				mBeanProgramInfoItems = ((DProgramInfoItem) process).getBean();
				DataManager.getInstance().setCacheData("programInfoItems",
						mBeanProgramInfoItems);

				// The DRM check runs once the episode list is known and before the grids exist.
				checkDrm();// 如果有分集，那么先check一下剧目drm
				initPagersEpisode();
				initPagersDownload();
				initCurrentPlay();
			}

		} else if (dataClass.getName().equals(DProgramInfo.class.getName())) {
			// A null or empty result is ignored and the cached program stays.
			if (null == ((DProgramInfo) process).getBean()
					|| ((DProgramInfo) process).getBean().size() <= 0) {
				return;
			}
			// Only the first bean is used; it is shown and written back to the DataManager cache.
			mBeanProgramInfo = ((DProgramInfo) process).getBean().get(0);
			setData2View();
			DataManager.getInstance().setCacheData(mBeanProgramInfo);

		} else if (dataClass.getName().equals(DGetRating.class.getName())) {
			int score = 0;
			try {
				// A missing or non-numeric rating leaves score at 0, which setScore ignores, so
				// the stars stay as they are.
				score = Integer.valueOf(((DGetRating) process).getRating());
			} catch (Exception e) {
			}
			// A non-zero server rating locks the stars against further taps.
			if (score != 0) {
				mIsScoreSetted = true;
			}

			setScore(score, false);
		} else if (dataClass.getName().equals(DSetRating.class.getName())) {
			// Confirmation after the server accepts a rating sent by setScore.
			SanpingToast.show("评分成功");
		}

	}

	/**
	 * Load errors are ignored; the screen keeps whatever it already shows.
	 */
	@Override
	public void onDataLoaderError(Class<?> dataClass, String method,
			Integer errorId, String errorFlag, String errorMsg) {

	}

	/**
	 * Cancellations are ignored as well.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> dataClass, String method) {
	}

	/**
	 * Inserts a favorite built from the program. A missing image becomes an empty DPrivateUrl, the
	 * local modify time is the server time as a string, and status and server modify time are both
	 * 0. The episode count, 0 when the list is not loaded, goes to TeleplayDBManager.addFav.
	 */
	private void addToFavorite() {
		if (null == mBeanProgramInfo) {
			return;
		}
		BeanVodFavorite favorite = new BeanVodFavorite();
		favorite.setProgramName(mBeanProgramInfo.getProgramName());
		favorite.setProgramID(mBeanProgramInfo.getProgramID());
		favorite.setActors(mBeanProgramInfo.getActors());
		if (null == mBeanProgramInfo.getImageUrl()) {
			favorite.setImageUrl(new DPrivateUrl(""));
		} else {
			favorite.setImageUrl(mBeanProgramInfo.getImageUrl());
		}
		favorite.setRank(mBeanProgramInfo.getRank());
		favorite.setDirector(mBeanProgramInfo.getDirector());
		favorite.setLocalModifyTime(new StringBuilder(String.valueOf(DateUtil
				.getServerTime())).toString());
		favorite.setStatus("0");
		favorite.setServerModifyTime("0");
		favorite.setYear(mBeanProgramInfo.getTime());
		DTableVodFavorite.getInstance().insert(favorite);
		TeleplayDBManager.getInstance().addFav(mBeanProgramInfo.getProgramID(),
				mBeanProgramInfoItems == null ? 0 : mBeanProgramInfoItems.size());
	}

	/**
	 * Deletes using a bean with only name, ID and actors set, then removes the program from
	 * TeleplayDBManager.
	 */
	private void cancelFavorite() {
		if (null == mBeanProgramInfo) {
			return;
		}
		BeanVodFavorite favorite = new BeanVodFavorite();
		favorite.setProgramName(mBeanProgramInfo.getProgramName());
		favorite.setProgramID(mBeanProgramInfo.getProgramID());
		favorite.setActors(mBeanProgramInfo.getActors());
		DTableVodFavorite.getInstance().delete(favorite);
		TeleplayDBManager.getInstance().removeFav(mBeanProgramInfo.getProgramID());
	}

	/**
	 * Looks the program ID up in the favorites table's hash; false while no program is loaded.
	 */
	private boolean isFavorite() {
		if (null == mBeanProgramInfo) {
			return false;
		}
		if (null != DTableVodFavorite.getInstance().getHashBean()
				.get(mBeanProgramInfo.getProgramID())) {
			return true;
		}
		return false;
	}

	private void setFavoriteStatus() {
		if (isFavorite()) {
			mBtnFavorite.setImageDrawable(SkinManager.getManager()
					.getImageDrawable(R.drawable.vod_button_collection_2));
		} else {
			mBtnFavorite.setImageDrawable(SkinManager.getManager()
					.getImageDrawable(R.drawable.vod_button_collection));
		}
	}

	/**
	 * Called after the toggle, so the message matches the new state.
	 */
	private void setFavoriteTaost() {
		if (isFavorite()) {
			Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True when the program's column ID exactly equals one entry of the comma-separated
	 * VOD_DETAIL_GROUP_COLUMNIDS. With 12,34 a column 34 matches, but with 12, 34 the entry is "
	 * 34" and does not.
	 */
	private boolean isGroup() {
		String[] groupColumns = com.torsazo.sanping.phone.AppConfig.VOD_DETAIL_GROUP_COLUMNIDS.split(",");
		if (null == groupColumns || null == mBeanProgramInfo
				|| null == mBeanProgramInfo.getColumnID()) {
			return false;
		}
		for (int i = 0; i < groupColumns.length; i++) {
			if (mBeanProgramInfo.getColumnID().equals(groupColumns[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reapplies every skin-dependent color and drawable; called from setData2View and on skin
	 * change.
	 */
	private void setSkin() {
		mLl.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_2));
		mLlTab.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		mLlBottom.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_2));
		mBtnPlay.setBackgroundDrawable(SkinManager
				.getManager()
				.getImageDrawable(R.drawable.commen_button_play_wordless));
		mTvProgramName.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		mTvProgramRating.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_8));
		mTvDirector.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_4));
		mTvActors.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_4));
		mTvCategory.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_4));
		mTvLocation.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_4));
		mBtnSwitch.setImageDrawable(SkinManager.getManager().getContext()
				.getResources().getDrawable(R.drawable.btn_bg_switch));

		setFavoriteStatus();

		mTvDes.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_4));

		// Replays the handler of the visible tab so its highlight uses the new skin colors.
		if (mSvDes.isShown()) {
			onLlTabBriefClick(null);
		} else if (mPagersEpisode.isShown()) {
			onLlTabEpisodeClick(null);
		} else if (mPagersDownload.isShown()) {
			onLlTabDownloadClick(null);
		}

		// The pagers restyle themselves, and each page adapter is redrawn.
		mPagersEpisode.setSkin();
		mPagersDownload.setSkin();
		for (VodDetailGridAdapter vodDetailGridAdapter : mVodDetailGridAdapters) {
			if (vodDetailGridAdapter != null) {
				vodDetailGridAdapter.notifyDataSetChanged();
			}
		}
		for (VodDetailDownloadGridAdapter vodDetailDownloadGridAdapter : mVodDetailDownloadGridAdapters) {
			if (vodDetailDownloadGridAdapter != null) {
				vodDetailDownloadGridAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Does nothing without a non-empty episode list; otherwise get(0) is the default. An episode
	 * only becomes current if it matches the history's episode ID and its last position is
	 * neither "0" nor "-1". That episode then shows the resume button with its time. With no
	 * history entry, btnPlayHistory keeps whatever visibility it already had.
	 */
	private void initCurrentPlay() {
		if (mBeanProgramInfoItems == null || mBeanProgramInfoItems.isEmpty()) {
			return;
		}
		// History is looked up by program ID with a null second argument.
		BeanHistory histories = DTableHistory.getInstance().getBeanById(
				mBeanProgramInfo.getProgramID(), null);

		mBeanProgramInfoItem = mBeanProgramInfoItems.get(0);
		if (null != histories) {

			for (BeanProgramInfoItem item : mBeanProgramInfoItems) {

				// Each non-matching item hides btnPlayHistory, so when history exists but no item
				// matches, the button ends up invisible; a match returns at once.
				if (item.getEpisodeID().equals(histories.getEpisodeId())
						&& !"0".equals(histories.getLastPosition())
						&& !"-1".equals(histories.getLastPosition())) {
					// 播放记录找到了
					mBeanProgramInfoItem = item;
					findViewById(R.id.btnPlayHistory).setVisibility(View.VISIBLE);
					TextView textView = (TextView) VodDetailActivity.this
							.findViewById(R.id.tvHistory);
					// lastPosition must parse as a long; DateUtil.stringForTime turns it into the
					// time text.
					textView.setText(DateUtil.stringForTime(Long
							.parseLong(histories.getLastPosition())));
					return;
				} else {
					// 播放记录找不到
					findViewById(R.id.btnPlayHistory).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Skin changes reapply all colors through setSkin after the base class has handled them.
	 */
	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	/**
	 * Star taps send a rating only while no server rating is known; every other click here comes
	 * from a tag view.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == mImgScore1.getId()) {
			if (!mIsScoreSetted) {
				setScore(1, true);
			}
			return;
		} else if (v.getId() == mImgScore2.getId()) {
			if (!mIsScoreSetted) {
				setScore(2, true);
			}
			return;
		} else if (v.getId() == mImgScore3.getId()) {
			if (!mIsScoreSetted) {
				setScore(3, true);
			}
			return;
		} else if (v.getId() == mImgScore4.getId()) {
			if (!mIsScoreSetted) {
				setScore(4, true);
			}
			return;
		} else if (v.getId() == mImgScore5.getId()) {
			if (!mIsScoreSetted) {
				setScore(5, true);
			}
			return;
		}

		// Tag click: opens search results for the tag text in a cleared new task, with this
		// screen's action as backUrl.
		Intent intent = new Intent("com.torsazo.sanping.phone.SEARCHRESULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("selectedKeyword", v.getTag().toString());
		intent.putExtra("backUrl", "com.torsazo.sanping.phone.VODDETAIL");
		startActivity(intent);
	}

	/**
	 * Creates a Drm for the program, gives it the first episode's default movie URL when there is
	 * one, and runs onCheckVodDRM; any failure is only logged.
	 */
	private void checkDrm() {
		try {
			mDrm = new Drm(mBeanProgramInfo.getProgramID(), this, null);
			if (null != mBeanProgramInfoItems && mBeanProgramInfoItems.size() > 0) {
				mDrm.setUrl(mBeanProgramInfoItems.get(0).getMovieUrl().getDefaultUrl());
			}
			mCheckDrm = mDrm.getDrmInterface();
			mCheckDrm.onCheckVodDRM();// 检验剧目的问题
		} catch (Exception e) {
			Log.e("VodDetailActivity--->checkDrm()", e.toString());
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Hands the result to the social SSO handler registered for requestCode, so an
		// authorization started from the share panel can complete.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}
	/**
	 * Share service from the social share library, shared by initShare, addWXPlatform and
	 * configSso.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * Registers the WX and WX circle platforms with an app ID and the download URL, sets the share
	 * text and opens the share panel. The text needs mBeanProgramInfo.
	 */
	private void addWXPlatform() {

		String appId = "YOUR_WX_APP_ID";
		String contentUrl = AppConfig.aPhoneDownloadUrl;
		// 添加微信平台

		mController.getConfig().supportWXPlatform(this, appId, contentUrl)
				.setWXTitle("示例电视");

		// 设置分享内容

		UMImage mUMImgBitmap = new UMImage(this,
				"http://www.umeng.com/images/pic/banner_module_social.png");

		UMusic uMusic = new UMusic("http://sns.whalecloud.com/test_music.mp3");
		uMusic.setAuthor("demo_author");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb(mUMImgBitmap);

		UMVideo umVedio = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVedio.setTitle("爱互动视频");// 视频的标题
		umVedio.setThumb(mUMImgBitmap);

		// The share text names the current program and ends with the download URL.
		mController
				.setShareContent("我正在观看《" + mBeanProgramInfo.getProgramName()
						+ "》，快下载示例电视客户端跟我一起看吧。  " + contentUrl);

		// 支持微信朋友圈
		mController.getConfig()
				.supportWXCirclePlatform(this, appId, contentUrl)
				.setCircleTitle("示例电视");

		// 注册回调监听函数
		mController.getConfig().registerListener(
				new SocializeListeners.SnsPostListener() {

					// The post callbacks are registered but do nothing.
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
					}
				});
		// The QZone site link is the download URL.
		mController.setAppWebSite(SHARE_MEDIA.QZONE, contentUrl);

		// These platforms are removed from the panel; the others stay.
		mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.EMAIL,SHARE_MEDIA.RENREN
				,SHARE_MEDIA.SMS,SHARE_MEDIA.QQ,SHARE_MEDIA.DOUBAN);
		mController.openShare(this, false);

	}
	
	//添加分享平台
	private void configSso() {
		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 设置腾讯微博SSO handler
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		// SSO handlers are registered first, then the QQ platform and a QZone SSO handler.
		mController.getConfig().supportQQPlatform(this,
				"YOUR_QQ_APP_ID","http://www.umeng.com/social");
		

		mController.getConfig().setSsoHandler(new QZoneSsoHandler(VodDetailActivity.this));
		
		// Each setShareMedia below sets the body for one platform's content type; Sina content is
		// set twice, and the later one carries the current date.
		mController.setShareContent("爱互动（SDK）让移动应用快速整合社交分享功能");
		UMVideo vedio = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		vedio.setTitle("爱互动分享测试(SDK)视频");
		UMImage localImage = new UMImage(VodDetailActivity.this,
				R.drawable.device);// 本地图片资源
		UMImage urlImage = new UMImage(
				VodDetailActivity.this,
				"http://www.umeng.com/images/pic/social/chart_1.png");
		UMImage resImage = new UMImage(VodDetailActivity.this,
				R.drawable.ic_launcher);// 资源文件

		// 设置微信好友分享内容
		UMusic uMusic = new UMusic("http://sns.whalecloud.com/test_music.mp3");
		uMusic.setAuthor("umeng");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb(localImage);

		WeiXinShareContent weixinContent = new WeiXinShareContent(localImage);
		weixinContent
				.setShareContent("来自爱互动（SDK）让移动应用快速整合社交分享功能，微信");
		weixinContent.setTitle("爱互动分享测试(SDK)-微信");
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享内容

		CircleShareContent circleMedia = new CircleShareContent(
				new UMImage(VodDetailActivity.this,
						"http://www.umeng.com/images/pic/social/chart_1.png"));
		circleMedia
				.setShareContent("来自爱互动（SDK）让移动应用快速整合社交分享功能，朋友圈");
		circleMedia.setTitle("爱互动分享测试(SDK)-朋友圈");
		mController.setShareMedia(circleMedia);

		// 设置新浪微博分享内容
		mController
				.setShareMedia(new SinaShareContent(
						new UMImage(
								VodDetailActivity.this,
								"http://www.umeng.com/images/pic/social/integrated_3.png")));

		// 设置renren分享内容
		RenrenShareContent renrenShareContent = new RenrenShareContent();
		UMImage image = new UMImage(VodDetailActivity.this, BitmapFactory
				.decodeResource(getResources(), R.drawable.device));
		image.setTitle("thumb title");
		image.setThumb("http://www.umeng.com/images/pic/social/integrated_3.png");
		renrenShareContent.setShareImage(image);
		renrenShareContent.setAppWebSite("http://www.umeng.com/social");
		mController.setShareMedia(renrenShareContent);

		// 设置QQ空间分享内容
		UMImage qzoneImage = new UMImage(VodDetailActivity.this,
				"http://www.umeng.com/images/pic/social/integrated_3.png");
		qzoneImage
				.setTargetUrl("http://www.umeng.com/images/pic/social/integrated_3.png");
		UMImage localImageQzone = new UMImage(VodDetailActivity.this,
				"http://www.umeng.com/images/pic/social/integrated_3.png");
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent("爱互动分享测试(SDK)让移动应用快速整合社交分享功能 -- QZone");
		qzone.setTargetUrl("http://www.umeng.com/social");
		qzone.setTitle("QZone title");
		qzone.setShareImage(qzoneImage);
		qzone.setAppWebSite("http://www.umeng.com/social");
		mController.setShareMedia(qzone);

		 // 设置QQ分享内容

		vedio.setThumb(new UMImage(VodDetailActivity.this, BitmapFactory
				.decodeResource(getResources(), R.drawable.device)));
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent
				.setShareContent("爱互动分享测试(SDK)让移动应用快速整合社交分享功能 -- QQ");
		qqShareContent.setTitle("hello, title");
		qqShareContent.setShareImage(new UMImage(this, R.drawable.ic_launcher));
		qqShareContent.setTargetUrl("http://www.google.com.hk");
		mController.setShareMedia(qqShareContent);

		// 视频分享

		UMVideo umVideo = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVideo.setThumb("http://www.umeng.com/images/pic/banner_module_social.png");
		umVideo.setTitle("爱互动分享测试(SDK)视频");// 视频的标题
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent("爱互动分享测试(SDK)让移动应用快速整合社交分享功能，腾讯微博");
		mController.setShareMedia(tencent);

		MailShareContent mail = new MailShareContent(localImage);
		mail.setTitle("share form iVideo");
		mail.setShareContent("来爱互动分享测试(SDK)让移动应用快速整合社交分享功能，email");
		mController.setShareMedia(mail);

		SmsShareContent sms = new SmsShareContent();
		sms.setShareImage(new UMImage(this, R.drawable.device));
		sms.setShareContent("爱互动分享测试(SDK)让移动应用快速整合社交分享功能，短信");
		sms.setShareImage(urlImage);
		mController.setShareMedia(sms);


	    SinaShareContent sinaContent = new SinaShareContent(localImage);
	    sinaContent.setShareContent("爱互动分享测试(SDK)" + new Date().toString());
	    mController.setShareMedia(sinaContent);
		
		mController.setShareMedia(new UMImage(VodDetailActivity.this,"/mnt/sdcard/test.jpg"));
		

		// closeSinaSSo runs last, after the Sina handler was registered at the start.
		mController.getConfig().closeSinaSSo();
	}
}
