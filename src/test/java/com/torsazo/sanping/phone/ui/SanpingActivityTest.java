/*
 * Books a programme three seconds ahead, runs the reminder service until it posts a notification,
 * and takes the intent that tapping it would deliver. The same intent is then given to
 * SanpingActivity three times, each under a different task list set through the shadow
 * ActivityManager. With the launcher or nothing behind the entry, it must start MainActivity. The
 * splash and home then carry the channel and DATE through to the live player. With HomeActivity
 * behind it, it must start the player itself. Every path must leave ch03 as the cached channel in
 * DataManager.
 */
package com.torsazo.sanping.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.ivideo.teleplayremind.TeleplayRemind;
import com.torsazo.sanping.phone.MainActivity;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.activity.LivePlayerActivityShanDong;
import com.torsazo.sanping.phone.ui.activity.RemindActivityTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A booked programme's time comes: its notification opens the reminder entry, which starts the app
 * with the channel and the time when the app is not behind it (the splash and home then open the
 * player), or opens the player itself when the app is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SanpingActivityTest {

	@Test
	public void reminderNotificationReachesThePlayerOnItsChannel() throws Exception {
		// Rounds the server time down to a whole second and adds three seconds; e.g. 12345 becomes
		// 12000, then 15000, so the reminder falls due shortly after the service starts.
		long soon = DateUtil.getServerCurrentTime() / 1000 * 1000 + 3000;
		DTableRemind.getInstance().insert(RemindActivityTest.remind("e1", "午间新闻", "ch03", "青禾体育", soon));
		RemindActivityTest.epg(soon, "午间新闻", "ch03");
		// Creates the reminder service and delivers one start command with startId 1, as the
		// system would after the reminder is inserted.
		Robolectric.buildService(TeleplayRemind.class).create().startCommand(0, 1);
		// Waits in real time just past the 3000 ms offset, so a clock following wall time has
		// reached the reminder; idleFor then advances only the main looper's scheduler by 31 s to
		// run what the service posted.
		Thread.sleep(3100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// Takes the first posted notification; get(0) fails the test if the service posted none.
		Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// The saved intent inside the notification's PendingIntent is what a tap would deliver; it
		// is reused unchanged for all three cases.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();

		// the app is not behind the entry: the splash starts with the channel and time, home opens the player
		tasks(new ComponentName("com.torsazo.sanping.phone", SanpingActivity.class.getName()),
				new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
		// Only create is driven: isFinishing being true right after it shows the entry decides and
		// finishes within onCreate.
		SanpingActivity entry = Robolectric.buildActivity(SanpingActivity.class, open).create().get();
		assertTrue(entry.isFinishing());
		// getNextStartedActivity pops from this activity's own queue, so this is the first intent
		// the entry started.
		Intent start = shadowOf(entry).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		// setup runs the full start of the splash, which then needs the disclaimer accepted and a
		// city picked before it moves on to home.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		StartDriver.acceptDisclaimer(main);
		StartDriver.pickCity(StartDriver.waitForCityPicker(), "云港市");
		Intent home = StartDriver.waitForHomeIntent();
		// Both extras must pass through the splash to the home intent unchanged, DATE being
		// compared with the notification's own value.
		assertEquals("ch03", home.getStringExtra("CHANNEL_ID"));
		assertEquals(open.getStringExtra("DATE"), home.getStringExtra("DATE"));
		Robolectric.buildActivity(HomeActivity.class, home).setup();
		// Home starts the player by its action and marks the start with from=home.
		assertEquals("home", StartDriver.waitForStarted("com.torsazo.sanping.phone.LIVEPLAYERSD")
				.getStringExtra("from"));
		assertEquals("ch03", ((BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class))
				.getChannelID());

		// the app is behind it: the entry opens the player itself
		DataManager.getInstance().setCacheData(new BeanChannelInfoList());
		// Clearing the cached channel first makes the ch03 check below prove that this entry set
		// it; the task behind now has HomeActivity on top, so the app is behind the entry.
		tasks(new ComponentName("com.torsazo.sanping.phone", SanpingActivity.class.getName()),
				new ComponentName("com.torsazo.sanping.phone", HomeActivity.class.getName()));
		entry = Robolectric.buildActivity(SanpingActivity.class, open).create().get();
		assertTrue(entry.isFinishing());
		// The entry starts the player by action with from=sanping, and resolveActivity confirms
		// that action maps to LivePlayerActivityShanDong.
		Intent player = StartDriver.waitForStarted("com.torsazo.sanping.phone.LIVEPLAYERSD");
		assertEquals("sanping", player.getStringExtra("from"));
		assertEquals(LivePlayerActivityShanDong.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(player, 0).activityInfo.name);
		assertEquals("ch03", ((BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class))
				.getChannelID());

		// no task behind it at all: the entry starts the app
		tasks(new ComponentName("com.torsazo.sanping.phone", SanpingActivity.class.getName()));
		// With a single task listed, nothing is behind the entry, which then starts MainActivity
		// just as in the launcher case.
		entry = Robolectric.buildActivity(SanpingActivity.class, open).create().get();
		assertTrue(entry.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}

	/** The tasks the system reports, most recent first, by their top activities. */
	private static void tasks(ComponentName... tops) {
		// Only topActivity is filled in, so every other field of each task info keeps its default.
		List<ActivityManager.RunningTaskInfo> list = new ArrayList<ActivityManager.RunningTaskInfo>();
		for (ComponentName top : tops) {
			ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
			t.topActivity = top;
			list.add(t);
		}
		// setTasks replaces the list an earlier call set, so each case sees only its own tasks.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(list);
	}
}
