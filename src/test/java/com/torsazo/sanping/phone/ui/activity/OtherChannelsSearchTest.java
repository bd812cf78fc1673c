/*
 * Drives the other-channels screen through search, first in the net-channel category and then in
 * the live SD sites category. For each step it checks which adapter each list holds and the row
 * texts that OtherChannelsDriver.rows reads from them. Both helpers share the one HomeActivity the
 * test starts, and each opens its own LiveListOtherActivity through
 * OtherChannelsDriver.openCategory. The left list (lst_category) switches between a category
 * adapter and a search-result adapter, and the right list (lst_channel) shows the selected row's
 * channels or sites. A search starts either from the editor's search action or from tap, which
 * sends a lone ACTION_UP at an x position on the box.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.ui.adpter.LiveCategoryGridAdapter;
import com.torsazo.sanping.phone.ui.adpter.LiveSDLocAdapter;
import com.torsazo.sanping.phone.ui.adpter.NetCategoryAdapter;
import com.torsazo.sanping.phone.ui.adpter.SearchLiveSDAdapter;
import com.torsazo.sanping.phone.ui.adpter.SearchNetChannelAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Search in both modes of the other channels: the keyboard's search action or the search icon
 * lists what holds the keyword, each result row with its channels or sites; the clear icon brings
 * the categories back; an empty keyword leaves the lists as they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OtherChannelsSearchTest {

	@Test
	public void searchNetChannelsAndSites() {
		// One home activity serves both searches, so the site search opens its screen after the
		// net-channel search has finished with its own.
		HomeActivity home = StartDriver.startToHome("云港市");
		searchNetChannelsInTheCurrentColumn(home);
		searchSites(home);
	}

	private void searchNetChannelsInTheCurrentColumn(HomeActivity home) {
		LiveListOtherActivity other = OtherChannelsDriver.openCategory(home,
				LiveCategoryGridAdapter.NetCategoryId);
		EditText search = (EditText) other.findViewById(R.id.edt_search);
		ListView categories = (ListView) other.findViewById(R.id.lst_category);
		ListView channels = (ListView) other.findViewById(R.id.lst_channel);
		// Loading is asynchronous, so the test waits for channel rows before searching; checks
		// made earlier would compare against an empty list.
		assertTrue(StartDriver.idleUntil(() -> !OtherChannelsDriver.rows(channels).isEmpty()));

		// an empty keyword searches nothing
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// No wait is used here: with an empty keyword the left list must still hold the category
		// adapter right away.
		assertTrue(categories.getAdapter() instanceof NetCategoryAdapter);
		assertEquals(Arrays.asList("海湾卫视", "江岸卫视"), OtherChannelsDriver.rows(channels));

		// "海湾" in the column 卫视: one channel in each of its categories, not 海湾都市 of 城市台
		search.setText("海湾");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The switch to SearchNetChannelAdapter marks the search answer's arrival; the rows are
		// read only after it.
		assertTrue(StartDriver.idleUntil(() -> categories.getAdapter() instanceof SearchNetChannelAdapter));
		assertEquals(Arrays.asList("东部卫视", "西部卫视"), OtherChannelsDriver.rows(categories));
		assertEquals(Arrays.asList("海湾卫视"), OtherChannelsDriver.rows(channels));
		// Position 1 selects the second result row (西部卫视), and its channels replace the right list
		// before the next line reads them.
		categories.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("海湾少儿"), OtherChannelsDriver.rows(channels));

		search.setText("江岸");
		// x = 1 is on the left edge of the box, where the search icon is, so this tap runs the
		// same search as the keyboard action.
		tap(search, 1);
		// The left list already holds a search adapter from the previous search, so its type
		// cannot signal the new answer; the wait is on the channel rows instead.
		assertTrue(StartDriver.idleUntil(() -> OtherChannelsDriver.rows(channels).equals(Arrays.asList("江岸卫视"))));
		assertEquals(Arrays.asList("东部卫视"), OtherChannelsDriver.rows(categories));

		// the clear icon empties the box and brings the categories and the first one's channels back
		tap(search, search.getWidth() - 1);
		assertEquals("", search.getText().toString());
		assertTrue(categories.getAdapter() instanceof NetCategoryAdapter);
		// The categories return at once, but the first category's channels load again, so the wait
		// is on the two channel rows.
		assertTrue(StartDriver.idleUntil(() -> OtherChannelsDriver.rows(channels).size() == 2));
		assertEquals(Arrays.asList("东部卫视", "西部卫视"), OtherChannelsDriver.rows(categories));
		assertEquals(Arrays.asList("海湾卫视", "江岸卫视"), OtherChannelsDriver.rows(channels));
	}

	private void searchSites(HomeActivity home) {
		LiveListOtherActivity other = OtherChannelsDriver.openCategory(home,
				LiveCategoryGridAdapter.LiveSDId);
		EditText search = (EditText) other.findViewById(R.id.edt_search);
		ListView locations = (ListView) other.findViewById(R.id.lst_category);
		ListView sites = (ListView) other.findViewById(R.id.lst_channel);
		assertTrue(StartDriver.idleUntil(() -> !OtherChannelsDriver.rows(sites).isEmpty()));

		search.setText("生活");
		tap(search, 1);
		// In site mode the answer shows as SearchLiveSDAdapter on the locations list.
		assertTrue(StartDriver.idleUntil(() -> locations.getAdapter() instanceof SearchLiveSDAdapter));
		assertEquals(Arrays.asList("岛城"), OtherChannelsDriver.rows(locations));
		assertEquals(Arrays.asList("岛城生活"), OtherChannelsDriver.rows(sites));

		search.setText("一套");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The previous search's adapter is already in place, so the wait is on two location rows;
		// only the first location's site shows until another row is clicked.
		assertTrue(StartDriver.idleUntil(() -> OtherChannelsDriver.rows(locations).size() == 2));
		assertEquals(Arrays.asList("泉城", "岛城"), OtherChannelsDriver.rows(locations));
		assertEquals(Arrays.asList("泉城一套"), OtherChannelsDriver.rows(sites));
		// Selecting the second location (岛城) swaps in its own site.
		locations.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("岛城一套"), OtherChannelsDriver.rows(sites));

		tap(search, search.getWidth() - 1);
		// Clearing restores LiveSDLocAdapter, and the first location's two sites load again.
		assertTrue(locations.getAdapter() instanceof LiveSDLocAdapter);
		assertTrue(StartDriver.idleUntil(() -> OtherChannelsDriver.rows(sites).size() == 2));
		assertEquals(Arrays.asList("泉城一套", "泉城影视"), OtherChannelsDriver.rows(sites));
	}

	/** A finger lifted at x on the search box (on its left or right icon). */
	private static void tap(EditText search, int x) {
		// Down time and event time are both now, and y is the middle of the box. No ACTION_DOWN
		// precedes this event.
		long now = SystemClock.uptimeMillis();
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, search.getHeight() / 2f, 0);
		search.dispatchTouchEvent(up);
		// The obtained event goes back to MotionEvent's pool once it has been dispatched.
		up.recycle();
	}
}
