/*
 * Plays a series from its detail without any right granted and checks the preview path: playback
 * starts with no purchase dialog, the more strip lists other programmes, and after 65 seconds of
 * looper time a purchase dialog lists two products. Declining finishes the player and writes
 * episode 1 and the position reached into the watch history. A second player from the same detail
 * receives a live-channel push broadcast, and confirming its dialog starts the live player.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.activity.DlgGotoBuy;
import com.torsazo.ivideo.activity.VodPlayerActivity;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.widget.CustomAlertDialog;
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
 * A film nobody bought, played from its detail: the player asks the DRM stand-in, plays the preview
 * (its "more" strip shows the column's other programmes) and, when the preview time is up, offers the products; the position played goes into the watch
 * history. Played again, a friend's push of a live channel takes the player back to live.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VodPlayerTest {

	@Test
	public void notBoughtFilmPreviewsThenOffersProducts() throws Exception {
		VodDetailActivity detail = VodDriver.openDetail(
				VodDriver.openColumn(VodDriver.openVod(StartDriver.startToHome("云港市")), "电视剧"), "石桥人家");
		// No right is granted before this call, unlike the history test, so only the preview
		// plays.
		VodPlayerActivity player = VodDriver.play(detail);

		// the preview plays, nothing offered yet
		assertTrue(StartDriver.idleUntil(() -> player.findViewById(R.id.llProgress).getVisibility() == View.GONE));
		// The purchase dialog must not be the latest dialog while the preview is still running.
		assertFalse(ShadowDialog.getLatestDialog() instanceof DlgGotoBuy);

		// "more": a strip of the column's other programmes
		player.findViewById(com.torsazo.ivideo.R.id.ibtnPlayMore).performClick();
		GridView strip = (GridView) player.findViewById(com.torsazo.ivideo.R.id.gridView1);
		assertTrue(StartDriver.idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getCount() > 0));
		String other = ((TextView) strip.getAdapter().getView(0, null, strip)
				.findViewById(com.torsazo.ivideo.R.id.tvName)).getText().toString();
		// The first cell of the strip must name some programme other than the one playing.
		assertFalse(other.isEmpty() || other.equals("石桥人家"));

		// after the preview time the VOD products are offered
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertTrue(ShadowDialog.getLatestDialog() instanceof DlgGotoBuy && ShadowDialog.getLatestDialog().isShowing());
		ListView goods = (ListView) ShadowDialog.getLatestDialog().findViewById(com.torsazo.ivideo.R.id.list_goods);
		assertTrue(StartDriver.idleUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0));
		// Products are read with LiveTabTest.texts, and both their order and their exact text with
		// price are checked.
		assertEquals(Arrays.asList("点播影视包(月)  ￥30.00", "单片点播(48小时)  ￥5.00"),
				LiveTabTest.texts(goods, com.torsazo.ivideo.R.id.tv_good_des));

		// declined: the player closes and the position reached goes into the history
		ShadowDialog.getLatestDialog().findViewById(com.torsazo.ivideo.R.id.btnCancel).performClick();
		// Cancelling the offer finishes the player; closePlayer then runs the rest of its
		// lifecycle before the history is read.
		assertTrue(player.isFinishing());
		VodDriver.closePlayer();
		BeanHistory history = DTableHistory.getInstance().getBeanById("p2001", null);
		assertEquals("1", history.getEpisodeId());
		// At least 60,000 ms (one minute) must have been recorded for episode 1.
		assertTrue(history.getLastPosition(), Integer.parseInt(history.getLastPosition()) >= 60000);

		// played again, a friend's push of a live channel takes the player back to live
		VodPlayerActivity again = VodDriver.play(detail);
		assertTrue(StartDriver.idleUntil(() -> again.findViewById(R.id.llProgress).getVisibility() == View.GONE));

		// what the XMPP service broadcasts when a friend pushes a live channel
		Intent push = new Intent("PushBroadcastAction");
		push.putExtra("HINTMESSAGE", "lin");
		push.putExtra("PROGRAMNAME", "青禾新闻");
		// Command 1 with type 1 in the share message is what this path treats as a live-channel
		// push.
		push.putExtra("SHAREMESSAGE", "{\"command\":1,\"parameters\":{\"type\":1}}");
		again.sendBroadcast(push);
		// Running the looper delivers the broadcast and shows the confirmation dialog it raises.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
		// Confirming must start the live player intent.
		ShadowDialog.getLatestDialog().findViewById(com.torsazo.ivideo.R.id.btnOk).performClick();
		StartDriver.waitForStarted("com.torsazo.sanping.phone.LIVEPLAYER");
	}
}
