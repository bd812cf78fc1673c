/*
 * Points cik.host at the local portal server and starts CikMainActivity through the launcher
 * intent. It follows the app to LiveActivity, whose category grid must contain 央视 and 卫视. Tapping
 * 卫视 opens LiveListActivity with two channels. Tapping the second starts CikLivePlayerActivity,
 * with a play URL built from the server address. waitForScreen drains the started intents until
 * one names the wanted class.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.activity.CikLivePlayerActivity;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.sanping.phone.CikMainActivity;
import com.torsazo.sanping.phone.MenuDriver;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The pad variant started as its launcher: its channel list comes from the IPTV server (the
 * stand-in, which the cik.host setting points at), LiveActivity shows the channels' categories, a
 * category lists its channels and a channel plays in CikLivePlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CikPadTest {

	@Test
	public void padListsTheServersChannelsAndOnePlays() throws Exception {
		// Every media source reports a 3600000 ms duration and no preparation delay, so the player
		// can prepare without real media.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		String server = "127.0.0.1:" + StartTestApplication.portal.getPort();
		PreferencesService.putString("cik.host", server);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<String> launchers = new ArrayList<String>();
		// Lists every launcher activity of this package; the pad main activity must be among them.
		for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			launchers.add(ri.activityInfo.name);
		}
		assertTrue(launchers.contains(CikMainActivity.class.getName()));
		// setClassName fixes the launcher intent on CikMainActivity before it is built with setup.
		Robolectric.buildActivity(CikMainActivity.class, launcher.setClassName(
				RuntimeEnvironment.getApplication(), CikMainActivity.class.getName())).setup();

		// The main activity may start other screens on the way, so intents are skipped until one
		// names LiveActivity.
		Intent live = waitForScreen(LiveActivity.class.getName());
		LiveActivity tab = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
		assertTrue(!tab.isFinishing());
		GridView grid = (GridView) tab.findViewById(R.id.grid_category);
		// containsAll allows other categories too; the tile list is the failure message.
		List<String> tiles = LiveTabTest.texts(grid, R.id.textView1);
		assertTrue(tiles.toString(), tiles.containsAll(Arrays.asList("央视", "卫视")));

		int tile = tiles.indexOf("卫视");
		// performItemClick gets the cell's view, its position and id 0, as a tap on that cell
		// would.
		grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, 0);
		LiveListActivity list = StartDriver.follow(LiveListActivity.class, "com.torsazo.sanping.phone.LIVELIST");
		ListView channels = (ListView) list.findViewById(R.id.lst_channel);
		assertEquals(Arrays.asList("东方卫视", "湖南卫视"), LiveTabTest.texts(channels, R.id.tvChannelName));

		// Row 1 is the second channel, 湖南卫视, whose play URL ends in /tv/live/c202.m3u8.
		int row = 1;
		Intent played = MenuDriver.startedBy(
				() -> channels.performItemClick(channels.getAdapter().getView(row, null, channels), row, 0));
		assertEquals(CikLivePlayerActivity.class.getName(), played.getComponent().getClassName());
		// The play URL is read from the PlayDTO singleton after the click, before the player is
		// built.
		assertEquals("http://" + server + "/tv/live/c202.m3u8", PlayDTO.getInstance().getPlayUrl());
		CikLivePlayerActivity player = Robolectric.buildActivity(CikLivePlayerActivity.class, played).setup().get();
		// Waits until the progress layout is hidden before reading the channel name the player
		// shows.
		assertTrue(StartDriver.idleUntil(
				() -> player.findViewById(com.torsazo.ivideo.R.id.llProgress).getVisibility() == View.GONE));
		assertEquals("湖南卫视",
				((TextView) player.findViewById(com.torsazo.ivideo.R.id.tvName)).getText().toString());
	}

	/** Waits for the app to start this screen by its class. */
	private static Intent waitForScreen(String className) {
		// A one-element array lets the lambda store the match, since captured locals must be
		// effectively final.
		final Intent[] found = new Intent[1];
		StartDriver.idleUntil(() -> {
			Intent next;
			// Drains the application's started intents in order, dropping those for other screens,
			// and stops at the first match.
			while (found[0] == null
					&& (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				// Intents without a component, such as action-only starts, are skipped.
				if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		// idleUntil's result is ignored, so a screen that never started is reported here.
		if (found[0] == null) {
			throw new AssertionError("nothing started " + className);
		}
		return found[0];
	}
}
