/*
 * Test helpers that walk from home to the VOD screens by clicking views and following the intents
 * those clicks start. Each step waits until the next screen's data is shown, so callers can read
 * it at once. The grid readers build every cell from the adapter instead of the laid-out children,
 * so cells off screen count too. The player field keeps the controller of the last player, so play
 * must run before closePlayer. expected derives the order a list should have from the vod.json
 * data.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.activity.VodPlayerActivity;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import portal.PortalServer;

/**
 * Walks a user from the start to the VOD screens: home → footer "点播" → a column's programme list →
 * a programme's detail; readers of what those screens show.
 */
final class VodDriver {

	/**
	 * Loaded once with the class and shared by every test that reads it, so no reader should
	 * change it.
	 */
	static final JSONObject DATA = PortalServer.data("vod.json");

	private VodDriver() {
	}

	/** Home (or any screen with the footer) → the footer's 点播, once the columns are shown. */
	static VodActivity openVod(Activity home) {
		home.findViewById(R.id.btnMenuVod).performClick();
		// The action string names the intent the footer click must start.
		VodActivity vod = StartDriver.follow(VodActivity.class, "com.torsazo.sanping.phone.VOD");
		GridView grid = (GridView) vod.findViewById(R.id.gridView1);
		// The result of the wait is not checked, so a timeout shows up later as a missing column
		// name.
		StartDriver.idleUntil(() -> grid.getAdapter() != null);
		return vod;
	}

	/** The names shown in a grid's cells (textView1), blank padding cells left out. */
	static List<String> cellTexts(GridView grid, int id) {
		List<String> names = new ArrayList<String>();
		ListAdapter a = grid.getAdapter();
		// A null adapter yields an empty list. Each cell is built fresh with no recycled view.
		// Empty texts are padding and are skipped, so positions in the result match adapter
		// positions only while no padding comes before a name.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			String t = ((TextView) a.getView(i, null, grid).findViewById(id)).getText().toString();
			if (!t.isEmpty()) {
				names.add(t);
			}
		}
		return names;
	}

	/**
	 * Passes the position as both position and id. A name that is not found gives indexOf -1, and
	 * getView then fails.
	 */
	static void tapCell(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The VOD screen → the column with this name, once its first page is shown. */
	static VodSubActivity openColumn(VodActivity vod, String name) {
		GridView grid = (GridView) vod.findViewById(R.id.gridView1);
		// The index in the filtered names is used as the adapter position, which holds only while
		// no padding cell precedes the name.
		tapCell(grid, cellTexts(grid, R.id.textView1).indexOf(name));
		VodSubActivity sub = StartDriver.follow(VodSubActivity.class, "com.torsazo.sanping.phone.VODSUB");
		GridView list = (GridView) sub.findViewById(R.id.gridView1);
		// Waits for at least one cell, not just an adapter, so callers can read names straight
		// away.
		StartDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return sub;
	}

	/** The programme list → the detail of the programme with this name, once its episodes are in. */
	static VodDetailActivity openDetail(VodSubActivity sub, String name) {
		GridView list = (GridView) sub.findViewById(R.id.gridView1);
		tapCell(list, cellTexts(list, R.id.textView1).indexOf(name));
		VodDetailActivity detail = StartDriver.follow(VodDetailActivity.class, "com.torsazo.sanping.phone.VODDETAIL");
		// The inner pager sits under pagersEpisode and may be absent until the detail loads, so
		// both the pager and at least one episode name are awaited.
		StartDriver.idleUntil(() -> detail.findViewById(R.id.pagersEpisode).findViewById(R.id.vPager) != null
				&& episodeNames(detail).size() > 0);
		return detail;
	}

	/** The host's controller of the player last opened, to take it through pause and destroy. */
	private static ActivityController<VodPlayerActivity> player;

	/** The detail's play button: the VOD player it opens (the host's media player plays any stream as a one-hour film). */
	static VodPlayerActivity play(VodDetailActivity detail) {
		// Every data source reports a duration of 3,600,000 ms (one hour) and a preparation delay
		// of 0, so playback starts at once and its position advances with the looper clock.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		detail.findViewById(R.id.btnPlay).performClick();
		// The player is built from the intent the play button started, and setup takes it through
		// create, start and resume to visible.
		player = Robolectric.buildActivity(VodPlayerActivity.class,
				StartDriver.waitForStarted("com.torsazo.sanping.phone.VODPLAYER")).setup();
		return player.get();
	}

	/** The host takes the finished or left player through pause, stop and destroy. */
	static void closePlayer() {
		// Throws NullPointerException if play was never called. The field keeps the last
		// controller even after it is destroyed.
		player.pause().stop().destroy();
	}

	/** The episode names of the detail's episode pages. */
	static List<String> episodeNames(VodDetailActivity detail) {
		List<String> names = new ArrayList<String>();
		ViewPager pager = (ViewPager) detail
				.findViewById(R.id.pagersEpisode).findViewById(R.id.vPager);
		// Returns an empty list while the pager or its adapter is missing, which lets idleUntil
		// poll this method safely from the start.
		if (pager == null || pager.getAdapter() == null) {
			return names;
		}
		// Only pages the pager has attached as children are read, so pages it has not created yet
		// are not counted.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof ViewGroup) {
				collectEpisodes((ViewGroup) pager.getChildAt(i), names);
			}
		}
		return names;
	}

	/**
	 * Depth-first walk that adds the tvEpisode texts of every GridView under the group, in child
	 * order.
	 */
	private static void collectEpisodes(ViewGroup g, List<String> names) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof GridView) {
				names.addAll(cellTexts((GridView) g.getChildAt(i), R.id.tvEpisode));
			} else if (g.getChildAt(i) instanceof ViewGroup) {
				collectEpisodes((ViewGroup) g.getChildAt(i), names);
			}
		}
	}

	/** The data's programmes of a column holding a filter id ("" any), in the order sortKey gives (best first). */
	static List<String> expected(String columnId, String filterId, final String sortKey) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray programs = DATA.getJSONArray("programs");
		for (int i = 0; i < programs.length(); i++) {
			JSONObject p = programs.getJSONObject(i);
			if (p.getString("columnID").equals(columnId)
					&& (filterId.isEmpty() || p.getJSONArray("categories").toString().contains("\"" + filterId + "\""))) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				// Sorts in descending order. For "time" the strings are compared lexically; any
				// other key is compared as a number, so ranks 4.5 and 3.0 put 4.5 first. A missing
				// or non-numeric value reads as NaN, which Double.compare ranks above every
				// number, so those programmes come first.
				return "time".equals(sortKey) ? b.optString("time").compareTo(a.optString("time"))
						: Double.compare(b.optDouble(sortKey), a.optDouble(sortKey));
			}
		});
		List<String> names = new ArrayList<String>();
		for (JSONObject p : list) {
			names.add(p.getString("programName"));
		}
		return names;
	}
}
