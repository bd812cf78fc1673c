package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanFilterInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播栏目下的分类列表
 * 分类ID即节目列表请求中的categoryId，与筛选项同形
 * 返回 {"categoryInfos":[{"id","name"}]}
 */
public class DCategoryInfoList extends BaseDataStructure {

	private List<SBeanFilterInfoItem> bean = new ArrayList<SBeanFilterInfoItem>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		List<SBeanFilterInfoItem> list = new ArrayList<SBeanFilterInfoItem>();
		JSONArray array = obj.getJSONArray("categoryInfos");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanFilterInfoItem category = new SBeanFilterInfoItem();
			category.setId(item.getString("id"));
			category.setName(item.optString("name"));
			list.add(category);
		}
		bean = list;
	}

	public List<SBeanFilterInfoItem> getBean() {
		return bean;
	}
}
