/*
 * Parses the programme status reply into BeanGetProgramStatus items, pairing each programID with
 * its status string. Both keys are required, so one incomplete entry aborts the parse, and the new
 * list replaces the old only after every entry succeeds. The field starts empty, so getBeans never
 * returns null.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanGetProgramStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询点播节目的状态(是否仍在线)
 * 返回 {"programStatus":[{"programID","status"}]}
 */
public class DGetProgramStatus extends BaseDataStructure {

	private List<BeanGetProgramStatus> beans = new ArrayList<BeanGetProgramStatus>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("programStatus");
		List<BeanGetProgramStatus> list = new ArrayList<BeanGetProgramStatus>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tmp = array.getJSONObject(i);
			BeanGetProgramStatus item = new BeanGetProgramStatus();
			item.setProgramID(tmp.getString("programID"));
			item.setStatus(tmp.getString("status"));
			list.add(item);
		}
		beans = list;
	}

	public List<BeanGetProgramStatus> getBeans() {
		return beans;
	}
}
