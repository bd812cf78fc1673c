/*
 * Turns the episode reply into a list of BeanProgramInfoItem, one per array entry, in the order
 * the server sent them. programID, episodeID and movieUrl are read with get* and are required: an
 * entry missing any of them throws a JSONException, and the field keeps its earlier list because
 * the new one is only assigned at the end. The other fields fall back to empty strings.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取节目的分集
 * 返回 {"programInfoItems":[{"programID","episodeID","episodeName","titleName",
 * "movieUrl":[{"码流ID":"url"}],"movieAssertID","movieProviderID"}]}，按集数排列
 */
public class DProgramInfoItem extends BaseDataStructure {

	private List<BeanProgramInfoItem> bean = new ArrayList<BeanProgramInfoItem>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		List<BeanProgramInfoItem> list = new ArrayList<BeanProgramInfoItem>();
		JSONArray array = obj.getJSONArray("programInfoItems");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			BeanProgramInfoItem episode = new BeanProgramInfoItem();
			episode.setProgramID(item.getString("programID"));
			episode.setEpisodeID(item.getString("episodeID"));
			episode.setEpisodeName(item.optString("episodeName"));
			episode.setTitleName(item.optString("titleName"));
			// 播放地址按码流保存，默认取最小码流
			episode.setMovieUrl(new DPrivateUrl(this, item.getJSONArray("movieUrl"), 0));
			episode.setMovieAssertID(item.optString("movieAssertID"));
			episode.setMovieProviderID(item.optString("movieProviderID"));
			list.add(episode);
		}
		// Replacing the list in one step means readers never see a half-filled episode list.
		bean = list;
	}

	/** 分集列表 */
	public List<BeanProgramInfoItem> getBean() {
		return bean;
	}
}
