/*
 * Static helpers for the history, favourite and reminder tables. They convert local ContentValues
 * rows into cloud request variables, read values out of cloud JSON rows, and convert image address
 * data between DPrivateUrl and a JSON array in both directions. push hands a request to
 * DataManager on the main thread.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云同步表(历史、收藏、提醒)共用的记录读写
 */
final class TableRows {
	/**
	 * Bound to the main looper, so posted work runs on the main thread whichever thread calls
	 * push.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private TableRows() {
	}

	/**
	 * 在主线程经DataManager发送(未开云同步或未登录时DataManager不发送)
	 */
	static void push(final Class<?> table, final String method, final JSONObject vars) {
		// The send happens later, not inside push. vars is captured by reference, so changing it
		// after push returns can change what is sent.
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				DataManager.getInstance().setData(method, table, vars);
			}
		});
	}

	/**
	 * 推送到云端的记录：本地行去掉uid(由请求头的user决定)，图片地址为JSON数组
	 */
	static JSONObject rowVars(ContentValues values) throws JSONException {
		JSONObject vars = new JSONObject();
		// Example: {uid:"u1", title:"x", imageUrl:"[{\"1\":\"a\"}]"} becomes
		// {"title":"x","imageUrl":[{"1":"a"}]}. The uid key and null-valued columns are dropped.
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			if ("uid".equals(entry.getKey()) || entry.getValue() == null) {
				continue;
			}
			String value = String.valueOf(entry.getValue());
			// Every other value is sent as its string form. An imageUrl that is not a valid JSON
			// array string throws JSONException out of rowVars.
			vars.put(entry.getKey(), "imageUrl".equals(entry.getKey()) ? new JSONArray(value) : value);
		}
		return vars;
	}

	/** 缺少或为NULL的列取默认值 */
	static String value(JSONObject row, String key, String fallback) throws JSONException {
		// org.json's isNull is true both for an absent key and for JSON null, so either case gives
		// the fallback.
		return row.isNull(key) ? fallback : row.getString(key);
	}

	/**
	 * Converts a millisecond string to a number. A non-numeric or null input gives 0 instead of
	 * throwing, because Long.parseLong(null) throws NumberFormatException too.
	 */
	static long time(String ms) {
		try {
			return Long.parseLong(ms);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 图片地址的JSON数组 [{"码流id":"url"}] */
	static JSONArray toJson(DPrivateUrl url) {
		// The stored string is used as-is when it parses as a JSON array. If it is null or
		// malformed, the array is rebuilt from getAllUrl.
		if (url.getStrUrl() != null) {
			try {
				return new JSONArray(url.getStrUrl());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray array = new JSONArray();
		// Each map entry becomes a one-key object, e.g. {"a":"u1","b":"u2"} →
		// [{"a":"u1"},{"b":"u2"}], in the map's iteration order.
		for (Map.Entry<String, String> entry : url.getAllUrl().entrySet()) {
			try {
				array.put(new JSONObject().put(entry.getKey(), entry.getValue()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/** 本地存的是JSON数组字符串，云端给的是JSON数组 */
	static DPrivateUrl toUrl(BaseDataStructure table, Object value) throws JSONException {
		// A cloud row carries a JSONArray, while a local row carries its string form. Both end up
		// in the same DPrivateUrl constructor.
		if (value instanceof JSONArray) {
			return new DPrivateUrl(table, (JSONArray) value, 1);
		}
		// A malformed non-empty string throws JSONException to the caller rather than returning
		// null.
		if (value instanceof String && ((String) value).length() > 0) {
			return new DPrivateUrl(table, new JSONArray((String) value), 1);
		}
		// null, an empty string or any other type means there is no image data.
		return null;
	}
}
