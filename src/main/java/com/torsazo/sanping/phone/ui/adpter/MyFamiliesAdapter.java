/*
 * Lists the user's family groups by name from the DGroupInfo data held in DataManager, read when
 * the adapter is built. The adapter is also each row's click listener: the row's tag holds its
 * BeanGroupInfo, and a click starts FamilyDetails with the group's name, ID, password and the
 * user's role.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanGroupInfo;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.activity.FamilyDetails;

import java.util.List;

/**
 * 我的家庭组列表(DGroupInfo)；点一行打开该组详情，带组名、ID、密码和用户在组中的角色
 */
public class MyFamiliesAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List<BeanGroupInfo> mList;

	public MyFamiliesAdapter(Context context) {
		mContext = context;
		mList = DataManager.getInstance().getData(DGroupInfo.class).getBean();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lst_family_item, null);
			// The listener is attached once per inflated view; the tag set below is what tells
			// clicks apart after recycling.
			convertView.setOnClickListener(this);
		}
		BeanGroupInfo bean = mList.get(position);
		convertView.setTag(bean);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(bean.getGroupName());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		BeanGroupInfo bean = (BeanGroupInfo) v.getTag();
		Intent it = new Intent(mContext, FamilyDetails.class);
		it.putExtra("NAME", bean.getGroupName());
		it.putExtra("ID", bean.getGroupID());
		it.putExtra("PASSWORD", bean.getGroupPassword());
		it.putExtra("userRole", bean.getUserRole());
		// mContext must be an Activity, since the intent carries no new-task flag.
		mContext.startActivity(it);
	}
}
