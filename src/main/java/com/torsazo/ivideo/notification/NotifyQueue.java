/*
 * Holds notifications until a broadcast asks for them to be shown. addNotify only queues the item.
 * The receiver registered by the single instance drains the whole queue on each ACTION_NOTIFY
 * broadcast, building a tap target and a notification for each item; a notification replaces any
 * earlier one with the same id.
 */
package com.torsazo.ivideo.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.commom.ApkProvider;

import java.util.LinkedList;

/**
 * 待显示的通知队列：界面先addNotify，再发广播"torsazo.broadcast.notify"，
 * 队列收到广播后把排队的通知显示到通知栏。
 * UPDATE: 点击打开升级对话框（action com.torsazo.ivideo.dialog.DialogUpdate，带通知id）；
 * INSTALL: 点击安装下载好的apk（extraData为apk路径）。
 */
public class NotifyQueue {

	private static final String ACTION_NOTIFY = "torsazo.broadcast.notify";
	private static final String CHANNEL_ID = "torsazo.notify";

	private static NotifyQueue mQueue = null;
	private LinkedList<NotifyItem> mItems = new LinkedList<NotifyItem>();

	/**
	 * 广播在应用内注册（清单里的接收者收不到隐式广播）
	 */
	private NotifyQueue() {
		LibAppApplication.getInstance().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showAll(context);
			}
		}, new IntentFilter(ACTION_NOTIFY));
	}

	/**
	 * The receiver is registered only when the instance is first created, so getInstance must have
	 * run before the broadcast is sent, or that broadcast finds no receiver.
	 */
	public static synchronized NotifyQueue getInstance() {
		if (mQueue == null) {
			mQueue = new NotifyQueue();
		}
		return mQueue;
	}

	public synchronized void addNotify(NotifyItem item) {
		mItems.add(item);
	}

	private synchronized NotifyItem poll() {
		return mItems.poll();
	}

	private void showAll(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist from API 26 on; creating the same channel again on each pass leaves the
		// existing one in place.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotifyItem item;
		// poll takes the lock once per item, so items queued while the loop runs are shown in the
		// same pass.
		while ((item = poll()) != null) {
			Intent target;
			if (item.getType() == NotificationType.INSTALL) {
				target = new Intent(Intent.ACTION_VIEW);
				target.setDataAndType(ApkProvider.getUri(context, item.getExtraData()),
						"application/vnd.android.package-archive");
				target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				target = new Intent("com.torsazo.ivideo.dialog.DialogUpdate");
				// DialogUpdateProgressActivity读取这个id
				target.putExtra(NotifyItem.class.getSimpleName(), item.getNoticeId());
			}
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The notice id is the request code, so each id gets its own PendingIntent.
			// FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
			PendingIntent pi = PendingIntent.getActivity(context, item.getNoticeId(), target,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder builder = Build.VERSION.SDK_INT >= 26
					? new Notification.Builder(context, CHANNEL_ID)
					: new Notification.Builder(context);
			builder.setSmallIcon(item.getIcon())
					.setTicker(item.getTickerText())
					.setContentTitle(item.getContentTitle())
					.setContentText(item.getContentText())
					.setContentIntent(pi)
					.setAutoCancel(true);
			nm.notify(item.getNoticeId(), builder.build());
		}
	}
}
