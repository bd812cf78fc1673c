/*
 * Shows the media servers found in the shared DeviceList, one friendly name per row, and hands the
 * tapped server to a DMSItemClickListener. It works like the renderer adapter but is fixed to
 * DeviceType.DMS and uses the same row layout and text view. getView binds the device into a
 * holder stored as the row's tag and makes the adapter the row's click handler. onClick reads that
 * holder to find the device.
 */
package com.torsazo.dlna.adapter;

import android.content.Context;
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

public class DMSAdapter extends BaseAdapter implements View.OnClickListener{
	
	private ArrayList<Device> mDMSList;
	private Context mContext;
    private LayoutInflater mInflater; 
    private DMSItemClickListener mDMSItemClickListener;
    
    public static interface DMSItemClickListener {
    	public void onClick( Device<?,?,?> mDevice);
    }
    
    public DMSAdapter(Context context, DMSItemClickListener listener){ 
        mContext = context; 
        mDMSItemClickListener = listener;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  
        mDMSList = DeviceList.GetDevice().GetDevceList(DeviceType.DMS);
    }
     
    public int getCount() { 
        return mDMSList.size(); 
    } 
  
    public Object getItem(int position) { 
        return mDMSList.get(position); 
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
        // Overwrites the holder's device on each bind, since a recycled row still holds the device
        // of its earlier position and a click would otherwise report the wrong server.
        holder.sDevice = mDMSList.get(position);
        holder.DMRName.setText(holder.sDevice.getDetails().getFriendlyName());
        convertView.setOnClickListener(this);
        return convertView; 
    }

	@Override
	public void onClick(View v) {
		RecentViewHolder holder = (RecentViewHolder) v.getTag();
		// The listener receives the device object itself, not its position in the list.
		mDMSItemClickListener.onClick(holder.sDevice);
	}
     	
  	 private class RecentViewHolder 
      {
        TextView DMRName;
        Device sDevice;
      }

}
