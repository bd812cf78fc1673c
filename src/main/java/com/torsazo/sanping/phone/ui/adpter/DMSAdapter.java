/*
 * Backs a list with the DMS-type devices from the shared DeviceList, showing the first row as the
 * local device and every other row by its friendly name with a PC icon. Each row view keeps a
 * holder whose device is refreshed on every bind. The adapter is also the row click listener: a
 * click reads the holder from the clicked view's tag and passes its device to the
 * DMSItemClickListener given at construction.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.dlna.dataItem.DeviceList;
import com.torsazo.dlna.dataItem.DeviceType;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

import org.teleal.cling.model.meta.Device;

public class DMSAdapter extends BaseAdapter implements OnClickListener{

	private LayoutInflater mInflater;
	private DMSItemClickListener mDMSItemClickListener;
	private Context mContext;
	private ArrayList<Device> mDMSList;
	
	public DMSAdapter(Context context,DMSItemClickListener listener){
		mContext = context;
		mDMSItemClickListener = listener;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is fetched once here. getCount, getItem and getView all read this same
		// reference, so rows show whatever it holds when the list view next redraws.
		mDMSList = DeviceList.GetDevice().GetDevceList(DeviceType.DMS);
	}
	@Override
	public int getCount() {
		return mDMSList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDMSList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable if the device list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.list_item_dms, null);
			holder = new RecentViewHolder();
			holder.DMRName = (TextView) convertView.findViewById(R.id.tvDeviceName);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		}else{
			holder = (RecentViewHolder) convertView.getTag();
		}
		// This is set on every bind, including recycled views, so a click reports the device now
		// at this position rather than the one the view was first inflated for.
		holder.sDevice = mDMSList.get(position);
		// The first entry is always the local device
		if(position == 0){
		    holder.DMRName.setText(mContext.getString(R.string.local));
		    holder.imageView.setImageResource(R.drawable.icon_local);
		}else{            
    		holder.DMRName.setText(holder.sDevice.getDetails().getFriendlyName());
    		holder.imageView.setImageResource(R.drawable.icon_pc);
    		
		}
		// Clicks are taken on the whole row view, and onClick depends on that view carrying the
		// holder stored as its tag when it was inflated.
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		mDMSItemClickListener.onClick(((RecentViewHolder)v.getTag()).sDevice);
	}
	
	public interface DMSItemClickListener{
		public void onClick(Device<?, ?, ?> device);
	}

	private class RecentViewHolder{
        Device sDevice;
		TextView DMRName;
		ImageView imageView;
	}
	
	
}
