/*
 * Parses a "categories" response into SBeanNetCategoryInfo entries in array order and keeps them
 * for getBean. getBean returns an empty list until parse succeeds.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanNetCategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取外网直播某栏目下的分类，参数 columnId
 * 返回 {"categories":[{"categoryId","categoryName"}]}
 */
public class SDNetCategoryInfo extends BaseDataStructure {

	/**
	 * Replaced by a new list on each successful parse, not cleared or appended to.
	 */
	private ArrayList<SBeanNetCategoryInfo> bean = new ArrayList<SBeanNetCategoryInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanNetCategoryInfo> list = new ArrayList<SBeanNetCategoryInfo>();
		JSONArray array = obj.getJSONArray("categories");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanNetCategoryInfo category = new SBeanNetCategoryInfo();
			// A missing "categoryId" throws and aborts the parse, while a missing "categoryName"
			// becomes "".
			category.setCategoryId(item.getString("categoryId"));
			category.setCategoryName(item.optString("categoryName"));
			list.add(category);
		}
		// Set only after the loop completes, so a failure partway leaves the previous categories.
		bean = list;
	}

	/** 栏目下的分类，按显示顺序 */
	public ArrayList<SBeanNetCategoryInfo> getBean() {
		return bean;
	}
}
