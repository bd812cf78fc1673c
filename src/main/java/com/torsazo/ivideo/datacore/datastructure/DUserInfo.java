/*
 * Reads the logged-in user's profile reply into a BeanUserInfo that getBean returns; getBean
 * returns null before the first successful parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户的信息(接口userInfo，用户取自请求头的user、token)
 */
public class DUserInfo extends BaseDataStructure {

	private BeanUserInfo bean;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		BeanUserInfo item = new BeanUserInfo();
		// nickname is required and throws if absent, while sex, birtaday and personalitySignature
		// fall back to empty strings. bean is replaced only after every read succeeds.
		item.setNickname(obj.getString("nickname"));
		item.setSex(obj.optString("sex"));
		item.setBirtaday(obj.optString("birtaday"));
		item.setPersonalitySignature(obj.optString("personalitySignature"));
		bean = item;
	}

	public BeanUserInfo getBean() {
		return bean;
	}
}
