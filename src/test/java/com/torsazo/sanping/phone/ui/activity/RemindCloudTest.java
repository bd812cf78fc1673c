/*
 * Logs in automatically as an existing user, books a reminder through DTableRemind and waits for
 * the portal's save callback, which Pushes counts. It then wipes the table from SQLite and from
 * memory and sends a login through DataManager, as another device would. The login alone must
 * bring the booking back, and the reminder screen then lists it as upcoming. Pushes is registered
 * after the home starts, so it counts only the reminder saved here.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A reminder booked while logged in reaches the portal's cloud table; on a device without it, a
 * login brings it back into the reminder list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RemindCloudTest {

	/** Counts the portal's answers to the reminder table's pushes. */
	public static class Pushes implements OnDataManagerListener {
		/**
		 * volatile so that the polling in idleUntil sees the count written by the callback.
		 */
		volatile int remind;

		@Override
		public void onDataSaveCompletion(Class<?> cls, Object obj) {
			// Only saves for DTableRemind are counted; other classes are ignored.
			if (cls == DTableRemind.class) {
				remind++;
			}
		}

		@Override
		public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
		}

		@Override
		public void onDataLoaderCannel(Class<?> cls, String method) {
		}
	}

	@Test
	public void bookedReminderComesBackWithALogin() throws Exception {
		// a returning user who chose to log in automatically
		String password = StringUtil.digestPassword("abc12345");
		PreferencesService.putBoolean("AutoLogin", true);
		PreferencesService.putString("UserName", "zhangsan");
		PreferencesService.putString("UserPassword", password);
		HomeActivity home = StartDriver.startToHome("云港市");
		// The wait ends once DataManager's universal vars name zhangsan, which means the automatic
		// login has finished.
		StartDriver.idleUntil(() -> "zhangsan".equals(DataManager.getInstance().getUniversalVars().getUser()));

		Pushes pushes = new Pushes();
		DataManager.getInstance().registerDataManagerListener(pushes);
		// Two hours after server time, in whole seconds, so the booking counts as upcoming.
		long later = DateUtil.getServerTime() / 1000 * 1000 + 7200 * 1000;
		DTableRemind.getInstance().insert(RemindActivityTest.remind("e7", "深夜剧场", "ch02", "青禾影视", later));
		// The wait ends once the portal has answered the push of this booking.
		StartDriver.idleUntil(() -> pushes.remind == 1);

		// another device: nothing local, then the login
		SQLiteManager.getInstance().delete(DTableRemind.TABLE_NAME, null, null);
		DTableRemind.getInstance().clearData();
		// The login reuses the same password digest, and the reminder table is then refilled from
		// the portal.
		DataManager.getInstance().setData(home, "login", DLogin.class, new JSONObject().put("user", "zhangsan")
				.put("password", password).put("protected", "1"), 1, 5000);
		// The wait ends when exactly the one booking is back in the table.
		StartDriver.idleUntil(() -> DTableRemind.getInstance().getBean().size() == 1);

		home.findViewById(R.id.tvSpaceBook).performClick();
		RemindActivity remind = RemindActivityTest.open(shadowOf(home).getNextStartedActivity(), RemindActivity.class)
				.get();
		// The restored booking shows on the upcoming tab with its cancel button.
		assertEquals("[青禾影视 深夜剧场 取消预约]", RemindActivityTest.rows(remind).toString());
	}
}
