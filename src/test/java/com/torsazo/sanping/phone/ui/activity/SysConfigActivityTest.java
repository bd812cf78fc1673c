/*
 * Drives the settings screen end to end, starting from a home screen reached through the sliding
 * menu after the test application's portal is told to publish a newer release. Each setting is
 * checked through whatever it changes: the shared preferences, the skin manager, or the intent or
 * dialog it raises. The city change must come last because confirming it finishes both home and
 * settings. A fresh start then sends feedback, and the test reads the location field of the body
 * the portal recorded.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.MenuDriver;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.widget.CustomAlertDialog;
import com.torsazo.sanping.phone.widget.FeedBackDialog;
import com.torsazo.sanping.phone.widget.SelectCity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import portal.SettingsMethods;

/**
 * Settings from the sliding menu while the portal offers a newer version: the update check opens
 * the update dialog; the switches and the receive setting change what they name, a skin not on the phone is offered for install; a new
 * city closes the app and the next start sends the new city's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SysConfigActivityTest {

	@Test
	public void settingsChangeWhatTheyNameAndTheCityGoesIntoTheNextRequest() throws Exception {
		// Wraps the test application's portal so this test can publish a release now and read the
		// feedback bodies it receives later.
		SettingsMethods portal = SettingsMethods.of(StartTestApplication.portal);
		// The release has to exist before home starts, so that the update tap further down leads
		// to the update progress screen.
		portal.release("2", "3.2.0");
		// The home screen comes from a first run in the named city, with the update offer declined
		// so that the menu can be reached.
		ActivityController<HomeActivity> home = MenuDriver.firstRunHomeDecliningUpdate("云港市");
		SysConfigActivity sys = MenuDriver.open(home.get(), R.id.tvSpaceSetting, SysConfigActivity.class).get();

		// tap returns the intent the click started rather than an activity, so the check compares
		// the class name that intent resolves to.
		Intent update = MenuDriver.tap(sys, R.id.tvSystemUpdate);
		assertEquals(DialogUpdateProgressActivity.class.getName(), MenuDriver.resolve(update));

		// Each pair holds a preference key and the id name of its switch; the id is looked up by
		// name at run time.
		for (String[] sw : new String[][] { { "cloud.sync", "chkSysCloudSync" }, { "xmpp.share", "chkPush" },
				{ "player.decode.hard", "chkHardwareDecode" } }) {
			// Reading the value before the click keeps the check independent of the default: each
			// click only has to flip the stored boolean.
			boolean before = PreferencesService.getBoolean(sw[0]);
			int id = sys.getResources().getIdentifier(sw[1], "id", sys.getPackageName());
			sys.findViewById(id).performClick();
			assertNotEquals(sw[0], before, PreferencesService.getBoolean(sw[0]));
		}

		// Choosing ignore in the receive dialog must store the ignore label as the preference and
		// also show it on the settings row.
		sys.findViewById(R.id.tvPullSeting).performClick();
		DialogPullSetting pull = MenuDriver.waitForDialog(DialogPullSetting.class);
		pull.findViewById(R.id.ll_ignore).performClick();
		assertEquals(sys.getString(R.string.pull_setting_ignore), PreferencesService.getString("xmpp.receive"));
		assertEquals(sys.getString(R.string.pull_setting_ignore),
				((TextView) sys.findViewById(R.id.tvPullSeting)).getText().toString());

		// the skins are packages of their own; one not on the phone is offered for install, the
		// built-in one is the current one
		sys.findViewById(R.id.ivFenta).performClick();
		// Tapping the skin that is not installed raises the install prompt; cancelling it leaves
		// the skin unchanged before the built-in one is tapped.
		CustomAlertDialog install = MenuDriver.waitForDialog(CustomAlertDialog.class);
		assertEquals(sys.getString(R.string.MSG_INSTALL_SKIN),
				((TextView) install.findViewById(R.id.tv_prompt)).getText().toString());
		install.findViewById(R.id.btnCancel).performClick();
		sys.findViewById(R.id.ivCoke).performClick();
		// Once the built-in skin is chosen, the skin manager's context carries the app's own
		// package name.
		assertEquals(sys.getPackageName(), SkinManager.getManager().getContext().getPackageName());

		// The new city is chosen in the city dialog, and a confirmation follows; confirming
		// finishes home and settings together.
		sys.findViewById(R.id.tvLocation).performClick();
		StartDriver.pickCity(MenuDriver.waitForDialog(SelectCity.class), "青禾市");
		CustomAlertDialog confirm = MenuDriver.waitForDialog(CustomAlertDialog.class);
		confirm.findViewById(R.id.btnOk).performClick();
		assertTrue(home.get().isFinishing());
		assertTrue(sys.isFinishing());

		// The next start is built after both screens have finished, so the feedback request
		// carries the city that was just saved.
		ActivityController<HomeActivity> next = MenuDriver.nextStartHome();
		AboutUsActivity about = MenuDriver.open(next.get(), R.id.tvSpaceAboutUs, AboutUsActivity.class).get();
		about.findViewById(R.id.btnAboutUsFedback).performClick();
		FeedBackDialog fb = MenuDriver.waitForDialog(FeedBackDialog.class);
		((EditText) fb.findViewById(R.id.edtFedBack)).setText("换了城市");
		fb.findViewById(R.id.tvFedBack).performClick();
		// The send completes only after queued work runs, so the test idles until the portal holds
		// at least one body.
		assertTrue(StartDriver.idleUntil(() -> !portal.feedback().isEmpty()));
		List<JSONObject> got = portal.feedback();
		// The last body is taken because the list grows with every send.
		assertEquals("1001", got.get(got.size() - 1).getString("location"));
	}
}
