/*
 * Shows one group of a programme's episodes as a download grid. The full episode list is cut into
 * groups of mGroupSize, this adapter covers group mGroupIndex, and getPosition maps grid positions
 * to indexes in the full list. Each cell shows the episode name and whether that episode id is in
 * the static mDownloading set. onItemClick builds a download-table bean, inserts and starts it in
 * DownloadManager, then records the id and redraws. Because the set is static, the downloading
 * state carries across adapter instances for the life of the process.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.download.DownloadManager;
import com.torsazo.sanping.phone.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 点播详情“下载”页的剧集格子，分组方式与VodDetailGridAdapter相同。
 * 点一集交给下载管理(DownloadManager)下载，记入下载表；格子显示是否已开始下载。
 */
public class VodDetailDownloadGridAdapter extends BaseAdapter {

	/** 本次运行中已开始下载的剧集ID */
	private static final Set<String> mDownloading = new HashSet<String>();

	private Context mContext;
	private List<BeanProgramInfoItem> mBeanProgramInfoItems;
	/**
	 * Episodes per group; with mGroupIndex it fixes which slice of the full list this grid shows.
	 */
	private int mGroupSize = 0;
	private int mGroupIndex = 0;

	public VodDetailDownloadGridAdapter(Context context, List<BeanProgramInfoItem> beanProgramInfoItems,
			int groupSize, int groupIndex) {
		mContext = context;
		mBeanProgramInfoItems = beanProgramInfoItems;
		mGroupSize = groupSize;
		mGroupIndex = groupIndex;
	}

	/**
	 * Example: 25 episodes with group size 10 makes group 2 test 30 > 25, so the count is 25 − 20
	 * = 5, while group 1 tests 20 ≤ 25 and shows 10. A null list gives 0.
	 */
	@Override
	public int getCount() {
		// 最后一组可能不满
		return mBeanProgramInfoItems == null ? 0
				: (mGroupSize * mGroupIndex + mGroupSize) > mBeanProgramInfoItems.size() ? mBeanProgramInfoItems
						.size() - mGroupSize * mGroupIndex : mGroupSize;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the full list through getPosition, not the grid position.
		return mBeanProgramInfoItems.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		// The id is the index in the full list, so it stays unique across groups.
		return getPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_vod_download, null);
			holder = new ViewHolder();
			holder.tvEpisode = (TextView) convertView.findViewById(R.id.tvEpisode);
			holder.tvDownloadStatus = (TextView) convertView.findViewById(R.id.tvDownloadStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Refreshed on every call because a recycled cell may now show another episode, and
		// onItemClick reads the item from here.
		holder.item = mBeanProgramInfoItems.get(getPosition(position));

		String name = holder.item.getEpisodeName();
		// An empty name or "0" is shown as "1".
		if (StringUtil.isEmpty(name) || "0".equals(name)) {
			name = "1";
		}
		holder.tvEpisode.setText(name);
		holder.tvEpisode.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		// The status text comes only from the static set, keyed by episode id.
		if (mDownloading.contains(holder.item.getEpisodeID())) {
			holder.tvDownloadStatus.setText(R.string.download_status_on);
			holder.tvDownloadStatus.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		} else {
			holder.tvDownloadStatus.setText(R.string.download_status_off);
			holder.tvDownloadStatus.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
		}
		return convertView;
	}

	/**
	 * 下载点中的一集（view为该格子），已开始下载的不再重复
	 */
	public void onItemClick(View view) {
		// view must be a cell built by this adapter's getView, because its tag is read as a
		// ViewHolder.
		BeanProgramInfoItem item = ((ViewHolder) view.getTag()).item;
		// An episode already started in this process is not queued a second time.
		if (mDownloading.contains(item.getEpisodeID())) {
			return;
		}
		BeanTableProgramInfoItem bean = new BeanTableProgramInfoItem();
		bean.setProgramID(item.getProgramID());
		bean.setEpisodeID(item.getEpisodeID());
		bean.setTitleName(item.getTitleName());
		bean.setEpisodeName(item.getEpisodeName());
		bean.setPosterUrl(new DPrivateUrl((String) null));
		// The default movie URL is the download source; the poster is left as a DPrivateUrl built
		// from a null string.
		bean.setDownloadUrl(item.getMovieUrl().getDefaultUrl());
		// The task is inserted into the download table before it is started.
		DownloadManager.getInstance().insertTask(bean);
		DownloadManager.getInstance().startTask(bean);
		// Recording the id and redrawing flips this cell, and any other grid showing the episode,
		// to the "on" status.
		mDownloading.add(item.getEpisodeID());
		notifyDataSetChanged();
	}

	/** 格子在本组的位置转成在全部剧集中的下标 */
	private int getPosition(int position) {
		// Example: group 2 with size 10 and position 3 gives index 23.
		return mGroupIndex * mGroupSize + position;
	}

	static class ViewHolder {
		TextView tvEpisode;
		TextView tvDownloadStatus;
		BeanProgramInfoItem item;
	}
}
