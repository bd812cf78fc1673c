/*
 * Works the controls under the live player for ch01 and then for another channel in the same list.
 * The favourite is checked three ways: by its toast, by reloading DTableLiveFavorite's in-memory
 * hash through DataManager, and after removal by a direct SQLiteManager query on its table. The
 * rating is kept by the portal, so after a switch to another channel and back the four stars show
 * again and a further tap leaves them unchanged. stars counts lit stars by their drawable
 * resource.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Below the live player: the favourite toggle (read back from DTableLiveFavorite's table), the
 * star rating the portal keeps (shown again, and locked, when the channel is opened again), the
 * programme strip under "more", the share, and a switch to another channel of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LivePanelTest {

	@Test
	public void favouriteRatingShareAndChannelSwitch() throws Exception {
		LiveListActivity list = LiveDriver.openCategory("新闻");
		LivePlayerActivityShanDong player = LiveDriver.play(list, "青禾新闻");

		// favourite: stored, read back from the table, then removed again
		player.findViewById(R.id.tv_fav).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The in-memory table is cleared and queried again, so the favourite read next must come
		// from storage and not from what the click left in memory.
		DTableLiveFavorite.getInstance().clearData();
		DataManager.getInstance().query(player, DTableLiveFavorite.class);
		assertTrue(StartDriver.idleUntil(() -> DTableLiveFavorite.getInstance().getHashBean().get("ch01") != null));
		BeanLiveFavorite favorite = DTableLiveFavorite.getInstance().getHashBean().get("ch01");
		assertEquals("青禾新闻", favorite.getChannelName());
		player.findViewById(R.id.tv_fav).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(DTableLiveFavorite.getInstance().getHashBean().get("ch01"));
		// The query result must have length 0, meaning the table itself holds no row with
		// channelId ch01.
		assertEquals(0, SQLiteManager.getInstance().query(DTableLiveFavorite.TABLE_NAME, null, "channelId = ?",
				new String[] { "ch01" }, null, null, null).length());

		// four stars
		player.findViewById(R.id.tv_rank).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.ll_rank).getVisibility());
		player.findViewById(R.id.img_score_4).performClick();
		assertTrue(StartDriver.idleUntil(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(4, stars(player));

		// the player's "more": a strip of the channel's programmes, each with its time
		player.findViewById(com.torsazo.ivideo.R.id.ibtnPlayMore).performClick();
		GridView strip = (GridView) player.findViewById(R.id.gridView1);
		assertTrue(StartDriver.idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getCount() > 0));
		View cell = strip.getAdapter().getView(0, null, strip);
		// The start time must be two-digit hours and minutes with a colon, such as 08:30.
		assertTrue(((TextView) cell.findViewById(com.torsazo.ivideo.R.id.tvStartTime)).getText().toString().matches("\\d\\d:\\d\\d"));
		// The strip's first programme name must end one of today's EPG rows, which ties the strip
		// to the same schedule.
		assertTrue(LiveEpgTest.rows(player, LivePlayerActivityShanDong.currentIndex).stream().anyMatch(
				row -> row[0].endsWith(((TextView) cell.findViewById(com.torsazo.ivideo.R.id.tvPlayName)).getText().toString())));

		// share
		ShadowLog.clear();
		// Because the log was cleared just before, entry 0 under the UMSocialService tag is the
		// one this share wrote.
		player.findViewById(R.id.tv_share).performClick();
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.contains("我正在观看《青禾新闻》"));

		// back to the list and on to another channel
		player.findViewById(R.id.btnBack).performClick();
		assertTrue(player.isFinishing());
		LivePlayerActivityShanDong other = LiveDriver.play(list, "云港综合");
		assertTrue(StartDriver.idleUntil(() -> LiveEpgTest.rows(other, LivePlayerActivityShanDong.currentIndex).size() > 0));
		// The cached BeanChannelInfoList must now be ch05's, which shows that the switch replaced
		// the cached channel.
		assertEquals("ch05", ((com.torsazo.ivideo.datacore.beans.BeanChannelInfoList) DataManager.getInstance()
				.getCacheData(com.torsazo.ivideo.datacore.beans.BeanChannelInfoList.class)).getChannelID());
		// A channel that was never rated shows zero stars once it has finished loading.
		assertTrue(StartDriver.idleUntil(() -> stars(other) == 0 && other.findViewById(R.id.llProgress).getVisibility() == View.GONE));

		// the first channel again: the portal kept its four stars, and they are locked
		other.findViewById(R.id.btnBack).performClick();
		LivePlayerActivityShanDong again = LiveDriver.play(list, "青禾新闻");
		assertTrue(StartDriver.idleUntil(() -> stars(again) == 4));
		// A kept rating is locked: tapping two stars still leaves four lit.
		again.findViewById(R.id.img_score_2).performClick();
		assertEquals(4, stars(again));
	}

	/** How many stars are lit. */
	private static int stars(LivePlayerActivityShanDong player) {
		// A star counts as lit only if its drawable was created from score_star_2; any other
		// drawable counts as unlit.
		int lit = 0;
		for (int id : new int[] { R.id.img_score_1, R.id.img_score_2, R.id.img_score_3, R.id.img_score_4, R.id.img_score_5 }) {
			ImageView star = (ImageView) player.findViewById(id);
			if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.score_star_2) {
				lit++;
			}
		}
		return lit;
	}
}
