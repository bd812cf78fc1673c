/*
 * Shared base for lists that show one name per row. Each subclass supplies a row layout, the id of
 * the TextView inside it, a highlight switch and getName, which pulls the text out of an item.
 * getView inflates a row or reuses a recycled one and writes the name into it. When highlighting
 * is on, it also paints the row at mSelected yellow and every other row transparent.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 外网直播、单点直播的列表共用：一行一个名称；分类(地区)列表高亮选中项
 */
abstract class NameListAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> mData;
	/**
	 * Starts at 0, so the first row is highlighted until setSelected is called.
	 */
	private int mSelected = 0;
	private final int mLayout;
	private final int mNameId;
	private final boolean mHighlight;

	NameListAdapter(Context context, int layout, int nameId, boolean highlight) {
		mContext = context;
		mLayout = layout;
		mNameId = nameId;
		mHighlight = highlight;
	}

	/** 一行显示的名称 */
	abstract String getName(T item);

	/** 设置数据，null 为清空 */
	public void setData(List<T> data) {
		// Only swaps the reference; the caller must call notifyDataSetChanged for the list to
		// redraw.
		mData = data;
	}

	/** 选中项，用高亮显示 */
	public void setSelected(int position) {
		// Like setData, this does not redraw by itself; call notifyDataSetChanged afterwards.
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
			// Inflating with attachToRoot false keeps the parent's layout params without adding
			// the row to the parent, which the ListView does itself.
			convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(mNameId);
		name.setText(getName(mData.get(position)));
		// Without highlighting, the row keeps the background and colour from its layout, because
		// this adapter never changes them.
		if (!mHighlight) {
			return convertView;
		}
		// Both branches set the background and the colour, because a recycled row may still carry
		// the other state.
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
