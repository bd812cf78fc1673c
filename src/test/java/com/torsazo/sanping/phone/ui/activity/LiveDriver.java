/*
 * Shared navigation for the live tests. openCategory goes from the start screen to a category's
 * channel list, and play taps a channel and returns the player that opened; openChannel chains the
 * two. Both find the tile or row by its shown text through LiveTabTest.texts, and they reach each
 * next screen with StartDriver.follow and its intent action.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.widget.GridView;
import android.widget.ListView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Goes from the start through the live tab and a category's channel list into the live player. */
final class LiveDriver {

	private LiveDriver() {
	}

	/** Start → home → footer live tab → the category tile: its channel list. */
	static LiveListActivity openCategory(String category) {
		// the host's media player plays any stream as a one-hour programme
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// The provider is set before the start, so every player opened later reports a duration of
		// 3600000 ms for any data source.
		StartDriver.startToHome("青禾市").findViewById(R.id.btnMenuLive).performClick();
		LiveActivity live = StartDriver.follow(LiveActivity.class, "com.torsazo.sanping.phone.LIVE");
		GridView grid = (GridView) live.findViewById(R.id.grid_category);
		// The category must be one of the shown tile texts; indexOf gives -1 otherwise.
		int tile = LiveTabTest.texts(grid, R.id.textView1).indexOf(category);
		grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, 0);
		return StartDriver.follow(LiveListActivity.class, "com.torsazo.sanping.phone.LIVELIST");
	}

	/** Taps the channel in the list: the live player it opens. */
	static LivePlayerActivityShanDong play(LiveListActivity list, String channel) {
		ListView channels = (ListView) list.findViewById(R.id.lst_channel);
		int row = LiveTabTest.texts(channels, R.id.tvChannelName).indexOf(channel);
		channels.performItemClick(channels.getAdapter().getView(row, null, channels), row, 0);
		return StartDriver.follow(LivePlayerActivityShanDong.class, "com.torsazo.sanping.phone.LIVEPLAYERSD");
	}

	/**
	 * For tests that do not need the channel list afterwards.
	 */
	static LivePlayerActivityShanDong openChannel(String category, String channel) {
		return play(openCategory(category), channel);
	}
}
