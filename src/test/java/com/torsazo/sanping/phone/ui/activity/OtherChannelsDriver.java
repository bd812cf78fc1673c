/*
 * Opens a tile of the live tab's category grid by its category id and returns the
 * LiveListOtherActivity it starts. It also reads the shown text of each row of a list whose row
 * views are TextViews. NetChannelsTest uses both to walk the other channels.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.ui.adpter.LiveCategoryGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The way into the other channels: the live tab from the home screen's footer, and the tile of
 * the category with this id (its "netchannel" or "liveSD" built-in).
 */
final class OtherChannelsDriver {

	/**
	 * Only static helpers; no instances are made.
	 */
	private OtherChannelsDriver() {
	}

	static LiveListOtherActivity openCategory(HomeActivity home, String categoryId) {
		home.findViewById(R.id.btnMenuLive).performClick();
		LiveActivity live = StartDriver.follow(LiveActivity.class, "com.torsazo.sanping.phone.LIVE");
		GridView grid = (GridView) live.findViewById(R.id.grid_category);
		LiveCategoryGridAdapter tiles = (LiveCategoryGridAdapter) grid.getAdapter();
		for (int i = 0; i < tiles.getCount(); i++) {
			// Null items are skipped, such as the empty cells that pad the grid's last row.
			if (tiles.getItem(i) != null && categoryId.equals(tiles.getItem(i).getCategoryID())) {
				// The tile's position is passed as its id as well.
				grid.performItemClick(tiles.getView(i, null, grid), i, i);
				return StartDriver.follow(LiveListOtherActivity.class, "com.torsazo.sanping.phone.LIVEOTHER");
			}
		}
		// Fails with the id when no tile carries it.
		throw new AssertionError("no tile " + categoryId);
	}

	/** The rows of a list as shown (each row is one TextView). */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null adapter yields an empty list, which callers poll on. Each row view must be a
			// TextView, or the cast fails.
			rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
		}
		return rows;
	}
}
