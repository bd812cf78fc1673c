/*
 * One shared Toast for the whole app: each new message cancels the previous one and is created
 * with the application context. postShow hops onto the main thread through a static main-looper
 * Handler.
 */
package com.torsazo.ivideo.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torsazo.ivideo.LibAppApplication;

/**
 * 全局提示：只用一个Toast，新的提示替换正在显示的提示
 */
public class SanpingToast {

	private static Toast mToast = null;
	/**
	 * Main-looper Handler created when the class loads, used only by postShow.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 在UI线程调用
	 */
	public static void show(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	/**
	 * 可在任意线程调用，提示交给UI线程显示
	 */
	public static void postShow(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				show(msg, Toast.LENGTH_SHORT);
			}
		});
	}

	private static void show(String msg, int duration) {
		if (mToast != null) {
			// Cancelling before replacing makes a new message appear at once instead of queuing
			// behind the old one.
			mToast.cancel();
		}
		// Application context, so no Activity is needed or held by the static field.
		mToast = Toast.makeText(LibAppApplication.getInstance(), msg, duration);
		mToast.show();
	}
}
