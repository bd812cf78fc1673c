/*
 * Presses back on the home screen twice and drives the exit dialog each time, first cancelling and
 * then confirming, then checks which activities are finishing. exitDialog captures the intent that
 * the back press started, checks that its action resolves to DialogExit, and builds that activity
 * with Robolectric so its buttons can be clicked.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torsazo.sanping.phone.MenuDriver;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Back on the home screen asks before leaving: "cancel" stays on home, "OK" finishes the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DialogExitTest {

	@Test
	public void backOnHomeThenExitFinishesTheApp() throws Exception {
		HomeActivity home = MenuDriver.firstRunHome("云港市").get();

		// The same home instance takes both presses, so the cancel branch must leave home running;
		// otherwise the later check that OK finishes it would prove nothing.
		DialogExit stay = exitDialog(home);
		stay.findViewById(R.id.btnCancel).performClick();
		assertTrue(stay.isFinishing());
		assertFalse(home.isFinishing());

		DialogExit leave = exitDialog(home);
		leave.findViewById(R.id.btnOk).performClick();
		assertTrue(leave.isFinishing());
		assertTrue(home.isFinishing());
	}

	/** Back on the home screen and the screen its intent names in the manifest. */
	private static DialogExit exitDialog(HomeActivity home) {
		Intent exit = MenuDriver.startedBy(() -> home.onBackPressed());
		assertEquals("com.torsazo.ivideo.phone.dialog.Exit", exit.getAction());
		assertEquals(DialogExit.class.getName(), MenuDriver.resolve(exit));
		// setup() runs the activity through create, start and resume, so btnCancel and btnOk are
		// laid out and respond to performClick.
		return Robolectric.buildActivity(DialogExit.class, exit).setup().get();
	}
}
