package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取一键续费的产品(客户已订购的产品)
 * 返回 {"goods":[{"goodsID","goodsName","goodsPrice"(分),"goodsImgUrl","strategyCode","duration"}]}
 */
public class SDGetRenewGoods extends BaseDataStructure {

	private ArrayList<SBeanGoods> bean = new ArrayList<SBeanGoods>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanGoods> list = new ArrayList<SBeanGoods>();
		JSONArray array = obj.getJSONArray("goods");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanGoods goods = new SBeanGoods();
			goods.setGoodsID(item.getString("goodsID"));
			goods.setGoodsName(item.optString("goodsName"));
			// 价格为分，界面除以100显示
			goods.setGoodsPrice(item.optString("goodsPrice", "0"));
			goods.setGoodsImgUrl(item.optString("goodsImgUrl"));
			goods.setStrategyCode(item.optString("strategyCode"));
			goods.setDuration(item.optString("duration"));
			list.add(goods);
		}
		bean = list;
	}

	public ArrayList<SBeanGoods> getBean() {
		return bean;
	}
}
