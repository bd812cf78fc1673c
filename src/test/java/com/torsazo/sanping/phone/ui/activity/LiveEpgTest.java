/*
 * Checks the live player's EPG pages against ch02's schedule in the portal's live.json, and uses
 * the current clock to decide what each row's button must say. list and rows read a page once it
 * holds its ListView; LivePanelTest and LivePlayerTest reuse them. The booking step taps
 * tomorrow's first row and looks it up in DTableRemind by an id built from the channel, tomorrow's
 * date and the slot's start.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/**
 * The player's EPG week pager: today's programmes of the stand-in with the one on air marked, the
 * next day's programmes after a tap on its tab, and a future programme booked into DTableRemind
 * and cancelled again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LiveEpgTest {

	@Test
	public void epgShowsTwoDaysAndBooksAFutureProgramme() throws Exception {
		LivePlayerActivityShanDong player = LiveDriver.openChannel("影视", "青禾影视");
		JSONArray slots = PortalServer.data("live.json").getJSONObject("schedules").getJSONArray("ch02");
		// currentIndex is today's page in the pager; the next day is today + 1 and the day before
		// is today - 1.
		int today = LivePlayerActivityShanDong.currentIndex;

		List<String[]> todayRows = rows(player, today);
		assertEquals(slots.length(), todayRows.size());
		String now = new SimpleDateFormat("HHmm").format(new Date());
		for (int i = 0; i < slots.length(); i++) {
			String start = slots.getJSONObject(i).getString("start");
			// The last slot runs until 2400, which sorts after any HHmm value, so it is never
			// treated as ended.
			String next = i + 1 < slots.length() ? slots.getJSONObject(i + 1).getString("start") : "2400";
			String[] row = todayRows.get(i);
			// start is HHmm, and the pattern allows at most one character between hours and
			// minutes, so a start of 0930 matches a row of "09:30 name" or "0930 name".
			assertTrue(row[0], row[0].matches(start.substring(0, 2) + ".?" + start.substring(2) + " .*"));
			// substring(5) drops the five-character time, and the remaining name must appear in
			// the slot's names array written as JSON text.
			assertTrue(row[0], slots.getJSONObject(i).getJSONArray("names").toString().contains(row[0].substring(5).trim()));
			// on air: live; ended: time-shift or look-back; to come: booking
			String expected = now.compareTo(next) >= 0 ? "past" : now.compareTo(start) >= 0 ? "直播" : "预约";
			// The fixed-width HHmm strings compare correctly as text: with now 1015, start 0930
			// and next 1100 the row is on air and must read 直播; with next 1000 it has ended and
			// must offer 时移 or 回看.
			if ("past".equals(expected)) {
				assertTrue(row[1], row[1].equals("时移") || row[1].equals("回看"));
			} else {
				assertEquals(row[0], expected, row[1]);
			}
		}

		// the next day's tab loads that day's programmes: all still to come, not the same as today
		((LinearLayout) player.findViewById(R.id.llTab)).getChildAt(today + 1).performClick();
		// Every row of the next day must read 预约, and the day's names must differ from today's.
		List<String[]> tomorrowRows = rows(player, today + 1);
		assertEquals(slots.length(), tomorrowRows.size());
		List<String> todayNames = new ArrayList<String>();
		List<String> tomorrowNames = new ArrayList<String>();
		for (int i = 0; i < slots.length(); i++) {
			todayNames.add(todayRows.get(i)[0]);
			tomorrowNames.add(tomorrowRows.get(i)[0]);
			assertEquals("预约", tomorrowRows.get(i)[1]);
		}
		assertNotEquals(todayNames, tomorrowNames);

		// book tomorrow's first programme, then cancel it
		ListView list = list(player, today + 1);
		View row = list.getAdapter().getView(0, null, list);
		((Button) row.findViewById(R.id.btnOption)).performClick();
		// The id is ch02, then tomorrow's yyyyMMdd (now plus 86400000 ms), then the first slot's
		// start; for example, a start of 0600 puts 0600 after the eight date digits.
		String programId = "ch02" + new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86400000L))
				+ slots.getJSONObject(0).getString("start");
		BeanReminds remind = DTableRemind.getInstance().getBeanById("ch02", programId);
		assertNotNull(remind);
		assertEquals(tomorrowNames.get(0).substring(5).trim(), remind.getProgramName());
		// The row is rebound after the click, so the label read next reflects the booking.
		row = list.getAdapter().getView(0, null, list);
		assertEquals("取消预约", ((Button) row.findViewById(R.id.btnOption)).getText().toString());
		((Button) row.findViewById(R.id.btnOption)).performClick();
		assertNull(DTableRemind.getInstance().getBeanById("ch02", programId));
	}

	/** The list the pager's page for this day holds once its EPG has loaded. */
	static ListView list(LivePlayerActivityShanDong player, int page) {
		// A page does not hold its ListView until its EPG has loaded, so the page is polled until
		// child 0 is a ListView.
		assertTrue(StartDriver.idleUntil(() -> player.pages.get(page).getChildAt(0) instanceof ListView));
		return (ListView) player.pages.get(page).getChildAt(0);
	}

	/** Each row as shown: {text, button label}. */
	static List<String[]> rows(LivePlayerActivityShanDong player, int page) {
		ListView list = list(player, page);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(new String[] { ((TextView) row.findViewById(R.id.tvPlayInfo)).getText().toString(),
					((Button) row.findViewById(R.id.btnOption)).getText().toString() });
		}
		return rows;
	}
}
