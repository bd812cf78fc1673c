/*
 * Lists linked customer numbers with their operator and comma-joined CA cards, each with a
 * checkbox. Ticked rows are collected in mChecked, which survives scrolling and is cleared by
 * setData, and getDelNumbers groups them by operator for the unlink request.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanCAInfoItem;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 取消关联时列出用户关联的客户编号，勾选要取消的
 */
public class CustomerNumAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	private ArrayList<SBeanCustomerNumInfo> mBeanList;
	/** 勾选的行 */
	private ArrayList<SBeanCustomerNumInfo> mChecked = new ArrayList<SBeanCustomerNumInfo>();

	public CustomerNumAdapter(Context context) {
		mInflator = LayoutInflater.from(context);
	}

	public void setData(ArrayList<SBeanCustomerNumInfo> beanList) {
		mBeanList = beanList;
		mChecked.clear();
		notifyDataSetChanged();
	}

	/** 勾选的客户：运营商ID → 该运营商勾选的客户编号，以逗号分隔 */
	public HashMap<String, String> getDelNumbers() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (SBeanCustomerNumInfo bean : mChecked) {
			String nums = map.get(bean.getOperatorID());
			// Example: ticking (op1, 100), (op2, 200) and (op1, 101) in that order gives {op1:
			// "100,101", op2: "200"}; numbers keep tick order, and no ticked rows give an empty
			// map.
			map.put(bean.getOperatorID(), nums == null ? bean.getCustomerNumber() : nums + "," + bean.getCustomerNumber());
		}
		return map;
	}

	@Override
	public int getCount() {
		return (mBeanList == null ? 0 : mBeanList.size());
	}

	@Override
	public Object getItem(int pos) {
		return (mBeanList == null || pos >= mBeanList.size() || pos < 0 ? null : mBeanList.get(pos));
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = mInflator.inflate(R.layout.customer_num_item, null);
		}
		final SBeanCustomerNumInfo bean = mBeanList.get(pos);
		((TextView) convertView.findViewById(R.id.tv_cnum)).setText(bean.getCustomerNumber());
		((TextView) convertView.findViewById(R.id.tv_operator)).setText(bean.getOperatorName());
		ArrayList<String> cards = new ArrayList<String>();
		for (SBeanCAInfoItem item : bean.getCACardLst()) {
			cards.add(item.getCaNumber());
		}
		((TextView) convertView.findViewById(R.id.tv_ca_card)).setText(TextUtils.join(",", cards));
		final CheckBox chk = (CheckBox) convertView.findViewById(R.id.check_box);
		// Restores the tick on recycled views from mChecked rather than from the view's own state.
		chk.setChecked(mChecked.contains(bean));
		chk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when this listener runs, so isChecked() is the
				// new state.
				if (chk.isChecked()) {
					mChecked.add(bean);
				} else {
					mChecked.remove(bean);
				}
			}
		});
		return convertView;
	}
}
