/*
 * Shows a fixed list of goods read-only, reusing the cart's row layout with every control hidden.
 * The caller hands over the list through setData and must then call notifyDataSetChanged itself,
 * because setData does not. Rows have no click handling, and each bind fills only the image, name
 * and price.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

public class BusinessCarGoodsConfirmAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	private ImageLoader loader;
	private ArrayList<SBeanGoods> mBeanList;

	public BusinessCarGoodsConfirmAdapter(Context context) {
		mInflator = LayoutInflater.from(context);
		loader = ImageLoader.getInstance(context);
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list appear after the next
	 * notify. Passing null gives an empty list through getCount.
	 */
	public void setData(ArrayList<SBeanGoods> beanList) {
		mBeanList = beanList;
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
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflator.inflate(R.layout.goods_item, null);
			holder = new ViewHolder();
			holder.chk = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_poster);
			holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_good_des);
			holder.expireContainer = (LinearLayout) convertView.findViewById(R.id.ll_my_goods_expire);
			holder.tvExpireTime = (TextView) convertView.findViewById(R.id.tv_expire);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
			holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SBeanGoods bean = mBeanList.get(pos);
		// Checkbox, expiry area, buy, add and delete are hidden on every bind, leaving only the
		// image, name and price visible.
		holder.chk.setVisibility(View.GONE);
		holder.expireContainer.setVisibility(View.GONE);
		holder.tvBuy.setVisibility(View.GONE);
		holder.tvAdd.setVisibility(View.GONE);
		holder.tvDel.setVisibility(View.GONE);
		loader.displayImage(bean.getGoodsImgUrl(), holder.imgGoods, R.drawable.pc_pic_userhead);
		holder.tvGoodsName.setText(bean.getGoodsName());
		try {
			// Price is in hundredths: "500" shows as ￥5.00. A null or unparsable value falls back
			// to ￥0.00.
			double price = Double.valueOf(bean.getGoodsPrice());
			holder.tvPrice.setText("￥" + String.format("%.2f", price / 100));
		} catch (Exception e) {
			holder.tvPrice.setText("￥" + "0.00");
		}
		return convertView;
	}

	/**
	 * Has no index field, since nothing in these rows reacts to clicks.
	 */
	private static final class ViewHolder {
		ImageView imgGoods;
		TextView tvGoodsName;
		LinearLayout expireContainer;
		TextView tvExpireTime;
		TextView tvPrice;
		TextView tvBuy;
		TextView tvAdd;
		TextView tvDel;
		CheckBox chk;
	}
}
