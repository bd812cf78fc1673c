/*
 * Reads one rating string from the reply. The field starts at "0" and optString falls back to "0"
 * when the key is missing, so getRating never returns null.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户对节目或频道的评分
 * 返回 {"rating":"0".."5"}，"0"为未评分
 */
public class DGetRating extends BaseDataStructure {

	private String rating = "0";

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		rating = obj.optString("rating", "0");
	}

	/** 评分，整数字符串 */
	public String getRating() {
		return rating;
	}
}
