/*
 * Helpers for creating directories and converting days to milliseconds.
 */
package com.torsazo.ivideo;

import java.io.File;

public class CoreUtils {

	/**
	 * 在parent下创建目录name
	 * @return 目录路径
	 */
	public static String createPath(String parent, String name) {
		File dir = new File(parent, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public static long dayToMillis(int day) {
		// The 24L makes the product a long, so 30 days gives 2592000000 without int overflow.
		return day * 24L * 60 * 60 * 1000;
	}
}
