/*
 * Forwards debug, info and error messages to android.util.Log only when AppConfig.DEBUG is true.
 * Otherwise they are dropped, though callers still build the message strings.
 */
package com.torsazo.ivideo.commom;

import com.torsazo.ivideo.AppConfig;

/**
 * 日志输出，AppConfig.DEBUG 为 false 时不输出
 */
public class Log {

	public static void d(String tag, String msg) {
		if (AppConfig.DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (AppConfig.DEBUG) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (AppConfig.DEBUG) {
			android.util.Log.e(tag, msg);
		}
	}
}
