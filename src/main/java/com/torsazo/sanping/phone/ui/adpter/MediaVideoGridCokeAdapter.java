/*
 * Shows downloaded and downloading videos as grid rows, each with a poster, title, percent done
 * and a status icon taken from the matching DownloadManager task. The constructor registers the
 * adapter as a download listener. The start, wait, progress, finish, stop and delete callbacks
 * each send MSG_REFRESH to the owner's Handler, and release() undoes the registration. Outside
 * edit mode, tapping a poster plays the video, starts its download or stops it, depending on task
 * and bean status. In edit mode, a tap toggles a per-position flag in mCheckedMap that
 * deleteSelect() reads. The list starts empty until setData() loads it.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.FileUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.ImageDataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnImageManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DTableDownloadInfo;
import com.torsazo.ivideo.download.DownloadManager;
import com.torsazo.ivideo.download.IDownloadTask;
import com.torsazo.ivideo.download.callback.OnDownloadListener;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的视频的listadapter
 */
public class MediaVideoGridCokeAdapter extends BaseAdapter implements
		OnDownloadListener, View.OnClickListener, OnImageManagerListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<BeanTableProgramInfoItem> mList;
	private boolean mEditFlag = false;
	/**
	 * Check flags are keyed by row position, not by bean. getView adds entries lazily, so rows
	 * that were never drawn have no entry.
	 */
	private Map<Integer, Boolean> mCheckedMap;
	/**
	 * The message's what value, sent to msgHandler after download events and after a delete; the
	 * handler's owner must react to it, because this adapter never calls notifyDataSetChanged for
	 * those events.
	 */
	public static final int MSG_REFRESH = 0x01000000;
	/**
	 * May stay null; every send is guarded, so without a handler the download events are simply
	 * dropped.
	 */
	private Handler msgHandler;

	public void setMsgHandler(Handler handler) {
		msgHandler = handler;
	}

	public MediaVideoGridCokeAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<BeanTableProgramInfoItem>();
		// The adapter is registered in the constructor; release() is the matching unregister call.
		DownloadManager.getInstance().registerListener(this);
		mCheckedMap = new HashMap<Integer, Boolean>();
	}

	/**
	 * Replaces the list with the download table's beans without notifying or clearing check flags,
	 * so the caller (or onDelete) must trigger the redraw.
	 */
	public void setData() {
		mList = DTableDownloadInfo.getInstance().getAllBean();
	}

	public void release() {
		DownloadManager.getInstance().unregisterListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;

		// Seeding false here lets the later mCheckedMap.get(position) unbox without a null check.
		if (mCheckedMap.get(position) == null) {
			mCheckedMap.put(position, false);
		}

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.medialibrary_item_coke,
					null);
			holder.mProgressContainer = (RelativeLayout) convertView
					.findViewById(R.id.medialib_movie_fg_container);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.medialib_movie_image);
			holder.mImage
					.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
			holder.mImageProgress = (ImageView) convertView
					.findViewById(R.id.medialib_status_image);
			holder.mImageProgress
					.setScaleType(android.widget.ImageView.ScaleType.CENTER);
			holder.mProgram = (TextView) convertView
					.findViewById(R.id.medialib_movie_name);
			holder.mProgress = (TextView) convertView
					.findViewById(R.id.medialib_download_progress);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanTableProgramInfoItem item = mList.get(position);

		// 设置节目图片和名称
		if (holder.mBean != item) {
			// The bean is compared by reference. Only when a recycled row is given a different
			// bean are the poster reset to the default logo and the title rewritten, which avoids
			// flicker on repeated progress redraws.
			holder.mImage
					.setImageDrawable(SkinManager
							.getManager()
							.getImageDrawable(R.drawable.common_default_channel_logo));
			holder.mBean = item;
			holder.mProgram.setText(holder.mBean.getTitleName());
			holder.mProgram.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_1));

		}

		// 设置进度百分
		holder.mProgress
				.setText(new StringBuilder(String.valueOf((int) ((float) holder.mBean
						.getProgressSize()
						/ holder.mBean.getFileSize() * 100f))).append("%")
						.toString());
		// The percent text just set truncates progress/fileSize*100. For example, 250 of 1000
		// gives 0.25*100 = 25, shown as "25%". A zero file size gives NaN (cast to 0) or infinity
		// (cast to Integer.MAX_VALUE).
		holder.mProgress.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_9));
		// 设置图片
		ImageDataManager.getInstance().getImage(
				MediaVideoGridCokeAdapter.this,
				FileUtil.getSdcardPath("u_video/image"),
				holder.mBean.getPosterUrl().getDefaultUrl(), holder.mImage);
		// 设置进度条图标
		IDownloadTask taskItem = DownloadManager.getInstance().getTaskByBean(
				holder.mBean);
		// With no task for the bean, the status icon is left as the row last had it.
		if (taskItem != null) {

			// The task status string picks the icon: "progress" shows the play icon and resets the
			// percent color, "wait" and "error" have their own icons, and any other status shows
			// pause.
			if (taskItem.getInstance().getTaskStatus()
					.equals("progress")) {
				holder.mImageProgress.setImageDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.ml_button_play));
				holder.mProgress.setTextColor(SkinManager.getManager().getColor(
						R.color.textcolor_9));
			} else if (taskItem.getInstance().getTaskStatus()
					.equals("wait")) {
				holder.mImageProgress.setImageDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.ml_button_wait));
			} else if (taskItem.getInstance().getTaskStatus()
					.equals("error")) {
				holder.mImageProgress.setImageDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.ml_button_error));
			} else {
				holder.mImageProgress.setImageDrawable(SkinManager.getManager()
						.getImageDrawable(R.drawable.ml_button_pause));
			}
		}

		// 如果下载完成，隐藏进度
		if (holder.mBean.getBeanStatus().equals("statusFinish")) {
			// The bean status, not the task status, decides this, so a finished bean hides the
			// icon and percent even while a task still exists.
			holder.mProgressContainer.setVisibility(View.INVISIBLE);
		} else {
			holder.mProgressContainer.setVisibility(View.VISIBLE);
		}

		// 如果编辑状态下，且当前item被选中，更改item颜色以及image的颜色
		if (mCheckedMap.get(position)) {
			// Checked rows get the select_focus background and a yellow frame behind the poster;
			// unchecked rows get a transparent background and a white frame.
			convertView.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.select_focus));
			holder.mImage.setBackgroundColor(0xffffd306);
		} else {
			convertView.setBackgroundColor(0);
			holder.mImage.setBackgroundColor(0xffffffff);
		}
		// 如果不是编辑状态点击image播放对应的视频
		if (!mEditFlag) {
			// The holder is put on the image so onClick(View) can reach the bean. Setting this
			// listener again also replaces any edit-mode listener left on a recycled view.
			holder.mImage.setTag(holder);
			holder.mImage.setOnClickListener(this);
		}
		// 如果编辑状态，点击image改变当前的check状态
		else {
			// The position is captured in a final local so the anonymous listener toggles the flag
			// of the row it was created for.
			final int key = position;
			holder.mImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The flag is read again at click time, so a listener that outlives edit mode
					// does not toggle anything.
					if (mEditFlag) {
						if (mCheckedMap.get(key)) {
							mCheckedMap.put(key, false);
						} else {
							mCheckedMap.put(key, true);
						}
					}
					// Redrawing reruns getView, which repaints the highlight from the updated
					// flag.
					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	@Override
	public void onStart(IDownloadTask bean) {
		// A message is posted instead of redrawing here; the same pattern follows in the other
		// callbacks.
		if (msgHandler != null) {
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	@Override
	public void onWait(IDownloadTask bean) {
		if (msgHandler != null) {
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	@Override
	public void onProgress(IDownloadTask bean, int progress) {
		if (msgHandler != null) {
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	@Override
	public void onFinish(IDownloadTask bean) {
		if (msgHandler != null) {
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	@Override
	public void onStop(IDownloadTask bean) {
		if (msgHandler != null) {
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	/**
	 * Errors send no refresh; the error icon shows only on the next redraw caused by something
	 * else.
	 */
	@Override
	public void onError(IDownloadTask bean, int errorCode, String msg) {

	}

	/**
	 * image点击事件，播放对应视频
	 */
	@Override
	public void onClick(View v) {
		// In edit mode the posters carry their own toggle listeners, so this click handler does
		// nothing.
		if (!mEditFlag) {
			Log.v("123", "onClick");
			ViewHolder holder = (ViewHolder) v.getTag();
			IDownloadTask taskItem = DownloadManager.getInstance()
					.getTaskByBean(holder.mBean);
			// A task whose status is "finish" plays the video only if the bean is also
			// "statusFinish". "idle" inserts the task and then starts it, and any other status
			// stops it.
			if (taskItem != null) {
				if (taskItem.getInstance().getTaskStatus()
						.equals("finish")) {
					if (holder.mBean.getBeanStatus().equals(
							"statusFinish")) {
						DataManager.getInstance().setCacheData(holder.mBean);

						// 播放本地视频
						Intent intentPlayer = new Intent(
								"com.torsazo.sanping.phone.LOCALPLAYER");
						// The activity is started from the application context rather than an
						// Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
						intentPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentPlayer.putExtra("from", "MediaVideo");
						AppApplication.getInstance().startActivity(
								intentPlayer);
					}
				} else if (taskItem.getInstance().getTaskStatus()
						.equals("idle")) {
					// The task is inserted first and then started, in that order, for the same
					// bean.
					DownloadManager.getInstance().insertTask(holder.mBean);
					DownloadManager.getInstance().startTask(holder.mBean);
				} else {
					DownloadManager.getInstance().stopTask(holder.mBean);
				}
			} else {
				// With no task, only a finished bean reacts. Unlike the task branch, this path
				// also resets PlayDTO and sets its type to 5 before launching the player.
				if (holder.mBean.getBeanStatus().equals(
						"statusFinish")) {
					DataManager.getInstance().setCacheData(holder.mBean);
					PlayDTO.getInstance().reset();
					PlayDTO.getInstance().setType(5);
					// 播放本地视频
					Intent intentPlayer = new Intent("com.torsazo.sanping.phone.LOCALPLAYER");
					intentPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentPlayer.putExtra("from", "MediaVideo");
					AppApplication.getInstance().startActivity(intentPlayer);
				} 
			}
		}

	}

	/**
	 * 清除孩子点击的标记位
	 */
	public void clearCheckFlag() {
		// put on an existing key changes no structure, so iterating the entry set while writing
		// does not throw ConcurrentModificationException. Nothing is redrawn here.
		Iterator iter = mCheckedMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Integer key = (Integer) entry.getKey();
			mCheckedMap.put(key, false);
		}
	};

	/**
	 * 删除任务
	 */
	public void deleteSelect() {
		// Rows with no map entry were never drawn, so they count as unchecked. The flags
		// themselves are left as they are.
		List<BeanTableProgramInfoItem> lstReturn = new ArrayList<BeanTableProgramInfoItem>();
		for (int i = 0; i < mList.size(); i++) {
			if (mCheckedMap.get(i) != null && mCheckedMap.get(i) == true) {
				lstReturn.add(mList.get(i));
			}
		}
		// The list is reloaded later, in onDelete, when the download manager reports the deletion.
		DownloadManager.getInstance().deleteTask(lstReturn);
	}

	public void setEdit(boolean flag) {
		mEditFlag = flag;
	}

	/**
	 * mBean records which bean a recycled row currently shows; getView compares it and onClick
	 * reads it.
	 */
	private class ViewHolder {
		public ImageView mImage;
		public ImageView mImageProgress;
		public TextView mProgram;
		public TextView mProgress;
		public RelativeLayout mProgressContainer;
		public BeanTableProgramInfoItem mBean;
		public LinearLayout ll;
	}

	/**
	 * The list is reloaded before the refresh so the redraw sees the reduced data.
	 */
	@Override
	public void onDelete() {
		setData();
		if (msgHandler != null) {
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	@Override
	public void onImageSaveCompletion(String uuid, Bitmap bp, ImageView image) {

	}
}
