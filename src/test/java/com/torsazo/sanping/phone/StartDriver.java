/*
 * Shared steps that take the app from launch to its home screen under Robolectric. Tests call them
 * in the order a new user meets them: startMain, acceptDisclaimer, waitForCityPicker and pickCity,
 * waitForHomeIntent, then startHome, all of which startToHome chains. idleUntil does the waiting,
 * advancing the main looper while real loader threads run, and the wait helpers drain the shadow
 * application's started-activity queue to find an intent by action. welcomeTitles and hotRows read
 * the home list's views back as text for assertions.
 */
package com.torsazo.sanping.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.widget.SelectCity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the host does and as a new user goes through it: the launcher activity
 * (MainActivity), the disclaimer it opens for a result, the city picker on a first run, the
 * splash's loads from the portal stand-in, and the home screen the splash opens.
 */
public final class StartDriver {

	/** How long the background loads may take. */
	public static final long DEADLINE_MS = 60000;

	private StartDriver() {
	}

	/** Runs the main looper in small steps, letting the loader threads work, until cond holds. */
	public static boolean idleUntil(BooleanSupplier cond) {
		// Gives up after DEADLINE_MS and returns false, leaving each caller to check its own
		// result and fail with a message.
		long end = System.currentTimeMillis() + DEADLINE_MS;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Moving the looper clock 50 ms runs posted and delayed tasks, and the short real
			// sleep lets background threads deliver results. The condition is tested before each
			// step, so one that already holds returns true at once.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops waiting.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}

	public static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Accepts the disclaimer MainActivity opened for a result and hands the result back. */
	public static void acceptDisclaimer(MainActivity main) {
		// The disclaimer is opened for a result, so it is found on the activity's own for-result
		// queue rather than the application's queue.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		if (started == null || !DisclaimerActivity.class.getName()
				.equals(started.intent.getComponent().getClassName())) {
			throw new AssertionError("the splash did not open the disclaimer");
		}
		DisclaimerActivity disclaimer = Robolectric
				.buildActivity(DisclaimerActivity.class, started.intent).setup().get();
		disclaimer.findViewById(R.id.tv_accept).performClick();
		// Hands the disclaimer's result code and intent back to MainActivity, as the system does
		// when a result activity finishes.
		shadowOf(main).receiveResult(started.intent, shadowOf(disclaimer).getResultCode(),
				shadowOf(disclaimer).getResultIntent());
	}

	/** Waits for the city picker the splash shows on a first run. */
	public static SelectCity waitForCityPicker() {
		// The picker appears only after background work, so this waits until the newest dialog is
		// a showing SelectCity.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectCity
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dlg = ShadowDialog.getLatestDialog();
		// After a timeout the latest dialog may be another type or null, and the error reports it.
		if (!(dlg instanceof SelectCity)) {
			throw new AssertionError("no city picker; latest dialog: " + dlg);
		}
		return (SelectCity) dlg;
	}

	public static List<String> cityNames(SelectCity dlg) {
		GridView grid = (GridView) dlg.findViewById(R.id.gridView1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is built from the adapter rather than read from laid-out children, so
			// every city is listed.
			View cell = grid.getAdapter().getView(i, null, grid);
			names.add(((TextView) cell.findViewById(R.id.tvLocation)).getText().toString());
		}
		return names;
	}

	/** Taps the city with this name in the grid, then OK. */
	public static void pickCity(SelectCity dlg, String name) {
		GridView grid = (GridView) dlg.findViewById(R.id.gridView1);
		int i = cityNames(dlg).indexOf(name);
		if (i < 0) {
			throw new AssertionError("no city " + name);
		}
		// The position serves as both position and id for the item click.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		dlg.findViewById(R.id.btnOk).performClick();
	}

	/** Waits for the splash to start the home screen (action com.torsazo.sanping.phone.HOME). */
	public static Intent waitForHomeIntent() {
		final Intent[] home = new Intent[1];
		idleUntil(() -> {
			Intent next;
			// Drains every started activity and keeps the last HOME intent among them; other
			// starts are dropped. This differs from waitForStarted, which stops at the first
			// match.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if ("com.torsazo.sanping.phone.HOME".equals(next.getAction())) {
					home[0] = next;
				}
			}
			return home[0] != null;
		});
		if (home[0] == null) {
			throw new AssertionError("the splash did not open the home screen");
		}
		return home[0];
	}

	/** Opens the home screen with the splash's intent and waits for the welcome and hot lists. */
	public static HomeActivity startHome(Intent intent) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// Both the welcome pager and the hot list fill from background loads, so setup alone does
		// not make them visible.
		idleUntil(() -> !welcomeTitles(home).isEmpty() && !hotRows(home).isEmpty());
		return home;
	}

	/** The titles of the welcome pager's pages (the list header), page by page. */
	public static List<String> welcomeTitles(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.listView1);
		List<String> titles = new ArrayList<String>();
		// the list's adapter hands out its header views as they are; the pager is the first
		if (list.getAdapter() == null || list.getHeaderViewsCount() == 0) {
			return titles;
		}
		// With headers present, position 0 of the list adapter is the first header view.
		View header = list.getAdapter().getView(0, null, list);
		ViewPager pager = (ViewPager) header.findViewById(com.torsazo.ivideo.R.id.vPager);
		TextView des = (TextView) header.findViewById(com.torsazo.ivideo.R.id.welcomeDes);
		if (pager.getAdapter() == null) {
			return titles;
		}
		// Each page is made current without animation and the shared description view is read, so
		// three pages give three titles. The page that was current before the loop is restored
		// afterwards.
		int current = pager.getCurrentItem();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			titles.add(des.getText().toString());
		}
		pager.setCurrentItem(current, false);
		return titles;
	}

	/** The hot list as shown: one line per row, "column: programme, programme, ...". */
	public static List<String> hotRows(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return rows;
		}
		// Starts after the header views so only hot-column rows are read. For example, a column
		// News with programmes A and B becomes "News: A, B".
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			StringBuilder line = new StringBuilder(
					((TextView) row.findViewById(R.id.textView1)).getText());
			line.append(":");
			GridView grid = (GridView) row.findViewById(R.id.gridView1);
			for (int j = 0; j < grid.getAdapter().getCount(); j++) {
				View cell = grid.getAdapter().getView(j, null, grid);
				line.append(j == 0 ? " " : ", ")
						.append(((TextView) cell.findViewById(R.id.textView1)).getText());
			}
			rows.add(line.toString());
		}
		return rows;
	}

	/** The whole start as a new user in this city goes through it, up to the home screen. */
	public static HomeActivity startToHome(String city) {
		MainActivity main = startMain();
		acceptDisclaimer(main);
		pickCity(waitForCityPicker(), city);
		return startHome(waitForHomeIntent());
	}

	/** Waits for a screen started with this action (earlier starts are dropped). */
	public static Intent waitForStarted(String action) {
		final Intent[] found = new Intent[1];
		idleUntil(() -> {
			Intent next;
			// Stops at the first match, leaving later started intents queued for the next call.
			while (found[0] == null
					&& (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (action.equals(next.getAction())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		if (found[0] == null) {
			throw new AssertionError("nothing started " + action);
		}
		return found[0];
	}

	/** Opens the screen the app started with this action, as the host would. */
	public static <T extends Activity> T follow(Class<T> screen, String action) {
		return Robolectric.buildActivity(screen, waitForStarted(action)).setup().get();
	}
}
