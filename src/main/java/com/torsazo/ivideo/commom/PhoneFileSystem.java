/*
 * Resolves phone directories, absolute or relative to external storage, and returns a path only
 * when a directory exists there.
 */
package com.torsazo.ivideo.commom;

import android.os.Environment;

import java.io.File;

/**
 * 手机上的文件目录
 */
public class PhoneFileSystem {

	/** 相机照片目录 */
	public static final String PHONE_PHOTOS_PATH = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

	/**
	 * 手机上的一个目录
	 * @param path 绝对路径，或相对存储卡根目录的路径(如"DCIM")
	 * @return 目录存在时为其路径，否则为null
	 */
	public static String getPath(String path) {
		// A leading "/" marks an absolute path. A missing path or one that is a plain file gives
		// null.
		File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
		return file.isDirectory() ? file.getAbsolutePath() : null;
	}
}
