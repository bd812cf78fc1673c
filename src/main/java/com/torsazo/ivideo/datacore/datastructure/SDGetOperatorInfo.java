/*
 * Reads the operator list into SBeanOperatorInfo items that getBean returns. bean starts empty and
 * is replaced only after every entry has parsed.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanOperatorInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取运营商
 * 返回 {"operatorInfos":[{"operatorID","operatorName"}]}
 */
public class SDGetOperatorInfo extends BaseDataStructure {

	private ArrayList<SBeanOperatorInfo> bean = new ArrayList<SBeanOperatorInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanOperatorInfo> list = new ArrayList<SBeanOperatorInfo>();
		JSONArray array = obj.getJSONArray("operatorInfos");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanOperatorInfo operator = new SBeanOperatorInfo();
			// operatorID is required and throws if absent; operatorName falls back to an empty
			// string.
			operator.setOperatorID(item.getString("operatorID"));
			operator.setOperatorName(item.optString("operatorName"));
			list.add(operator);
		}
		bean = list;
	}

	public ArrayList<SBeanOperatorInfo> getBean() {
		return bean;
	}
}
