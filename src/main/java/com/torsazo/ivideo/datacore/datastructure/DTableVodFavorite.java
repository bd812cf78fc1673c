/*
 * Keeps the current user's favourite on-demand programs in three places that must stay in step: a
 * SQLite table, an in-memory list ordered newest first, and a map from programID to the same bean
 * objects. parse loads rows from either the local table or a cloud reply, and merges a cloud row
 * only when it is newer than the copy already held. insert and delete change the table and both
 * in-memory collections, then push the change to the cloud through TableRows.push. All changing
 * methods lock the single shared instance, and the private remove helper keeps each programID in
 * memory at most once.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.portal.IPortal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DTableVodFavorite
 * @Description: 点播节目收藏，每个用户每个节目一条；增删同时推送到云端
 */
public class DTableVodFavorite extends BaseDataStructure implements ISQLite, IPortal {

	/** 云端接口 */
	public static final String METHOD_QUERY = "queryVodFavorite";
	public static final String METHOD_INSERT = "insertVodFavorite";
	public static final String METHOD_DELETE = "deleteVodFavorite";

	/** tablename，也是云端应答中记录数组的key */
	public static final String TABLE_NAME = "vod_favorite";

	/** 字段 */
	public static final String FIELD_UID = "uid";
	public static final String FIELD_PROGRAMID = "programID";
	public static final String FIELD_PROGRAMNAME = "programName";
	public static final String FIELD_ACTORS = "actors";
	public static final String FIELD_DIRECTOR = "director";
	public static final String FIELD_RANK = "rank";
	public static final String FIELD_YEAR = "year";
	public static final String FIELD_IMAGEURL = "imageUrl";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_LOCAL_MODIFY_TIME = "localModifyTime";
	public static final String FIELD_SERVER_MODIFY_TIME = "serverModifyTime";

	/** 该表所有字段 */
	public static final String[] COLUMNS = { FIELD_UID, FIELD_PROGRAMID, FIELD_PROGRAMNAME, FIELD_ACTORS,
			FIELD_DIRECTOR, FIELD_RANK, FIELD_YEAR, FIELD_IMAGEURL, FIELD_STATUS, FIELD_LOCAL_MODIFY_TIME,
			FIELD_SERVER_MODIFY_TIME };

	/** 创建该表sql语句 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FIELD_UID + " text not null, " + FIELD_PROGRAMID + " text not null, " + FIELD_PROGRAMNAME + " text, " + FIELD_ACTORS + " text, " + FIELD_DIRECTOR + " text, " + FIELD_RANK + " text, " + FIELD_YEAR + " text, " + FIELD_IMAGEURL + " text, " + FIELD_STATUS + " text, " + FIELD_LOCAL_MODIFY_TIME + " integer, " + FIELD_SERVER_MODIFY_TIME + " integer, primary key (" + FIELD_UID + ", " + FIELD_PROGRAMID + "))";

	/**
	 * Matches one row by the table's composite primary key; save and delete both bind it with the
	 * current user from DataManager and the bean's programID, so rows of other users are never
	 * touched.
	 */
	private static final String WHERE_KEY = FIELD_UID + " = ? and " + FIELD_PROGRAMID + " = ?";

	/** 单例对象 */
	private static DTableVodFavorite instance;

	/** 查询条件，null为全部 */
	public String selection = null;
	public String[] selectionArgs = null;

	/** 按本地修改时间从新到旧，界面直接持有此列表 */
	private List<BeanVodFavorite> bean;
	/** key为programID */
	private Map<String, BeanVodFavorite> hashBean;

	/**
	 * Private so that getInstance is the only way in; the list and map are created once and never
	 * replaced, so references handed out by getBean and getHashBean stay valid.
	 */
	private DTableVodFavorite() {
		bean = new ArrayList<BeanVodFavorite>();
		hashBean = new HashMap<String, BeanVodFavorite>();
	}

	/**
	 * Lazy creation is synchronized on the class, so concurrent first calls still yield one
	 * instance.
	 */
	public static synchronized DTableVodFavorite getInstance() {
		if (instance == null) {
			instance = new DTableVodFavorite();
		}
		return instance;
	}

	/**
	 * Returns the live list, not a copy; clearData, parse, insert and delete change it in place
	 * under the instance lock.
	 */
	public List<BeanVodFavorite> getBean() {
		return bean;
	}

	public Map<String, BeanVodFavorite> getHashBean() {
		return hashBean;
	}

	/**
	 * Clears memory only; the SQLite rows are left as they are.
	 */
	public synchronized void clearData() {
		bean.clear();
		hashBean.clear();
	}

	/**
	 * 本地记录(带uid)直接放入内存；云端记录(不带uid)比本地的新时先存入本地
	 */
	@Override
	public synchronized void parse(JSONObject json) throws JSONException {
		// optJSONArray returns null instead of throwing when the key is absent, so such a reply
		// leaves memory unchanged.
		JSONArray rows = json.optJSONArray(TABLE_NAME);
		if (rows == null) {
			// 增删的应答只有状态
			return;
		}
		// Missing text fields become empty strings, and missing status or times become "0", so the
		// comparison and sort below always have a value. programID alone is required: a row
		// without it throws JSONException and stops the loop, and rows merged before it stay in
		// memory unsorted.
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			BeanVodFavorite item = new BeanVodFavorite();
			item.setProgramID(row.getString(FIELD_PROGRAMID));
			item.setProgramName(TableRows.value(row, FIELD_PROGRAMNAME, ""));
			item.setActors(TableRows.value(row, FIELD_ACTORS, ""));
			item.setDirector(TableRows.value(row, FIELD_DIRECTOR, ""));
			item.setRank(TableRows.value(row, FIELD_RANK, ""));
			item.setYear(TableRows.value(row, FIELD_YEAR, ""));
			item.setImageUrl(TableRows.toUrl(this, row.opt(FIELD_IMAGEURL)));
			item.setStatus(TableRows.value(row, FIELD_STATUS, "0"));
			item.setLocalModifyTime(TableRows.value(row, FIELD_LOCAL_MODIFY_TIME, "0"));
			item.setServerModifyTime(TableRows.value(row, FIELD_SERVER_MODIFY_TIME, "0"));
			// Rows without uid come from the cloud. Such a row is skipped when the held copy's
			// local time is equal or newer; for example, a held 200 against a cloud 150 or 200 is
			// skipped. A cloud 300 is first written to SQLite and then replaces the held copy
			// below. Rows with uid are local table rows and go to memory without being written
			// back.
			if (!row.has(FIELD_UID)) {
				BeanVodFavorite local = hashBean.get(item.getProgramID());
				if (local != null && TableRows.time(local.getLocalModifyTime()) >= TableRows.time(item.getLocalModifyTime())) {
					continue;
				}
				save(item);
			}
			// Dropping the old entry first keeps one bean per programID; the new bean goes to the
			// end, and the sort below moves it into place.
			remove(item);
			bean.add(item);
			hashBean.put(item.getProgramID(), item);
		}
		// Sorts by local modification time in descending order by comparing b to a; for example,
		// times 100, 300, 200 end as 300, 200, 100. Equal times keep their arrival order because
		// Collections.sort is stable.
		Collections.sort(bean, new Comparator<BeanVodFavorite>() {
			@Override
			public int compare(BeanVodFavorite a, BeanVodFavorite b) {
				return Long.compare(TableRows.time(b.getLocalModifyTime()), TableRows.time(a.getLocalModifyTime()));
			}
		});
	}

	/**
	 * Builds the row used both for SQLite and for the cloud push. uid always comes from the
	 * currently logged-in user in DataManager, never from the bean. The image URL becomes JSON
	 * text through TableRows.toJson, and stays null when the bean has none.
	 */
	@Override
	public <T> ContentValues getContentValues(T ob) {
		BeanVodFavorite item = (BeanVodFavorite) ob;
		ContentValues values = new ContentValues();
		values.put(FIELD_UID, DataManager.getInstance().getUniversalVars().getUser());
		values.put(FIELD_PROGRAMID, item.getProgramID());
		values.put(FIELD_PROGRAMNAME, item.getProgramName());
		values.put(FIELD_ACTORS, item.getActors());
		values.put(FIELD_DIRECTOR, item.getDirector());
		values.put(FIELD_RANK, item.getRank());
		values.put(FIELD_YEAR, item.getYear());
		values.put(FIELD_IMAGEURL, item.getImageUrl() == null ? null : TableRows.toJson(item.getImageUrl()).toString());
		values.put(FIELD_STATUS, item.getStatus());
		values.put(FIELD_LOCAL_MODIFY_TIME, item.getLocalModifyTime());
		values.put(FIELD_SERVER_MODIFY_TIME, item.getServerModifyTime());
		return values;
	}

	/**
	 * 写入本地(同一节目覆盖)并推送到云端
	 */
	@Override
	public synchronized <T> void insert(T op) {
		// The row is upserted, any held bean with the same programID is dropped, and the new one
		// goes to index 0, so the list stays newest first without re-sorting. A failed push is
		// only printed, and the local row and the memory change remain.
		BeanVodFavorite item = (BeanVodFavorite) op;
		save(item);
		remove(item);
		bean.add(0, item);
		hashBean.put(item.getProgramID(), item);
		try {
			TableRows.push(DTableVodFavorite.class, METHOD_INSERT, TableRows.rowVars(getContentValues(item)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each item goes through the single insert, so each is saved and pushed on its own, and the
	 * last item of the list ends up first in memory.
	 */
	@Override
	public <T> void insert(List<T> op) {
		for (T item : op) {
			insert(item);
		}
	}

	/**
	 * 按节目删除本地记录并推送到云端
	 */
	@Override
	public synchronized <T> void delete(T op) {
		// A SQLite failure is only printed: memory is still updated and the delete is still
		// pushed. The push carries only programID, while insert sends the whole row.
		BeanVodFavorite item = (BeanVodFavorite) op;
		try {
			SQLiteManager.getInstance().delete(TABLE_NAME, WHERE_KEY, new String[] {
					DataManager.getInstance().getUniversalVars().getUser(), item.getProgramID() });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		remove(item);
		try {
			JSONObject vars = new JSONObject();
			vars.put(FIELD_PROGRAMID, item.getProgramID());
			TableRows.push(DTableVodFavorite.class, METHOD_DELETE, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Iterates a copy because delete removes beans from the held list; passing getBean() itself
	 * would otherwise end in a ConcurrentModificationException partway through the loop.
	 */
	@Override
	public <T> void delete(List<T> op) {
		for (T item : new ArrayList<T>(op)) {
			delete(item);
		}
	}

	/**
	 * Passes the key clause and its arguments to insertOrUpdate, so the row is matched by user and
	 * programID, the same pair that forms the primary key.
	 */
	private void save(BeanVodFavorite item) {
		SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, FIELD_UID, getContentValues(item), WHERE_KEY,
				new String[] { DataManager.getInstance().getUniversalVars().getUser(), item.getProgramID() });
	}

	/**
	 * Finds the held bean by programID and removes that exact object from the list, so a new bean
	 * object with the same programID still displaces the old one; an unknown programID changes
	 * nothing.
	 */
	private void remove(BeanVodFavorite item) {
		BeanVodFavorite old = hashBean.remove(item.getProgramID());
		if (old != null) {
			bean.remove(old);
		}
	}
}
