/*
 * Reads the business-hall column list into SBeanBusinessColumnInfo items that getBean returns.
 * bean starts as an empty list, so getBean never returns null, even before a parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanBusinessColumnInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取营业厅栏目
 * 返回 {"columnInfos":[{"columnId","columnName","flg"}]}
 */
public class SDBusinessColumnInfo extends BaseDataStructure {

	private ArrayList<SBeanBusinessColumnInfo> bean = new ArrayList<SBeanBusinessColumnInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// A new list is filled and swapped in at the end; a JSONException partway through leaves
		// the earlier list untouched.
		ArrayList<SBeanBusinessColumnInfo> list = new ArrayList<SBeanBusinessColumnInfo>();
		JSONArray array = obj.getJSONArray("columnInfos");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanBusinessColumnInfo column = new SBeanBusinessColumnInfo();
			// columnId is required, while columnName and flg fall back to empty strings when
			// absent.
			column.setColumnId(item.getString("columnId"));
			column.setColumnName(item.optString("columnName"));
			column.setFlg(item.optString("flg"));
			list.add(column);
		}
		bean = list;
	}

	public ArrayList<SBeanBusinessColumnInfo> getBean() {
		return bean;
	}
}
