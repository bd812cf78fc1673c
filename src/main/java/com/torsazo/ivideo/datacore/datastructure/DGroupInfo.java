/*
 * Parses the user's groups into BeanGroupInfo items. Only groupID is required; name, password and
 * role become "" when missing. The field starts as an empty list, so getBean is never null, and
 * the new list replaces it only after every entry parses, so one entry without groupID keeps the
 * previous list.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanGroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户所在的家庭组(SNS接口)
 * 返回 {"groupInfos":[{"groupID","groupName","groupPassword","userRole"}]}
 */
public class DGroupInfo extends BaseDataStructure {

	private List<BeanGroupInfo> bean = new ArrayList<BeanGroupInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		List<BeanGroupInfo> list = new ArrayList<BeanGroupInfo>();
		JSONArray array = obj.getJSONArray("groupInfos");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			BeanGroupInfo group = new BeanGroupInfo();
			group.setGroupID(item.getString("groupID"));
			group.setGroupName(item.optString("groupName"));
			group.setGroupPassword(item.optString("groupPassword"));
			group.setUserRole(item.optString("userRole"));
			list.add(group);
		}
		bean = list;
	}

	public List<BeanGroupInfo> getBean() {
		return bean;
	}
}
