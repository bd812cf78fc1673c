/*
 * Parses a program detail reply with the same array parser the program list uses, so a detail and
 * a list entry come out as identical BeanProgramInfo objects. Without a "programInfos" array
 * getJSONArray throws and the previous list stays.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取节目详情
 * 返回与节目列表相同形式的 {"programInfos":[{...}]}，界面使用第一个节目
 */
public class DProgramInfo extends BaseDataStructure {

	private List<BeanProgramInfo> bean = new ArrayList<BeanProgramInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		bean = DProgramInfoList.parseProgramInfos(this, obj.getJSONArray("programInfos"));
	}

	public List<BeanProgramInfo> getBean() {
		return bean;
	}
}
