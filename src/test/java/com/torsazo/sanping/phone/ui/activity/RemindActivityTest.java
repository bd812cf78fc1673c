/*
 * Books two reminders straight into DTableRemind, one ten minutes before server time and one an
 * hour after. It replaces the portal's getEPG so the past one has a programme, then opens the
 * reminder screen from the home menu. The test checks the two tabs, the time shift, deletion in
 * edit mode, and a cancellation that is saved when the screen closes. The public static helpers
 * are shared with RemindCloudTest and ShareIncomingTest. open starts the activity an intent
 * resolves to, rows and button read row views, remind builds a booking, and epg registers the EPG
 * handler.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The sliding menu's reminder item: booked programmes still to come and those already past show
 * apart, a past one time-shifts through the live player, and edit mode deletes a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RemindActivityTest {

	@Test
	public void remindersShowApartPastOneShiftsAndEditDeletes() throws Exception {
		HomeActivity home = StartDriver.startToHome("云港市");
		// Truncates to whole seconds, so 123456789 becomes 123456000; booked times then match the
		// EPG's second-resolution times.
		long now = DateUtil.getServerTime() / 1000 * 1000;
		DTableRemind.getInstance().insert(remind("e1", "午间新闻", "ch01", "青禾新闻", now - 10 * 60 * 1000));
		DTableRemind.getInstance().insert(remind("e2", "晚间剧场", "ch02", "青禾影视", now + 3600 * 1000));
		// The EPG programme starts exactly at the past booking's time, on the same channel.
		epg(now - 10 * 60 * 1000, "午间新闻", "ch01");

		home.findViewById(R.id.tvSpaceBook).performClick();
		// getNextStartedActivity takes the intent the menu item started, and open checks that the
		// manifest resolves it to RemindActivity.
		ActivityController<RemindActivity> screen = open(shadowOf(home).getNextStartedActivity(), RemindActivity.class);
		RemindActivity remind = screen.get();
		// The default tab lists only the upcoming booking, and tvCount shows 1.
		assertEquals("[青禾影视 晚间剧场 取消预约]", rows(remind).toString());
		assertEquals("1", ((TextView) remind.findViewById(R.id.tvCount)).getText().toString());
		// The expired tab lists the past booking with a time-shift button.
		remind.findViewById(R.id.ibtnExpired).performClick();
		assertEquals("[青禾新闻 午间新闻 时移]", rows(remind).toString());

		// the past programme time-shifts on its channel in the live player
		button(remind, 0).performClick();
		// waitForStarted returns the intent started for the live player's action.
		Intent player = StartDriver.waitForStarted("com.torsazo.sanping.phone.LIVEPLAYERSD");
		assertEquals("Remind", player.getStringExtra("from"));
		assertTrue(PlayDTO.getInstance().isShift());
		// The cached EPG entry is the programme served by epg(...), which shows that the shift
		// found it.
		BeanEPGInfoList shifted = DataManager.getInstance().getCacheData(BeanEPGInfoList.class);
		assertEquals("午间新闻", shifted.getProgramName());

		// edit mode: the row's button deletes it, here and in the table
		remind.findViewById(R.id.remind_btnEdit).performClick();
		// In edit mode the row's button deletes the row instead of toggling it.
		button(remind, 0).performClick();
		assertEquals("[]", rows(remind).toString());
		// The count updates later than the list, so the test waits for it to read 0.
		StartDriver.idleUntil(() -> "0".equals(((TextView) remind.findViewById(R.id.tvCount)).getText().toString()));
		// The table keeps only the upcoming booking.
		assertEquals(1, DTableRemind.getInstance().getBean().size());
		assertEquals("晚间剧场", DTableRemind.getInstance().getBean().get(0).getProgramName());

		// out of edit mode, a booking cancelled on the list is dropped when the screen closes
		remind.findViewById(R.id.remind_btnEdit).performClick();
		// ibtnBook switches back to the upcoming tab.
		remind.findViewById(R.id.ibtnBook).performClick();
		// Outside edit mode the button only toggles the row to 预约; the row stays listed.
		button(remind, 0).performClick();
		assertEquals("[青禾影视 晚间剧场 预约]", rows(remind).toString());
		remind.findViewById(R.id.imgbtnRmdBack).performClick();
		assertTrue(remind.isFinishing());
		// The controller runs the rest of the lifecycle; only after destroy has the table dropped
		// the cancelled booking.
		screen.pause().stop().destroy();
		assertEquals(0, DTableRemind.getInstance().getBean().size());
	}

	/** Opens the screen the manifest gives for this intent, which must be the expected class. */
	public static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> expected) {
		// The activity is resolved through the manifest, so a mismatch fails here, before any
		// activity is built.
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(expected.getName(), ri.activityInfo.name);
		// setup runs create, start and resume on the built activity.
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** "channel programme button" per row of the list shown. */
	public static List<String> rows(Activity remind) {
		ListView list = (ListView) remind.findViewById(R.id.lstRmd);
		List<String> rows = new ArrayList<String>();
		// One string per adapter row, each built from a fresh row view.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tvChannelName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tvChannelProgram)).getText() + " "
					+ ((TextView) row.findViewById(R.id.btnChannelBook)).getText());
		}
		return rows;
	}

	public static View button(Activity remind, int i) {
		ListView list = (ListView) remind.findViewById(R.id.lstRmd);
		// Returns the button of a freshly built view for row i.
		return list.getAdapter().getView(i, null, list).findViewById(R.id.btnChannelBook);
	}

	public static BeanReminds remind(String programId, String programName, String channelId, String channelName,
			long time) {
		// The remind time is stored as milliseconds in a string; the status and server modify time
		// are "0", and the local modify time is now.
		BeanReminds r = new BeanReminds();
		r.setProgramId(programId);
		r.setProgramName(programName);
		r.setChannelId(channelId);
		r.setChannelName(channelName);
		r.setRemindTime(String.valueOf(time));
		r.setStatus("0");
		r.setLocalModifyTime(String.valueOf(System.currentTimeMillis()));
		r.setServerModifyTime("0");
		return r;
	}

	/**
	 * The portal's EPG of the channel holds one programme at the booked time: the stand-in's own
	 * getEPG (live.json's day schedules) is replaced for this test so that what is booked, and so
	 * whether it time-shifts or looks back, does not depend on the time of day the test runs at.
	 */
	public static void epg(long start, String programName, String channelId) {
		// Times use the yyyyMMddHHmmss form, and the programme ends 30 minutes after it starts.
		final String startTime = DateUtil.parseTime(start, "yyyyMMddHHmmss");
		final String endTime = DateUtil.parseTime(start + 1800 * 1000, "yyyyMMddHHmmss");
		// The handler replaces getEPG for the rest of the run and answers every call, with an
		// empty list unless the request matches.
		StartTestApplication.portal.register("getEPG", (header, p) -> {
			JSONArray list = new JSONArray();
			// The request matches on the same channel and a day string that startTime begins with.
			if (channelId.equals(p.getString("channelId")) && startTime.startsWith(p.getString("day"))) {
				list.put(new JSONObject().put("programID", "epg-" + startTime).put("programName", programName)
						.put("channelId", channelId).put("startTime", startTime).put("endTime", endTime));
			}
			return new JSONObject().put("epgInfos", list);
		});
	}
}
