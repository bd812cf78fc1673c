/*
 * Runs the app's new-user start once under Robolectric and prints each step instead of asserting.
 * It prints the portal address from the data manager's header vars, the offered cities and the
 * picked city as saved in preferences. Then it prints the home screen's welcome titles, hot rows,
 * footer labels and side-menu user name, using StartDriver for every step.
 */
package com.torsazo.sanping.phone;

import android.widget.TextView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.widget.SelectCity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): starts the app under Robolectric against the portal stand-in on a
 * loopback port, goes through the first run as a new user (accepts the disclaimer, takes the city
 * the picker offers, or -Dcity=NAME), and prints what the home screen shows.
 *
 *     mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("门户(替身): " + DataManager.getInstance().getUniversalVars().getHeaderVars()
				.getString("serverAddress"));
		MainActivity main = StartDriver.startMain();
		StartDriver.acceptDisclaimer(main);
		System.out.println("免责声明: 已接受");
		SelectCity picker = StartDriver.waitForCityPicker();
		List<String> cities = StartDriver.cityNames(picker);
		System.out.println("选择城市: " + String.join("、", cities));
		// Without -Dcity, OK is tapped with no cell touched, keeping whichever city the picker
		// preselected. With it, pickCity taps that name and fails if it is not offered.
		String city = System.getProperty("city");
		if (city == null || city.isEmpty()) {
			picker.findViewById(R.id.btnOk).performClick();
		} else {
			StartDriver.pickCity(picker, city);
		}
		// Read back from preferences to show what the pick actually stored, both name and code.
		System.out.println("城市: " + PreferencesService.getString("current.location.name") + " ("
				+ PreferencesService.getString("current.location.code") + ")");

		HomeActivity home = StartDriver.startHome(StartDriver.waitForHomeIntent());
		System.out.println("== 首页 ==");
		System.out.println("推荐: " + String.join(" | ", StartDriver.welcomeTitles(home)));
		System.out.println("热门:");
		for (String row : StartDriver.hotRows(home)) {
			System.out.println("  " + row);
		}
		StringBuilder footer = new StringBuilder();
		// The footer buttons in their on-screen order, printed separated by spaces.
		for (int id : new int[] { R.id.btnMenuHome, R.id.btnMenuLive, R.id.btnMenuVod,
				R.id.btnMenulivingcircle, R.id.btnMore }) {
			footer.append(' ').append(((TextView) home.findViewById(id)).getText());
		}
		System.out.println("底部菜单:" + footer);
		System.out.println("侧滑菜单: " + ((TextView) home.findViewById(R.id.tvSpaceUserName)).getText());
	}
}
