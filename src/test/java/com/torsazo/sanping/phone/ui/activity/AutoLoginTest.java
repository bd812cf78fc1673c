/*
 * Logs in on a first run with auto-login ticked, then runs a fresh start and polls the sliding
 * menu until it shows the user name without a second manual login.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.sanping.phone.MenuDriver;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Auto-login chosen on the login screen: the next start of the app logs the user in again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AutoLoginTest {

	@Test
	public void nextStartLogsInWhenChosen() throws Exception {
		ActivityController<HomeActivity> home = MenuDriver.firstRunHome("云港市");
		LoginActivity login = MenuDriver.open(home.get(), R.id.tvSpaceLogin, LoginActivity.class).get();
		// performClick toggles the box, so this turns auto-login on only if it starts unticked.
		login.findViewById(R.id.chkAutoLogin).performClick();
		((EditText) login.findViewById(R.id.edtName)).setText("tester");
		((EditText) login.findViewById(R.id.edtPsw)).setText("123456");
		login.findViewById(R.id.tvLogin).performClick();
		// The login screen finishing is taken as the login having succeeded.
		assertTrue(StartDriver.idleUntil(() -> login.isFinishing()));

		// Everything after this runs as a next start, so the user name must come from what the app
		// kept from the first run.
		MenuDriver.newProcess();
		ActivityController<HomeActivity> next = MenuDriver.nextStartHome();
		TextView menuUser = (TextView) next.get().findViewById(R.id.tvSpaceUserName);
		assertTrue(StartDriver.idleUntil(() -> {
			// Pausing and resuming each poll gives the screen a chance to refresh the name once
			// the automatic login has completed.
			next.pause().resume();
			return "tester".equals(menuUser.getText().toString());
		}));
	}
}
