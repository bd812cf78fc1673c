/*
 * Reads the network-type flag from the reply; getBean returns an empty string until a parse
 * succeeds.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据DNS判断终端所在的网络
 * 返回 {"netWorkType":"0"|"1"}，"1"为不在广电宽带网内
 */
public class SDGetNetWorkType extends BaseDataStructure {

	private String netWorkType = "";

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// getString throws when netWorkType is absent, leaving the previous value in place.
		netWorkType = obj.getString("netWorkType");
	}

	/** 网络类型 */
	public String getBean() {
		return netWorkType;
	}
}
