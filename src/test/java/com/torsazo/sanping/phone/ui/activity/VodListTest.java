/*
 * Starts the app, opens the VOD screen and compares what each screen shows with orders derived
 * from vod.json through VodDriver.expected. The column list starts newest first and must grow by a
 * page when its scroll listener reports the bottom. Sorting by ranking and then filtering both
 * replace the list, and the filter line on screen shows the chosen sort and filter.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the start, the footer's 点播 shows the stand-in's columns; a column's list comes newest first,
 * pages on scrolling to the bottom, and a sort button or a filter changes the list as the request asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VodListTest {

	@Test
	public void columnsListSortFilterAndPaging() throws Exception {
		VodActivity vod = VodDriver.openVod(StartDriver.startToHome("云港市"));
		List<String> columns = new ArrayList<String>();
		JSONArray data = VodDriver.DATA.getJSONArray("columns");
		for (int i = 0; i < data.length(); i++) {
			columns.add(data.getJSONObject(i).getString("columnName"));
		}
		// The columns shown must match the column names in vod.json, in file order.
		assertEquals(columns, VodDriver.cellTexts((GridView) vod.findViewById(R.id.gridView1), R.id.textView1));

		VodSubActivity sub = VodDriver.openColumn(vod, "电影");
		GridView list = (GridView) sub.findViewById(R.id.gridView1);
		// c01 is the column id this test uses for 电影. The first page must hold the first 30
		// programmes in newest-first order.
		List<String> newest = VodDriver.expected("c01", "", "time");
		assertEquals(newest.subList(0, 30), VodDriver.cellTexts(list, R.id.textView1));

		// scrolled to the bottom: the next page is appended
		shadowOf(list).getOnScrollListener().onScroll(list, 24, 6, 30);
		StartDriver.idleUntil(() -> list.getAdapter().getCount() > 30);
		// After the append the whole newest-first list is shown, so the two pages together cover
		// every programme in the column.
		assertEquals(newest, VodDriver.cellTexts(list, R.id.textView1));

		// best rated first
		sub.findViewById(R.id.btnByRanking).performClick();
		StartDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Ranking sends a new request and replaces the list; only its first 30 entries are
		// compared.
		assertEquals(VodDriver.expected("c01", "", "rank").subList(0, 30), VodDriver.cellTexts(list, R.id.textView1));

		// the filter panel: 喜剧 keeps only the comedies, still best rated first
		sub.findViewById(R.id.llFilter).performClick();
		LinearLayout panel = (LinearLayout) sub.findViewById(R.id.ll_filter_container);
		StartDriver.idleUntil(() -> panel.getChildCount() > 0);
		assertEquals(View.VISIBLE, panel.getVisibility());
		button(panel, "喜剧").performClick();
		StartDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The whole filtered list is compared, so every comedy in the column must fit on one page.
		assertEquals(VodDriver.expected("c01", "t_comedy", "rank"), VodDriver.cellTexts(list, R.id.textView1));
		// The description joins the sort, the chosen category and the remaining filter with " · ".
		assertEquals("好评 · 喜剧 · 全部", ((TextView) sub.findViewById(R.id.tv_filter_des)).getText().toString());
	}

	/**
	 * Depth-first search for the first Button whose text equals the given string. It returns null
	 * when none matches, and the click at the call site then fails with NullPointerException.
	 */
	private static Button button(View v, String text) {
		if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				Button b = button(((android.view.ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
