/*
 * Stores three reminders, clears memory, then reloads DTableRemind with a user-and-time selection
 * and checks which reminder comes back.
 */
package com.torsazo.ivideo.datacore;

import static org.junit.Assert.assertEquals;

import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemindTableTest extends DataCoreTestBase {

	/**
	 * All reminders share channel "ch1" and use the id as their name, so only the id and time
	 * differ between them.
	 */
	private static BeanReminds remind(String programId, long time) {
		BeanReminds remind = new BeanReminds();
		remind.setProgramId(programId);
		remind.setChannelId("ch1");
		remind.setChannelName("一套");
		remind.setProgramName(programId);
		remind.setRemindTime(String.valueOf(time));
		remind.setLocalModifyTime(String.valueOf(System.currentTimeMillis()));
		remind.setServerModifyTime("0");
		remind.setStatus("0");
		return remind;
	}

	/** DLogin's selection: reminders of the user newer than a cut-off, compared as numbers. */
	@Test
	public void remindSelectionComparesTimesAsNumbers() throws Exception {
		long now = System.currentTimeMillis();
		DTableRemind.getInstance().insert(remind("soon", now + 3600000L));
		// This reminder is eight days back, older than the seven-day cut-off used below.
		DTableRemind.getInstance().insert(remind("old", now - 8 * 86400000L));
		// 12 digits: as text it would sort after any 13-digit cut-off
		DTableRemind.getInstance().insert(remind("y2001", 999999999999L));

		DTableRemind.getInstance().clearData();
		// The selection is set on the singleton before the query, which reads it when loading from
		// the database.
		DTableRemind.getInstance().selection = "uid = ? and remindTime > ?";
		// The cut-off is now minus seven days, a 13-digit number. "soon", at now plus an hour, is
		// newer. "old" is a day older than the cut-off. The 12-digit time is numerically smaller.
		DTableRemind.getInstance().selectionArgs = new String[] { "freeuser", String.valueOf(now - 7 * 86400000L) };
		final Listener screen = new Listener();
		DataManager.getInstance().query(screen, DTableRemind.class);
		waitFor(() -> screen.count(DTableRemind.class) == 1);

		assertEquals(1, DTableRemind.getInstance().getBean().size());
		assertEquals("soon", DTableRemind.getInstance().getBean().get(0).getProgramId());
		// The lookup is by channel, then programme. The time comes back as a long equal to the one
		// stored.
		assertEquals(now + 3600000L, DTableRemind.getInstance().getBeanById("ch1", "soon").getRemindTime());
	}
}
