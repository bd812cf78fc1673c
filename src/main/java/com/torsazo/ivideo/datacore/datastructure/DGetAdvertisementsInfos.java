/*
 * Parses the advertisement reply and sorts each item into one of three lists by its type string:
 * loading, pause and video ads. All three lists are filled locally and swapped in together after
 * the loop, so readers never see one list updated and another stale. A JSONException partway
 * through leaves all three as they were.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告信息，按广告位类型分组
 * 
 */
public class DGetAdvertisementsInfos extends BaseDataStructure {

	/** 广告位类型：加载广告 */
	public static final String TYPE_LOADING = "2";
	/** 广告位类型：暂停广告 */
	public static final String TYPE_PAUSE = "3";
	/** 广告位类型：视频贴片广告 */
	public static final String TYPE_VIDEO = "6";

	/**
	 * Each list starts empty, so the getters return an empty list, not null, before any parse or
	 * when no ad of that type arrives.
	 */
	private List<BeanAdvertisementsInfos> advBean_2 = new ArrayList<BeanAdvertisementsInfos>();
	private List<BeanAdvertisementsInfos> advBean_3 = new ArrayList<BeanAdvertisementsInfos>();
	private List<BeanAdvertisementsInfos> advBean_6 = new ArrayList<BeanAdvertisementsInfos>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("advertisements");
		List<BeanAdvertisementsInfos> loading = new ArrayList<BeanAdvertisementsInfos>();
		List<BeanAdvertisementsInfos> pause = new ArrayList<BeanAdvertisementsInfos>();
		List<BeanAdvertisementsInfos> video = new ArrayList<BeanAdvertisementsInfos>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tmp = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			BeanAdvertisementsInfos item = new BeanAdvertisementsInfos();
			item.setId(tmp.getString("id"));
			item.setShowUrl(tmp.getString("showUrl"));
			item.setDuration(tmp.getString("duration"));
			item.setTargetUrl(tmp.optString("targetUrl"));
			// 其他类型的广告位客户端不使用
			String type = tmp.getString("type");
			if (TYPE_LOADING.equals(type)) {
				loading.add(item);
			} else if (TYPE_PAUSE.equals(type)) {
				pause.add(item);
			} else if (TYPE_VIDEO.equals(type)) {
				video.add(item);
			}
		}
		advBean_2 = loading;
		advBean_3 = pause;
		advBean_6 = video;
	}

	/** 加载广告 */
	public List<BeanAdvertisementsInfos> getAdvBean_2() {
		return advBean_2;
	}

	/** 暂停广告 */
	public List<BeanAdvertisementsInfos> getAdvBean_3() {
		return advBean_3;
	}

	/** 视频贴片广告 */
	public List<BeanAdvertisementsInfos> getAdvBean_6() {
		return advBean_6;
	}
}
