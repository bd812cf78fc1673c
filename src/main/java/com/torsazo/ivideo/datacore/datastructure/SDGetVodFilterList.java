/*
 * Parses a "filters" response into SBeanFilterInfo groups, each holding its SBeanFilterInfoItem
 * options, and keeps the result for getBean. Until parse succeeds, getBean returns an empty list.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanFilterInfo;
import com.torsazo.ivideo.datacore.beans.SBeanFilterInfoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取点播栏目的筛选条件
 * 返回 {"filters":[{"name","filterLst":[{"id","name"}]}]}
 */
public class SDGetVodFilterList extends BaseDataStructure {

	/**
	 * Replaced as a whole by each successful parse. If a parse throws partway, the list from the
	 * previous parse stays.
	 */
	private ArrayList<SBeanFilterInfo> bean = new ArrayList<SBeanFilterInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanFilterInfo> list = new ArrayList<SBeanFilterInfo>();
		JSONArray array = obj.getJSONArray("filters");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanFilterInfo filter = new SBeanFilterInfo();
			filter.setName(item.optString("name"));
			ArrayList<SBeanFilterInfoItem> items = new ArrayList<SBeanFilterInfoItem>();
			// Every group must carry a "filterLst" array, even an empty one. A missing key makes
			// org.json throw, and that aborts the whole parse.
			JSONArray filterLst = item.getJSONArray("filterLst");
			for (int j = 0; j < filterLst.length(); j++) {
				JSONObject tmp = filterLst.getJSONObject(j);
				SBeanFilterInfoItem filterItem = new SBeanFilterInfoItem();
				// A missing "id" throws and aborts the parse, while a missing "name" becomes ""
				// through optString.
				filterItem.setId(tmp.getString("id"));
				filterItem.setName(tmp.optString("name"));
				items.add(filterItem);
			}
			filter.setFilterLst(items);
			list.add(filter);
		}
		// Assigning only after both loops finish means callers never see a half-built list.
		bean = list;
	}

	/** 筛选组，按显示顺序 */
	public ArrayList<SBeanFilterInfo> getBean() {
		return bean;
	}
}
