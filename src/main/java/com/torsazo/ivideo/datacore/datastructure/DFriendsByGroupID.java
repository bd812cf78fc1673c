/*
 * Parses the group member reply into BeanFriendsByGroupId items that hold only the user name. The
 * field starts as an empty list, so getBean never returns null. The new list is assigned only
 * after every entry has a userName, so one entry without it aborts the parse and keeps the
 * previous list.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取家庭组的成员(SNS接口)
 * 返回 {"friends":[{"userName"}]}
 */
public class DFriendsByGroupID extends BaseDataStructure {

	private List<BeanFriendsByGroupId> bean = new ArrayList<BeanFriendsByGroupId>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		List<BeanFriendsByGroupId> list = new ArrayList<BeanFriendsByGroupId>();
		JSONArray array = obj.getJSONArray("friends");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			BeanFriendsByGroupId friend = new BeanFriendsByGroupId();
			// 界面以 用户名@XMPP域 与在线列表比较
			friend.setUserName(item.getString("userName"));
			list.add(friend);
		}
		bean = list;
	}

	public List<BeanFriendsByGroupId> getBean() {
		return bean;
	}
}
