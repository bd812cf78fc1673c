/*
 * Serves every request whose reply carries only a status; parsing reads nothing and keeps no
 * state.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只关心应答状态的接口(logout、register、updateUserInfo、relateCA、cancelRelateCA等)
 * 成功与否由加载器按状态回调，应答中没有要读的数据
 */
public class DUniversalDataLoader extends BaseDataStructure {

	/**
	 * Left empty on purpose, because success or failure is decided from the status before parse
	 * runs.
	 */
	@Override
	public void parse(JSONObject json) throws JSONException {
	}
}
