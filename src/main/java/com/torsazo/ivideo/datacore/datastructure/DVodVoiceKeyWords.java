/*
 * Reads the on-demand voice keyword reply, keeping its version and joining the keyword array into
 * one comma-separated string.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取点播语音关键字
 * 客户端的版本已是最新时服务器返回状态"1"，不会到这里
 */
public class DVodVoiceKeyWords extends BaseDataStructure {

	/** 关键字版本 */
	private String version;
	/** 关键字，逗号分隔 */
	private String keyWordsStr;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// version is stored before keyWords is read, so a reply missing keyWords throws yet leaves
		// the new version beside the old keyword string.
		version = obj.getString("version");
		JSONArray array = obj.getJSONArray("keyWords");
		StringBuilder sb = new StringBuilder();
		// A comma goes before every element but the first; for example, ["a","b","c"] becomes
		// "a,b,c", and an empty array gives an empty string.
		for (int i = 0; i < array.length(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(array.getString(i));
		}
		keyWordsStr = sb.toString();
	}

	public String getVersion() {
		return version;
	}

	public String getKeyWordsStr() {
		return keyWordsStr;
	}
}
