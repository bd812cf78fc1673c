/*
 * Shows the goods a user already owns for one card number, with an icon marking items close to
 * expiry. setData takes every owned-goods group, and setCaNumber then picks the group whose card
 * number matches and redraws, so nothing is listed until setCaNumber runs. The expiry window comes
 * from DConfig in days and is converted to milliseconds once, in the constructor. Each bind
 * measures the time from now until an item's failure date against that window.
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
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanMyGoods;
import com.torsazo.ivideo.datacore.beans.SBeanMyGoodsItem;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.Date;

public class BusinessMyGoodsAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	private ImageLoader loader;
	private ArrayList<SBeanMyGoods> mGoodsList;
	private ArrayList<SBeanMyGoodsItem> mItemList;
	/**
	 * Milliseconds: a threshold of 3 days becomes 3 × 86,400,000 = 259,200,000.
	 */
	long mThreshold;

	public BusinessMyGoodsAdapter(Context context) {
		mInflator = LayoutInflater.from(context);
		loader = ImageLoader.getInstance(context);
		mThreshold = DataManager.getInstance().getData(DConfig.class).getExpireThreshold();
		mThreshold = mThreshold * 24 * 60 * 60 * 1000;
	}

	/**
	 * Only stores the groups; the rows on screen change only after setCaNumber.
	 */
	public void setData(ArrayList<SBeanMyGoods> beanList) {
		mGoodsList = beanList;
	}

	/**
	 * If several groups match, the last one wins. If none match, the previously shown items stay.
	 */
	public void setCaNumber(String caNum) {
		if (mGoodsList != null) {
			for (SBeanMyGoods goods : mGoodsList) {
				if (goods.getCaNumber().equals(caNum)) {
					mItemList = goods.getMyGoodsList();
				}
			}
		}
		// Redraws even when mGoodsList is null or no group matched.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mItemList == null ? 0 : mItemList.size());
	}

	@Override
	public Object getItem(int pos) {
		return (mItemList == null || pos >= mItemList.size() || pos < 0 ? null : mItemList.get(pos));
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
			holder.imgExpire = (ImageView) convertView.findViewById(R.id.img_expire);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SBeanMyGoodsItem bean = mItemList.get(pos);
		holder.index = pos;
		// The checkbox and all three action buttons are hidden; the expiry container keeps the
		// visibility the layout gives it.
		holder.chk.setVisibility(View.GONE);
		holder.tvDel.setVisibility(View.GONE);
		holder.tvBuy.setVisibility(View.GONE);
		holder.tvAdd.setVisibility(View.GONE);
		loader.displayImage(bean.getGoodsImgUrl(), holder.imgGoods, R.drawable.pc_pic_userhead);
		holder.tvGoodsName.setText(bean.getGoodsName());
		try {
			// Price is in hundredths: "800" shows as ￥8.00. A null or unparsable value shows
			// ￥0.00.
			double price = Double.valueOf(bean.getGoodsPrice());
			holder.tvPrice.setText("￥" + String.format("%.2f", price / 100));
		} catch (Exception e) {
			holder.tvPrice.setText("￥" + "0.00");
		}
		// The failure time is shown as stored in the item, without reformatting.
		holder.tvExpireTime.setText(bean.getFailureTime());
		// 判断是否超过阈值，决定显示/隐藏
		try {
			// The failure time is read as a yyyyMMdd date. With a 3-day threshold, an item
			// expiring 5 days from now is more than 259,200,000 ms away and hides the icon. One
			// expiring in 2 days, or already past (a negative gap), shows it. If parsing fails,
			// the icon keeps the visibility the recycled row had.
			Date expireD = DateUtil.getDate(bean.getFailureTime(), "yyyyMMdd");
			Date currentD = new Date();
			if ((expireD.getTime() - currentD.getTime()) > mThreshold) {
				holder.imgExpire.setVisibility(View.GONE);
			} else {
				holder.imgExpire.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
		return convertView;
	}

	private static final class ViewHolder {
		int index;
		ImageView imgGoods;
		ImageView imgExpire;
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
