/*
 * Handles the rating submit reply: parse passes the reply through MyJsonObject.getMyJSONObject and
 * discards the result, keeping no data.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交用户对节目或频道的评分
 * 返回只有状态，成功即评分已保存
 */
public class DSetRating extends BaseDataStructure {

	@Override
	public void parse(JSONObject json) throws JSONException {
		// 应答除状态外没有内容
		MyJsonObject.getMyJSONObject(json);
	}
}
