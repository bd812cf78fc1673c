/*
 * One SQLiteOpenHelper shared by every local table, created once through the Context overload of
 * getInstance and reached afterwards through the no-argument one. onCreate builds all tables in
 * one pass, and onUpgrade reruns it without dropping anything. query copies each cursor row into a
 * JSONArray, while update and delete pass straight through; all three wrap failures in
 * SQLiteException. insertOrUpdate checks for a match, then writes, and reports errors as -1
 * instead of throwing.
 */
package com.torsazo.ivideo.datacore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.torsazo.ivideo.datacore.datastructure.DTableBootPictures;
import com.torsazo.ivideo.datacore.datastructure.DTableDownloadInfo;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据库，所有本地表共用一个库
 * 查询结果以JSONArray返回，每行为 列名 → 字符串(NULL为JSONObject.NULL)
 */
public class SQLiteManager extends SQLiteOpenHelper {

	/**
	 * Set by the first getInstance call that has a Context and never reset afterwards.
	 */
	private static SQLiteManager instance;

	private SQLiteManager(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 第一次调用时创建数据库，之后返回同一实例
	 */
	public static synchronized SQLiteManager getInstance(Context context, String name, CursorFactory factory,
			int version) {
		// Arguments of later calls are ignored, so a different name or version never opens a
		// second database. Being synchronized keeps two first callers from creating two instances.
		if (instance == null) {
			instance = new SQLiteManager(context, name, factory, version);
		}
		return instance;
	}

	/**
	 * 须先调用过getInstance(Context, ...)
	 */
	public static SQLiteManager getInstance() {
		// Returns null until the Context overload has run.
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file is new, so a table added here
		// reaches existing installs only through onUpgrade.
		db.execSQL(DTableBootPictures.CREATE_TABLE);
		db.execSQL(DTableHistory.CREATE_TABLE);
		db.execSQL(DTableLiveFavorite.CREATE_TABLE);
		db.execSQL(DTableRemind.CREATE_TABLE);
		db.execSQL(DTableVodFavorite.CREATE_TABLE);
		db.execSQL(DTableDownloadInfo.CREATE_TABLE);
		db.execSQL(TeleplayDBManager.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 建表语句均为IF NOT EXISTS，补建缺少的表
		onCreate(db);
	}

	/**
	 * 查询
	 * @return 每行一个JSONObject
	 * @throws SQLiteException 数据库出错
	 */
	public JSONArray query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) throws SQLiteException {
		Cursor cursor = null;
		try {
			// Every value is read with getString, so numbers come back as text; for example, an
			// integer column holding 5 yields "5".
			cursor = getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			JSONArray rows = new JSONArray();
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < names.length; i++) {
					row.put(names[i], cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
				}
				rows.put(row);
			}
			return rows;
		} catch (SQLException e) {
			// Both failure kinds leave as the checked SQLiteException, and the finally block still
			// closes the cursor.
			throw new SQLiteException(e);
		} catch (JSONException e) {
			throw new SQLiteException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * where条件能找到记录时更新这些记录，否则插入一条
	 * @param columns 查找已有记录时取的列
	 * @param idColumn 插入空值时使用的列(nullColumnHack)
	 * @return 插入时为新行的rowid，更新时为更新的行数，出错为-1
	 */
	public synchronized long insertOrUpdate(String table, String[] columns, String idColumn, ContentValues values,
			String where, String[] whereArgs) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			// The existence check and the write both run under the method's lock, so two
			// insertOrUpdate calls for the same key cannot both see no row and both insert. update
			// and delete are not synchronized.
			cursor = db.query(table, columns, where, whereArgs, null, null, null);
			boolean exists = cursor.getCount() > 0;
			// Closed and cleared before writing, so the finally block does not close it a second
			// time.
			cursor.close();
			cursor = null;
			if (exists) {
				// A null where matches every row, so with any row present the whole table is
				// updated.
				return db.update(table, values, where, whereArgs);
			}
			return db.insert(table, idColumn, values);
		} catch (SQLException e) {
			e.printStackTrace();
			// Errors are logged and reported as -1, the same value db.insert returns when an
			// insert fails.
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 更新where找到的记录
	 * @return 更新的行数
	 * @throws SQLiteException 数据库出错
	 */
	public int update(String table, ContentValues values, String where, String[] whereArgs) throws SQLiteException {
		try {
			return getWritableDatabase().update(table, values, where, whereArgs);
		} catch (SQLException e) {
			throw new SQLiteException(e);
		}
	}

	/**
	 * 删除
	 * @return 删除的行数
	 * @throws SQLiteException 数据库出错
	 */
	public int delete(String table, String where, String[] whereArgs) throws SQLiteException {
		try {
			return getWritableDatabase().delete(table, where, whereArgs);
		} catch (SQLException e) {
			throw new SQLiteException(e);
		}
	}
}
