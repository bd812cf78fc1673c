/*
 * Logs in with cloud sync on and checks that the favourite and history rows from the cloud reach
 * both memory and the database. It then inserts a favourite, waits for its push, clears it locally
 * and reloads it from the cloud. Pushes counts favourite saves delivered to the globally
 * registered listener. Listener plays the screen that issued login and the query.
 */
package com.torsazo.ivideo.datacore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudSyncTest extends DataCoreTestBase {

	/** Counts the answers to requests sent without a screen (the tables' pushes). */
	public static class Pushes implements OnDataManagerListener {
		/**
		 * waitFor reads this on the test thread after the main looper has run the callbacks.
		 */
		int vodFavorite;

		@Override
		public void onDataSaveCompletion(Class<?> cls, Object obj) {
			if (cls == DTableVodFavorite.class) {
				vodFavorite++;
			}
		}

		@Override
		public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
		}

		@Override
		public void onDataLoaderCannel(Class<?> cls, String method) {
		}
	}

	@Test
	public void loginFetchesCloudRowsAndInsertsReachTheCloud() throws Exception {
		// The preference is set before any request, so every step below runs with sync on.
		PreferencesService.putBoolean("cloud.sync", true);
		final Listener screen = new Listener();
		// The password goes out as its digest, with "protected" set to "1", the same vars
		// LoginTest uses.
		JSONObject vars = new JSONObject().put("user", "zhangsan")
				.put("password", StringUtil.digestPassword("abc12345")).put("protected", "1");
		DataManager.getInstance().setData(screen, "login", DLogin.class, vars, 1, 5000);

		// DLogin asks for the cloud rows of the four tables; they land in the tables and the database
		waitFor(() -> DTableVodFavorite.getInstance().getHashBean().containsKey("vod1001")
				&& DTableHistory.getInstance().getBeanById("vod1001", null) != null);
		// The history position comes from the server's data.
		assertEquals("600000", DTableHistory.getInstance().getBeanById("vod1001", null).getLastPosition());
		JSONArray rows = SQLiteManager.getInstance().query(DTableVodFavorite.TABLE_NAME, null, "uid = ?",
				new String[] { "zhangsan" }, null, null, null);
		// Exactly one favourite row is stored under the logged-in user's uid, carrying the
		// programme name the server sent.
		assertEquals(1, rows.length());
		assertEquals("远山", rows.getJSONObject(0).getString("programName"));

		// a favourite stored now is pushed to the cloud ...
		final Pushes pushes = new Pushes();
		// This is registered before the insert so the push's completion is counted. Nothing here
		// unregisters it.
		DataManager.getInstance().registerDataManagerListener(pushes);
		BeanVodFavorite favorite = new BeanVodFavorite();
		favorite.setProgramID("vod2002");
		favorite.setProgramName("海上");
		favorite.setImageUrl(new DPrivateUrl(""));
		favorite.setYear("2019");
		favorite.setLocalModifyTime(String.valueOf(System.currentTimeMillis()));
		favorite.setStatus("0");
		favorite.setServerModifyTime("0");
		// The insert alone triggers the push; the test sends no request of its own for it.
		DTableVodFavorite.getInstance().insert(favorite);
		waitFor(() -> pushes.vodFavorite == 1);

		// ... so a device without the local row gets it back from the cloud
		SQLiteManager.getInstance().delete(DTableVodFavorite.TABLE_NAME, null, null);
		// Both the database rows and the in-memory table are cleared, so vod2002 can only come
		// back from the cloud.
		DTableVodFavorite.getInstance().clearData();
		DataManager.getInstance().query(screen, DTableVodFavorite.class);
		waitFor(() -> DTableVodFavorite.getInstance().getHashBean().containsKey("vod2002"));
		assertEquals("2019", DTableVodFavorite.getInstance().getHashBean().get("vod2002").getYear());
		// The favourite fetched at login returns as well, so the reload holds both cloud rows.
		assertNotNull(DTableVodFavorite.getInstance().getHashBean().get("vod1001"));
	}
}
