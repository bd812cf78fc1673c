/*
 * Handles the leave-group reply, whose body carries nothing to keep, so the object stores no
 * fields.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出家庭组(SNS接口)；组的创建者退出即解散该组
 * 返回只有状态
 */
public class DDeleteFromGroup extends BaseDataStructure {

	@Override
	public void parse(JSONObject json) throws JSONException {
		// 应答除状态外没有内容
		MyJsonObject.getMyJSONObject(json);
	}
}
