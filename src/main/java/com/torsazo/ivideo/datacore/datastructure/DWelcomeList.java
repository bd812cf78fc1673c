/*
 * Reads the home-page recommendation list into beans of type, name, program ID, image and target
 * URL. Each element is passed through MyJsonObject.getMyJSONObject before its fields are read. The
 * finished list replaces bean only when every element has parsed.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首页推荐图列表(节目或广告)
 * 
 */
public class DWelcomeList extends BaseDataStructure {

	private List<BeanWelcomeList> bean;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("welcomeList");
		List<BeanWelcomeList> list = new ArrayList<BeanWelcomeList>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tmp = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			BeanWelcomeList item = new BeanWelcomeList();
			// type and imageUrl are required; the other fields fall back to empty strings.
			// imageUrl must be a JSON array, which is wrapped in a DPrivateUrl bound to this
			// object.
			item.setType(tmp.getString("type"));
			item.setName(tmp.optString("name"));
			item.setProgramId(tmp.optString("programId"));
			item.setImageUrl(new DPrivateUrl(this, tmp.getJSONArray("imageUrl"), 1));
			item.setTargetUrl(tmp.optString("targetUrl"));
			list.add(item);
		}
		bean = list;
	}

	public List<BeanWelcomeList> getBean() {
		return bean;
	}
}
