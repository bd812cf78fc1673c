package com.torsazo.sanping.phone;

import android.content.Intent;

import com.torsazo.sanping.phone.ui.activity.HomeActivity;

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
		com.torsazo.ivideo.AppConfig.VOD_DOWNLOAD = true;
		return StartDriver.startHome(home);
	}
}
