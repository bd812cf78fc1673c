/*
 * Makes two live channels and one series favourites from their own screens, then opens the
 * favourites screen from the detail's sliding menu and checks the VOD and live tabs. Deleting
 * works the same way on both tabs: the edit button enters edit mode, a click on a cell's ll view
 * checks that cell, and the edit button again deletes what is checked. The favourites table
 * singleton is read directly to confirm that the series was stored and later removed.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A channel made a favourite in the live player and a series made a favourite on its detail show in
 * the sliding menu's favourites, each in its tab (the channel with what it shows now); a live
 * favourite opens the live player; the edit mode deletes the checked channel or series.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VodFavoriteTest {

	@Test
	public void favouritesShowInTheirTabsAndAreDeleted() throws Exception {
		LiveListActivity channels = LiveDriver.openCategory("影视");
		// Both channels are played from the same channel list, and each is marked with its
		// player's favourite button.
		LiveDriver.play(channels, "青禾影视").findViewById(R.id.tv_fav).performClick();
		LiveDriver.play(channels, "纪实探索").findViewById(R.id.tv_fav).performClick();

		VodDetailActivity detail = VodDriver.openDetail(VodDriver.openColumn(VodDriver.openVod(channels), "电视剧"), "石桥人家");
		detail.findViewById(R.id.btnFavorite).performClick();
		// The table keys the series by p2001, the same key the removal check at the end uses.
		assertTrue(DTableVodFavorite.getInstance().getHashBean().containsKey("p2001"));

		detail.findViewById(R.id.llSpaceFavorite).performClick();
		VodFavoriteActivity favorites = StartDriver.follow(VodFavoriteActivity.class,
				"com.torsazo.sanping.phone.widget.VodFavoriteActivity");
		GridView grid = (GridView) favorites.findViewById(R.id.gvVodFavorite);
		assertEquals(Arrays.asList("石桥人家"), VodDriver.cellTexts(grid, R.id.textView1));

		// the live tab: the channels and the programmes they show now
		favorites.findViewById(R.id.ibtnlive).performClick();
		// Waiting for two textView2 lines makes sure both channel rows show their current
		// programme before the names are compared.
		assertTrue(StartDriver.idleUntil(() -> VodDriver.cellTexts(grid, R.id.textView2).size() == 2));
		// The live tab does not keep the order the channels were marked in, which was 青禾影视 first.
		assertEquals(Arrays.asList("纪实探索", "青禾影视"), VodDriver.cellTexts(grid, R.id.textView1));
		// Position 1 is 青禾影视, and tapping it must start the live player.
		VodDriver.tapCell(grid, 1);
		StartDriver.waitForStarted("com.torsazo.sanping.phone.LIVEPLAYERSD");

		// edit, check one channel, delete: the list and its count show the other at once
		favorites.findViewById(R.id.ibtnEdit).performClick();
		// The cell is built by the adapter, not taken from the grid. Clicking its ll checks
		// position 0, 纪实探索, so only 青禾影视 remains.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll).performClick();
		favorites.findViewById(R.id.ibtnEdit).performClick();
		assertEquals(Arrays.asList("青禾影视"), VodDriver.cellTexts(grid, R.id.textView1));
		// The count label changes in the same step as the list.
		assertEquals("共有1个收藏", ((TextView) favorites.findViewById(R.id.textView1)).getText().toString());

		// edit, check the series on the VOD tab, delete
		favorites.findViewById(R.id.ibtnvod).performClick();
		favorites.findViewById(R.id.ibtnEdit).performClick();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll).performClick();
		favorites.findViewById(R.id.ibtnEdit).performClick();
		// The record is removed from the table itself, not just hidden from the grid.
		assertNull(DTableVodFavorite.getInstance().getHashBean().get("p2001"));
		assertEquals(Collections.emptyList(), VodDriver.cellTexts(grid, R.id.textView1));
	}
}
