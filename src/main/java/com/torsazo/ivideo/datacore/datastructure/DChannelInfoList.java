/*
 * Parses the live channel response into BeanChannelInfoList items. Channel, timeshift and image
 * addresses are built through getUrl with flags 0, 0 and 1, and the rest are copied as strings.
 * The list is assigned only after every entry parses, so one bad entry leaves the previous list in
 * place. setBean lets callers replace the list directly.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取直播频道信息列表
 *
 */
public class DChannelInfoList extends BaseDataStructure {

	private List<BeanChannelInfoList> bean;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("channels");
		List<BeanChannelInfoList> list = new ArrayList<BeanChannelInfoList>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tmp = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			BeanChannelInfoList item = new BeanChannelInfoList();
			// Only the id and name are required. Every optString field becomes "" when missing,
			// except rank, which defaults to "0".
			item.setChannelID(tmp.getString("channelID"));
			item.setChannelName(tmp.getString("channelName"));
			item.setChannelUrl(getUrl(tmp, "channelUrl", 0));
			item.setTimeshiftUrl(getUrl(tmp, "timeshiftUrl", 0));
			item.setImageUrl(getUrl(tmp, "imageUrl", 1));
			// 数组按字符串保存，如["news","sports"]
			item.setChannelType(tmp.optString("channelType"));
			item.setConfigedAds(tmp.optString("configedAds"));
			item.setRank(tmp.optString("rank", "0"));
			item.setFreq(tmp.optString("freq"));
			item.setSymbolRate(tmp.optString("symbolRate"));
			item.setModulation(tmp.optString("modulation"));
			item.setServiceID(tmp.optString("serviceID"));
			item.setVideoPID(tmp.optString("videoPID"));
			item.setAudioPID(tmp.optString("audioPID"));
			item.setOtherInfo(tmp.optString("otherInfo"));
			list.add(item);
		}
		bean = list;
	}

	/**
	 * url数组转为DPrivateUrl，没有该字段时返回null
	 */
	private DPrivateUrl getUrl(JSONObject obj, String key, int flag) {
		// optJSONArray also returns null when the key holds something other than an array. A plain
		// string address is therefore treated as absent instead of failing the parse.
		JSONArray array = obj.optJSONArray(key);
		if (array == null) {
			return null;
		}
		return new DPrivateUrl(this, array, flag);
	}

	public List<BeanChannelInfoList> getBean() {
		return bean;
	}

	public void setBean(List<BeanChannelInfoList> bean) {
		this.bean = bean;
	}
}
