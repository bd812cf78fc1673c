package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.torsazo.ivideo.activity.DlgGotoBuy;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A channel nobody bought: the player asks the DRM stand-in, plays the preview, and when the
 * preview time is up pauses and offers the channel's products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LivePreviewTest {

	@Test
	public void notBoughtChannelPreviewsThenOffersProducts() throws Exception {
		LivePlayerActivityShanDong player = LiveDriver.openChannel("影视", "青禾影视");
		assertTrue(StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DlgGotoBuy));
	}
}
