/*
 * Maps an image URL to a stable local file name and downloads images synchronously. The same url
 * always gives the same path, so callers can check for a saved copy before downloading.
 */
package com.torsazo.ivideo.commom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torsazo.ivideo.CoreIvideoConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 网络图片的下载与本地保存路径
 */
public class ImageLoader {

	/**
	 * 图片在本地的保存路径：图片目录下以url的MD5命名
	 */
	public static String getLocalImagePath(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff with %02x keeps two digits per byte, so byte 0x0a becomes "0a" and the
				// name is always 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return CoreIvideoConfig.IMAGE_PATH + "/" + sb.toString() + ".png";
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 下载图片
	 * @param width 大于0时与height一起指定缩放后的大小，否则保持原图大小
	 * @return 图片，无法解码时为null
	 * @throws IOException 下载出错
	 */
	public static Bitmap loadWebBitmap(String url, int width, int height) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		try {
			// An error status makes getInputStream throw an IOException, which reaches the caller;
			// disconnect still runs in finally.
			InputStream in = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			// Scales only when both sizes are positive and decoding worked; otherwise the original
			// size or null is returned.
			if (bmp != null && width > 0 && height > 0) {
				bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
			}
			return bmp;
		} finally {
			conn.disconnect();
		}
	}
}
