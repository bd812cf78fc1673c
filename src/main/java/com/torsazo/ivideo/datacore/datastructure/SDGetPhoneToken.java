/*
 * Reads the SMS verification-code reply and keeps the wait time before another request, as a
 * string for getResult.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机验证码(短信发送到请求中的手机号)
 * 返回 {"result":"60"}，为重新获取前的等待秒数
 */
public class SDGetPhoneToken extends BaseDataStructure {

	/**
	 * Starts as an empty string, and optString also yields an empty string for a missing key, so
	 * getResult never returns null.
	 */
	private String result = "";

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// 非数字时界面按60秒处理
		result = obj.optString("result");
	}

	/** 等待秒数 */
	public String getResult() {
		return result;
	}
}
