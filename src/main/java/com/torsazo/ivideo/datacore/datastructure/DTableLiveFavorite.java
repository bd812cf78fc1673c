/*
 * Keeps the current user's favorite live channels in memory, in the live_favorite SQLite table and
 * in the cloud, with the same database, memory, then push order and the same newer-wins merge of
 * cloud rows in parse as the history table. Besides the newest-first bean list it keeps hashBean,
 * keyed by channelId and holding the same objects, for lookups without a scan. Every path that
 * adds to or removes from one structure also updates the other, so each channel appears at most
 * once in each.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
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
 * @ClassName: DTableLiveFavorite
 * @Description: 直播频道收藏，每个用户每个频道一条；增删同时推送到云端
 */
public class DTableLiveFavorite extends BaseDataStructure implements ISQLite, IPortal {

	/** 云端接口 */
	public static final String METHOD_QUERY = "queryLiveFavorite";
	public static final String METHOD_INSERT = "insertLiveFavorite";
	public static final String METHOD_DELETE = "deleteLiveFavorite";

	/** tablename，也是云端应答中记录数组的key */
	public static final String TABLE_NAME = "live_favorite";

	/** 字段 */
	public static final String FIELD_UID = "uid";
	public static final String FIELD_CHANNELID = "channelId";
	public static final String FIELD_CHANNELNAME = "channelName";
	public static final String FIELD_IMAGEURL = "imageUrl";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_LOCAL_MODIFY_TIME = "localModifyTime";
	public static final String FIELD_SERVER_MODIFY_TIME = "serverModifyTime";

	/** 该表所有字段 */
	public static final String[] COLUMNS = { FIELD_UID, FIELD_CHANNELID, FIELD_CHANNELNAME, FIELD_IMAGEURL,
			FIELD_STATUS, FIELD_LOCAL_MODIFY_TIME, FIELD_SERVER_MODIFY_TIME };

	/** 创建该表sql语句 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FIELD_UID + " text not null, " + FIELD_CHANNELID + " text not null, " + FIELD_CHANNELNAME + " text, " + FIELD_IMAGEURL + " text, " + FIELD_STATUS + " text, " + FIELD_LOCAL_MODIFY_TIME + " integer, " + FIELD_SERVER_MODIFY_TIME + " integer, primary key (" + FIELD_UID + ", " + FIELD_CHANNELID + "))";

	/**
	 * Matches the (uid, channelId) primary key.
	 */
	private static final String WHERE_KEY = FIELD_UID + " = ? and " + FIELD_CHANNELID + " = ?";

	/** 单例对象 */
	private static DTableLiveFavorite instance;

	/** 查询条件，null为全部 */
	public String selection = null;
	public String[] selectionArgs = null;

	/** 按本地修改时间从新到旧，界面直接持有此列表 */
	private List<BeanLiveFavorite> bean;
	/** key为channelId */
	private Map<String, BeanLiveFavorite> hashBean;

	private DTableLiveFavorite() {
		bean = new ArrayList<BeanLiveFavorite>();
		hashBean = new HashMap<String, BeanLiveFavorite>();
	}

	public static synchronized DTableLiveFavorite getInstance() {
		if (instance == null) {
			instance = new DTableLiveFavorite();
		}
		return instance;
	}

	public List<BeanLiveFavorite> getBean() {
		return bean;
	}

	/**
	 * Returns the live map, not a copy; it has to change only together with bean.
	 */
	public Map<String, BeanLiveFavorite> getHashBean() {
		return hashBean;
	}

	/**
	 * Clears both structures together to keep them in step.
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
		JSONArray rows = json.optJSONArray(TABLE_NAME);
		if (rows == null) {
			// 增删的应答只有状态
			return;
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			BeanLiveFavorite item = new BeanLiveFavorite();
			item.setChannelId(row.getString(FIELD_CHANNELID));
			item.setChannelName(TableRows.value(row, FIELD_CHANNELNAME, ""));
			item.setImageUrl(TableRows.toUrl(this, row.opt(FIELD_IMAGEURL)));
			item.setStatus(TableRows.value(row, FIELD_STATUS, "0"));
			item.setLocalModifyTime(TableRows.value(row, FIELD_LOCAL_MODIFY_TIME, "0"));
			item.setServerModifyTime(TableRows.value(row, FIELD_SERVER_MODIFY_TIME, "0"));
			if (!row.has(FIELD_UID)) {
				// The map lookup replaces a list scan. Example: a local time of 500 against a
				// cloud 500 skips the cloud row; a cloud 600 is saved and replaces it.
				BeanLiveFavorite local = hashBean.get(item.getChannelId());
				if (local != null && TableRows.time(local.getLocalModifyTime()) >= TableRows.time(item.getLocalModifyTime())) {
					continue;
				}
				save(item);
			}
			// remove drops the old object from both structures before the new one is added to
			// both.
			remove(item);
			bean.add(item);
			hashBean.put(item.getChannelId(), item);
		}
		// Newest first by localModifyTime; the map has no order and is not affected.
		Collections.sort(bean, new Comparator<BeanLiveFavorite>() {
			@Override
			public int compare(BeanLiveFavorite a, BeanLiveFavorite b) {
				return Long.compare(TableRows.time(b.getLocalModifyTime()), TableRows.time(a.getLocalModifyTime()));
			}
		});
	}

	@Override
	public <T> ContentValues getContentValues(T ob) {
		BeanLiveFavorite item = (BeanLiveFavorite) ob;
		ContentValues values = new ContentValues();
		// uid is taken from the logged-in user at call time, not from the bean.
		values.put(FIELD_UID, DataManager.getInstance().getUniversalVars().getUser());
		values.put(FIELD_CHANNELID, item.getChannelId());
		values.put(FIELD_CHANNELNAME, item.getChannelName());
		values.put(FIELD_IMAGEURL, item.getImageUrl() == null ? null : TableRows.toJson(item.getImageUrl()).toString());
		values.put(FIELD_STATUS, item.getStatus());
		values.put(FIELD_LOCAL_MODIFY_TIME, item.getLocalModifyTime());
		values.put(FIELD_SERVER_MODIFY_TIME, item.getServerModifyTime());
		return values;
	}

	/**
	 * 写入本地(同一频道覆盖)并推送到云端
	 */
	@Override
	public synchronized <T> void insert(T op) {
		BeanLiveFavorite item = (BeanLiveFavorite) op;
		save(item);
		remove(item);
		// Inserted at the front to stay newest first without re-sorting; the map entry is replaced
		// at the same time.
		bean.add(0, item);
		hashBean.put(item.getChannelId(), item);
		try {
			// A failure building the push is only printed, after the local change has been made.
			TableRows.push(DTableLiveFavorite.class, METHOD_INSERT, TableRows.rowVars(getContentValues(item)));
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
	 * 按频道删除本地记录并推送到云端
	 */
	@Override
	public synchronized <T> void delete(T op) {
		BeanLiveFavorite item = (BeanLiveFavorite) op;
		try {
			// A failed local delete is printed and ignored; memory removal and the cloud push
			// still run.
			SQLiteManager.getInstance().delete(TABLE_NAME, WHERE_KEY, new String[] {
					DataManager.getInstance().getUniversalVars().getUser(), item.getChannelId() });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		remove(item);
		try {
			JSONObject vars = new JSONObject();
			// The push vars carry only channelId, with no uid.
			vars.put(FIELD_CHANNELID, item.getChannelId());
			TableRows.push(DTableLiveFavorite.class, METHOD_DELETE, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void delete(List<T> op) {
		// A copy is iterated so the live bean list can be passed in while delete removes from it.
		for (T item : new ArrayList<T>(op)) {
			delete(item);
		}
	}

	/**
	 * Upserts the current user's row for this channel, matched by WHERE_KEY.
	 */
	private void save(BeanLiveFavorite item) {
		SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, FIELD_UID, getContentValues(item), WHERE_KEY,
				new String[] { DataManager.getInstance().getUniversalVars().getUser(), item.getChannelId() });
	}

	private void remove(BeanLiveFavorite item) {
		// Looks up the old object through the map and removes that same object from the list, so
		// no list scan by ID is needed.
		BeanLiveFavorite old = hashBean.remove(item.getChannelId());
		if (old != null) {
			bean.remove(old);
		}
	}
}
