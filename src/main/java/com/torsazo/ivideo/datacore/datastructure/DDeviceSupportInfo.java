/*
 * Parses the device capability reply into one BeanDeviceSupportInfo holding the live, timeshift,
 * playback, vod and media entries as strings. Every key is optional, so no missing key makes
 * parsing fail, and getBean is null only before the first parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanDeviceSupportInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取本机型对各播放方式的支持情况
 * 
 */
public class DDeviceSupportInfo extends BaseDataStructure {

	private BeanDeviceSupportInfo bean;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// 服务器没有该机型的记录时各项为空串
		BeanDeviceSupportInfo info = new BeanDeviceSupportInfo();
		info.setLive(obj.optString("live"));
		info.setTimeshift(obj.optString("timeshift"));
		info.setPlayback(obj.optString("playback"));
		info.setVod(obj.optString("vod"));
		info.setMedia(obj.optString("media"));
		bean = info;
	}

	public BeanDeviceSupportInfo getBean() {
		return bean;
	}
}
