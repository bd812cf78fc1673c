/*
 * Opens the live tab's single-point category in LiveListOtherActivity, where one list holds
 * locations and the other holds the selected location's sites. It checks both lists, a switch of
 * location and the intent a site starts. The intent's bean carries the site URL; only that URL is
 * registered with ShadowMediaPlayer before SitesPlayerActivity is built from the same intent, so
 * isPlaying shows the player opened that stream.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanLiveSDSites;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.ui.adpter.LiveCategoryGridAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Single-point sites from the live tab: the stand-in's locations and a location's sites; a site
 * opens the site player, which plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LiveSDSitesTest {

	@Test
	public void browseLocationsAndSitesAndPlayASite() {
		LiveListOtherActivity other = OtherChannelsDriver.openCategory(StartDriver.startToHome("云港市"),
				LiveCategoryGridAdapter.LiveSDId);
		ListView locations = (ListView) other.findViewById(R.id.lst_category);
		ListView sites = (ListView) other.findViewById(R.id.lst_channel);
		// The column strip stays hidden for this category.
		assertEquals(View.GONE, other.findViewById(R.id.ll_column).getVisibility());

		// The first location's sites load without a tap, so waiting for the sites list is enough
		// before both lists are read.
		assertTrue(StartDriver.idleUntil(() -> !OtherChannelsDriver.rows(sites).isEmpty()));
		assertEquals(Arrays.asList("泉城", "岛城"), OtherChannelsDriver.rows(locations));
		assertEquals(Arrays.asList("泉城一套", "泉城影视"), OtherChannelsDriver.rows(sites));

		// performItemClick with a null view selects by position alone; position 1 is the second
		// location, 岛城.
		locations.performItemClick(null, 1, 1);
		assertTrue(StartDriver.idleUntil(() -> !OtherChannelsDriver.rows(sites).isEmpty()));
		assertEquals(Arrays.asList("岛城一套", "岛城生活"), OtherChannelsDriver.rows(sites));

		// Position 1 of the new site list is 岛城生活, the site the player must then name.
		sites.performItemClick(null, 1, 1);
		Intent play = shadowOf(other).getNextStartedActivity();
		assertEquals("com.torsazo.sanping.phone.SITEPLAYER", play.getAction());
		SBeanLiveSDSites bean = play.getExtras().getParcelable("bean");
		assertTrue(bean.getSiteUrl(), bean.getSiteUrl().endsWith("/sites/dao2.m3u8"));
		// only this stream can be played by the host's player
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getSiteUrl()),
				new ShadowMediaPlayer.MediaInfo(600000, 0));

		// The player is built from the same intent the list started, so it receives the same bean.
		SitesPlayerActivity player = Robolectric.buildActivity(SitesPlayerActivity.class, play).setup().get();
		assertEquals("直播山东", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("岛城生活:", ((TextView) player.findViewById(R.id.tv_site_name)).getText().toString());
		assertEquals("岛城生活频道", ((TextView) player.findViewById(R.id.tv_info)).getText().toString());
		// Polls the video view instance for the application until it reports playing.
		assertTrue(StartDriver.idleUntil(SumaVideoView.getInstance(RuntimeEnvironment.getApplication())::isPlaying));
	}
}
