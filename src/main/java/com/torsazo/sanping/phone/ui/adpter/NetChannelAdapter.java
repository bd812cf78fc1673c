/*
 * Channel list under a network live category, showing each channel's name in net_channel_item's
 * tv_channelname, with highlighting off.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;

import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.sanping.phone.R;

/**
 * 外网直播分类下的频道列表
 */
public class NetChannelAdapter extends NameListAdapter<SBeanNetChannelInfo> {

	public NetChannelAdapter(Context context) {
		super(context, R.layout.net_channel_item, R.id.tv_channelname, false);
	}

	@Override
	String getName(SBeanNetChannelInfo item) {
		return item.getChannelName();
	}
}
