/*
 * Binds city names to grid cells and highlights the one cell whose code equals mSelectCode,
 * matching by code rather than position.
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
 * 选择城市的网格：每格一个城市名，选中的城市高亮。
 * codes与names一一对应；开始时选中第一个城市，与SelectCity的默认选择一致。
 */
public class LocationGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mCodes;
	private List<String> mNames;
	private String mSelectCode = null;

	public LocationGridAdapter(Context context, List<String> codes, List<String> names) {
		mContext = context;
		mCodes = codes;
		mNames = names;
		// Null or empty codes leave no city selected.
		if (mCodes != null && mCodes.size() > 0) {
			mSelectCode = mCodes.get(0);
		}
	}

	/**
	 * Does not redraw; the grid shows the new selection only after notifyDataSetChanged.
	 */
	public void setSelectCode(String code) {
		mSelectCode = code;
	}

	@Override
	public int getCount() {
		// The count follows names, so codes must be at least as long or getView fails.
		return mNames == null ? 0 : mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_location,
					parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tvLocation);
		tv.setText(mNames.get(position));
		// Example: codes [a, b] with mSelectCode "b" selects only position 1; a null or unknown
		// code selects nothing.
		boolean selected = mCodes.get(position).equals(mSelectCode);
		tv.setSelected(selected);
		tv.setTextColor(SkinManager.getManager().getColor(
				selected ? R.color.textcolor_8 : R.color.textcolor_1));
		return convertView;
	}
}
