/*
 * Reaches home on a first run, then drives LoginActivity through an empty attempt, a wrong
 * password and a good one, and finally logs out from the sliding menu. The menu's user label is
 * read after each step. The login result is checked only after the login activity is torn down and
 * home is paused and resumed.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.sanping.phone.MenuDriver;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Login from the sliding menu: empty fields are refused, a wrong password gets the error, a good
 * account logs in and the menu shows the user, logout from the menu shows "not logged in" again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LoginFromMenuTest {

	@Test
	public void loginShowsUserInMenuAndLogoutClearsIt() throws Exception {
		ActivityController<HomeActivity> home = MenuDriver.firstRunHome("云港市");
		TextView menuUser = (TextView) home.get().findViewById(R.id.tvSpaceUserName);
		// Before any login, the label shows the unlogin string.
		assertEquals(home.get().getString(R.string.unlogin), menuUser.getText().toString());

		ActivityController<LoginActivity> c = MenuDriver.open(home.get(), R.id.tvSpaceLogin, LoginActivity.class);
		LoginActivity login = c.get();
		EditText name = (EditText) login.findViewById(R.id.edtName);
		EditText psw = (EditText) login.findViewById(R.id.edtPsw);

		// With both fields empty the refusal is a toast shown at once, so latestToast is enough.
		// The portal answers below need waitForToast instead.
		login.findViewById(R.id.tvLogin).performClick();
		assertEquals(login.getString(R.string.userpswnull), MenuDriver.latestToast());

		name.setText("tester");
		psw.setText("654321");
		login.findViewById(R.id.tvLogin).performClick();
		assertTrue(MenuDriver.waitForToast(login.getString(R.string.loginerror)));
		// A refused login leaves the login screen open.
		assertFalse(login.isFinishing());

		psw.setText("123456");
		login.findViewById(R.id.tvLogin).performClick();
		// idleUntil returns whether the condition became true. A successful login finishes the
		// screen.
		assertTrue(StartDriver.idleUntil(() -> login.isFinishing()));
		// The login activity is destroyed and home goes through pause and resume before the label
		// is read again.
		c.pause().stop().destroy();
		home.pause().resume();
		assertEquals("tester", menuUser.getText().toString());

		home.get().findViewById(R.id.tvSpaceLogout).performClick();
		assertTrue(MenuDriver.waitForToast(home.get().getString(R.string.logoutok)));
		assertEquals(home.get().getString(R.string.unlogin), menuUser.getText().toString());
		// After logout, the shared user in DataManager's universal vars returns to "freeuser".
		assertEquals("freeuser", DataManager.getInstance().getUniversalVars().getUser());
	}
}
