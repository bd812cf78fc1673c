/*
 * Turns the boot-picture response into a list of BeanBootPicture, using the DTableBootPictures
 * field names as JSON keys so parsed items line up with the local table. The list is built locally
 * and assigned only at the end. A failed parse therefore keeps the previous result, and getBean
 * returns null until one parse succeeds.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanBootPicture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取启动图，与本地启动图表(DTableBootPictures)同步
 * 
 */
public class DBootPicture extends BaseDataStructure {

	private List<BeanBootPicture> bean;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("bootpics");
		List<BeanBootPicture> list = new ArrayList<BeanBootPicture>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tmp = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			BeanBootPicture item = new BeanBootPicture();
			// The getString fields are required, and a missing one aborts the whole parse with
			// JSONException. The optString fields (target URL, description, resolution, location
			// id) become "" when absent.
			item.setAdId(tmp.getString(DTableBootPictures.FIELD_ADID));
			item.setVersion(tmp.getString(DTableBootPictures.FIELD_VERSION));
			item.setImageUrl(tmp.getString(DTableBootPictures.FIELD_IMAGEURL));
			item.setPicType(tmp.getString(DTableBootPictures.FIELD_PICTYPE));
			item.setDuration(tmp.getString(DTableBootPictures.FIELD_DURATION));
			item.setTargetUrl(tmp.optString(DTableBootPictures.FIELD_TARGETURL));
			item.setStartDate(tmp.getString(DTableBootPictures.FIELD_START_DATE));
			item.setEndDate(tmp.getString(DTableBootPictures.FIELD_END_DATE));
			item.setDescription(tmp.optString(DTableBootPictures.FIELD_DESCRIPTION));
			item.setResolution(tmp.optString(DTableBootPictures.FIELD_RESOLUTION));
			item.setLocationid(tmp.optString(DTableBootPictures.FIELD_LOCATIONID));
			list.add(item);
		}
		bean = list;
	}

	public List<BeanBootPicture> getBean() {
		return bean;
	}
}
