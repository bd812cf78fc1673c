package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.widget.SelectCity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/**
 * A new user starts the app: disclaimer, city, the splash's loads, then the home screen shows the
 * stand-in's welcome list (for that city) and its hot columns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class StartHomeTest {

	@Test
	public void startReachesHomeWithWelcomeAndHotList() throws Exception {
		MainActivity main = StartDriver.startMain();
		StartDriver.acceptDisclaimer(main);
		SelectCity picker = StartDriver.waitForCityPicker();
		StartDriver.pickCity(picker, "云港市");
		Intent homeIntent = StartDriver.waitForHomeIntent();
		HomeActivity home = StartDriver.startHome(homeIntent);

		JSONObject data = PortalServer.data("start.json");
		assertEquals(welcomeFor(data, "1002"), StartDriver.welcomeTitles(home));
		assertEquals(hotRows(data, 6), StartDriver.hotRows(home));
	}

	/** The welcome entries for all cities and for this one, in the data's order. */
	static List<String> welcomeFor(JSONObject data, String location) throws Exception {
		List<String> names = new ArrayList<String>();
		JSONArray welcome = data.getJSONArray("welcomeList");
		for (int i = 0; i < welcome.length(); i++) {
			JSONObject w = welcome.getJSONObject(i);
			if ("".equals(w.getString("locationid")) || location.equals(w.getString("locationid"))) {
				names.add(w.getString("name"));
			}
		}
		return names;
	}

	/** "column: programme, ..." with the first counts programmes of each hot column. */
	static List<String> hotRows(JSONObject data, int counts) throws Exception {
		List<String> rows = new ArrayList<String>();
		JSONArray columns = data.getJSONArray("hotColumns");
		for (int i = 0; i < columns.length(); i++) {
			JSONObject c = columns.getJSONObject(i);
			StringBuilder line = new StringBuilder(c.getString("name")).append(":");
			JSONArray programs = c.getJSONArray("programs");
			for (int j = 0; j < programs.length() && j < counts; j++) {
				line.append(j == 0 ? " " : ", ").append(programs.getJSONObject(j).getString("programName"));
			}
			rows.add(line.toString());
		}
		return rows;
	}
}
