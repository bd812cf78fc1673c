/*
 * Parses one channel's programme guide into BeanEPGInfoList items, kept in the order the array
 * gives them. Catch-up and playback address arrays are wrapped in DPrivateUrl and
 * DPrivatePlaybackUrl, both built with flag 2. The finished list replaces the old one only after
 * every entry parses.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取某频道一天的节目单
 * 返回 {"epgInfos":[{"programID","programName","channelId","channelName","startTime","endTime",
 * "historyUrl":[{"码流ID":"url"}],"playbackUrl":[{"码流ID":"url1|url2"}]}]}，按开始时间排列
 */
public class DEPGInfoList extends BaseDataStructure {

	/**
	 * Starts empty, so getBean returns an empty list rather than null before any parse.
	 */
	private List<BeanEPGInfoList> bean = new ArrayList<BeanEPGInfoList>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		List<BeanEPGInfoList> list = new ArrayList<BeanEPGInfoList>();
		JSONArray array = obj.getJSONArray("epgInfos");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			BeanEPGInfoList epg = new BeanEPGInfoList();
			// programID, startTime and endTime are required and abort the parse when missing; the
			// name and channel fields become "".
			epg.setProgramID(item.getString("programID"));
			epg.setProgramName(item.optString("programName"));
			epg.setChannelId(item.optString("channelId"));
			epg.setChannelName(item.optString("channelName"));
			// 时间为yyyyMMddHHmmss，界面按此格式解析和比较
			epg.setStartTime(item.getString("startTime"));
			epg.setEndTime(item.getString("endTime"));
			// 回看与回放地址可以没有，没有时为null
			JSONArray history = item.optJSONArray("historyUrl");
			if (history != null) {
				epg.setHistoryUrl(new DPrivateUrl(this, history, 2));
			}
			JSONArray playback = item.optJSONArray("playbackUrl");
			if (playback != null) {
				epg.setPlaybackUrl(new DPrivatePlaybackUrl(this, playback, 2));
			}
			list.add(epg);
		}
		bean = list;
	}

	/** 当天的节目，按开始时间排列 */
	public List<BeanEPGInfoList> getBean() {
		return bean;
	}
}
