/*
 * Keeps the current user's program reminders in memory, in the remind SQLite table and in the
 * cloud, following the same database, memory, then push order and newer-wins merge of cloud rows
 * as the history and favorite tables. It differs in ordering: bean is kept sorted by remindTime,
 * earliest first, by a full sort after parse and by ordered insertion in insert. A reminder is
 * identified by channel plus program, so the same program on two channels gives two reminders.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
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
 * @ClassName: DTableRemind
 * @Description: 节目预约提醒，每个用户每个频道的每个节目一条；增删同时推送到云端
 */
public class DTableRemind extends BaseDataStructure implements ISQLite, IPortal {

	/** 云端接口 */
	public static final String METHOD_QUERY = "queryRemind";
	public static final String METHOD_INSERT = "insertRemind";
	public static final String METHOD_DELETE = "deleteRemind";

	/** tablename，也是云端应答中记录数组的key */
	public static final String TABLE_NAME = "remind";

	/** 字段 */
	public static final String FIELD_UID = "uid";
	public static final String FIELD_PROGRAMID = "programId";
	public static final String FIELD_PROGRAMNAME = "programName";
	public static final String FIELD_CHANNELID = "channelId";
	public static final String FIELD_CHANNELNAME = "channelName";
	public static final String FIELD_IMAGEURL = "imageUrl";
	/** 节目开始时间(毫秒) */
	public static final String FIELD_REMINDTIME = "remindTime";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_LOCAL_MODIFY_TIME = "localModifyTime";
	public static final String FIELD_SERVER_MODIFY_TIME = "serverModifyTime";

	/** 该表所有字段 */
	public static final String[] COLUMNS = { FIELD_UID, FIELD_PROGRAMID, FIELD_PROGRAMNAME, FIELD_CHANNELID,
			FIELD_CHANNELNAME, FIELD_IMAGEURL, FIELD_REMINDTIME, FIELD_STATUS, FIELD_LOCAL_MODIFY_TIME,
			FIELD_SERVER_MODIFY_TIME };

	/** 创建该表sql语句；remindTime为整数，"remindTime > ?"按数值比较 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FIELD_UID + " text not null, " + FIELD_PROGRAMID + " text not null, " + FIELD_PROGRAMNAME + " text, " + FIELD_CHANNELID + " text not null, " + FIELD_CHANNELNAME + " text, " + FIELD_IMAGEURL + " text, " + FIELD_REMINDTIME + " integer, " + FIELD_STATUS + " text, " + FIELD_LOCAL_MODIFY_TIME + " integer, " + FIELD_SERVER_MODIFY_TIME + " integer, primary key (" + FIELD_UID + ", " + FIELD_CHANNELID + ", " + FIELD_PROGRAMID + "))";

	/**
	 * Matches the (uid, channelId, programId) primary key.
	 */
	private static final String WHERE_KEY = FIELD_UID + " = ? and " + FIELD_CHANNELID + " = ? and " + FIELD_PROGRAMID + " = ?";

	/** 单例对象 */
	private static DTableRemind instance;

	/** 查询条件，null为全部 */
	public String selection = null;
	public String[] selectionArgs = null;

	/** 按提醒时间从早到晚，界面直接持有此列表 */
	private List<BeanReminds> bean;

	private DTableRemind() {
		bean = new ArrayList<BeanReminds>();
	}

	public static synchronized DTableRemind getInstance() {
		if (instance == null) {
			instance = new DTableRemind();
		}
		return instance;
	}

	public List<BeanReminds> getBean() {
		return bean;
	}

	/**
	 * Linear scan; returns null when the channel and program pair has no reminder, a value delete
	 * accepts.
	 */
	public synchronized BeanReminds getBeanById(String channelId, String programId) {
		for (BeanReminds item : bean) {
			if (item.getChannelId().equals(channelId) && item.getProgramId().equals(programId)) {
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
			BeanReminds item = new BeanReminds();
			item.setProgramId(row.getString(FIELD_PROGRAMID));
			item.setProgramName(TableRows.value(row, FIELD_PROGRAMNAME, ""));
			item.setChannelId(row.getString(FIELD_CHANNELID));
			item.setChannelName(TableRows.value(row, FIELD_CHANNELNAME, ""));
			item.setImageUrl(TableRows.toUrl(this, row.opt(FIELD_IMAGEURL)));
			item.setRemindTime(TableRows.value(row, FIELD_REMINDTIME, "0"));
			item.setStatus(TableRows.value(row, FIELD_STATUS, "0"));
			item.setLocalModifyTime(TableRows.value(row, FIELD_LOCAL_MODIFY_TIME, "0"));
			item.setServerModifyTime(TableRows.value(row, FIELD_SERVER_MODIFY_TIME, "0"));
			// Cloud rows lose ties: a local time of 300 against a cloud 300 keeps local; a cloud
			// 400 is saved first and then replaces the memory entry.
			if (!row.has(FIELD_UID)) {
				BeanReminds local = getBeanById(item.getChannelId(), item.getProgramId());
				if (local != null && TableRows.time(local.getLocalModifyTime()) >= TableRows.time(item.getLocalModifyTime())) {
					continue;
				}
				save(item);
			}
			// Removing by channel and program before adding keeps one entry per pair.
			remove(item);
			bean.add(item);
		}
		// Collections.sort is stable, so reminders with equal remindTime keep their relative
		// order. Example: 30, 10, 20 become 10, 20, 30.
		Collections.sort(bean, new Comparator<BeanReminds>() {
			@Override
			public int compare(BeanReminds a, BeanReminds b) {
				return Long.compare(a.getRemindTime(), b.getRemindTime());
			}
		});
	}

	@Override
	public <T> ContentValues getContentValues(T ob) {
		BeanReminds item = (BeanReminds) ob;
		ContentValues values = new ContentValues();
		// uid is the logged-in user at call time.
		values.put(FIELD_UID, DataManager.getInstance().getUniversalVars().getUser());
		values.put(FIELD_PROGRAMID, item.getProgramId());
		values.put(FIELD_PROGRAMNAME, item.getProgramName());
		values.put(FIELD_CHANNELID, item.getChannelId());
		values.put(FIELD_CHANNELNAME, item.getChannelName());
		// The image URL is stored as JSON text for parse to rebuild.
		values.put(FIELD_IMAGEURL, item.getImageUrl() == null ? null : TableRows.toJson(item.getImageUrl()).toString());
		values.put(FIELD_REMINDTIME, item.getRemindTime());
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
		BeanReminds item = (BeanReminds) op;
		save(item);
		// Removing first means an edited reminder is placed again by its new time instead of
		// staying at its old position.
		remove(item);
		// Finds the first position whose remindTime is greater than the new one; equal times do
		// not stop the scan, so the new item goes after them. Example: times 10, 20, 20, 30 and a
		// new 20 stop at index 3, giving 10, 20, 20, new 20, 30. An empty list gives index 0.
		int i = 0;
		while (i < bean.size() && bean.get(i).getRemindTime() <= item.getRemindTime()) {
			i++;
		}
		bean.add(i, item);
		try {
			// A push failure is only printed, after the database and list have already changed.
			TableRows.push(DTableRemind.class, METHOD_INSERT, TableRows.rowVars(getContentValues(item)));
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
	 * 按频道和节目删除本地记录并推送到云端；null(getBeanById没找到)不做处理
	 */
	@Override
	public synchronized <T> void delete(T op) {
		BeanReminds item = (BeanReminds) op;
		if (item == null) {
			return;
		}
		try {
			// A failed local delete is printed and ignored; memory removal and the cloud push
			// still run.
			SQLiteManager.getInstance().delete(TABLE_NAME, WHERE_KEY, new String[] {
					DataManager.getInstance().getUniversalVars().getUser(), item.getChannelId(), item.getProgramId() });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		remove(item);
		try {
			// The push identifies the reminder by channelId and programId only.
			JSONObject vars = new JSONObject();
			vars.put(FIELD_CHANNELID, item.getChannelId());
			vars.put(FIELD_PROGRAMID, item.getProgramId());
			TableRows.push(DTableRemind.class, METHOD_DELETE, vars);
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

	private void save(BeanReminds item) {
		// Upserts the current user's row for this channel and program.
		SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, FIELD_UID, getContentValues(item), WHERE_KEY,
				new String[] { DataManager.getInstance().getUniversalVars().getUser(), item.getChannelId(),
						item.getProgramId() });
	}

	private void remove(BeanReminds item) {
		// Removes every entry with the same channel and program; uid is not compared.
		Iterator<BeanReminds> it = bean.iterator();
		while (it.hasNext()) {
			BeanReminds old = it.next();
			if (old.getChannelId().equals(item.getChannelId()) && old.getProgramId().equals(item.getProgramId())) {
				it.remove();
			}
		}
	}
}
