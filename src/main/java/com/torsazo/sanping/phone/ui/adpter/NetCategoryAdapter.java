/*
 * Category list under network live, showing each category's name in net_category_item's tv_name,
 * with the selected row highlighted.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;

import com.torsazo.ivideo.datacore.beans.SBeanNetCategoryInfo;
import com.torsazo.sanping.phone.R;

/**
 * 外网直播栏目下的分类列表
 */
public class NetCategoryAdapter extends NameListAdapter<SBeanNetCategoryInfo> {

	public NetCategoryAdapter(Context context) {
		super(context, R.layout.net_category_item, R.id.tv_name, true);
	}

	@Override
	String getName(SBeanNetCategoryInfo item) {
		return item.getCategoryName();
	}
}
