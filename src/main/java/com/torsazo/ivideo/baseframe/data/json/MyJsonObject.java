/*
 * Returns the given object unchanged, turning a null one into a JSONException so callers handle
 * missing data as a parse error.
 */
package com.torsazo.ivideo.baseframe.data.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得服务器返回结果中的数据对象
 */
public class MyJsonObject {

	public static JSONObject getMyJSONObject(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("no data");
		}
		return json;
	}
}
