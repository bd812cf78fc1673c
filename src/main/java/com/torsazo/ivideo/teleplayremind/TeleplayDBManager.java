/*
 * Keeps one row per favourited program in the teleplay_remind table. The row holds the known
 * episode count, the index where new episodes start and a reminder flag. Adding a favourite starts
 * the new-episode index at the count, so nothing is marked new. updateOldFav moves that index past
 * played episodes, and the list queries read rows back as JSON objects through SQLiteManager.
 */
package com.torsazo.ivideo.teleplayremind;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏剧集的更新提醒
 * 每个收藏的节目记下集数；发现新的集后提醒(remind=1)，用户看过提醒后清除；
 * oldIndex之后(含)的集在详情页标为新集，播放后前移
 */
public class TeleplayDBManager {

	/** tablename */
	public static final String TABLE_NAME = "teleplay_remind";

	/** 字段 */
	public static final String FIELD_PROGRAMID = "programId";
	/** 已知的集数 */
	public static final String FIELD_EPISODE_COUNT = "episodeCount";
	/** 从这一集(下标)起为新集 */
	public static final String FIELD_OLD_INDEX = "oldIndex";
	/** 1为有未看的更新提醒 */
	public static final String FIELD_REMIND = "remind";

	/**
	 * Column order used for every query and for insertOrUpdate.
	 */
	public static final String[] COLUMNS = { FIELD_PROGRAMID, FIELD_EPISODE_COUNT, FIELD_OLD_INDEX, FIELD_REMIND };

	/** 创建该表sql语句 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FIELD_PROGRAMID + " text primary key, " + FIELD_EPISODE_COUNT + " integer not null, " + FIELD_OLD_INDEX + " integer not null, " + FIELD_REMIND + " integer not null)";

	/**
	 * Every single-row operation targets a program by its primary key through this clause.
	 */
	private static final String WHERE_ID = FIELD_PROGRAMID + " = ?";

	private static TeleplayDBManager instance;

	private TeleplayDBManager() {
	}

	/**
	 * Lazy singleton, synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized TeleplayDBManager getInstance() {
		if (instance == null) {
			instance = new TeleplayDBManager();
		}
		return instance;
	}

	/**
	 * 收藏节目时记下当前集数
	 */
	public void addFav(String programId, int episodeCount) {
		ContentValues values = new ContentValues();
		values.put(FIELD_PROGRAMID, programId);
		values.put(FIELD_EPISODE_COUNT, episodeCount);
		// oldIndex equals episodeCount, so the program starts with no new episodes: count 20 gives
		// oldIndex 20, and getOldFavList skips it.
		values.put(FIELD_OLD_INDEX, episodeCount);
		values.put(FIELD_REMIND, 0);
		// All four columns are set, so if this replaces an existing row the new-episode marker and
		// reminder flag are reset as well.
		SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, FIELD_PROGRAMID, values, WHERE_ID,
				new String[] { programId });
	}

	/**
	 * 取消收藏
	 */
	public void removeFav(String programId) {
		try {
			// Errors are only printed, so a failed delete leaves the row and the caller is not
			// told.
			SQLiteManager.getInstance().delete(TABLE_NAME, WHERE_ID, new String[] { programId });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户看过该节目的更新提醒
	 */
	public void updateFav(String programId) {
		ContentValues values = new ContentValues();
		values.put(FIELD_REMIND, 0);
		update(programId, values);
	}

	/**
	 * 播放了第position集(下标)，它及之前的集不再标为新集
	 */
	public void updateOldFav(String programId, int position) {
		// Only programs with oldIndex below episodeCount are in the map, so programs without new
		// episodes are ignored. For count 20 and oldIndex 18, playing 18 sets 19, playing 17
		// changes nothing, and playing 19 sets 20, which removes the program from the map.
		Integer oldIndex = getOldFavList().get(programId);
		if (oldIndex != null && position >= oldIndex) {
			ContentValues values = new ContentValues();
			values.put(FIELD_OLD_INDEX, position + 1);
			update(programId, values);
		}
	}

	/**
	 * @return 有新集的节目 → 从这一集(下标)起为新集
	 */
	public HashMap<String, Integer> getOldFavList() {
		HashMap<String, Integer> result = new HashMap<String, Integer>();
		// Compares two columns of the same row, so no selection arguments are needed.
		for (JSONObject row : query(FIELD_OLD_INDEX + " < " + FIELD_EPISODE_COUNT, null)) {
			// optInt falls back to 0 if the column is missing or unreadable.
			result.put(row.optString(FIELD_PROGRAMID), row.optInt(FIELD_OLD_INDEX));
		}
		return result;
	}

	/**
	 * @return 有未看更新提醒的节目
	 */
	public ArrayList<String> getRemindList() {
		ArrayList<String> result = new ArrayList<String>();
		// The flag is matched as the string "1" through a bound argument.
		for (JSONObject row : query(FIELD_REMIND + " = ?", new String[] { "1" })) {
			result.add(row.optString(FIELD_PROGRAMID));
		}
		return result;
	}

	/**
	 * Errors are printed and swallowed, and no row is added when the program has no row.
	 */
	private void update(String programId, ContentValues values) {
		try {
			SQLiteManager.getInstance().update(TABLE_NAME, values, WHERE_ID, new String[] { programId });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the rows read so far, possibly an empty list, when the query or parsing fails, so
	 * callers never get null.
	 */
	private ArrayList<JSONObject> query(String selection, String[] selectionArgs) {
		ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
		try {
			JSONArray array = SQLiteManager.getInstance().query(TABLE_NAME, COLUMNS, selection, selectionArgs, null,
					null, null);
			for (int i = 0; i < array.length(); i++) {
				rows.add(array.getJSONObject(i));
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rows;
	}
}
