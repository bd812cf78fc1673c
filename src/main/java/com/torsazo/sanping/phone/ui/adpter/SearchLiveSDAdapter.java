/*
 * Single-point site search results, one row per hit showing its location name, in the category row
 * layout with the selected row highlighted.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;

import com.torsazo.ivideo.datacore.beans.SBeanSearchSite;
import com.torsazo.sanping.phone.R;

/**
 * 单点站点搜索结果：命中站点所在的地区
 */
public class SearchLiveSDAdapter extends NameListAdapter<SBeanSearchSite> {

	public SearchLiveSDAdapter(Context context) {
		super(context, R.layout.net_category_item, R.id.tv_name, true);
	}

	@Override
	String getName(SBeanSearchSite item) {
		return item.getLocationName();
	}
}
