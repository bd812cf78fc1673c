/*
 * Parses a "locations" response into SBeanLiveSDLocation entries in array order and keeps them for
 * getBean, which returns an empty list until parse succeeds.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取单点直播（直播山东）的地区
 * 返回 {"locations":[{"locationId","locationName"}]}
 */
public class SDLiveSDLocation extends BaseDataStructure {

	/**
	 * Swapped for a new list by each successful parse, so a list a caller got earlier is not
	 * changed by a later parse.
	 */
	private ArrayList<SBeanLiveSDLocation> bean = new ArrayList<SBeanLiveSDLocation>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanLiveSDLocation> list = new ArrayList<SBeanLiveSDLocation>();
		JSONArray array = obj.getJSONArray("locations");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanLiveSDLocation location = new SBeanLiveSDLocation();
			// "locationId" is required and throws if absent, but a missing "locationName" becomes
			// "".
			location.setLocationId(item.getString("locationId"));
			location.setLocationName(item.optString("locationName"));
			list.add(location);
		}
		// Assigned only after every item parsed, so a failure leaves the earlier result in place.
		bean = list;
	}

	/** 地区，按显示顺序 */
	public ArrayList<SBeanLiveSDLocation> getBean() {
		return bean;
	}
}
