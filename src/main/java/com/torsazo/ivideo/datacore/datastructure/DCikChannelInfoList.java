/*
 * Parses a channel-list response whose "channels" array holds JSON objects, turning each object
 * into a String-to-String map of all its keys. The maps are kept in array order in bean. Both
 * parse overloads do the same work, one starting from a JSONObject and the other from JSON text.
 * Each call replaces the previous contents of the same list instance.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取直播频道信息列表
 *
 */
public class DCikChannelInfoList extends BaseDataStructure {
	public static final String METHOD = "getChannelInfoListCoke";
	List<HashMap<String, String>> bean = new ArrayList<HashMap<String, String>>();
	
	@Override
	public void parse(JSONObject json) throws JSONException {
		if(bean!=null){
			// Cleared before reading "channels", so a response without that array throws and
			// leaves an empty list, not the previous channels.
			bean.clear();
		}
		JSONArray array = json.getJSONArray("channels");
		for (int i=0; i<array.length();i++) {
			// Every element must be an object; getJSONObject throws on any other element, leaving
			// the list partly filled.
			JSONObject obj = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			HashMap<String, String> hashMap = new HashMap<String, String>();
			Iterator<String> iterator = obj.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				hashMap.put(key, obj.getString(key));
			}
			bean.add(hashMap);
		}
		
	}
	
	@Override
	public void parse(String json, String method) throws JSONException {
		if(bean!=null){
			bean.clear();
		}
		JSONObject jsonObject = new JSONObject(json);
		JSONArray array = jsonObject.getJSONArray("channels");
		for (int i=0; i<array.length();i++) {
			JSONObject obj = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			HashMap<String, String> hashMap = new HashMap<String, String>();
			Iterator<String> iterator = obj.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				hashMap.put(key, obj.getString(key));
			}
			bean.add(hashMap);
		}
	}
	
	/**每个map是一个频道*/
	public List<HashMap<String, String>> getBean() {
		// Returns the live list, so callers see later parses refill it.
		return bean;
	};
}
