/*
 * Feeds a ListView with the content items held by the shared ContentItemList object, one text row
 * per item, and passes a tapped row's item to the caller's listener. getView fills a reusable row
 * whose tag holds a holder naming both the TextView and the item shown, and makes the adapter
 * itself the row's click handler. onClick reads that tag back to find the item. Rows use the same
 * item layout and text view as the device adapters.
 */
package com.torsazo.dlna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.dlna.R;
import com.torsazo.dlna.dataItem.ContentItem;
import com.torsazo.dlna.dataItem.ContentItemList;

import java.util.ArrayList;

public class ContentAdapter extends BaseAdapter implements View.OnClickListener{
	
	private ArrayList<ContentItem> mList;
	private Context mContext;
    private LayoutInflater mInflater; 
    private OnContentItemClickListener mListener;
    
    public static interface OnContentItemClickListener {
    	public void onContentClick(ContentItem sItem);
    }
    
    public ContentAdapter(Context context, OnContentItemClickListener listener){ 
        mContext = context; 
        mListener = listener;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  
        mList = ContentItemList.GetContentItemObject().GetContentList();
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
              
            holder.mTextView = (TextView) convertView.findViewById(R.id.DMRItemText);
            convertView.setTag(holder); 
        } else { 
            holder = (RecentViewHolder) convertView.getTag(); 
        }
        // The item is stored on the holder on every bind, because a recycled row may last have
        // shown another position and onClick reads the item from here.
        holder.mItem = (ContentItem) ContentItemList.GetContentItemObject().GetContentList().get(position);
        holder.mTextView.setText(holder.mItem.toString());
        // The handler is set on every bind, but it is always this adapter, so rebinding a recycled
        // row just replaces it with the same handler.
        convertView.setOnClickListener(this);
        return convertView; 
    }

	@Override
	public void onClick(View v) {
		// Every row view this adapter returns got a holder tag in getView, so the cast finds the
		// item last bound to the tapped row.
		RecentViewHolder holder = (RecentViewHolder) v.getTag();
		mListener.onContentClick(holder.mItem);
	}
     	
  	 private class RecentViewHolder 
      {
        TextView mTextView;
        ContentItem mItem;
      }

}
