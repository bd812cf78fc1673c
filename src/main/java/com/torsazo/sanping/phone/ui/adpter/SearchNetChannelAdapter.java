/*
 * Network channel search results, one row per hit showing the category name, in the category row
 * layout with the selected row highlighted.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;

import com.torsazo.ivideo.datacore.beans.SBeanSearchChannelInfo;
import com.torsazo.sanping.phone.R;

/**
 * 外网频道搜索结果：命中频道所在的分类
 */
public class SearchNetChannelAdapter extends NameListAdapter<SBeanSearchChannelInfo> {

	public SearchNetChannelAdapter(Context context) {
		super(context, R.layout.net_category_item, R.id.tv_name, true);
	}

	@Override
	String getName(SBeanSearchChannelInfo item) {
		return item.getCategoryName();
	}
}
