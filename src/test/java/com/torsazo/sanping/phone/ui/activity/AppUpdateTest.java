/*
 * Publishes a newer release on the portal server, then walks the splash through disclaimer and
 * city until it starts the update dialog. The test builds the dialog from that intent and waits
 * for an install ViewIntent, then compares the file it names byte for byte with what the server
 * serves.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ProgressBar;

import com.torsazo.sanping.phone.MainActivity;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portal.SettingsMethods;

/**
 * The portal offers a newer version: the splash's update check opens the update dialog, which
 * downloads the file the answer names to its full size and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AppUpdateTest {

	@Test
	public void theSplashDownloadsTheNewVersionAndStartsItsInstall() throws Exception {
		// Registered before startMain, so the splash's update check already sees the newer
		// release.
		SettingsMethods.of(StartTestApplication.portal).release("2", "3.2.0");
		MainActivity main = StartDriver.startMain();
		StartDriver.acceptDisclaimer(main);
		StartDriver.pickCity(StartDriver.waitForCityPicker(), "云港市");
		// The dialog is started by action, so the test builds DialogUpdateProgressActivity itself
		// from that intent.
		Intent update = StartDriver.waitForStarted("com.torsazo.ivideo.dialog.DialogUpdate");
		DialogUpdateProgressActivity dialog = Robolectric.buildActivity(DialogUpdateProgressActivity.class, update)
				.setup().get();

		// The install intent carries the package archive MIME type and a file path as its data.
		Intent install = StartDriver.waitForStarted(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = SettingsMethods.appBytes("/app/phone.apk");
		// Comparing every byte, not just the length, shows the download wrote the whole file in
		// order.
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.update_progress);
		// Progress equal to max means the bar reached the end of the download.
		assertEquals(progress.getMax(), progress.getProgress());
	}
}
