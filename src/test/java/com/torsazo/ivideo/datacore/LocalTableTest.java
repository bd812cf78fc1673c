/*
 * Inserts a history bean through DTableHistory, drops the in-memory copy and reads it back through
 * DataManager.query. It then checks the raw database rows, a replacing insert and a delete. With
 * no login, rows belong to "freeuser".
 */
package com.torsazo.ivideo.datacore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalTableTest extends DataCoreTestBase {

	@Test
	public void historyInsertedThroughTableIsReadBackByQuery() throws Exception {
		BeanHistory history = new BeanHistory();
		history.setProgramId("vod1001");
		history.setEpisodeId("2");
		history.setProgramName("远山");
		history.setTitleName("远山 第2集");
		history.setLastPosition("125000");
		history.setImageUrl(new DPrivateUrl("http://img.example/vod1001.jpg"));
		history.setStatus("0");
		history.setLocalModifyTime(String.valueOf(System.currentTimeMillis()));
		DTableHistory.getInstance().insert(history);

		// read from the database, not from what insert keeps in memory
		DTableHistory.getInstance().clearData();
		final Listener screen = new Listener();
		// The answer is delivered through the main looper, so waitFor idles it until the screen
		// has one DTableHistory delivery.
		DataManager.getInstance().query(screen, DTableHistory.class);
		waitFor(() -> screen.count(DTableHistory.class) == 1);

		// The delivered object is the table itself, so the bean is looked up by programme id with
		// no second key.
		BeanHistory read = ((DTableHistory) screen.last(DTableHistory.class)).getBeanById("vod1001", null);
		assertEquals("2", read.getEpisodeId());
		assertEquals("125000", read.getLastPosition());
		assertEquals("远山 第2集", read.getTitleName());
		// The image URL must survive the round trip through DPrivateUrl and the database.
		assertEquals("http://img.example/vod1001.jpg", read.getImageUrl().getDefaultUrl(true, 0));
		JSONArray rows = SQLiteManager.getInstance().query(DTableHistory.TABLE_NAME, null, "uid = ?",
				new String[] { "freeuser" }, null, null, null);
		// There is one row under "freeuser" because nobody logged in.
		assertEquals(1, rows.length());

		// the same episode again replaces the row
		history.setLastPosition("-1");
		// The same programme and episode replace the row instead of adding one. The unfiltered
		// query still counts one row, now with position "-1".
		DTableHistory.getInstance().insert(history);
		rows = SQLiteManager.getInstance().query(DTableHistory.TABLE_NAME, null, null, null, null, null, null);
		assertEquals(1, rows.length());
		assertEquals("-1", rows.getJSONObject(0).getString("lastPosition"));

		DTableHistory.getInstance().delete(read);
		DTableHistory.getInstance().clearData();
		DataManager.getInstance().query(screen, DTableHistory.class);
		// The same screen keeps its earlier delivery, so the reload makes the count 2, not 1.
		waitFor(() -> screen.count(DTableHistory.class) == 2);
		// This reads the singleton, which the reload refilled without the deleted bean.
		assertNull(DTableHistory.getInstance().getBeanById("vod1001", null));
	}
}
