/*
 * Static helpers over Android system services, reached through the application instance. They
 * cover the device and Wi-Fi identifiers, copying an asset to a file and opening it in the package
 * installer, vibration, text width and the music stream volume.
 */
package com.torsazo.ivideo.commom;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import com.torsazo.ivideo.LibAppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidSystem {

	/**
	 * 设备标识，用作未登录时的token与请求头的serialNumber
	 */
	public static String getDeviceID() {
		String id = Settings.Secure.getString(LibAppApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Settings may return null; callers get an empty string instead.
		return id == null ? "" : id;
	}

	/**
	 * wifi网卡的MAC地址
	 */
	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) LibAppApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * 把assets中的文件复制到path
	 * @return 是否成功
	 */
	public static boolean retrieveApkFromAssets(Context context, String fileName, String path) {
		try {
			InputStream in = context.getAssets().open(fileName);
			File file = new File(path);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the asset, which ends the copy; each chunk is at most
			// 8192 bytes.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// 安装程序需要能读取该文件
			file.setReadable(true, false);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 调用系统安装程序安装apk
	 */
	public static void installPkg(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file is offered through ApkProvider's content address. NEW_TASK lets a context that
		// is not an activity start the installer.
		intent.setDataAndType(ApkProvider.getUri(context, path), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/**
	 * 短震动一下，作为操作反馈
	 */
	public static void viberate() {
		Vibrator vibrator = (Vibrator) LibAppApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}

	/**
	 * 文字以默认字号显示时的宽度(像素)
	 */
	public static int getTextWidth(String text) {
		TextView view = new TextView(LibAppApplication.getInstance());
		// A fresh TextView carries the default text size, so the width ignores any styled view.
		// ceil rounds a fractional width up, for example 10.2 px to 11.
		return (int) Math.ceil(view.getPaint().measureText(text));
	}

	/**
	 * 媒体音量
	 */
	public static int getCurrentVolume() {
		return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getMaxVolume() {
		return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setVolume(int volume) {
		// With flags 0 the volume changes without showing the system volume UI.
		getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	private static AudioManager getAudioManager() {
		return (AudioManager) LibAppApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
	}
}
