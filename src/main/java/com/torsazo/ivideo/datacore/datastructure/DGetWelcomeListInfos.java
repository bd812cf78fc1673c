/*
 * parse reads nothing and the class has no fields, so an instance carries only what
 * BaseDataStructure holds.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取欢迎页信息
 * 启动流程只需确认请求成功(对象已存储)，返回内容不在客户端使用
 */
public class DGetWelcomeListInfos extends BaseDataStructure {

	@Override
	public void parse(JSONObject json) throws JSONException {
	}
}
