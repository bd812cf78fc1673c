/*
 * Shows single-point live locations through NameListAdapter, using each location's name as row
 * text in the net_category_item layout.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;

import com.torsazo.ivideo.datacore.beans.SBeanLiveSDLocation;
import com.torsazo.sanping.phone.R;

/**
 * 单点直播的地区列表
 */
public class LiveSDLocAdapter extends NameListAdapter<SBeanLiveSDLocation> {

	public LiveSDLocAdapter(Context context) {
		super(context, R.layout.net_category_item, R.id.tv_name, true);
	}

	@Override
	String getName(SBeanLiveSDLocation item) {
		return item.getLocationName();
	}
}
