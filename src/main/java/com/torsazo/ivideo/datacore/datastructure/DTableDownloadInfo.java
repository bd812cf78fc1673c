/*
 * Maps download records, one row per episode, between BeanTableProgramInfoItem objects and the
 * download_info SQLite table through the SQLiteManager singleton. Rows are matched by program ID
 * plus episode ID, so inserting the same episode again goes through the update path instead of
 * adding a row; the _id column only sets the read order. Unlike the history, favorite and remind
 * tables it keeps no in-memory list and pushes nothing to the cloud; every call goes straight to
 * the database.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DTableDownloadInfo
 * @Description: 下载记录表：每集一行，下载的进度和状态
 */
public class DTableDownloadInfo implements ISQLite {

	/** tablename */
	public static final String TABLE_NAME = "download_info";

	/** 字段 */
	public static final String _ID = "_id";
	public static final String FIELD_PROGRAMID = "programID";
	public static final String FIELD_EPISODEID = "episodeID";
	public static final String FIELD_TITLENAME = "titleName";
	public static final String FIELD_EPISODENAME = "episodeName";
	public static final String FIELD_POSTERURL = "posterUrl";
	public static final String FIELD_DOWNLOADURL = "downloadUrl";
	public static final String FIELD_FILESIZE = "fileSize";
	public static final String FIELD_PROGRESSSIZE = "progressSize";
	public static final String FIELD_BEANSTATUS = "beanStatus";
	public static final String FIELD_LOCALPATH = "localPath";
	public static final String FIELD_LOCALNAME = "localName";

	/** 该表所有字段 */
	public static final String[] COLUMNS = { _ID, FIELD_PROGRAMID, FIELD_EPISODEID, FIELD_TITLENAME,
			FIELD_EPISODENAME, FIELD_POSTERURL, FIELD_DOWNLOADURL, FIELD_FILESIZE, FIELD_PROGRESSSIZE,
			FIELD_BEANSTATUS, FIELD_LOCALPATH, FIELD_LOCALNAME };

	/** 创建该表sql语句 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID
			+ " integer primary key autoincrement, " + FIELD_PROGRAMID + " text not null, " + FIELD_EPISODEID
			+ " text not null, " + FIELD_TITLENAME + " text, " + FIELD_EPISODENAME + " text, " + FIELD_POSTERURL
			+ " text, " + FIELD_DOWNLOADURL + " text, " + FIELD_FILESIZE + " integer, " + FIELD_PROGRESSSIZE
			+ " integer, " + FIELD_BEANSTATUS + " text, " + FIELD_LOCALPATH + " text, " + FIELD_LOCALNAME + " text" + ")";

	/** 一集的条件 */
	public static final String SELECTION = FIELD_PROGRAMID + " = ? and " + FIELD_EPISODEID + " = ?";

	/** 单例对象 */
	private static DTableDownloadInfo instance;

	private DTableDownloadInfo() {
	}

	/**
	 * Lazily creates the single instance; synchronized so two threads calling it at once cannot
	 * create two.
	 */
	public static synchronized DTableDownloadInfo getInstance() {
		if (instance == null) {
			instance = new DTableDownloadInfo();
		}
		return instance;
	}

	/**
	 * 所有下载记录，按加入的先后
	 */
	public List<BeanTableProgramInfoItem> getAllBean() {
		List<BeanTableProgramInfoItem> result = new ArrayList<BeanTableProgramInfoItem>();
		try {
			// Ordering by the autoincrement _id gives rows in insertion order.
			JSONArray rows = SQLiteManager.getInstance().query(TABLE_NAME, COLUMNS, null, null, null, null, _ID);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				BeanTableProgramInfoItem item = new BeanTableProgramInfoItem();
				item.setProgramID(row.getString(FIELD_PROGRAMID));
				item.setEpisodeID(row.getString(FIELD_EPISODEID));
				// optString with a null fallback keeps absent text columns as null rather than
				// empty strings.
				item.setTitleName(row.optString(FIELD_TITLENAME, null));
				item.setEpisodeName(row.optString(FIELD_EPISODENAME, null));
				// isNull is true both for a missing key and for JSON null, so a row without a
				// poster still gets a DPrivateUrl, built from null.
				item.setPosterUrl(new DPrivateUrl(row.isNull(FIELD_POSTERURL) ? null : row.getString(FIELD_POSTERURL)));
				item.setDownloadUrl(row.optString(FIELD_DOWNLOADURL, null));
				item.setFileSize(row.optLong(FIELD_FILESIZE));
				item.setProgressSize(row.optLong(FIELD_PROGRESSSIZE));
				item.setBeanStatus(row.optString(FIELD_BEANSTATUS, null));
				item.setLocalPath(row.optString(FIELD_LOCALPATH, null));
				item.setLocalName(row.optString(FIELD_LOCALNAME, null));
				result.add(item);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public <T> ContentValues getContentValues(T ob) {
		ContentValues values = new ContentValues();
		// Any other type yields empty ContentValues. _ID is never put, so SQLite assigns it on
		// insert.
		if (ob instanceof BeanTableProgramInfoItem) {
			BeanTableProgramInfoItem obj = (BeanTableProgramInfoItem) ob;
			values.put(FIELD_PROGRAMID, obj.getProgramID());
			values.put(FIELD_EPISODEID, obj.getEpisodeID());
			values.put(FIELD_TITLENAME, obj.getTitleName());
			values.put(FIELD_EPISODENAME, obj.getEpisodeName());
			// Only the default URL is stored, and getAllBean rebuilds the DPrivateUrl from that
			// single string, so other URLs in the object do not survive a round trip.
			values.put(FIELD_POSTERURL, obj.getPosterUrl() == null ? null : obj.getPosterUrl().getDefaultUrl());
			values.put(FIELD_DOWNLOADURL, obj.getDownloadUrl());
			values.put(FIELD_FILESIZE, obj.getFileSize());
			values.put(FIELD_PROGRESSSIZE, obj.getProgressSize());
			values.put(FIELD_BEANSTATUS, obj.getBeanStatus());
			values.put(FIELD_LOCALPATH, obj.getLocalPath());
			values.put(FIELD_LOCALNAME, obj.getLocalName());
		}
		return values;
	}

	/**
	 * 新增或更新一集的记录(进度、状态)
	 */
	@Override
	public <T> void insert(T op) {
		// The unchecked cast throws ClassCastException for any other type.
		BeanTableProgramInfoItem item = (BeanTableProgramInfoItem) op;
		// SELECTION with the program and episode IDs is passed as the match condition for the
		// update; the schema itself has no unique key on these two columns.
		SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, _ID, getContentValues(item), SELECTION,
				new String[] { item.getProgramID(), item.getEpisodeID() });
	}

	@Override
	public <T> void insert(List<T> op) {
		for (T item : op) {
			insert(item);
		}
	}

	@Override
	public <T> void delete(T op) {
		BeanTableProgramInfoItem item = (BeanTableProgramInfoItem) op;
		try {
			SQLiteManager.getInstance().delete(TABLE_NAME, SELECTION,
					new String[] { item.getProgramID(), item.getEpisodeID() });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void delete(List<T> op) {
		for (T item : op) {
			delete(item);
		}
	}
}
