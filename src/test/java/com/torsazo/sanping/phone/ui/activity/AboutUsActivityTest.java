/*
 * Drives About us from a first-run home: the message must contain the package's versionName,
 * feedback must be refused when empty and reach the portal server when filled, and 32 logo taps
 * open the address panel, whose OK stores a new port.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.sanping.phone.MenuDriver;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.widget.FeedBackDialog;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portal.SettingsMethods;

/**
 * About us from the sliding menu: the version, feedback that reaches the portal, and the hidden
 * server address panel that stores the address the next start uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AboutUsActivityTest {

	@Test
	public void versionFeedbackAndServerPanel() throws Exception {
		// Wraps the JVM's shared portal server, whose recorded feedback is read back further down.
		SettingsMethods portal = SettingsMethods.of(StartTestApplication.portal);
		HomeActivity home = MenuDriver.firstRunHome("云港市").get();
		AboutUsActivity about = MenuDriver.open(home, R.id.tvSpaceAboutUs, AboutUsActivity.class).get();
		String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		// Only containment is checked, so the message may carry other text around the version.
		assertTrue(((TextView) about.findViewById(R.id.tvAboutUsMsg)).getText().toString().contains(versionName));

		about.findViewById(R.id.btnAboutUsFedback).performClick();
		FeedBackDialog fb = MenuDriver.waitForDialog(FeedBackDialog.class);
		// Sending with an empty field must show the fedbackEmpty toast; the same dialog is reused
		// for the send below.
		fb.findViewById(R.id.tvFedBack).performClick();
		assertEquals(about.getString(R.string.fedbackEmpty), MenuDriver.latestToast());
		((EditText) fb.findViewById(R.id.edtFedBack)).setText("回看的节目单能再长一些吗");
		fb.findViewById(R.id.tvFedBack).performClick();
		// The success toast is waited for rather than read at once, since it may come after the
		// click returns; the dialog must be closed by then.
		assertTrue(MenuDriver.waitForToast(about.getString(R.string.fedok)));
		assertFalse(fb.isShowing());
		List<JSONObject> got = portal.feedback();
		assertEquals(1, got.size());
		assertEquals("回看的节目单能再长一些吗", got.get(0).getString("content"));
		// The location arrives as the string 1002 alongside the content.
		assertEquals("1002", got.get(0).getString("location"));

		View panel = about.findViewById(R.id.llBackDoor);
		assertEquals(View.GONE, panel.getVisibility());
		// Exactly 32 taps are made; the test does not check whether fewer would open the panel.
		for (int i = 0; i < 32; i++) {
			about.findViewById(R.id.ivAboutUsLogo).performClick();
		}
		assertEquals(View.VISIBLE, panel.getVisibility());
		EditText port = (EditText) about.findViewById(R.id.edtAboutUsPort);
		// The fields are prefilled from the backdoor settings StartTestApplication wrote, so they
		// show the running server's port and 127.0.0.1.
		assertEquals(String.valueOf(StartTestApplication.portal.getPort()), port.getText().toString());
		assertEquals("127.0.0.1", ((EditText) about.findViewById(R.id.edtAboutUsIp)).getText().toString());
		port.setText("18088");
		// OK hides the panel and stores the typed port while keeping the host; only the stored
		// preferences are checked, not a reconnection.
		about.findViewById(R.id.btnAboutUsOk).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("18088", PreferencesService.getString("backdoor.port"));
		assertEquals("127.0.0.1", PreferencesService.getString("backdoor.host"));
	}
}
