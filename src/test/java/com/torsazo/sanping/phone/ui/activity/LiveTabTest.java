/*
 * Starts the app to the home screen, opens the live tab from the footer and checks the category
 * grid's tile texts against the categories listed in the portal's start.json. It then taps two
 * tiles and checks the channel names that LiveListActivity shows for each. The test builds the
 * expected tile list itself. channelsOf taps a tile and follows the started activity. texts reads
 * any list or grid by building each adapter cell.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/**
 * From home, the footer's live tab shows the portal's categories between the built-in tiles; a
 * category lists its channels, "最热" lists every channel by rank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LiveTabTest {

	@Test
	public void liveTabListsCategoriesAndACategoryItsChannels() throws Exception {
		HomeActivity home = StartDriver.startToHome("青禾市");
		home.findViewById(R.id.btnMenuLive).performClick();
		LiveActivity live = StartDriver.follow(LiveActivity.class, "com.torsazo.sanping.phone.LIVE");

		GridView grid = (GridView) live.findViewById(R.id.grid_category);
		List<String> tiles = texts(grid, R.id.textView1);
		// The two built-in tiles "全部" and "最热" come first, followed by the portal's categories in
		// their JSON order.
		List<String> expected = new ArrayList<String>(Arrays.asList("全部", "最热"));
		JSONArray categories = PortalServer.data("start.json").getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			expected.add(categories.getJSONObject(i).getString("categoryName"));
		}
		expected.addAll(Arrays.asList("其他频道", "直播山东", "乐视专区"));
		// The grid fills its last row with empty cells so the count is a multiple of 3. For
		// example, 10 tiles get two blanks to make 12, while 9 tiles get none.
		while (expected.size() % 3 != 0) {
			expected.add("");
		}
		assertEquals(expected, tiles);

		// indexOf finds the tile by its shown text. If the text is missing it returns -1, and
		// channelsOf would then fail on getView.
		assertEquals(Arrays.asList("青禾影视", "纪实探索"), channelsOf(grid, tiles.indexOf("影视")));
		assertEquals(Arrays.asList("青禾影视", "纪实探索", "青禾新闻", "青禾体育", "少儿乐园", "云港综合", "山海音乐", "石桥生活"),
				channelsOf(grid, tiles.indexOf("最热")));
	}

	/** Taps the tile and reads the channel list LIVELIST shows. */
	private static List<String> channelsOf(GridView grid, int tile) {
		// The tile's view is built fresh from the adapter so that the click listener gets a real
		// view, the tile's position and an id of 0.
		grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, 0);
		LiveListActivity list = StartDriver.follow(LiveListActivity.class, "com.torsazo.sanping.phone.LIVELIST");
		return texts((ListView) list.findViewById(R.id.lst_channel), R.id.tvChannelName);
	}

	/**
	 * getView(i, null, view) builds a new cell for every row, so rows that are off screen are read
	 * too. Every cell must hold a TextView with textId, or the cast fails.
	 */
	static List<String> texts(android.widget.AbsListView view, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View cell = view.getAdapter().getView(i, null, view);
			texts.add(((TextView) cell.findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
