/*
 * Reads the portal redirect reply into two strings. optString yields an empty string for a missing
 * key, so an absent key reads the same as an explicit empty value, and both fields start empty
 * before any parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取portal服务器地址(重定向)
 * 
 */
public class DPortalServerIP extends BaseDataStructure {

	/** [http://]host:port/path，空串表示不重定向 */
	private String portalServerIP = "";
	/** "true"表示重定向后的地址需要保存 */
	private String isPersistent = "";

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		portalServerIP = obj.optString("portalServerIP");
		isPersistent = obj.optString("isPersistent");
	}

	public String getPortalServerIP() {
		return portalServerIP;
	}

	public String getIsPersistent() {
		return isPersistent;
	}
}
