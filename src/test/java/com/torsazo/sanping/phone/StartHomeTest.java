/*
 * An end-to-end test of the new-user start against the portal data in start.json. It runs the same
 * steps as StartDriver.startToHome. Between the HOME intent and the home screen, it checks that
 * every start-up data type reached the data manager and that the time and reminder services were
 * started. It then rebuilds the expected welcome titles and hot rows from the same JSON and
 * compares them with what the home screen shows.
 */
package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;
import com.torsazo.ivideo.datacore.datastructure.DGetWelcomeListInfos;
import com.torsazo.ivideo.datacore.datastructure.DLiveCategoryList;
import com.torsazo.ivideo.datacore.datastructure.DLiveVoiceKeyWords;
import com.torsazo.ivideo.datacore.datastructure.DLocation;
import com.torsazo.ivideo.datacore.datastructure.DResolution;
import com.torsazo.ivideo.datacore.datastructure.DServerTime;
import com.torsazo.ivideo.datacore.datastructure.DTerminalConfig;
import com.torsazo.ivideo.datacore.datastructure.DUpdateInfo;
import com.torsazo.ivideo.datacore.datastructure.DVodVoiceKeyWords;
import com.torsazo.ivideo.teleplayremind.TeleplayRemind;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.service.TimeService;
import com.torsazo.sanping.phone.widget.SelectCity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

		// the splash went home after its whole start-up chain, not after a failed load
		for (Class<?> c : new Class<?>[] { DLocation.class, DUpdateInfo.class, DGetWelcomeListInfos.class,
				DResolution.class, DChannelInfoList.class, DLiveCategoryList.class, DConfig.class,
				DTerminalConfig.class, DServerTime.class, DLiveVoiceKeyWords.class, DVodVoiceKeyWords.class,
				DGetAdvertisementsInfos.class }) {
			// A null result for any type means that load never completed; the type's simple name
			// is the failure message.
			assertNotNull(c.getSimpleName(), DataManager.getInstance().getData(c));
		}
		List<String> services = new ArrayList<String>();
		Intent started;
		// Drains all started services. Only the presence of the two services below is checked, not
		// the order or count of starts.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			services.add(started.getComponent().getClassName());
		}
		assertTrue(services.contains(TimeService.class.getName()));
		assertTrue(services.contains(TeleplayRemind.class.getName()));

		HomeActivity home = StartDriver.startHome(homeIntent);

		JSONObject data = PortalServer.data("start.json");
		// The expected welcome entries are those for location 1002 plus those for every city,
		// matching the city picked above.
		assertEquals(welcomeFor(data, "1002"), StartDriver.welcomeTitles(home));
		// The home screen is expected to show at most six programmes per hot column, so the
		// expected rows are cut to the first six.
		assertEquals(hotRows(data, 6), StartDriver.hotRows(home));
	}

	/** The welcome entries for all cities and for this one, in the data's order. */
	static List<String> welcomeFor(JSONObject data, String location) throws Exception {
		List<String> names = new ArrayList<String>();
		JSONArray welcome = data.getJSONArray("welcomeList");
		for (int i = 0; i < welcome.length(); i++) {
			JSONObject w = welcome.getJSONObject(i);
			// Keeps entries whose locationid equals the given one and entries with no locationid;
			// other cities' entries are skipped.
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
			// Takes whichever is smaller, the column's programme count or counts. With counts 6, a
			// column of 9 programmes gives six names and a column of 3 gives three.
			for (int j = 0; j < programs.length() && j < counts; j++) {
				// Uses the same format as StartDriver.hotRows, a space after the colon and then
				// comma-separated names, so the two lists compare equal string by string.
				line.append(j == 0 ? " " : ", ").append(programs.getJSONObject(j).getString("programName"));
			}
			rows.add(line.toString());
		}
		return rows;
	}
}
