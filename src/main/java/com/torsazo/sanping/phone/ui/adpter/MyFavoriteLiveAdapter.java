/*
 * Shows favourite live channels with logo, name and the programme now on air, and lets rows be
 * ticked for deletion in edit mode. The channel list and the on-air list are set separately;
 * notifyDataSetChanged is overridden so every refresh first drops channels no longer in
 * DTableLiveFavorite. Tick state lives in mCheckedMap keyed by row position, toggled by the row's
 * inner layout while editing, and getDelList turns ticked rows into BeanLiveFavorite objects for
 * deletion.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanCurrentEPGInfo;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 直播收藏：收藏的频道及其正在播出的节目，编辑状态下勾选要删除的频道
 */
@SuppressLint("UseSparseArrays")
public class MyFavoriteLiveAdapter extends BaseAdapter {
	private ImageLoader loader;
	private LayoutInflater mInflater;
	private List<BeanChannelInfoList> mList = new ArrayList<BeanChannelInfoList>();
	private List<BeanCurrentEPGInfo> mBeanCurrentEPGInfos = new ArrayList<BeanCurrentEPGInfo>();
	/**
	 * Row position to ticked; entries are created lazily in getView, so rows never bound have no
	 * entry.
	 */
	private Map<Integer, Boolean> mCheckedMap;
	private boolean mEditFlag = false;

	public MyFavoriteLiveAdapter(Context mContext) {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCheckedMap = new HashMap<Integer, Boolean>();
		loader = ImageLoader.getInstance(mContext);
	}

	/** 收藏的频道，按收藏表的顺序 */
	public void setData(List<BeanChannelInfoList> list) {
		// Does not refresh; the next notifyDataSetChanged filters this list against the favourites
		// table.
		mList = list;
	}

	/** 各频道正在播出的节目 */
	public void setmBeanCurrentEPGInfos(List<BeanCurrentEPGInfo> infos) {
		mBeanCurrentEPGInfos = infos;
	}

	/** 只显示收藏表中仍有的频道，删除后即时更新 */
	@Override
	public void notifyDataSetChanged() {
		List<BeanChannelInfoList> kept = new ArrayList<BeanChannelInfoList>();
		for (BeanChannelInfoList channel : mList) {
			// Example: channels [1, 2, 3] with only 1 and 3 in the table leave [1, 3].
			if (DTableLiveFavorite.getInstance().getHashBean().containsKey(channel.getChannelID())) {
				kept.add(channel);
			}
		}
		mList = kept;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BeanChannelInfoList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Creates the entry read further down, so mCheckedMap.get(position) is never null there.
		if (mCheckedMap.get(position) == null) {
			mCheckedMap.put(position, false);
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_live_fav, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.program = (TextView) convertView.findViewById(R.id.textView2);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int key = position;
		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEditFlag) {
					mCheckedMap.put(key, !mCheckedMap.get(key));
				}
				notifyDataSetChanged();
			}
		});
		BeanChannelInfoList channel = mList.get(position);
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		holder.name.setText(channel.getChannelName());
		// Cleared first so a channel without a current programme does not keep a recycled row's
		// text.
		holder.program.setText("");
		// Linear search per row; the first on-air entry with the same channel ID wins.
		for (BeanCurrentEPGInfo epg : mBeanCurrentEPGInfos) {
			if (channel.getChannelID().equals(epg.getChannelID())) {
				holder.program.setText(epg.getProgramName());
				break;
			}
		}
		if (channel.getImageUrl() != null) {
			loader.displayImage(channel.getImageUrl().getDefaultUrl(true, 0), holder.imageView,
					R.drawable.common_default_channel_logo);
		}
		// Ticked rows get the focus colour, other rows in edit mode get bgcolor_2, and outside
		// edit mode the background is 0, fully transparent.
		if (mCheckedMap.get(position)) {
			convertView.setBackgroundColor(SkinManager.getManager().getColor(R.color.select_focus));
		} else if (mEditFlag) {
			convertView.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_2));
		} else {
			convertView.setBackgroundColor(0);
		}
		// 非编辑状态下由GridView处理点击
		holder.ll.setClickable(mEditFlag);
		return convertView;
	}

	public void setEdit(boolean flag) {
		mEditFlag = flag;
	}

	/**
	 * 清除孩子点击的标记位
	 */
	public void clearCheckFlag() {
		Iterator<Integer> iter = mCheckedMap.keySet().iterator();
		while (iter.hasNext()) {
			// Only values of existing keys change, which is not a structural change, so iterating
			// the key set does not throw ConcurrentModificationException.
			mCheckedMap.put(iter.next(), false);
		}
	}

	/*
	 * 删除列表：勾选的频道对应的直播收藏
	 */
	public List<BeanLiveFavorite> getDelList() {
		List<BeanLiveFavorite> lstReturn = new ArrayList<BeanLiveFavorite>();
		for (int i = 0; i < mList.size(); i++) {
			// The null check covers positions never bound by getView.
			if (mCheckedMap.get(i) != null && mCheckedMap.get(i)) {
				BeanLiveFavorite bean = new BeanLiveFavorite();
				bean.setChannelId(mList.get(i).getChannelID());
				bean.setChannelName(mList.get(i).getChannelName());
				lstReturn.add(bean);
			}
		}
		return lstReturn;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView program;
		LinearLayout ll;
	}
}
