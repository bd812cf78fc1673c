/*
 * Helpers for media tests. One walks the new-user start to the home screen with downloads enabled;
 * the other writes a dummy video file of a chosen size into the shared Movies folder.
 */
package com.torsazo.sanping.phone;

import android.content.Intent;
import android.os.Environment;

import com.torsazo.sanping.phone.ui.activity.HomeActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Media tests: the app's start to the home screen, in a build whose config shows downloads.
 */
public final class MediaDriver {
	private MediaDriver() {
	}

	/** The start as a new user goes through it; the build's config turns downloads on (the phone build sets it off). */
	public static HomeActivity startHomeWithDownloads() {
		MainActivity main = StartDriver.startMain();
		StartDriver.acceptDisclaimer(main);
		StartDriver.pickCity(StartDriver.waitForCityPicker(), "云港市");
		Intent home = StartDriver.waitForHomeIntent();
		// The flag is set after the splash has sent the home intent and before the home screen is
		// built, so the value is in place when that activity is created.
		com.torsazo.ivideo.AppConfig.VOD_DOWNLOAD = true;
		return StartDriver.startHome(home);
	}

	/** A small video file of this many bytes on the phone's storage (Movies). */
	public static File clip(String name, int size) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		dir.mkdirs();
		File f = new File(dir, name);
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) {
			// Each byte comes from the name's hash plus the index, so a given name and size always
			// produce the same content.
			b[i] = (byte) (name.hashCode() + i);
		}
		Files.write(f.toPath(), b);
		return f;
	}
}
