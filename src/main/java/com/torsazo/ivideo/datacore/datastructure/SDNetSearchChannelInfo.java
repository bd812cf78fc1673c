/*
 * Parses a "results" array into SBeanSearchChannelInfo entries, one per matched category, each
 * carrying its channels. The channels are parsed by SDNetChannelListInfo.parseChannels, so they
 * follow the same required and optional field rules as the plain channel list.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanSearchChannelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在外网直播某栏目中按名称搜索频道，参数 keywords、columnId
 * 返回 {"results":[{"categoryName","channelList":[频道，格式同 SDNetChannelListInfo]}]}，每个分类一项
 */
public class SDNetSearchChannelInfo extends BaseDataStructure {

	/**
	 * Empty until a parse succeeds, and left as it was when one throws.
	 */
	private ArrayList<SBeanSearchChannelInfo> bean = new ArrayList<SBeanSearchChannelInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanSearchChannelInfo> list = new ArrayList<SBeanSearchChannelInfo>();
		JSONArray array = obj.getJSONArray("results");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanSearchChannelInfo result = new SBeanSearchChannelInfo();
			result.setCategoryName(item.optString("categoryName"));
			// Each result needs a "channelList" array. A channel inside it without "channelId"
			// makes the whole search parse throw.
			result.setChannelList(SDNetChannelListInfo.parseChannels(item.getJSONArray("channelList")));
			list.add(result);
		}
		// Assigned only after all results parsed.
		bean = list;
	}

	/** 命中的分类及其频道 */
	public ArrayList<SBeanSearchChannelInfo> getBean() {
		return bean;
	}
}
