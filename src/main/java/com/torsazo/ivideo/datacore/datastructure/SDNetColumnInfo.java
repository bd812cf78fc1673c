/*
 * Parses a "columns" response into SBeanNetColumnInfo entries in array order and keeps them for
 * getBean, which is empty until parse succeeds.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanNetColumnInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取外网直播的栏目
 * 返回 {"columns":[{"columnId","columnName"}]}
 */
public class SDNetColumnInfo extends BaseDataStructure {

	private ArrayList<SBeanNetColumnInfo> bean = new ArrayList<SBeanNetColumnInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanNetColumnInfo> list = new ArrayList<SBeanNetColumnInfo>();
		JSONArray array = obj.getJSONArray("columns");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanNetColumnInfo column = new SBeanNetColumnInfo();
			// "columnId" must be present or the whole parse throws, while a missing "columnName"
			// becomes "".
			column.setColumnId(item.getString("columnId"));
			column.setColumnName(item.optString("columnName"));
			list.add(column);
		}
		// Assigned after the loop, so a failed parse leaves the previous columns untouched.
		bean = list;
	}

	/** 栏目，按显示顺序 */
	public ArrayList<SBeanNetColumnInfo> getBean() {
		return bean;
	}
}
