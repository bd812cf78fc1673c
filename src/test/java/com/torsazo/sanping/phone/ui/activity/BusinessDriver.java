/*
 * Helpers for the business tests: reach home, log in through DataManager as the login screen
 * would, open the business hall or the user center, and read button labels and list rows as
 * strings. Each opener clicks a view on home and builds the activity from the intent started with
 * that screen's action. It then polls with idleUntil until the loaded text shows, so callers can
 * read the screen at once.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataCoreTestBase;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartDriver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start to the home screen, a login as the login screen sends it, and the business hall the
 * footer opens; readers of what the hall's lists show.
 */
final class BusinessDriver {

	/**
	 * No instances; every helper is static.
	 */
	private BusinessDriver() {
	}

	/** From the start to the home screen, then logged in as this account. */
	static HomeActivity homeLoggedIn(String user, String password) throws Exception {
		HomeActivity home = StartDriver.startToHome("云港市");
		DataCoreTestBase.Listener login = new DataCoreTestBase.Listener();
		// The password goes out as its StringUtil.digestPassword digest with protected set to 1.
		JSONObject vars = new JSONObject().put("user", user)
				.put("password", StringUtil.digestPassword(password)).put("protected", "1");
		DataManager.getInstance().setData(login, "login", DLogin.class, vars, 1, 5000);
		// If no DLogin answer arrives within the wait, the test fails with the listener's error
		// status.
		if (!StartDriver.idleUntil(() -> login.count(DLogin.class) == 1)) {
			throw new AssertionError("login failed: " + login.errorStatus);
		}
		return home;
	}

	/** The footer's business hall, once it shows the first column's goods. */
	static BusinessActivity openBusinessHall(HomeActivity home) {
		home.findViewById(R.id.tv_business_hall).performClick();
		// Builds the hall from the intent started with the BUSINESS action.
		BusinessActivity hall = StartDriver.follow(BusinessActivity.class, "com.torsazo.sanping.phone.BUSINESS");
		// Returns only once the first column's goods list has rows.
		StartDriver.idleUntil(() -> !goodsNames(hall).isEmpty());
		return hall;
	}

	/** The sliding menu's user center, once it shows the user's profile and bound customers. */
	static UserCenterActivity openUserCenter(HomeActivity home) {
		home.findViewById(R.id.tvSpaceUserCenter).performClick();
		UserCenterActivity uc = StartDriver.follow(UserCenterActivity.class,
				"com.torsazo.sanping.phone.widget.userCenter");
		// Both the user name and the bound-customer text must be non-empty before the screen
		// counts as loaded.
		StartDriver.idleUntil(() -> text(uc, R.id.tvUCName).length() > 0 && text(uc, R.id.tvUCGuanlian).length() > 0);
		return uc;
	}

	/** Waits for a dialog of this type to show. */
	static Dialog waitForDialog(Class<? extends Dialog> type) {
		// Polls until the latest dialog is of this type and showing.
		StartDriver.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog())
				&& ShadowDialog.getLatestDialog().isShowing());
		// idleUntil's result is not checked, so the type is tested again; a dialog of the right
		// type that is not showing still passes here.
		if (!type.isInstance(ShadowDialog.getLatestDialog())) {
			throw new AssertionError("no " + type.getSimpleName());
		}
		return ShadowDialog.getLatestDialog();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the column button with this name and waits until its list shows something. */
	static void openColumn(BusinessActivity hall, String name) {
		// Columns are the buttons of ll_column, matched by their exact label.
		LinearLayout columns = (LinearLayout) hall.findViewById(R.id.ll_column);
		for (int i = 0; i < columns.getChildCount(); i++) {
			if (name.equals(((Button) columns.getChildAt(i)).getText().toString())) {
				columns.getChildAt(i).performClick();
				// Waits for the tapped column's goods; if the list already had rows from the
				// previous column, this returns at once.
				StartDriver.idleUntil(() -> !goodsNames(hall).isEmpty());
				return;
			}
		}
		// Reached only when no button carries this label.
		throw new AssertionError("no column " + name);
	}

	/**
	 * Labels of all column buttons in layout order.
	 */
	static List<String> columnNames(BusinessActivity hall) {
		LinearLayout columns = (LinearLayout) hall.findViewById(R.id.ll_column);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < columns.getChildCount(); i++) {
			names.add(((Button) columns.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/** The goods list as shown: "name price" per row. */
	static List<String> goodsNames(BusinessActivity hall) {
		return rows((ListView) hall.findViewById(R.id.list_goods), R.id.tv_good_des, R.id.tv_price);
	}

	/** The text of these views of each row of a list, joined by a space. */
	static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list without an adapter yields no rows instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row view is built fresh from the adapter, so rows the list has not laid out are
			// read too.
			View row = adapter.getView(i, null, list);
			StringBuilder line = new StringBuilder();
			for (int id : ids) {
				// Texts are joined by one space with none before the first, e.g. 数字电视基本收视(月) and
				// ￥26.00 give 数字电视基本收视(月) ￥26.00.
				line.append(line.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
			}
			rows.add(line.toString());
		}
		return rows;
	}
}
