/*
 * Builds absolute paths on external storage, creating directories for getSdcardPath but only
 * resolving the DCIM path.
 */
package com.torsazo.ivideo.commom;

import android.os.Environment;

import java.io.File;

/**
 * 手机存储卡上的目录
 */
public class FileUtil {

	/**
	 * 存储卡上的目录(不存在时创建)
	 * @param dir 相对存储卡根目录的路径，如"u_video/image"
	 */
	public static String getSdcardPath(String dir) {
		File file = new File(Environment.getExternalStorageDirectory(), dir);
		if (!file.exists()) {
			// mkdirs also creates missing parent directories along the relative path.
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 相机照片所在的目录(DCIM)
	 */
	public static String getSdcardPicPath() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
	}
}
