package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.SBeanSearchSite;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 单点站点搜索结果：命中站点所在的地区
 */
public class SearchLiveSDAdapter extends BaseAdapter {

	private Context mContext;
	private List<SBeanSearchSite> mData;
	private int mSelected = 0;

	public SearchLiveSDAdapter(Context context) {
		mContext = context;
	}

	/** 设置数据，null 为清空 */
	public void setData(List<SBeanSearchSite> data) {
		mData = data;
	}

	/** 选中项，用高亮显示 */
	public void setSelected(int position) {
		mSelected = position;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.net_category_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		name.setText(mData.get(position).getLocationName());
		if (position == mSelected) {
			convertView.setBackgroundResource(R.drawable.btn_bg_yellow);
			name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		} else {
			convertView.setBackgroundResource(R.color.transparent);
			name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		}
		return convertView;
	}
}
