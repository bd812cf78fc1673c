package com.torsazo.sanping.phone.ui.activity;

import android.widget.GridView;
import android.widget.ListView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;

import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Goes from the start through the live tab and a category's channel list into the live player. */
final class LiveDriver {

	private LiveDriver() {
	}

	/** Start → home → footer live tab → the category tile → the channel → the live player. */
	static LivePlayerActivityShanDong openChannel(String category, String channel) {
		// the host's media player plays any stream as a one-hour programme
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		StartDriver.startToHome("青禾市").findViewById(R.id.btnMenuLive).performClick();
		LiveActivity live = StartDriver.follow(LiveActivity.class, "com.torsazo.sanping.phone.LIVE");
		GridView grid = (GridView) live.findViewById(R.id.grid_category);
		int tile = LiveTabTest.texts(grid, R.id.textView1).indexOf(category);
		grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, 0);
		LiveListActivity list = StartDriver.follow(LiveListActivity.class, "com.torsazo.sanping.phone.LIVELIST");
		ListView channels = (ListView) list.findViewById(R.id.lst_channel);
		List<String> names = LiveTabTest.texts(channels, R.id.tvChannelName);
		int row = names.indexOf(channel);
		channels.performItemClick(channels.getAdapter().getView(row, null, channels), row, 0);
		return StartDriver.follow(LivePlayerActivityShanDong.class, "com.torsazo.sanping.phone.LIVEPLAYERSD");
	}
}
