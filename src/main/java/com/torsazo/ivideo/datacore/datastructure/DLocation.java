/*
 * Parses the region list reply: each entry of the "locations" array adds its code and name to the
 * BeanLocation map and to two parallel lists, so index i of the name list belongs to index i of
 * the code list. The getters return null until a parse succeeds.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取地区列表
 * 
 */
public class DLocation extends BaseDataStructure {

	private BeanLocation bean;
	/** 地区名称，与mLocationKey一一对应 */
	private List<String> mLocations;
	/** 地区代码 */
	private List<String> mLocationKey;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("locations");
		BeanLocation location = new BeanLocation();
		List<String> names = new ArrayList<String>();
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tmp = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			String code = tmp.getString("code");
			String name = tmp.getString("name");
			location.getLocationMap().put(code, name);
			codes.add(code);
			names.add(name);
		}
		// Assigned only after every entry has been read, so a JSONException part way through
		// leaves the earlier results in place and the two lists always equal in length.
		bean = location;
		mLocations = names;
		mLocationKey = codes;
	}

	public BeanLocation getBean() {
		return bean;
	}

	public List<String> getLocations() {
		return mLocations;
	}

	public List<String> getLocationKey() {
		return mLocationKey;
	}
}
