/*
 * Background service that polls the reminder table on the main thread every CHECK_INTERVAL. Each
 * check notifies reminders whose server-side time falls after the previous check and no later than
 * now, then moves the window forward. A self-rescheduling Runnable on one Handler carries the
 * polling; onStartCommand restarts it with an immediate check, and onDestroy stops it.
 */
package com.torsazo.ivideo.teleplayremind;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;

import java.util.List;

/**
 * 节目预约提醒服务
 * 每隔CHECK_INTERVAL检查一次预约表（DTableRemind），预约时间（服务器时间）在上次检查之后、
 * 现在之前到达的节目发一条通知；点击通知打开提醒入口SanpingActivity，带CHANNEL_ID和DATE。
 * 预约随时增删，每次检查都重新读表。
 */
public class TeleplayRemind extends Service {

	/**
	 * 30 seconds, in milliseconds, matching the server time values compared in checkReminds.
	 */
	private static final long CHECK_INTERVAL = 30 * 1000;
	private static final String CHANNEL_ID = "torsazo.remind";
	private static final String REMIND_ACTIVITY = "com.torsazo.sanping.phone.ui.SanpingActivity";

	private Handler mHandler;
	/**
	 * Lower, exclusive bound of the next check window; it starts at creation time, so reminders
	 * already due before that are never notified.
	 */
	private long mLastCheck;

	/**
	 * Each run schedules the next one, so exactly one chain runs as long as callbacks are removed
	 * before posting anew.
	 */
	private Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			checkReminds();
			mHandler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Bound to the main looper, so checks and notifications run on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		mLastCheck = DateUtil.getServerCurrentTime();
		// Notification channels exist only from API 26; the channel uses the app label as its name
		// and high importance.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getApplicationInfo().loadLabel(getPackageManager()),
					NotificationManager.IMPORTANCE_HIGH));
		}
		// The first check runs one interval after creation unless onStartCommand posts one sooner.
		mHandler.postDelayed(mCheck, CHECK_INTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 每次启动（如登录后预约表重新同步）都立即检查一次
		mHandler.removeCallbacks(mCheck);
		// Removing first keeps the delayed run and this immediate one from forming two parallel
		// chains.
		mHandler.post(mCheck);
		// Asks the system to recreate the service if it is killed; creation then resets mLastCheck
		// to that moment.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stops the chain; without this the Runnable would keep rescheduling after the service is
		// gone.
		mHandler.removeCallbacks(mCheck);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void checkReminds() {
		long now = DateUtil.getServerCurrentTime();
		List<BeanReminds> reminds = DTableRemind.getInstance().getBean();
		if (reminds != null) {
			for (BeanReminds remind : reminds) {
				long time = remind.getRemindTime();
				// Window is (mLastCheck, now]. With mLastCheck 1000 and now 31000, a reminder at
				// 1000 is skipped because the previous check sent it, and one at 31000 is sent.
				if (time > mLastCheck && time <= now) {
					notifyRemind(remind, time);
				}
			}
		}
		// Advanced even when the list is null, so reminds inside a window with no table data are
		// not retried.
		mLastCheck = now;
	}

	private void notifyRemind(BeanReminds remind, long time) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getPackageName(), REMIND_ACTIVITY));
		intent.putExtra("CHANNEL_ID", remind.getChannelId());
		intent.putExtra("DATE", DateUtil.parseTime(time, DateUtil.DATE_PORTAL_STYLE));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Hash of the channel ID string joined with the time; the same reminder always maps to the
		// same notification ID and PendingIntent request code, while different reminders get
		// different ones.
		int id = (remind.getChannelId() + time).hashCode();
		// FLAG_UPDATE_CURRENT refreshes extras if an equal PendingIntent exists; FLAG_IMMUTABLE
		// keeps receivers from altering it.
		PendingIntent pi = PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The channel constructor only exists from API 26; older versions use the channel-less
		// builder.
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		// Uses the app icon as the small icon and removes the notification once it is tapped.
		builder.setSmallIcon(getApplicationInfo().icon)
				.setTicker(remind.getProgramName())
				.setContentTitle(remind.getProgramName())
				.setContentText(remind.getChannelName())
				.setContentIntent(pi)
				.setAutoCancel(true);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.notify(id, builder.build());
	}
}
