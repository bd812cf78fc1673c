/*
 * Opens a channel with no right granted. The preview must play with no DlgGotoBuy shown; after the
 * main looper moves 60 seconds ahead, the buy dialog must list the single product, and its OK
 * button must start the business action.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torsazo.ivideo.activity.DlgGotoBuy;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A channel nobody bought: the player asks the DRM stand-in, plays the preview, and when the
 * preview time is up offers the channel's products; buying opens the business hall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LivePreviewTest {

	@Test
	public void notBoughtChannelPreviewsThenOffersProducts() throws Exception {
		LivePlayerActivityShanDong player = LiveDriver.openChannel("影视", "青禾影视");

		// the preview plays: the stream is prepared and the controller is up, nothing offered yet
		assertTrue(StartDriver.idleUntil(() -> player.findViewById(R.id.llProgress).getVisibility() == View.GONE));
		// Whatever the latest dialog is at this point, it must not be the buy dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof DlgGotoBuy);

		// after the preview time the products that cover the channel are offered
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// idleFor moved the main looper's clock 60 seconds ahead and ran the messages due within
		// that span, so the offer must already be showing.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DlgGotoBuy && ShadowDialog.getLatestDialog().isShowing());
		ListView goods = (ListView) ShadowDialog.getLatestDialog().findViewById(com.torsazo.ivideo.R.id.list_goods);
		// The product list fills later than the dialog, so it is polled before its texts are read.
		assertTrue(StartDriver.idleUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0));
		assertEquals(Arrays.asList("直播基础包(月)  ￥20.00"), LiveTabTest.texts(goods, com.torsazo.ivideo.R.id.tv_good_des));

		// buying goes to the business hall
		ShadowDialog.getLatestDialog().findViewById(com.torsazo.ivideo.R.id.btnOk).performClick();
		StartDriver.waitForStarted("com.torsazo.sanping.phone.BUSINESS");
	}
}
