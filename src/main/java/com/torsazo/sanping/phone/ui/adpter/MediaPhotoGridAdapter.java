/*
 * Shows photo thumbnails from file paths, exposing only the first mCount paths so the grid grows
 * in steps, and skipping decoding while mLoadImage is false.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 照片格子：先显示前20张，滑到底部时由页面增加数量；滑动中不解码图片
 */
public class MediaPhotoGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mPaths;
	private int mCount = 20;
	private boolean mLoadImage = true;

	public MediaPhotoGridAdapter(Context context, List<String> paths) {
		mContext = context;
		mPaths = paths;
	}

	public void setLoadImage(boolean loadImage) {
		mLoadImage = loadImage;
		// Only turning loading back on redraws, so cells left blank during a scroll are decoded
		// then.
		if (loadImage) {
			notifyDataSetChanged();
		}
	}

	public void setCount(int count) {
		// No redraw here; the caller must notify.
		mCount = count;
	}

	@Override
	public int getCount() {
		// Example: with mCount 20, 7 paths show 7 cells and 50 paths show 20.
		return Math.min(mCount, mPaths.size());
	}

	@Override
	public Object getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_media_photo, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.imageView1);
		// Cleared first so a recycled cell never keeps another photo.
		image.setImageBitmap(null);
		if (mLoadImage) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of width and height, one sixteenth of the pixels.
			options.inSampleSize = 4;
			image.setImageBitmap(BitmapFactory.decodeFile(mPaths.get(position), options));
		}
		return convertView;
	}
}
