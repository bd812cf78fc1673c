/*
 * Parses the on-demand column response into BeanColumnInfoList items and publishes them only once
 * the whole array has parsed. getBean stays null before the first success and keeps the old list
 * after a failure.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanColumnInfoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取点播栏目列表
 * 返回 {"columns":[{"columnId","columnName","imageUrl"}]}
 */
public class DColumnInfoList extends BaseDataStructure {

	private List<BeanColumnInfoList> bean;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("columns");
		List<BeanColumnInfoList> list = new ArrayList<BeanColumnInfoList>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tmp = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			BeanColumnInfoList item = new BeanColumnInfoList();
			// columnId and columnName are required, while a missing imageUrl becomes "".
			item.setColumnId(tmp.getString("columnId"));
			item.setColumnName(tmp.getString("columnName"));
			item.setImageUrl(tmp.optString("imageUrl"));
			list.add(item);
		}
		bean = list;
	}

	public List<BeanColumnInfoList> getBean() {
		return bean;
	}
}
