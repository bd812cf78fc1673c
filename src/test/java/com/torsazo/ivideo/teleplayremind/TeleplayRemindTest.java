/*
 * Stores two reminders in DTableRemind, one due a second after DateUtil's server time and one due
 * in an hour. It then starts TeleplayRemind and lets time pass. Only the first reminder should
 * produce a notification. Its content intent must carry the channel and the due time formatted
 * with DATE_PORTAL_STYLE.
 */
package com.torsazo.ivideo.teleplayremind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.StartTestApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A booked programme: when its time comes the reminder service puts up a notification that opens
 * the reminder entry with the channel and the programme's start; later bookings wait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TeleplayRemindTest {

	@Test
	public void reminderNotifiesWhenItsTimeComes() throws Exception {
		long now = DateUtil.getServerCurrentTime();
		long soon = now + 1000;
		DTableRemind.getInstance().insert(remind("e1", "午间新闻", "ch01", "青禾一套", soon));
		DTableRemind.getInstance().insert(remind("e2", "晚间剧场", "ch02", "青禾二套", now + 3600 * 1000));

		// Creates the service and sends it one start command with flags 0 and start id 1.
		Robolectric.buildService(TeleplayRemind.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Nothing is posted before the due time passes.
		assertEquals(0, nm.size());

		// A real sleep past the one-second due time, because the times are wall-clock values. Then
		// the main looper runs 31 s ahead so any delayed work the service posted gets executed.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// There is exactly one notification; the booking an hour away has not come due.
		assertEquals(1, nm.size());
		Notification n = nm.getAllNotifications().get(0);
		// The title is the programme name and the text is the channel name.
		assertEquals("午间新闻", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("青禾一套", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.torsazo.sanping.phone.ui.SanpingActivity", open.getComponent().getClassName());
		assertEquals("ch01", open.getStringExtra("CHANNEL_ID"));
		// DATE is the same long that was stored, formatted with DATE_PORTAL_STYLE.
		assertEquals(DateUtil.parseTime(soon, DateUtil.DATE_PORTAL_STYLE), open.getStringExtra("DATE"));
	}

	private static BeanReminds remind(String programId, String programName, String channelId,
			String channelName, long time) {
		BeanReminds r = new BeanReminds();
		r.setProgramId(programId);
		r.setProgramName(programName);
		r.setChannelId(channelId);
		r.setChannelName(channelName);
		r.setRemindTime(String.valueOf(time));
		// Sets status "0" and server modify time "0", as the other table tests' beans do.
		r.setStatus("0");
		r.setLocalModifyTime(String.valueOf(System.currentTimeMillis()));
		r.setServerModifyTime("0");
		return r;
	}
}
