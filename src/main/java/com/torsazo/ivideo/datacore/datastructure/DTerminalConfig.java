/*
 * Reads the terminal configuration reply and keeps the comma-separated IDs of on-demand columns to
 * hide.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取终端配置
 * 
 */
public class DTerminalConfig extends BaseDataStructure {

	/** 需要隐藏的点播栏目ID，逗号分隔 */
	private String hideColumns = "";

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// getString throws when the key is absent, which leaves the previous value in place, an
		// empty string before any parse.
		hideColumns = obj.getString("hideColumns");
	}

	public String getHideColumns() {
		return hideColumns;
	}
}
