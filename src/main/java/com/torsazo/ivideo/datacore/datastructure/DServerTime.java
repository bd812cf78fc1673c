/*
 * Stores the server time string from the reply exactly as sent, without turning it into a date; a
 * missing "serverTime" key throws, and the value stays null until a parse succeeds.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器时间
 * 
 */
public class DServerTime extends BaseDataStructure {

	/** yyyyMMddHHmmss */
	private String serverTime;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		serverTime = obj.getString("serverTime");
	}

	public String getServerTime() {
		return serverTime;
	}
}
