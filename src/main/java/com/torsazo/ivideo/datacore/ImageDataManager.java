/*
 * Fetches an image on a new thread per call and then updates the view on the main thread. A copy
 * already in dir is decoded from disk. Otherwise the image is downloaded and saved as PNG. If no
 * bitmap results, neither the view nor the listener is touched.
 */
package com.torsazo.ivideo.datacore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.callback.OnImageManagerListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 网络图片保存到指定目录：已保存的直接读出，否则下载后保存，再显示到ImageView并通知监听
 */
public class ImageDataManager {

	private static ImageDataManager instance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageDataManager getInstance() {
		if (instance == null) {
			instance = new ImageDataManager();
		}
		return instance;
	}

	/**
	 * @param dir 保存图片的目录
	 * @param url 图片地址，为空时什么也不做
	 */
	public void getImage(final OnImageManagerListener listener, final String dir, final String url,
			final ImageView image) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// Only the MD5-based file name is taken from getLocalImagePath; the file is placed
				// in dir instead of that method's directory.
				final File file = new File(dir, new File(ImageLoader.getLocalImagePath(url)).getName());
				Bitmap bmp = null;
				try {
					if (file.exists()) {
						bmp = BitmapFactory.decodeFile(file.getPath());
					} else {
						bmp = ImageLoader.loadWebBitmap(url, 0, 0);
						if (bmp != null) {
							// If saving fails, for example because dir does not exist, bmp is
							// already set, so the image is still shown but not stored.
							FileOutputStream out = new FileOutputStream(file);
							bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bmp == null) {
					return;
				}
				final Bitmap result = bmp;
				// ImageView must be updated on the main thread, hence the Handler on the main
				// looper.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						image.setImageBitmap(result);
						if (listener != null) {
							listener.onImageSaveCompletion(url, result, image);
						}
					}
				});
			}
		}.start();
	}
}
