/*
 * Parses one page of a column's program list. parseProgramInfos is shared with the program detail
 * reply and takes the owning data structure so the DPrivateUrl built for each poster is tied to
 * it. Only programID is required; every other string field falls back to an empty string when
 * absent.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取栏目下的节目列表(一页)，以数组方式存储，每页一个对象
 * 返回 {"programInfos":[{"programID","programName","columnID","imageUrl":[{"码流ID":"url"}],"time",
 * "actors","director","categoryName","location","programDes","programLabels","rank","configedAds"}]}
 * 每个节目带全部详情字段，详情页直接使用列表中的节目
 */
public class DProgramInfoList extends BaseDataStructure {

	private List<BeanProgramInfo> bean = new ArrayList<BeanProgramInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		bean = parseProgramInfos(this, obj.getJSONArray("programInfos"));
	}

	/**
	 * 解析节目数组，节目列表与节目详情共用
	 * @param dataStructure 当前数据结构
	 * @param array 节目数组
	 * @return 节目列表
	 * @throws JSONException
	 */
	static List<BeanProgramInfo> parseProgramInfos(BaseDataStructure dataStructure, JSONArray array) throws JSONException {
		// A fresh list is returned rather than filled into the caller's, so a JSONException on any
		// entry discards the whole page and callers keep their previous list.
		List<BeanProgramInfo> list = new ArrayList<BeanProgramInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			BeanProgramInfo program = new BeanProgramInfo();
			program.setProgramID(item.getString("programID"));
			program.setProgramName(item.optString("programName"));
			program.setColumnID(item.optString("columnID"));
			JSONArray image = item.optJSONArray("imageUrl");
			// A program without an "imageUrl" array gets no setImageUrl call, so its bean keeps
			// whatever default BeanProgramInfo has.
			if (image != null) {
				program.setImageUrl(new DPrivateUrl(dataStructure, image, 1));
			}
			program.setTime(item.optString("time"));
			program.setActors(item.optString("actors"));
			program.setDirector(item.optString("director"));
			program.setCategoryName(item.optString("categoryName"));
			program.setLocation(item.optString("location"));
			program.setProgramDes(item.optString("programDes"));
			program.setProgramLabels(item.optString("programLabels"));
			// 详情页按数字解析评分，没有评分时为"0"
			program.setRank(item.optString("rank", "0"));
			// 数组形式时保留其JSON文本，如["12","34"]
			program.setConfigedAds(item.optString("configedAds"));
			list.add(program);
		}
		return list;
	}

	/** 本页的节目 */
	public List<BeanProgramInfo> getBean() {
		return bean;
	}
}
