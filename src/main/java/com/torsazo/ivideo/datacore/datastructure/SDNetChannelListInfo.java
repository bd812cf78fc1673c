/*
 * Parses a "channels" array into SBeanNetChannelInfo entries and keeps them for getBean. The
 * static parseChannels does the item work and is shared with SDNetSearchChannelInfo, so a change
 * to the field rules there changes both responses.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取外网直播某分类下的频道，参数 categoryId
 * 返回 {"channels":[{"channelId","channelName","channelUrl","sourceUrl"}]}
 */
public class SDNetChannelListInfo extends BaseDataStructure {

	/**
	 * Empty until a parse succeeds.
	 */
	private ArrayList<SBeanNetChannelInfo> bean = new ArrayList<SBeanNetChannelInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// A missing "channels" key throws before the field is touched, so the earlier list is
		// kept.
		bean = parseChannels(obj.getJSONArray("channels"));
	}

	/** 频道数组，搜索结果里的频道也是这个格式 */
	static ArrayList<SBeanNetChannelInfo> parseChannels(JSONArray array) throws JSONException {
		// Stateless and package-private: it returns a new list in array order.
		ArrayList<SBeanNetChannelInfo> list = new ArrayList<SBeanNetChannelInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanNetChannelInfo channel = new SBeanNetChannelInfo();
			// "channelId" is required and throws if absent. The name and both URLs fall back to ""
			// when missing, so a channel can come back with an empty play address.
			channel.setChannelId(item.getString("channelId"));
			channel.setChannelName(item.optString("channelName"));
			channel.setChannelUrl(item.optString("channelUrl"));
			channel.setSourceUrl(item.optString("sourceUrl"));
			list.add(channel);
		}
		return list;
	}

	/** 分类下的频道，按显示顺序 */
	public ArrayList<SBeanNetChannelInfo> getBean() {
		return bean;
	}
}
