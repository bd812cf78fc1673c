/*
 * Presents the phone's photos, local videos and a video download list in switchable grids, and
 * starts a local HTTP server and DLNA discovery so that items can be sent to other devices.
 * onCreate finds the views, applies skin colours, starts an asynchronous photo scan, and queries
 * MediaStore for videos on the main thread. The photo scan reports back through notifyUpdate,
 * which builds or refreshes the photo grid and caches the path list in DataManager. The tab
 * handlers onIvPhotoCilck and onIvVideoClick switch the visible grid; the video tab creates its
 * adapter lazily. onDestroy stops the server and discovery and clears the cached lists.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.dlna.dataItem.ContentNode;
import com.torsazo.dlna.dataItem.ContentTree;
import com.torsazo.dlna.dataItem.DetailItem;
import com.torsazo.dlna.dataItem.DeviceList;
import com.torsazo.dlna.server.HostDiscoveryService;
import com.torsazo.dlna.server.Notify;
import com.torsazo.ivideo.commom.FileUtil;
import com.torsazo.ivideo.commom.HttpServer;
import com.torsazo.ivideo.commom.PhoneFileSystem;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.PhotoScanTask;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.adpter.MediaMusicGridAdapter;
import com.torsazo.sanping.phone.ui.adpter.MediaPhotoGridAdapter;
import com.torsazo.sanping.phone.ui.adpter.MediaVideoGridAdapter;
import com.torsazo.sanping.phone.ui.adpter.MediaVideoGridCokeAdapter;
import com.torsazo.sanping.phone.ui.bean.VideoInfo;
import com.torsazo.sanping.phone.widget.DMRListDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.meta.Device;

/**
 * 多媒体activity
 */
public class MediaActivity extends AbsBaseActvity implements
		PhotoScanTask.OnPhotoScanListener {

	private static final int MSG_BASE = 0x70000;
	/**
	 * Message code posted by mDMSListener whenever device discovery reports a device; offset from
	 * MSG_BASE.
	 */
	private static final int MSG_DLNA_DEVICE_REFRESH = MSG_BASE + 1;
	/**
	 * Static, so one flag is shared by every instance; set false just before each child activity
	 * starts and set back to true in onResume.
	 */
	private static boolean isFinishOnStop = true;
	/**
	 * 照片列表
	 */
	private List<Integer> mImageIDs = new ArrayList<Integer>();
	/**
	 * Photo paths filled by PhotoScanTask; the same list object is handed to the photo adapter and
	 * to DataManager, so they all see later additions.
	 */
	private List<String> mImagePaths = new ArrayList<String>();
	private MediaPhotoGridAdapter mPhotoGridAdapter;
	ContentResolver cr;
	/**
	 * Set in onCreate to the DCIM path, or to PhoneFileSystem.PHONE_PHOTOS_PATH when getPath
	 * returns null.
	 */
	private String root = "";
	/**
	 * Rows from the MediaStore video query; its size is the local video count, and onTabLocalClick
	 * passes it on to VideoLocalActivity.
	 */
	private ArrayList<VideoInfo> mVideoList = new ArrayList<VideoInfo>();
	private ArrayList<VideoInfo> mAudioList = new ArrayList<VideoInfo>();
	private MediaMusicGridAdapter mMusicGridAdapter;
	private MediaVideoGridAdapter mVideoGridAdapter;
	/**
	 * 相片列表gridView
	 */
	private GridView mGvMediaPhoto;
	private GridView mGvMediaMusic;
	private GridView mGvMediaVideo;
	private LinearLayout mLlVideo;
	private TextView mTvLocalCount;
	private TextView mTvDownloadCount;
	private Button mIvVideo;
	private Button mIvPhoto;
	private ImageView mIvMusic;
	private TextView mTvAllHave;
	private TextView mTvAllCount;
	private LinearLayout mLl;
	private HostDiscoveryService mDiscoveryService;
	private HttpServer mHttpServer;
	private MediaVideoGridCokeAdapter mGridCokeAdapter;
	/**
	 * 底部按钮
	 */
	private LinearLayout mLlTab;
	/**
	 * True while the download grid is in multi-select delete mode, between the two taps handled by
	 * onBtnEditClick.
	 */
	private boolean isEdit = false;
	private Button mBtnEdit;
	private TextView mTvPicOrVideo;
	/**
	 * Chooses which tab onResume and notifyUpdate refresh; starts true, so setSkin first opens the
	 * photo tab.
	 */
	private boolean isPhoto = true;
	/**
	 * Discovery callbacks pass through mHandler, so the refresh is handled by handleMessage and
	 * not inside the discovery callback.
	 */
	private Notify mDMSListener = new Notify() {
		@Override
		public void onNotify(String UUID, Device device) {
			mHandler.sendEmptyMessage(MSG_DLNA_DEVICE_REFRESH);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media);
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(),
				this);
		// Allows disk and network access on the main thread, where scanVideos runs its MediaStore
		// queries and the HTTP server is set up.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitDiskReads().permitDiskWrites().permitNetwork().build());
		cr = this.getContentResolver();
		// init must run before setSkin, because setSkin and the tab handlers it calls use the
		// views that init looks up.
		init();
		// The photo tab is opened here before scanPhotos runs, so the total count first shows 0
		// until notifyUpdate reports the scanned paths.
		setSkin();
		scanPhotos();
		root = PhoneFileSystem.getPath("DCIM");
		if (root == null) {
			root = PhoneFileSystem.PHONE_PHOTOS_PATH;
		}

		File wwwroot = new File("");
		// If the server constructor throws IOException, mHttpServer stays null, and onDestroy
		// skips stopping it.
		try {
			if (!wwwroot.exists())
				wwwroot.mkdirs();
			// Serves the wwwroot directory over HTTP on port 9876.
			mHttpServer = new HttpServer(9876, wwwroot);
		} catch (IOException e) {
		}

		// Discovery is created once per instance; mDMSListener is registered with it so that
		// device changes reach mHandler.
		if (mDiscoveryService == null) {
			mDiscoveryService = new HostDiscoveryService();
			mDiscoveryService.InitDLNAModel(this, mDMSListener);
		}
		scanVideos();
	}

	/**
	 * Runs on the shared thread pool, so several scans can overlap; the task adds to mImagePaths
	 * and calls back notifyUpdate on this activity.
	 */
	private void scanPhotos() {

		PhotoScanTask photoScanTask = new PhotoScanTask(mImagePaths,
				FileUtil.getSdcardPicPath());
		photoScanTask.setListener(this);
		photoScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

	}

	/**
	 * Builds one VideoInfo per audio row (path, MIME type, title, duration, id) and appends it to
	 * mAudioList, running one extra thumbnail query per row.
	 */
	private void scanMusics() {
		String[] proj = { MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DURATION, };
		String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
				MediaStore.Video.Thumbnails.VIDEO_ID };

		Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				proj, null, null, null);
		while (cursor.moveToNext()) {
			VideoInfo video = new VideoInfo();
			video.filePath = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

			video.mimeType = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));

			video.title = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

			video.duration = cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

			int id = cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			video.id = id;

			String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
			String[] selectionArgs = new String[] { id + "" };
			Cursor thumbCursor = managedQuery(
					MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
					thumbColumns, selection, selectionArgs, null);

			if (thumbCursor.moveToFirst()) {
				video.thumbPath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			}

			mAudioList.add(video);
		}
	}

	/**
	 * 扫描视频
	 */
	private void scanVideos() {
		// Skips the scan when external storage is not mounted, which leaves mVideoList empty and
		// the local count at (0).
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String[] proj = { MediaStore.Video.Media.DATA,
					MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.MIME_TYPE,
					MediaStore.Video.Media.DURATION, };
			String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
					MediaStore.Video.Thumbnails.VIDEO_ID };

			// managedQuery ties the cursor to this activity's lifecycle, so the cursors are not
			// closed by hand here.
			Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					proj, null, null, null);
			while (cursor.moveToNext()) {
				VideoInfo video = new VideoInfo();
				video.filePath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

				video.mimeType = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));

				video.title = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));

				video.duration = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

				int id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				video.id = id;

				// One extra query per video finds its thumbnail by VIDEO_ID; with N videos the
				// scan issues N+1 queries.
				String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
				String[] selectionArgs = new String[] { id + "" };
				Cursor thumbCursor = managedQuery(
						MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
						thumbColumns, selection, selectionArgs, null);

				// When no thumbnail row exists, thumbPath keeps the VideoInfo default.
				if (thumbCursor.moveToFirst()) {
					video.thumbPath = thumbCursor.getString(thumbCursor
							.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
				}

				mVideoList.add(video);
			}
		}
	}

	private void init() {
		mTvAllHave = (TextView) findViewById(R.id.tvAllHave);
		mLl = (LinearLayout) findViewById(R.id.ll);
		mLlTab = (LinearLayout) findViewById(R.id.llTab);
		mGvMediaPhoto = (GridView) findViewById(R.id.gvMediaPhoto);
		RelativeLayout localll = (RelativeLayout) findViewById(R.id.downlocal);
		mGvMediaPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MediaActivity.this,
						MediaPhotosActivity.class);
				// Passes both the clicked path and its index, so the next activity can start at
				// that photo.
				intent.putExtra("path", mImagePaths.get(position));
				intent.putExtra("pathIndex", position);
				isFinishOnStop = false;
				startActivity(intent);
			}
		});

		mGvMediaPhoto.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the grid flings or is dragged and resumes when it
				// stops, which avoids decoding images that scroll straight past.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (mPhotoGridAdapter != null) {
						mPhotoGridAdapter.setLoadImage(true);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (mPhotoGridAdapter != null) {
						mPhotoGridAdapter.setLoadImage(false);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滑到底部后自动加载，判断view是否已完成加载
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 真正执行加载工作
					if (totalItemCount < mImagePaths.size()) {
						// Pages the grid in steps of 20, capped at the list size. For example,
						// with 35 paths and 20 shown, reaching the last item gives 40, which is
						// capped to 35.
						if (mPhotoGridAdapter != null) {
							int maxcount = totalItemCount + 20;
							if (maxcount > mImagePaths.size()) {
								maxcount = mImagePaths.size();
							}
							mPhotoGridAdapter.setCount(maxcount);
							mPhotoGridAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		mGvMediaMusic = (GridView) findViewById(R.id.gvMediaMusic);
		mGvMediaVideo = (GridView) findViewById(R.id.gvMediaVideo);
		mLlVideo = (LinearLayout) findViewById(R.id.llVideo);
		mTvLocalCount = (TextView) findViewById(R.id.tvLocalCount);
		mTvDownloadCount = (TextView) findViewById(R.id.tvDownloadCount);
		mIvVideo = (Button) findViewById(R.id.ivMediaVideo);
		mIvPhoto = (Button) findViewById(R.id.ivMediaPhoto);
		mIvMusic = (ImageView) findViewById(R.id.ivMediaMusic);
		mGvMediaMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked item comes from the grid's own adapter, whichever one is attached,
				// and is cast to VideoInfo.
				VideoInfo video = (VideoInfo) ((Adapter) parent.getAdapter())
						.getItem(position);
				// Looks up the DLNA content node by the MediaStore id; the content tree must
				// already hold a node under this key, or node.getItem() throws.
				ContentNode node = ContentTree.getNode("audio-item-" + video.id);
				DetailItem item = DetailItem.GetDetailItem();
				item.ClearDetailItem();
				// DetailItem is a shared holder. It is cleared and then filled with the chosen
				// item before DMRListDialog opens, so the dialog sees only this item.
				item.SetItem(node.getItem());

				Intent intent = new Intent();
				intent.setClass(MediaActivity.this, DMRListDialog.class);

				isFinishOnStop = false;
				startActivity(intent);
			}
		});
		mTvAllCount = (TextView) findViewById(R.id.tvAllCount);

		mTvPicOrVideo = (TextView) findViewById(R.id.tvPicOrVideo);

		mBtnEdit = (Button) findViewById(R.id.btnEdit);
	}

	/**
	 * 返回按钮
	 */
	public void onBackClick(View v) {
		onBackPressed();
	}

	/***
	 * 点击照片分类
	 * 
	 * @param view
	 */
	public void onIvPhotoCilck(View view) {
		isPhoto = true;
		// Hides all three grids and the video panel, then shows only the photo area, so switching
		// never leaves two grids visible at once.
		mGvMediaMusic.setVisibility(View.GONE);
		mGvMediaPhoto.setVisibility(View.GONE);
		mGvMediaVideo.setVisibility(View.GONE);
		mLlVideo.setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout1).setVisibility(View.VISIBLE);
		mGvMediaPhoto.setVisibility(View.VISIBLE);
		mIvPhoto.setBackgroundResource(R.drawable.commen_classification_bg_androin);
		mIvVideo.setBackgroundResource(R.color.transparent);
		mIvPhoto.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_3));
		mIvVideo.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		mTvPicOrVideo.setText(getString(R.string.pics));
		// INVISIBLE keeps the button's layout space in the photo tab, while the video tab uses
		// GONE.
		mBtnEdit.setVisibility(View.INVISIBLE);
		// The count is the number of paths scanned so far, which may be larger than the number of
		// cells the paged grid shows.
		mTvAllCount.setText(mImagePaths.size() + "");
	}

	/**
	 * 点击视频分类
	 * 
	 * @param view
	 */
	public void onIvVideoClick(View view) {
		isPhoto = false;
		mGvMediaMusic.setVisibility(View.GONE);
		mGvMediaPhoto.setVisibility(View.GONE);
		mGvMediaVideo.setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout1).setVisibility(View.GONE);
		mLlVideo.setVisibility(View.VISIBLE);
		mBtnEdit.setVisibility(View.GONE);
		mTvPicOrVideo.setText(getString(R.string.videos));
		mIvVideo.setBackgroundResource(R.drawable.commen_classification_bg_androin);
		mIvPhoto.setBackgroundResource(R.color.transparent);
		mIvVideo.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_3));
		mIvPhoto.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		// The download adapter is created and loaded only on the first visit to the video tab;
		// later visits reuse it, and onResume reloads it.
		if (mGridCokeAdapter == null) {
			mGridCokeAdapter = new MediaVideoGridCokeAdapter(this);
			mGridCokeAdapter.setMsgHandler(mHandler);
			mGridCokeAdapter.setData();
			mGvMediaVideo.setAdapter(mGridCokeAdapter);
			mGridCokeAdapter.notifyDataSetChanged();
		}
		mTvAllCount.setText(mGridCokeAdapter.getCount() + "");
		// Total and download counts both come from the download adapter, while the local count
		// comes from mVideoList.
		mTvDownloadCount.setText("(" + mGridCokeAdapter.getCount() + ")");
		mTvLocalCount.setText("(" + mVideoList.size() + ")");
	}

	/***
	 * 点击下载列表
	 */
	public void onTabDownloadClick(View view) {
		Intent intent = new Intent(this, VideoDownloadActivity.class);
		isFinishOnStop = false;
		startActivity(intent);

	}

	/**
	 * tab栏点击事件 － 点击本地列表
	 */
	public void onTabLocalClick(View view) {
		Intent intent = new Intent(this, VideoLocalActivity.class);
		// Shares the scanned list under the key "localVideos" before starting the activity;
		// onDestroy removes the key.
		DataManager.getInstance().setCacheData("localVideos",
				mVideoList);
		isFinishOnStop = false;
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only the grid of the current tab. The download adapter calls setData again here,
		// so changes made in the download screen show up on return.
		if (mGridCokeAdapter != null && !isPhoto) {
			mGridCokeAdapter.setData();
			mGridCokeAdapter.notifyDataSetChanged();
			mTvAllCount.setText(mGridCokeAdapter.getCount() + "");
			mTvDownloadCount.setText("(" + mGridCokeAdapter.getCount() + ")");
			mTvLocalCount.setText("(" + mVideoList.size() + ")");
		}
		if (isPhoto && mPhotoGridAdapter != null) {
			mPhotoGridAdapter.notifyDataSetChanged();
			mTvAllCount.setText(mPhotoGridAdapter.getCount() + "");
		}

		// Reset here so that the flag is false only while a child activity started from this
		// screen is in front.
		isFinishOnStop = true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases resources in order: HTTP server, then the device list, then discovery, nulling
		// each so a second call skips it.
		if (mHttpServer != null) {
			mHttpServer.stop();
			mHttpServer = null;
		}

		if (mDiscoveryService != null) {
			DeviceList.GetDevice().ReleseDevice();
			mDiscoveryService.Relese();
			mDiscoveryService = null;
		}
		if (mGridCokeAdapter != null) {
			// Detaching the handler stops the adapter from posting messages to this destroyed
			// activity.
			mGridCokeAdapter.setMsgHandler(null);
		}

		// Drops both cached lists, which were shared by reference with other screens through
		// DataManager.
		DataManager.getInstance().removeCacheData("imagePaths");
		DataManager.getInstance().removeCacheData("localVideos");
	}

	/**
	 * PhotoScanTask calls this on each update. The path list is re-cached every time, so
	 * DataManager always holds the current list object.
	 */
	@Override
	public void notifyUpdate() {
		DataManager.getInstance().setCacheData("imagePaths",
				mImagePaths);
		if (isPhoto) {
			mTvAllCount.setText(mImagePaths.size() + "");
		}
		// On the first callback the adapter is created over the shared path list. Later callbacks
		// refresh it only while there are at most 20 paths; beyond that, the grid grows through
		// setCount in onScroll.
		if (mPhotoGridAdapter == null) {
			mPhotoGridAdapter = new MediaPhotoGridAdapter(MediaActivity.this,
					mImagePaths);
			mGvMediaPhoto.setAdapter(mPhotoGridAdapter);
		} else {
			if (mImagePaths.size() <= 20) {
				mPhotoGridAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 编辑点击事件
	 * 
	 * @param view
	 */
	public void onBtnEditClick(View view) {
		// The mode is read from the button label. Matching vfEdit means "enter select mode", and
		// any other text means "delete selected and leave".
		String edit = mBtnEdit.getText().toString();
		String strEdit = getResources().getString(R.string.vfEdit);
		String strDone = getResources().getString(R.string.vfDel);
		if (edit.equals(strEdit)) {
			mBtnEdit.setText(strDone);
			// Relies on mGridCokeAdapter having been created by onIvVideoClick. Checks are cleared
			// on entry so selections from an earlier round are not deleted.
			mGridCokeAdapter.clearCheckFlag();
			mGridCokeAdapter.setEdit(true);
			isEdit = true;
			mGridCokeAdapter.notifyDataSetChanged();
		} else {
			// Deletion runs before the mode is reset and the checks are cleared, so it acts on the
			// current selection; the total is then recounted.
			mGridCokeAdapter.deleteSelect();
			mBtnEdit.setText(strEdit);
			mGridCokeAdapter.setEdit(false);
			isEdit = false;
			mGridCokeAdapter.clearCheckFlag();
			mGridCokeAdapter.notifyDataSetChanged();
			mTvAllCount.setText(mGridCokeAdapter.getCount() + "");
		}

	}

	/**
	 * 设置皮肤
	 */
	private void setSkin() {
		((LinearLayout) findViewById(R.id.llTitle))
				.setBackgroundDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.commen_head_titlebg));
		// Button, text and background colours all come from SkinManager, so a skin change is
		// applied by calling this again.
		mBtnEdit.setBackgroundDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.commen_button_lockscreen));
		mBtnEdit.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_6));
		mTvAllHave.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		mTvPicOrVideo.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		mTvAllCount.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_8));
		mLl.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		findViewById(R.id.RelativeLayout1).setBackgroundColor(
				SkinManager.getManager().getColor(R.color.bgcolor_1));

		mLlTab.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.white_mask));
		findViewById(R.id.tvLine).setBackgroundDrawable(
				SkinManager.getManager().getImageDrawable(
						R.drawable.live_line_leftright_1));
		mGvMediaPhoto.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		mGvMediaVideo.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));

		// Re-applies the current tab, which also resets the tab button colours and labels under
		// the new skin.
		if (isPhoto) {
			onIvPhotoCilck(null);
		} else {
			onIvVideoClick(null);
		}

		if (mPhotoGridAdapter != null) {
			mPhotoGridAdapter.notifyDataSetChanged();
		}

		if (mVideoGridAdapter != null) {
			mVideoGridAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void handleMessage(Message msg) {
		// Only this adapter-sent code is handled: it refreshes the download grid and its total
		// count. All other codes fall to default.
		switch (msg.what) {
		// 视频列表数量更新，由 MediaVideoGridCokeAdapter 发出
		case 16777216:
			if (mGridCokeAdapter != null) {
				mGridCokeAdapter.notifyDataSetChanged();
				mTvAllCount.setText(mGridCokeAdapter.getCount() + "");
			}
			break;
		default:
			break;
		}
	};

}
