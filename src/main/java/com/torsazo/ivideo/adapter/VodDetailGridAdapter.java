/*
 * Grid adapter for episode buttons over a list the caller owns; the list is kept by reference, not
 * copied. Each bind reskins the button through SkinManager, looks up the playing episode in the
 * DataManager cache to choose the text colour, and hides the reminder icon, so a reused view never
 * keeps an earlier row's state. A null list gives zero cells.
 */
package com.torsazo.ivideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;

import java.util.List;

/**
 * @ClassName: VodDetailGridAdapter
 * @Description: 点播播放页面右侧选集列表使用的适配器。
 * <p>
 * The episode now playing (the BeanProgramInfoItem in the DataManager cache) is drawn in the
 * highlight colour; after an episode is picked the caller caches it and calls
 * notifyDataSetChanged, which moves the highlight.
 */
public class VodDetailGridAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<BeanProgramInfoItem> mBeanProgramInfoItems;

	public VodDetailGridAdapter(Activity activity, List<BeanProgramInfoItem> beanProgramInfoItems) {
		mActivity = activity;
		mBeanProgramInfoItems = beanProgramInfoItems;
	}

	@Override
	public int getCount() {
		return mBeanProgramInfoItems == null ? 0 : mBeanProgramInfoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeanProgramInfoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_vod_episode, null);
			holder = new ViewHolder();
			holder.tvEpisode = (TextView) convertView.findViewById(R.id.tvEpisode);
			holder.imgRmd = (ImageView) convertView.findViewById(R.id.img_remind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanProgramInfoItem item = mBeanProgramInfoItems.get(position);
		// The background is set on every bind so a skin change also shows on recycled cells.
		holder.tvEpisode.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.vod_button_episode_android));
		// 当前正在播放的剧集高亮
		BeanProgramInfoItem playing = (BeanProgramInfoItem) DataManager.getInstance()
				.getCacheData(BeanProgramInfoItem.class);
		// Episodes are matched by episode ID. A row without an ID is never highlighted, and
		// nothing is highlighted when the cache holds no item.
		if (playing != null && item.getEpisodeID() != null
				&& item.getEpisodeID().equals(playing.getEpisodeID())) {
			holder.tvEpisode.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		} else {
			holder.tvEpisode.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		}
		// 剧集名为空或"0"时显示"1"
		String name = item.getEpisodeName();
		// For example, an episode named "0" or "" shows as "1", while "2" shows unchanged.
		if (StringUtil.isEmpty(name) || "0".equals(name)) {
			name = "1";
		}
		holder.tvEpisode.setText(name);
		// Set to invisible on every bind, so the icon keeps its space in the layout.
		holder.imgRmd.setVisibility(View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView tvEpisode;
		ImageView imgRmd;
	}
}
