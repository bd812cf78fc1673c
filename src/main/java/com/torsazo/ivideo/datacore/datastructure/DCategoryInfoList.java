/*
 * parse reads nothing, so an instance holds no fields of its own; only its class matters.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播栏目下的分类列表；首页进入栏目时只把它从DataManager中清除
 */
public class DCategoryInfoList extends BaseDataStructure {

	@Override
	public void parse(JSONObject json) throws JSONException {
	}
}
