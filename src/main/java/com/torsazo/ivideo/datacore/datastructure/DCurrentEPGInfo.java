/*
 * Parses the current-programme response into one BeanCurrentEPGInfo per entry. The field starts as
 * an empty list, so getBean never returns null, and a failed parse keeps the previous list.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanCurrentEPGInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取各直播频道当前正在播出的节目
 * 返回 {"currentEPGInfos":[{"channelID","programName"}]}
 */
public class DCurrentEPGInfo extends BaseDataStructure {

	private List<BeanCurrentEPGInfo> bean = new ArrayList<BeanCurrentEPGInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("currentEPGInfos");
		List<BeanCurrentEPGInfo> list = new ArrayList<BeanCurrentEPGInfo>();
		for (int i = 0; i < array.length(); i++) {
			// Entries are read as returned, without the MyJsonObject step applied to the outer
			// object. A missing channelID aborts the parse, and a missing programName becomes "".
			JSONObject tmp = array.getJSONObject(i);
			BeanCurrentEPGInfo item = new BeanCurrentEPGInfo();
			item.setChannelID(tmp.getString("channelID"));
			item.setProgramName(tmp.optString("programName"));
			list.add(item);
		}
		bean = list;
	}

	public List<BeanCurrentEPGInfo> getBean() {
		return bean;
	}
}
