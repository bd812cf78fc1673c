package com.torsazo.ivideo.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * 收到广播"torsazo.broadcast.notify"时把NotifyQueue里的通知显示到通知栏。
 * UPDATE: 点击打开升级对话框（action com.torsazo.ivideo.dialog.DialogUpdate，带通知id）；
 * INSTALL: 点击安装下载好的apk。
 */
public class NotifyReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "torsazo.notify";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotifyItem item;
		while ((item = NotifyQueue.getInstance().poll()) != null) {
			Intent target;
			if (item.getType() == NotificationType.INSTALL) {
				target = new Intent(Intent.ACTION_VIEW);
				target.setDataAndType(Uri.fromFile(new File(item.getExtraData())),
						"application/vnd.android.package-archive");
			} else {
				target = new Intent("com.torsazo.ivideo.dialog.DialogUpdate");
				// DialogUpdateProgressActivity读取这个id
				target.putExtra(NotifyItem.class.getSimpleName(), item.getNoticeId());
			}
			target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
