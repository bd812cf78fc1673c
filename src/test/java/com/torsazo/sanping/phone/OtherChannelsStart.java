package com.torsazo.sanping.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.BeanLiveCategoryList;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.adpter.LiveCategoryGridAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The way into the other channels for the tests outside this package: the app's start to the home
 * screen (StartDriver), the footer's live tab, and a category of the live tab's grid.
 */
public final class OtherChannelsStart {

	private OtherChannelsStart() {
	}

	public static boolean idleUntil(BooleanSupplier cond) {
		return StartDriver.idleUntil(cond);
	}

	/** Launcher → disclaimer → city → splash loads → home screen. */
	public static HomeActivity home() {
		MainActivity main = StartDriver.startMain();
		StartDriver.acceptDisclaimer(main);
		StartDriver.pickCity(StartDriver.waitForCityPicker(), "云港市");
		return StartDriver.startHome(StartDriver.waitForHomeIntent());
	}

	/**
	 * Taps the footer's live tab, then the live tab's category with this id, and starts the screen
	 * that tap asks for. The live tab's own layout comes with the live issue; until it is in the
	 * build, the tap is what the live tab's grid does with its adapter's entry: the category's
	 * LIVEOTHER intent with its id and name.
	 */
	public static <T extends Activity> T openCategory(HomeActivity home, String categoryId, Class<T> screen) {
		home.findViewById(R.id.btnMenuLive).performClick();
		Intent live = shadowOf(home).getNextStartedActivity();
		if (live == null || !"com.torsazo.sanping.phone.LIVE".equals(live.getAction())) {
			throw new AssertionError("the footer did not open the live tab: " + live);
		}
		LiveCategoryGridAdapter grid = new LiveCategoryGridAdapter(home, new ArrayList<BeanLiveCategoryList>());
		BeanLiveCategoryList category = null;
		for (int i = 0; i < grid.getCount() && category == null; i++) {
			if (grid.getItem(i) != null && categoryId.equals(grid.getItem(i).getCategoryID())) {
				category = grid.getItem(i);
			}
		}
		Intent it = new Intent("com.torsazo.sanping.phone.LIVEOTHER");
		it.putExtra("categoryId", category.getCategoryID());
		it.putExtra("categoryName", category.getCategoryName());
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	/** The rows of a list as shown (the text of each row's one TextView). */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
		}
		return rows;
	}
}
