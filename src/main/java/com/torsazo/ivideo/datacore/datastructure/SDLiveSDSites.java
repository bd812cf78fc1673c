/*
 * Parses a "sites" array into SBeanLiveSDSites entries and keeps them for getBean. The static
 * parseSites does the item work and is shared with SDLiveSDSearchSites, so changes to its rules
 * affect both responses.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDSites;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取单点直播某地区的站点，参数 locationId
 * 返回 {"sites":[{"siteName","desc","siteUrl"}]}
 */
public class SDLiveSDSites extends BaseDataStructure {

	/**
	 * Empty until a parse succeeds.
	 */
	private ArrayList<SBeanLiveSDSites> bean = new ArrayList<SBeanLiveSDSites>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// Replaced only when parseSites returns, so a thrown JSONException keeps the previous
		// list.
		bean = parseSites(obj.getJSONArray("sites"));
	}

	/** 站点数组，搜索结果里的站点也是这个格式 */
	static ArrayList<SBeanLiveSDSites> parseSites(JSONArray array) throws JSONException {
		// Package-private and stateless: it builds a new list from the given array without
		// touching any instance.
		ArrayList<SBeanLiveSDSites> list = new ArrayList<SBeanLiveSDSites>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanLiveSDSites site = new SBeanLiveSDSites();
			site.setSiteName(item.optString("siteName"));
			site.setDesc(item.optString("desc"));
			// "siteUrl" is the only required key, and its absence throws. "siteName" and "desc"
			// fall back to "" when missing.
			site.setSiteUrl(item.getString("siteUrl"));
			list.add(site);
		}
		return list;
	}

	/** 地区下的站点，按显示顺序 */
	public ArrayList<SBeanLiveSDSites> getBean() {
		return bean;
	}
}
