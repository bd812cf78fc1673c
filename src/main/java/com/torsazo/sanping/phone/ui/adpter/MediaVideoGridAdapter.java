/*
 * Shows local videos as grid cells of thumbnail, title and duration taken from VideoInfo objects.
 * The list is held by reference, and a null list shows no cells.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.bean.VideoInfo;

import java.util.List;

/**
 * 本地视频格子：缩略图、名称和时长
 */
public class MediaVideoGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoInfo> mVideoInfos;

	public MediaVideoGridAdapter(Context context, List<VideoInfo> videoInfos) {
		mContext = context;
		mVideoInfos = videoInfos;
	}

	@Override
	public int getCount() {
		return mVideoInfos != null ? mVideoInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mVideoInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_media_video, null);
		}
		// Title and duration are overwritten on every bind, so recycled cells carry nothing over.
		VideoInfo video = mVideoInfos.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.ivVideo);
		// The thumbnail file is decoded at full size on each bind; a video without thumbPath gets
		// a null bitmap, which also clears a recycled cell.
		image.setImageBitmap(video.thumbPath == null ? null : BitmapFactory.decodeFile(video.thumbPath));
		((TextView) convertView.findViewById(R.id.tvName)).setText(video.title);
		((TextView) convertView.findViewById(R.id.tvDuration)).setText(DateUtil.stringForTime(video.duration));
		return convertView;
	}
}
