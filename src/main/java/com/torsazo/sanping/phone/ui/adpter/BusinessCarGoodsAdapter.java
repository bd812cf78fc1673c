/*
 * Shows the goods held in the shared cart from AppApplication as rows that can be ticked or
 * removed. initData copies the cart map's values into mBeanList, so it must run before the list is
 * shown and again after the cart changes; the constructor leaves the list empty. getView binds
 * each row and stores its position in the row's holder. onClick reads that holder back from the
 * clicked view, changes cart membership or the selection set, then tells the listener.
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
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BusinessCarGoodsAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Called after the user ticks or unticks a row, so the host can refresh whatever depends on
	 * the current selection.
	 */
	public interface OnSelectFromCarListener {
		public void OnSelectFromCar();
	}

	private LayoutInflater mInflator;
	private ImageLoader loader;
	private ArrayList<SBeanGoods> mBeanList;
	private OnSelectFromCarListener mListener;

	public BusinessCarGoodsAdapter(Context context, OnSelectFromCarListener listener) {
		mListener = listener;
		mInflator = LayoutInflater.from(context);
		loader = ImageLoader.getInstance(context);
		mBeanList = new ArrayList<SBeanGoods>();
	}

	/**
	 * Rows follow the HashMap's iteration order, so they do not necessarily keep the order in
	 * which goods were added to the cart.
	 */
	public void initData() {
		// Clearing first keeps a reload from duplicating rows.
		mBeanList.clear();
		HashMap<String, SBeanGoods> map = AppApplication.getCarList();
		Iterator<Map.Entry<String, SBeanGoods>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, SBeanGoods> entry = iter.next();
			mBeanList.add(entry.getValue());
		}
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

			// The holder is tagged onto the delete button and the checkbox so onClick can recover
			// the row's position from the clicked view alone.
			holder.tvDel.setOnClickListener(this);
			holder.tvDel.setTag(holder);
			holder.chk.setOnClickListener(this);
			holder.chk.setTag(holder);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SBeanGoods bean = mBeanList.get(pos);
		// Refreshed on every bind because a recycled row may now show a different position, and
		// onClick relies on this value.
		holder.index = pos;
		// Hidden on every bind so a cart row shows only the checkbox, delete button, image, name
		// and price.
		holder.expireContainer.setVisibility(View.GONE);
		holder.tvBuy.setVisibility(View.GONE);
		holder.tvAdd.setVisibility(View.GONE);
		loader.displayImage(bean.getGoodsImgUrl(), holder.imgGoods, R.drawable.pc_pic_userhead);
		holder.tvGoodsName.setText(bean.getGoodsName());
		try {
			// Prices are in hundredths: "1999" becomes 19.99 and shows as ￥19.99. A null or
			// non-numeric price throws, and the row shows ￥0.00.
			double price = Double.valueOf(bean.getGoodsPrice());
			holder.tvPrice.setText("￥" + String.format("%.2f", price / 100));
		} catch (Exception e) {
			holder.tvPrice.setText("￥" + "0.00");
		}

		// Checked state is set from the shared selection set on every bind, because a recycled
		// checkbox would otherwise keep the previous row's state.
		if (AppApplication.isSelected(bean.getGoodsID())) {
			holder.chk.setChecked(true);
		} else {
			holder.chk.setChecked(false);
		}
		return convertView;
	}

	private static final class ViewHolder {
		int index;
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

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (null != holder) {
			if (v.getId() == holder.tvDel.getId()) {
				// Removes the item from both the cart and the selection set, then rebuilds
				// mBeanList and redraws, so visible rows get new positions on the next bind.
				AppApplication.delFromCarList(mBeanList.get(holder.index));
				AppApplication.delFromSet(mBeanList.get(holder.index).getGoodsID());
				initData();
				notifyDataSetChanged();
			}

			if (v.getId() == holder.chk.getId()) {
				// The click listener runs after the checkbox has toggled, so isChecked already
				// gives the new state.
				if (holder.chk.isChecked()) {
					AppApplication.selectGoods(mBeanList.get(holder.index).getGoodsID());
				} else {
					AppApplication.delFromSet(mBeanList.get(holder.index).getGoodsID());
				}
				if (mListener != null) {
					mListener.OnSelectFromCar();
				}
			}
		}
	}
}
