package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 外网直播分类下的频道列表
 */
public class NetChannelAdapter extends BaseAdapter {

	private Context mContext;
	private List<SBeanNetChannelInfo> mData;

	public NetChannelAdapter(Context context) {
		mContext = context;
	}

	/** 设置数据，null 为清空 */
	public void setData(List<SBeanNetChannelInfo> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// 没有这一项时返回null
		return position < getCount() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.net_channel_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_channelname);
		name.setText(mData.get(position).getChannelName());
		return convertView;
	}
}
