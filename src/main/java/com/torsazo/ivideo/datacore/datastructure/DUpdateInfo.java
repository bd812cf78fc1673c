/*
 * Reads the client upgrade reply into a BeanUpdateInfo that getBean returns; getBean returns null
 * until one parse has succeeded.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客户端升级信息
 * 
 */
public class DUpdateInfo extends BaseDataStructure {

	private BeanUpdateInfo bean;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		BeanUpdateInfo info = new BeanUpdateInfo();
		// flag and versionCode are required and throw if absent; appUrl falls back to an empty
		// string. bean is assigned only after all reads succeed, so a failed parse keeps the
		// earlier result.
		info.setFlag(obj.getString("flag"));
		info.setVersionCode(obj.getString("versionCode"));
		info.setAppUrl(obj.optString("appUrl"));
		bean = info;
	}

	public BeanUpdateInfo getBean() {
		return bean;
	}
}
