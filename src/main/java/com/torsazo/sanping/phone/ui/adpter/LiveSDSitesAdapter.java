/*
 * Shows the sites under a single-point live location through NameListAdapter, using each site's
 * name as row text in the net_channel_item layout.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;

import com.torsazo.ivideo.datacore.beans.SBeanLiveSDSites;
import com.torsazo.sanping.phone.R;

/**
 * 单点直播地区下的站点列表
 */
public class LiveSDSitesAdapter extends NameListAdapter<SBeanLiveSDSites> {

	public LiveSDSitesAdapter(Context context) {
		super(context, R.layout.net_channel_item, R.id.tv_channelname, false);
	}

	@Override
	String getName(SBeanLiveSDSites item) {
		return item.getSiteName();
	}
}
