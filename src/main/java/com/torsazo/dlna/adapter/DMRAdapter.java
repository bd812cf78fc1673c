/*
 * Lists UPnP devices of one DeviceType, taken from the shared DeviceList, showing each device's
 * friendly name, and reports the tapped device to a DMRItemClickListener. The type passed to the
 * constructor decides which device list backs the adapter, so the same class can show renderers or
 * any other type. Each row's tag holds a holder with the device last bound to it, which onClick
 * uses to find the device. Debug logging is present but switched off by the DEBUG constant.
 */
package com.torsazo.dlna.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.dlna.R;
import com.torsazo.dlna.dataItem.DeviceList;
import com.torsazo.dlna.dataItem.DeviceType;

import java.util.ArrayList;

import org.teleal.cling.model.meta.Device;

public class DMRAdapter extends BaseAdapter implements View.OnClickListener{
	private static final String DEBUG_TAG = "DMRAdapter";
	private static final boolean DEBUG = false;
	private ArrayList<Device> mList;
	private Context mContext;
    private LayoutInflater mInflater; 
    private DMRItemClickListener mDMRItemClickListener;
    
    public DMRAdapter( Context context, DeviceType eType,  DMRItemClickListener listenter){ 
        mContext = context; 
        mDMRItemClickListener = listenter;
        // The list object is fetched once and kept, and getCount, getItem and getView all index
        // into it, so the positions the ListView asks for must stay within its current size.
        mList = DeviceList.GetDevice().GetDevceList(eType);
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    } 
     
    public int getCount() { 
        return mList.size(); 
    } 
  
    public Object getItem(int position) { 
        return mList.get(position); 
    } 
  
    public long getItemId(int position) { 
        return position; 
    } 
  
    public View getView(int position, View convertView, ViewGroup parent) { 
        RecentViewHolder holder; 
        if (convertView == null) { 
            convertView = mInflater.inflate(R.layout.dmrlistitem, null); 
            holder = new RecentViewHolder(); 
            holder.DMRName = (TextView) convertView.findViewById(R.id.DMRItemText);
            convertView.setTag(holder); 
        } else { 
            holder = (RecentViewHolder) convertView.getTag(); 
        }  
        // The device is rebound on every call because a recycled row still carries the device of
        // the position it showed before.
        holder.sDevice = mList.get(position);
        holder.DMRName.setText(holder.sDevice.getDetails().getFriendlyName());
        convertView.setOnClickListener(this);
        return convertView; 
    }
    
	public static interface DMRItemClickListener {
		public void onClick(Device<?,?,?> mDevice);
	}
     
    @Override
	public void onClick(View v) {
		RecentViewHolder holder = (RecentViewHolder) v.getTag();
		Device<?, ?, ?> mDevice = holder.sDevice;
		// DEBUG is false, so this log line never runs.
		if (DEBUG)
			Log.d(DEBUG_TAG, "the select item name : " + mDevice.getDetails().getFriendlyName());
		mDMRItemClickListener.onClick(mDevice);
		
	}
    
  	private class RecentViewHolder 
  	{ 
  		TextView DMRName; 
  		Device sDevice;
  	}

}
