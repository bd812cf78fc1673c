/*
 * Lists goods for sale, passing presses of each row's buy and add buttons to the host through
 * OnClickBuyOrAddListener. setData takes the list together with a flag string. A flag of "2" turns
 * every row into a notice with no price or buttons; any other value shows the price and both
 * buttons. getView stores the row position in a holder tagged onto the buttons, and onClick reads
 * it back to choose the goods item handed to the listener.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class BusinessGoodsAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Both callbacks receive the goods item of the row whose button was pressed.
	 */
	public interface OnClickBuyOrAddListener {
		public void onClickBuy(SBeanGoods bean);

		public void onClickAdd(SBeanGoods bean);
	}

	private Context mCtx;
	private LayoutInflater mInflator;
	private ImageLoader loader;
	private ArrayList<SBeanGoods> mBeanList;
	private OnClickBuyOrAddListener mListener;
	/**
	 * Compared with "2" in getView on every bind, so setData must have set it before rows are
	 * drawn.
	 */
	private String mFlg;

	public BusinessGoodsAdapter(Context context, OnClickBuyOrAddListener listener) {
		mCtx = context;
		mListener = listener;
		mInflator = LayoutInflater.from(context);
		loader = ImageLoader.getInstance(context);
	}

	/**
	 * Stores references only and does not redraw; the caller has to call notifyDataSetChanged.
	 */
	public void setData(ArrayList<SBeanGoods> beanList, String flg) {
		mBeanList = beanList;
		mFlg = flg;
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

			// Listeners and tags are attached once, when the row is inflated; on reuse only the
			// holder's index changes.
			holder.tvBuy.setOnClickListener(this);
			holder.tvAdd.setOnClickListener(this);
			holder.tvBuy.setTag(holder);
			holder.tvAdd.setTag(holder);
			// Darkens the add label's text while it is pressed and restores it on release or
			// cancel. Returning false lets the touch continue to the click listener, so onClick
			// still fires.
			holder.tvAdd.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int color = mCtx.getResources().getColor(R.color.textcolor_8);
						((TextView) v).setTextColor(color);
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						int color = mCtx.getResources().getColor(R.color.textcolor_3);
						((TextView) v).setTextColor(color);
					}
					return false;
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SBeanGoods bean = mBeanList.get(pos);
		// onClick reads this value, so it must stay current when rows are recycled.
		holder.index = pos;
		holder.chk.setVisibility(View.GONE);
		holder.expireContainer.setVisibility(View.GONE);
		holder.tvDel.setVisibility(View.GONE);
		// Visibility is set in both branches because a recycled row may come from a row that used
		// the other mode.
		if (mFlg.equals("2")) {
			holder.tvBuy.setVisibility(View.GONE);
			holder.tvAdd.setVisibility(View.GONE);
			// A coming-soon notice replaces the price.
			holder.tvPrice.setText("即将上线  敬请期待");
		} else {
			holder.tvBuy.setVisibility(View.VISIBLE);
			holder.tvAdd.setVisibility(View.VISIBLE);
			try {
				// Price is in hundredths: "12345" shows as ￥123.45. A null or unparsable value
				// shows ￥0.00.
				double price = Double.valueOf(bean.getGoodsPrice());
				holder.tvPrice.setText("￥" + String.format("%.2f", price / 100));
			} catch (Exception e) {
				holder.tvPrice.setText("￥" + "0.00");
			}

		}
		loader.displayImage(bean.getGoodsImgUrl(), holder.imgGoods, R.drawable.pc_pic_userhead);
		holder.tvGoodsName.setText(bean.getGoodsName());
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
			// Each check compares the clicked view's id. Buy and add have separate ids, so one
			// click triggers at most one callback.
			if (v.getId() == holder.tvBuy.getId() && mListener != null) {
				mListener.onClickBuy(mBeanList.get(holder.index));
			}
			if (v.getId() == holder.tvAdd.getId() && mListener != null) {
				mListener.onClickAdd(mBeanList.get(holder.index));
			}
		}

	}

}
