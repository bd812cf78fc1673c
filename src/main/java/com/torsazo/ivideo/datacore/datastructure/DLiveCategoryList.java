/*
 * Parses the live category reply into BeanLiveCategoryList items, each needing categoryID and
 * categoryName, with imageUrl becoming "" when absent. The list is published only after every
 * entry parses. getBean is null before the first success, and setBean lets other code replace the
 * list outright.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanLiveCategoryList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取直播分类列表
 *
 */
public class DLiveCategoryList extends BaseDataStructure {

	private List<BeanLiveCategoryList> bean;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("categories");
		List<BeanLiveCategoryList> list = new ArrayList<BeanLiveCategoryList>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tmp = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			BeanLiveCategoryList item = new BeanLiveCategoryList();
			item.setCategoryID(tmp.getString("categoryID"));
			item.setCategoryName(tmp.getString("categoryName"));
			item.setImageUrl(tmp.optString("imageUrl"));
			list.add(item);
		}
		bean = list;
	}

	public List<BeanLiveCategoryList> getBean() {
		return bean;
	}

	public void setBean(List<BeanLiveCategoryList> bean) {
		this.bean = bean;
	}
}
