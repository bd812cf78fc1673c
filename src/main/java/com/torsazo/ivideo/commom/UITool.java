/*
 * Screen-size lookups, dp-to-pixel conversion, and conversion between milliseconds and "HH:mm:ss"
 * progress labels.
 */
package com.torsazo.ivideo.commom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 界面尺寸与进度时间的换算
 */
public class UITool {

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 毫秒转进度条时间"HH:mm:ss"，例如3723000为"01:02:03"；负数按0处理
	 */
	public static String getSeekBarTime(long timeMs) {
		// Hours are not wrapped, so 360000000 ms gives "100:00:00" because %02d is only a minimum
		// width.
		long totalSeconds = Math.max(timeMs, 0) / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds / 60) % 60;
		long seconds = totalSeconds % 60;
		return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * 进度条时间"HH:mm:ss"转毫秒，getSeekBarTime的反向换算；格式不对（如"直播"）时为0
	 */
	public static long getSeekBarShift(String time) {
		try {
			String[] times = time.split(":");
			// "01:02:03" gives (3600 + 120 + 3) * 1000 = 3723000. A string with fewer than three
			// parts, or with a non-number, throws and returns 0.
			return (Long.parseLong(times[0].trim()) * 3600 + Long.parseLong(times[1].trim()) * 60
					+ Long.parseLong(times[2].trim())) * 1000;
		} catch (Exception e) {
			return 0;
		}
	}
}
