/*
 * Parses a "results" array into SBeanSearchSite entries, one per matched area, each with its site
 * list. The site parsing is delegated to SDLiveSDSites.parseSites, so both responses read sites
 * the same way.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanSearchSite;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按名称搜索单点直播的站点，参数 keywords
 * 返回 {"results":[{"locationName","sitesList":[站点，格式同 SDLiveSDSites]}]}，每个地区一项
 */
public class SDLiveSDSearchSites extends BaseDataStructure {

	/**
	 * Empty until a parse succeeds, and left unchanged when a parse throws.
	 */
	private ArrayList<SBeanSearchSite> bean = new ArrayList<SBeanSearchSite>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanSearchSite> list = new ArrayList<SBeanSearchSite>();
		JSONArray array = obj.getJSONArray("results");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanSearchSite result = new SBeanSearchSite();
			result.setLocationName(item.optString("locationName"));
			// Each result must have a "sitesList" array. Any site in it without "siteUrl" makes
			// parseSites throw, which fails the whole search parse.
			result.setSitesList(SDLiveSDSites.parseSites(item.getJSONArray("sitesList")));
			list.add(result);
		}
		bean = list;
	}

	/** 命中的地区及其站点 */
	public ArrayList<SBeanSearchSite> getBean() {
		return bean;
	}
}
