/*
 * Parses the resolution list, pairing each resolutionId with its bitrate in a BeanResolution, in
 * the server's order. Both keys are required; a missing one throws, and the previous list survives
 * because bean is replaced only after the loop. getAllResolutions returns null until a parse
 * succeeds.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanResolution;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取清晰度列表，url数组中的清晰度ID据此换算为码流
 * 
 */
public class DResolution extends BaseDataStructure {

	private List<BeanResolution> bean;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("resolutions");
		List<BeanResolution> list = new ArrayList<BeanResolution>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tmp = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			BeanResolution item = new BeanResolution();
			item.setResolutionId(tmp.getString("resolutionId"));
			item.setBitrate(tmp.getString("bitrate"));
			list.add(item);
		}
		bean = list;
	}

	public List<BeanResolution> getAllResolutions() {
		return bean;
	}
}
