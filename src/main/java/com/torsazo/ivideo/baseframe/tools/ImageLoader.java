/*
 * Hands each display request to the Universal Image Loader singleton. A new option set is built on
 * every call, so only the per-call default image changes between requests. The single instance of
 * this wrapper holds no state.
 */
package com.torsazo.ivideo.baseframe.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 网络图片加载：交给Universal Image Loader（应用启动时已init），内存和磁盘缓存，
 * 加载中、地址为空和失败时显示默认图
 */
public class ImageLoader {

	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void displayImage(String url, ImageView imageView, int defaultResId) {
		// RGB_565 stores two bytes per pixel instead of four and has no alpha, so cached bitmaps
		// take half the memory but lose transparency.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url,
				imageView, options);
	}
}
