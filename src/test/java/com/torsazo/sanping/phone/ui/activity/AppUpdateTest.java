package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.torsazo.sanping.phone.MainActivity;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.SettingsMethods;

/**
 * The portal offers a newer version: the splash's update check opens the update dialog, which
 * downloads the file the answer names to its full size and hands it to the installer, at once and
 * from the notification it leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AppUpdateTest {

	@Test
	public void theSplashDownloadsTheNewVersionAndStartsItsInstall() throws Exception {
		SettingsMethods.of(StartTestApplication.portal).release("2", "3.2.0");
		MainActivity main = StartDriver.startMain();
		StartDriver.acceptDisclaimer(main);
		StartDriver.pickCity(StartDriver.waitForCityPicker(), "云港市");
		Intent update = StartDriver.waitForStarted("com.torsazo.ivideo.dialog.DialogUpdate");
		DialogUpdateProgressActivity dialog = Robolectric.buildActivity(DialogUpdateProgressActivity.class, update)
				.setup().get();

		Intent install = StartDriver.waitForStarted(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = SettingsMethods.appBytes("/app/phone.apk");
		assertInstallerReads(served, install);
		// so does the notification that offers the install
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) dialog.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent offered = null;
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			Intent target = shadowOf(n.contentIntent).getSavedIntent();
			if (Intent.ACTION_VIEW.equals(target.getAction())) {
				offered = target;
			}
		}
		assertInstallerReads(served, offered);
		ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.update_progress);
		assertEquals(progress.getMax(), progress.getProgress());
	}

	/** A file address may not leave the app: the installer is granted the file's content address. */
	private static void assertInstallerReads(byte[] apk, Intent install) throws Exception {
		assertEquals(ContentResolver.SCHEME_CONTENT, install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
			assertArrayEquals(apk, in.readAllBytes());
		}
	}
}
