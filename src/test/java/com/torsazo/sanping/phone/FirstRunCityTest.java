/*
 * Starts the app from MainActivity, accepts the disclaimer and waits for the city picker, then
 * compares its rows with the locations in PortalServer's start.json. Picking a city opens home.
 * The test then checks that the chosen code is kept in preferences, in DataManager's universal
 * vars and in the header vars, and that home shows that city's welcome entries.
 */
package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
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
 * First run: the city picker lists the stand-in's cities; the chosen city's code is kept and goes
 * into the request header, so the stand-in answers with that city's entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FirstRunCityTest {

	@Test
	public void cityPickerListsPortalCitiesAndChosenCodeGoesIntoHeader() throws Exception {
		MainActivity main = StartDriver.startMain();
		StartDriver.acceptDisclaimer(main);
		SelectCity picker = StartDriver.waitForCityPicker();

		JSONObject data = PortalServer.data("start.json");
		JSONArray locations = data.getJSONArray("locations");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < locations.length(); i++) {
			names.add(locations.getJSONObject(i).getString("name"));
		}
		// The picker must show every location name, in the data's order.
		assertEquals(names, StartDriver.cityNames(picker));

		// 青禾市 (1001) is the city with a welcome entry of its own
		StartDriver.pickCity(picker, "青禾市");
		// The home activity is started from the intent the pick produced.
		HomeActivity home = StartDriver.startHome(StartDriver.waitForHomeIntent());

		assertEquals("1001", PreferencesService.getString("current.location.code"));
		assertEquals("青禾市", PreferencesService.getString("current.location.name"));
		assertEquals("1001", DataManager.getInstance().getUniversalVars().getLocation());
		// The same code must also be in the header vars sent with requests.
		assertEquals("1001", DataManager.getInstance().getUniversalVars().getHeaderVars().getString("location"));
		List<String> welcome = StartDriver.welcomeTitles(home);
		// The expected titles are computed from the same data by StartHomeTest.welcomeFor, so the
		// check follows the data file.
		assertEquals(StartHomeTest.welcomeFor(data, "1001"), welcome);
		assertTrue(welcome.contains("欢乐周末"));
	}
}
