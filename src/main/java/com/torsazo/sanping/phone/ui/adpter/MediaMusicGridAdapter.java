/*
 * Adapts a list of VideoInfo items into a grid of square thumbnails, each labelled with its
 * formatted duration and title. The thumbnail's side is worked out once from the screen width, so
 * three fit across with 60 px left for spacing.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.bean.VideoInfo;

import java.util.List;

public class MediaMusicGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoInfo> mVideoInfos;
	private int size;
	
	public MediaMusicGridAdapter(Context mContext ,List<VideoInfo> mVideoInfos){
		this.mContext = mContext;
		this.mVideoInfos = mVideoInfos;
		// With a screen 1080 px wide, this gives (1080 - 60) / 3 = 340 px per side.
		size = (int) ((mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels)-60 )/3;
	}
	
	@Override
	public int getCount() {
		return mVideoInfos != null ? mVideoInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No bounds check; the position must be below getCount.
		return mVideoInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_media_music, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.ivVideo); 
			holder.duration = (TextView) convertView.findViewById(R.id.tvDuration); 
			holder.name = (TextView) convertView.findViewById(R.id.tvMusicName); 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast requires the thumbnail's parent in the layout to be a RelativeLayout. Width and
		// height are set together on every bind, so each thumbnail stays square.
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
		lp.width = size;
		lp.height = size;
		holder.imageView.setLayoutParams(lp);
		holder.imageView.setBackgroundResource(R.color.bgcolor_1);
		holder.duration.setText(DateUtil.stringForTime(mVideoInfos.get(position).duration));
		holder.name.setText(mVideoInfos.get(position).title);
		return convertView;
	}

	static class ViewHolder {
		public ImageView imageView; 
		public TextView duration,name; 
	}
}
