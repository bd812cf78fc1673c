/*
 * Delivers a fetched Bitmap together with its uuid and the ImageView it is meant for.
 */
package com.torsazo.ivideo.datacore.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * ImageDataManager取到图片之后的通知(主线程)
 */
public interface OnImageManagerListener {
	void onImageSaveCompletion(String uuid, Bitmap bp, ImageView image);
}
