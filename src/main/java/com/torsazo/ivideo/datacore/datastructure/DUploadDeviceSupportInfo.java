/*
 * Serves the upload of this device's playback support; the reply has only a status, so parse reads
 * nothing.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传本机型对各播放方式的支持情况
 * 服务器只返回状态，没有需要解析的内容
 */
public class DUploadDeviceSupportInfo extends BaseDataStructure {

	@Override
	public void parse(JSONObject json) throws JSONException {
	}
}
