/*
 * Opens the net channel tile from the live tab and walks through columns, categories and channels,
 * checking the rows of each list. It then starts NetPlayerActivity on one channel and checks
 * playback, the day's EPG, pause, full screen, the favourite toggle and sharing. A second channel
 * is set up to fail, and the player must then report the error and close. ShadowMediaPlayer is
 * given media info or an exception for each stream URL before the player is built, because the
 * player opens the stream during setup.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.ui.adpter.LiveCategoryGridAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import portal.PortalServer;

/**
 * Net channels from the live tab: the stand-in's columns, a column's categories, a category's
 * channels; a channel opens the net player, which plays its stream, pauses, goes full screen,
 * toggles the favourite, shares and shows the channel's EPG; a stream that can't be opened is
 * reported and closes the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class NetChannelsTest {

	@Test
	public void browseColumnsCategoriesChannelsAndPlayAChannel() throws Exception {
		// The tile is picked by LiveCategoryGridAdapter.NetCategoryId, which is the net channel
		// built-in.
		LiveListOtherActivity other = OtherChannelsDriver.openCategory(StartDriver.startToHome("云港市"),
				LiveCategoryGridAdapter.NetCategoryId);
		LinearLayout columns = (LinearLayout) other.findViewById(R.id.ll_column);
		ListView categories = (ListView) other.findViewById(R.id.lst_category);
		ListView channels = (ListView) other.findViewById(R.id.lst_channel);

		// the first column and its first category are chosen by themselves
		assertTrue(StartDriver.idleUntil(() -> !OtherChannelsDriver.rows(channels).isEmpty()));
		assertEquals(Arrays.asList("卫视", "城市台"), buttons(columns));
		assertEquals(Arrays.asList("东部卫视", "西部卫视"), OtherChannelsDriver.rows(categories));
		assertEquals(Arrays.asList("海湾卫视", "江岸卫视"), OtherChannelsDriver.rows(channels));

		// Position 1 with id 1 selects "西部卫视". A null view is enough for the item listener here.
		categories.performItemClick(null, 1, 1);
		assertTrue(StartDriver.idleUntil(() -> !OtherChannelsDriver.rows(channels).isEmpty()));
		assertEquals(Arrays.asList("高原卫视", "海湾少儿"), OtherChannelsDriver.rows(channels));

		// The second column button, "城市台", reloads both the categories and the channels.
		columns.getChildAt(1).performClick();
		assertTrue(StartDriver.idleUntil(() -> !OtherChannelsDriver.rows(channels).isEmpty()));
		assertEquals(Arrays.asList("新闻"), OtherChannelsDriver.rows(categories));
		assertEquals(Arrays.asList("海湾都市", "山城新闻"), OtherChannelsDriver.rows(channels));

		// a channel opens the net player with that channel
		channels.performItemClick(null, 1, 1);
		Intent play = shadowOf(other).getNextStartedActivity();
		assertEquals("com.torsazo.sanping.phone.NETPLAYER", play.getAction());
		SBeanNetChannelInfo bean = play.getExtras().getParcelable("bean");
		assertEquals("n2002", bean.getChannelId());
		assertTrue(bean.getChannelUrl(), bean.getChannelUrl().endsWith("/net/n2002.m3u8"));
		// only this stream can be played by the host's player
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getChannelUrl()),
				new ShadowMediaPlayer.MediaInfo(600000, 0));

		NetPlayerActivity player = Robolectric.buildActivity(NetPlayerActivity.class, play).setup().get();
		// Play state is read from the instance that getInstance returns for the application.
		SumaVideoView video = SumaVideoView.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("山城新闻", text(player, R.id.tv_title));
		assertTrue(StartDriver.idleUntil(video::isPlaying));

		// today's EPG of the channel: the stand-in's day schedule (net channels get the default one)
		JSONArray slots = PortalServer.data("live.json").getJSONObject("schedules").getJSONArray("default");
		// currentIndex picks today's page among the player's EPG pages.
		int today = NetPlayerActivity.currentIndex;
		// The page content arrives asynchronously, so the test polls until its first child is the
		// list.
		assertTrue(StartDriver.idleUntil(() -> player.pages.get(today).getChildAt(0) instanceof ListView));
		ListView epg = (ListView) player.pages.get(today).getChildAt(0);
		assertEquals(slots.length(), epg.getAdapter().getCount());
		for (int i = 0; i < slots.length(); i++) {
			String start = slots.getJSONObject(i).getString("start");
			String row = ((TextView) epg.getAdapter().getView(i, null, epg).findViewById(R.id.tvPlayInfo)).getText().toString();
			// The row must begin with the start split after two characters, allowing any one
			// character between the parts, followed by a space. For example, a start of "0830"
			// accepts "08:30 ...".
			assertTrue(row, row.matches(start.substring(0, 2) + ".?" + start.substring(2) + " .*"));
			// The first five characters (the time) are dropped, and the trimmed name must appear
			// in the slot's names.
			assertTrue(row, slots.getJSONObject(i).getJSONArray("names").toString().contains(row.substring(5).trim()));
		}

		// img_pause toggles the playback state, so two clicks bring it back to playing.
		player.findViewById(R.id.img_pause).performClick();
		assertFalse(video.isPlaying());
		player.findViewById(R.id.img_pause).performClick();
		assertTrue(video.isPlaying());

		player.findViewById(R.id.img_screen_change).performClick();
		// Full screen requests sensor landscape. Back then returns to sensor portrait without
		// finishing the player.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
		player.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
		assertFalse(player.isFinishing());

		// tv_fav toggles an entry keyed by the channel id in DTableLiveFavorite.
		player.findViewById(R.id.tv_fav).performClick();
		assertNotNull(DTableLiveFavorite.getInstance().getHashBean().get("n2002"));
		assertEquals("山城新闻", DTableLiveFavorite.getInstance().getHashBean().get("n2002").getChannelName());
		player.findViewById(R.id.tv_fav).performClick();
		assertNull(DTableLiveFavorite.getInstance().getHashBean().get("n2002"));

		// Sharing is checked through a log message under that tag that contains the channel title.
		player.findViewById(R.id.tv_share).performClick();
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").stream()
				.anyMatch(l -> l.msg.contains("我正在观看《山城新闻》")));
		// The player is finished before the next channel starts its own player.
		player.finish();

		// a channel whose stream can't be opened: the player says so and closes
		channels.performItemClick(null, 0, 0);
		Intent broken = shadowOf(other).getNextStartedActivity();
		SBeanNetChannelInfo brokenBean = broken.getExtras().getParcelable("bean");
		// An exception registered for its URL makes opening the stream fail with an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(brokenBean.getChannelUrl()), new IOException("no stream"));
		NetPlayerActivity failed = Robolectric.buildActivity(NetPlayerActivity.class, broken).setup().get();
		assertTrue(StartDriver.idleUntil(failed::isFinishing));
		assertEquals("不能播放该节目", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each child of ll_column must be a Button, or the cast fails.
	 */
	private static List<String> buttons(LinearLayout columns) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < columns.getChildCount(); i++) {
			names.add(((Button) columns.getChildAt(i)).getText().toString());
		}
		return names;
	}

	private static String text(NetPlayerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
