/*
 * Reads the home page's hot columns, each with its own list of hot programs, into
 * BeanWelcomeListByHot items that getBean returns. The outer loop builds one item per column from
 * its id and name. The inner loop turns each entry of that column's programs array into a
 * BeanWelcomeListPrograms, wrapping its imageUrl array in a DPrivateUrl bound to this object. The
 * program list is then placed in a BeanWelcomeListProgramsList before it is attached to the
 * column.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListByHot;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListPrograms;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListProgramsList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首页热门栏目及各栏目的热门节目
 * 
 */
public class DWelcomeListByHot extends BaseDataStructure {

	private List<BeanWelcomeListByHot> bean;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		JSONArray array = obj.getJSONArray("welcomeListByHot");
		List<BeanWelcomeListByHot> list = new ArrayList<BeanWelcomeListByHot>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject tmp = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			BeanWelcomeListByHot item = new BeanWelcomeListByHot();
			// Every field here is required: a missing id, name, programs, programId, programName
			// or imageUrl in any entry throws JSONException and abandons the whole parse. The
			// earlier bean is then kept, because it is assigned only at the end.
			item.setId(tmp.getString("id"));
			item.setName(tmp.getString("name"));
			JSONArray programs = tmp.getJSONArray("programs");
			List<BeanWelcomeListPrograms> programList = new ArrayList<BeanWelcomeListPrograms>();
			// An empty programs array is allowed and gives the column an empty program list.
			for (int j = 0; j < programs.length(); j++) {
				JSONObject p = MyJsonObject.getMyJSONObject(programs.getJSONObject(j));
				BeanWelcomeListPrograms program = new BeanWelcomeListPrograms();
				program.setProgramId(p.getString("programId"));
				program.setProgramName(p.getString("programName"));
				program.setImageUrl(new DPrivateUrl(this, p.getJSONArray("imageUrl"), 1));
				programList.add(program);
			}
			BeanWelcomeListProgramsList beanPrograms = new BeanWelcomeListProgramsList();
			beanPrograms.setBean(programList);
			item.setPrograms(beanPrograms);
			list.add(item);
		}
		bean = list;
	}

	public List<BeanWelcomeListByHot> getBean() {
		return bean;
	}
}
