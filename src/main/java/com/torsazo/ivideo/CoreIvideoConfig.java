/*
 * Directory paths under external storage, computed once when the class loads: the app folder and
 * its images folder.
 */
package com.torsazo.ivideo;

import android.os.Environment;

/**
 * 应用目录
 */
public class CoreIvideoConfig {
	public static final String PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String PATH_APP = PATH_SDCARD + "/U_Video";
	public static final String IMAGE_PATH = PATH_APP + "/images";
}
