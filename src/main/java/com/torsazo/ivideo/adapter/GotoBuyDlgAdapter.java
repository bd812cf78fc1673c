/*
 * Adapter that lists goods for purchase as one text row each, the name followed by the price in
 * yuan. setData stores the caller's list itself, and getCount treats a null list as empty, so the
 * adapter shows nothing until data is set.
 */
package com.torsazo.ivideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;

import java.util.ArrayList;

/**
 * 试看结束后购买对话框(DlgGotoBuy)中的产品列表：每行为产品名称和价格
 */
public class GotoBuyDlgAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<SBeanGoods> mBeanList;

	public GotoBuyDlgAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置产品列表，之后需调用 notifyDataSetChanged
	 */
	public void setData(ArrayList<SBeanGoods> beanList) {
		mBeanList = beanList;
	}

	@Override
	public int getCount() {
		return mBeanList == null ? 0 : mBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.products_item, null);
			holder = new ViewHolder();
			holder.tvGoods = (TextView) convertView.findViewById(R.id.tv_good_des);
			convertView.setTag(holder);
		} else {
			// A reused row gets back the holder that was put in its tag when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		SBeanGoods bean = mBeanList.get(position);
		// 价格单位为分，如 "250" 显示为 ￥2.50
		String price;
		try {
			// The price string is parsed as a number and divided by 100 with two decimals; any
			// parse error, including a null price, shows "0.00".
			price = String.format("%.2f", Double.valueOf(bean.getGoodsPrice()) / 100);
		} catch (Exception e) {
			price = "0.00";
		}
		holder.tvGoods.setText(bean.getGoodsName() + "  ￥" + price);
		return convertView;
	}

	private static final class ViewHolder {
		TextView tvGoods;
	}
}
