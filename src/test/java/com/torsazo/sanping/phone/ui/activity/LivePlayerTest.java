/*
 * Grants ch01's rights to the current user, then follows PlayDTO, the shared play state, through
 * three modes: live, a drag back on the seek bar, and a drag to the end. It ends with a look-back
 * started from yesterday's EPG page. Each change is awaited with waitPlaying, which polls until
 * llProgress is gone.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.data.User;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A channel the user bought (live, time-shift and look-back, granted by the test's own call to the
 * DRM stand-in): it plays live, a drag back on the seek bar shifts it, a drag to the end brings it
 * back to live, and yesterday's first programme in the EPG plays as look-back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LivePlayerTest {

	@Test
	public void boughtChannelPlaysLiveShiftsAndLooksBack() throws Exception {
		LiveListActivity list = LiveDriver.openCategory("新闻");
		// The grant is made after the channel list opens but before the channel is tapped, so it
		// is already in place when the player opens.
		StartTestApplication.portal.drm().grant(String.valueOf(User.getInstance().getUid()), "channelid", "ch01", 1 | 2 | 4);
		LivePlayerActivityShanDong player = LiveDriver.play(list, "青禾新闻");

		waitPlaying(player);
		// PlayDTO's type must read 1 for this start and 3 for the look-back below.
		assertEquals(1, PlayDTO.getInstance().getType());
		assertFalse(PlayDTO.getInstance().isShift());
		TextView right = (TextView) player.findViewById(com.torsazo.ivideo.R.id.tvRightTime);
		assertEquals("直播", right.getText().toString());

		// ten minutes back: time-shift
		SeekBar seekBar = (SeekBar) player.findViewById(com.torsazo.ivideo.R.id.seekBar1);
		// max minus 600000 is ten minutes back, and the play URL must then carry offset=600, the
		// same span in seconds.
		drag(seekBar, seekBar.getMax() - 600000);
		assertTrue(StartDriver.idleUntil(() -> PlayDTO.getInstance().isShift()));
		waitPlaying(player);
		assertTrue(PlayDTO.getInstance().getPlayUrl(), PlayDTO.getInstance().getPlayUrl().contains("offset=600"));

		// to the end: live again
		drag(seekBar, seekBar.getMax());
		assertTrue(StartDriver.idleUntil(() -> !PlayDTO.getInstance().isShift()));
		waitPlaying(player);
		// Back at the end, the URL must carry no offset parameter at all.
		assertFalse(PlayDTO.getInstance().getPlayUrl().contains("offset="));

		// yesterday's first programme from the EPG: look-back
		int yesterday = LivePlayerActivityShanDong.currentIndex - 1;
		((LinearLayout) player.findViewById(R.id.llTab)).getChildAt(yesterday).performClick();
		// This is the page before today's in the pager; its first row must offer 回看.
		ListView epg = LiveEpgTest.list(player, yesterday);
		View row = epg.getAdapter().getView(0, null, epg);
		assertEquals("回看", ((Button) row.findViewById(R.id.btnOption)).getText().toString());
		((Button) row.findViewById(R.id.btnOption)).performClick();
		LivePlayerActivityShanDong lookBack = StartDriver.follow(LivePlayerActivityShanDong.class,
				"com.torsazo.sanping.phone.LIVEPLAYERSD");
		waitPlaying(lookBack);
		assertEquals(3, PlayDTO.getInstance().getType());
		// Yesterday is now minus 86400000 ms, and the look-back URL must name ch01 and a time that
		// starts at 000000 on that day.
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
		assertTrue(PlayDTO.getInstance().getPlayUrl(),
				PlayDTO.getInstance().getPlayUrl().contains("/lookback/ch01/") && PlayDTO.getInstance().getPlayUrl().contains("/" + day + "000000-"));
	}

	/** The user drags the seek bar's thumb to this position. */
	private static void drag(SeekBar seekBar, int progress) {
		// setProgress alone does not look like a drag, so the listener's start and stop tracking
		// callbacks are called around it, in the order a real drag would cause.
		SeekBar.OnSeekBarChangeListener l = shadowOf(seekBar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(seekBar);
		seekBar.setProgress(progress);
		l.onStopTrackingTouch(seekBar);
	}

	/** The stream is prepared and the controller is up. */
	private static void waitPlaying(LivePlayerActivityShanDong player) {
		assertTrue(StartDriver.idleUntil(() -> player.findViewById(R.id.llProgress).getVisibility() == View.GONE));
	}
}
