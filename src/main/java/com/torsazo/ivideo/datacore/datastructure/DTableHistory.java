/*
 * Keeps the current user's watch history in three places: the in-memory bean list the UI holds,
 * the history SQLite table, and the cloud, reached through TableRows.push. insert and delete
 * update all three in that order: database, memory, then push. parse merges query replies: rows
 * carrying a uid come from the local table and go straight into memory, while rows without one
 * come from the cloud and only win when their localModifyTime is newer than the in-memory record.
 * All mutating methods are synchronized on the singleton so the list, the database and the pushes
 * stay in step.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.portal.IPortal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DTableHistory
 * @Description: 观看历史，每个用户每个节目每一集一条；增删同时推送到云端
 */
public class DTableHistory extends BaseDataStructure implements ISQLite, IPortal {

	/** 云端接口 */
	public static final String METHOD_QUERY = "queryHistory";
	public static final String METHOD_INSERT = "insertHistory";
	public static final String METHOD_DELETE = "deleteHistory";

	/** tablename，也是云端应答中记录数组的key */
	public static final String TABLE_NAME = "history";

	/** 字段 */
	public static final String FIELD_UID = "uid";
	public static final String FIELD_PROGRAMID = "programId";
	public static final String FIELD_EPISODEID = "episodeId";
	public static final String FIELD_PROGRAMNAME = "programName";
	public static final String FIELD_TITLENAME = "titleName";
	public static final String FIELD_LASTPOSITION = "lastPosition";
	public static final String FIELD_IMAGEURL = "imageUrl";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_LOCAL_MODIFY_TIME = "localModifyTime";
	public static final String FIELD_SERVER_MODIFY_TIME = "serverModifyTime";

	/** 该表所有字段 */
	public static final String[] COLUMNS = { FIELD_UID, FIELD_PROGRAMID, FIELD_EPISODEID, FIELD_PROGRAMNAME,
			FIELD_TITLENAME, FIELD_LASTPOSITION, FIELD_IMAGEURL, FIELD_STATUS, FIELD_LOCAL_MODIFY_TIME,
			FIELD_SERVER_MODIFY_TIME };

	/** 创建该表sql语句 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FIELD_UID + " text not null, " + FIELD_PROGRAMID + " text not null, " + FIELD_EPISODEID + " text not null, " + FIELD_PROGRAMNAME + " text, " + FIELD_TITLENAME + " text, " + FIELD_LASTPOSITION + " text, " + FIELD_IMAGEURL + " text, " + FIELD_STATUS + " text, " + FIELD_LOCAL_MODIFY_TIME + " integer, " + FIELD_SERVER_MODIFY_TIME + " integer, primary key (" + FIELD_UID + ", " + FIELD_PROGRAMID + ", " + FIELD_EPISODEID + "))";

	/**
	 * Matches the table's primary key (uid, programId, episodeId), so save and delete touch
	 * exactly one row of the current user.
	 */
	private static final String WHERE_KEY = FIELD_UID + " = ? and " + FIELD_PROGRAMID + " = ? and " + FIELD_EPISODEID + " = ?";

	/** 单例对象 */
	private static DTableHistory instance;

	/** 查询条件，null为全部 */
	public String selection = null;
	public String[] selectionArgs = null;

	/** 按本地修改时间从新到旧，界面直接持有此列表 */
	private List<BeanHistory> bean;

	private DTableHistory() {
		bean = new ArrayList<BeanHistory>();
	}

	public static synchronized DTableHistory getInstance() {
		if (instance == null) {
			instance = new DTableHistory();
		}
		return instance;
	}

	public List<BeanHistory> getBean() {
		return bean;
	}

	/**
	 * @param episodeId 为null时返回该节目最近看过的一集
	 */
	public synchronized BeanHistory getBeanById(String programId, String episodeId) {
		for (BeanHistory item : bean) {
			// The first match in list order wins, so this depends on bean being sorted newest
			// first.
			if (item.getProgramId().equals(programId) && (episodeId == null || item.getEpisodeId().equals(episodeId))) {
				return item;
			}
		}
		return null;
	}

	public synchronized void clearData() {
		bean.clear();
	}

	/**
	 * 本地记录(带uid)直接放入内存；云端记录(不带uid)比本地的新时先存入本地
	 */
	@Override
	public synchronized void parse(JSONObject json) throws JSONException {
		JSONArray rows = json.optJSONArray(TABLE_NAME);
		if (rows == null) {
			// 增删的应答只有状态
			return;
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			BeanHistory item = new BeanHistory();
			item.setProgramId(row.getString(FIELD_PROGRAMID));
			item.setEpisodeId(row.getString(FIELD_EPISODEID));
			item.setProgramName(TableRows.value(row, FIELD_PROGRAMNAME, ""));
			item.setTitleName(TableRows.value(row, FIELD_TITLENAME, ""));
			item.setLastPosition(TableRows.value(row, FIELD_LASTPOSITION, "0"));
			// row.opt hands TableRows.toUrl the raw value, which for local rows is the JSON text
			// written by getContentValues.
			item.setImageUrl(TableRows.toUrl(this, row.opt(FIELD_IMAGEURL)));
			item.setStatus(TableRows.value(row, FIELD_STATUS, "0"));
			item.setLocalModifyTime(TableRows.value(row, FIELD_LOCAL_MODIFY_TIME, "0"));
			item.setServerModifyTime(TableRows.value(row, FIELD_SERVER_MODIFY_TIME, "0"));
			// A missing uid marks a cloud row. Example: a local localModifyTime of 1000 against a
			// cloud 900 or 1000 skips the cloud row, so ties keep the local one; a cloud 1200 is
			// saved to the database first and then replaces the local entry in memory.
			if (!row.has(FIELD_UID)) {
				BeanHistory local = getBeanById(item.getProgramId(), item.getEpisodeId());
				if (local != null && TableRows.time(local.getLocalModifyTime()) >= TableRows.time(item.getLocalModifyTime())) {
					continue;
				}
				save(item);
			}
			// remove before add keeps at most one entry per program and episode, whichever source
			// the row came from.
			remove(item);
			bean.add(item);
		}
		// Sorted newest first by localModifyTime, e.g. times 5, 9, 7 become 9, 7, 5; getBeanById
		// relies on this order.
		Collections.sort(bean, new Comparator<BeanHistory>() {
			@Override
			public int compare(BeanHistory a, BeanHistory b) {
				return Long.compare(TableRows.time(b.getLocalModifyTime()), TableRows.time(a.getLocalModifyTime()));
			}
		});
	}

	@Override
	public <T> ContentValues getContentValues(T ob) {
		BeanHistory item = (BeanHistory) ob;
		ContentValues values = new ContentValues();
		// The uid comes from the current user, not from the bean, so every write is filed under
		// whoever is logged in at the time of the call.
		values.put(FIELD_UID, DataManager.getInstance().getUniversalVars().getUser());
		values.put(FIELD_PROGRAMID, item.getProgramId());
		values.put(FIELD_EPISODEID, item.getEpisodeId());
		values.put(FIELD_PROGRAMNAME, item.getProgramName());
		values.put(FIELD_TITLENAME, item.getTitleName());
		values.put(FIELD_LASTPOSITION, item.getLastPosition());
		values.put(FIELD_IMAGEURL, item.getImageUrl() == null ? null : TableRows.toJson(item.getImageUrl()).toString());
		values.put(FIELD_STATUS, item.getStatus());
		values.put(FIELD_LOCAL_MODIFY_TIME, item.getLocalModifyTime());
		values.put(FIELD_SERVER_MODIFY_TIME, item.getServerModifyTime());
		return values;
	}

	/**
	 * 写入本地(同一集覆盖)并推送到云端
	 */
	@Override
	public synchronized <T> void insert(T op) {
		BeanHistory item = (BeanHistory) op;
		save(item);
		remove(item);
		// Adding at index 0 keeps newest first without a re-sort, treating the inserted item as
		// the most recent.
		bean.add(0, item);
		try {
			// A JSONException while building the push vars is only printed; the local database and
			// list already hold the change.
			TableRows.push(DTableHistory.class, METHOD_INSERT, TableRows.rowVars(getContentValues(item)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void insert(List<T> op) {
		for (T item : op) {
			insert(item);
		}
	}

	/**
	 * 按节目和集删除本地记录并推送到云端
	 */
	@Override
	public synchronized <T> void delete(T op) {
		BeanHistory item = (BeanHistory) op;
		try {
			// A failed local delete is printed and ignored; the memory entry is still removed and
			// the cloud delete is still pushed.
			SQLiteManager.getInstance().delete(TABLE_NAME, WHERE_KEY, new String[] {
					DataManager.getInstance().getUniversalVars().getUser(), item.getProgramId(), item.getEpisodeId() });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		remove(item);
		try {
			JSONObject vars = new JSONObject();
			vars.put(FIELD_PROGRAMID, item.getProgramId());
			vars.put(FIELD_EPISODEID, item.getEpisodeId());
			TableRows.push(DTableHistory.class, METHOD_DELETE, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void delete(List<T> op) {
		// Iterating over a copy lets callers pass the list from getBean itself, which delete
		// shrinks, without a ConcurrentModificationException.
		for (T item : new ArrayList<T>(op)) {
			delete(item);
		}
	}

	private void save(BeanHistory item) {
		SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, FIELD_UID, getContentValues(item), WHERE_KEY,
				new String[] { DataManager.getInstance().getUniversalVars().getUser(), item.getProgramId(),
						item.getEpisodeId() });
	}

	/**
	 * Removes every in-memory entry with the same program and episode; uid is not compared.
	 */
	private void remove(BeanHistory item) {
		Iterator<BeanHistory> it = bean.iterator();
		while (it.hasNext()) {
			BeanHistory old = it.next();
			if (old.getProgramId().equals(item.getProgramId()) && old.getEpisodeId().equals(item.getEpisodeId())) {
				it.remove();
			}
		}
	}
}
