/*
 * Lists the DLNA media renderer devices known to the shared DeviceList so the user can pick one to
 * play to. The list is fetched once, in the constructor. getView binds each row to its Device, and
 * a row click hands that Device to DMRItemClickListener. Position 0 is always labelled and shown
 * as the local device, whatever Device sits there.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.dlna.dataItem.DeviceList;
import com.torsazo.dlna.dataItem.DeviceType;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

import org.teleal.cling.model.meta.Device;

public class DMRAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext = null;
	// 数据源
	private ArrayList<Device> mDMSList;

	private LayoutInflater mInflater;

	// item点击监听器
	private DMRItemClickListener mDMRItemClickListener;

	/**
	 * dms 的item项的点击监听，回调被点击的设备
	 * 
	 */
	public interface DMRItemClickListener {
		public void onClick(Device<?, ?, ?> device);
	}

	/**
	 * 类构造方法
	 * 
	 * @param context
	 * @param clickListener
	 */
	public DMRAdapter(Context context, DMRItemClickListener clickListener) {
		mContext = context;
		this.mDMRItemClickListener = clickListener;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This same list object is kept and read by getCount, getItem and getView.
		mDMSList = DeviceList.GetDevice().GetDevceList(DeviceType.DMR);
	}

	/**
	 * 获得数据源的数量
	 */
	@Override
	public int getCount() {
		return mDMSList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mDMSList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_dms, null);
			holder = new RecentViewHolder();
			holder.DMRName = (TextView) convertView.findViewById(R.id.tvDeviceName);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}
		// Stored on the holder so onClick can get the device from the clicked row's tag.
		holder.sDevice = mDMSList.get(position);
		// The first entry stands for this phone. Other rows use the device's friendly name and the
		// PC icon.
		if (position == 0) {
			holder.DMRName.setText(mContext.getString(R.string.local));
			holder.imageView.setImageResource(R.drawable.icon_local);
		} else {
			holder.DMRName.setText(holder.sDevice.getDetails().getFriendlyName());
			holder.imageView.setImageResource(R.drawable.icon_pc);
		}
		// Set on every bind. The row's tag is its holder, which onClick casts back.
		convertView.setOnClickListener(this);
		return convertView;
	}

	@SuppressWarnings("rawtypes")
	private class RecentViewHolder {
		TextView DMRName;
		ImageView imageView;

		Device sDevice;
	}

	@Override
	public void onClick(View arg0) {
		RecentViewHolder holder = (RecentViewHolder) arg0.getTag();
		// The listener must have been given in the constructor, because it is called without a
		// null check.
		mDMRItemClickListener.onClick(holder.sDevice);
	}

}
