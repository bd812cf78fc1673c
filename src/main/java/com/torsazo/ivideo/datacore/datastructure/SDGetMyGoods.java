/*
 * Reads the customer's subscribed products, grouped by CA card, into SBeanMyGoods entries that
 * getBean returns. The outer loop makes one entry per card from its caNumber. The inner loop turns
 * each element of that card's myGoodsList into an SBeanMyGoodsItem. bean starts empty and is
 * swapped only after a complete parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanMyGoods;
import com.torsazo.ivideo.datacore.beans.SBeanMyGoodsItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客户已订购的产品，按CA卡分组
 * 返回 {"myGoods":[{"caNumber","myGoodsList":[{"goodsName","goodsPrice"(分),"goodsImgUrl","failureTime"(yyyyMMdd)}]}]}
 */
public class SDGetMyGoods extends BaseDataStructure {

	private ArrayList<SBeanMyGoods> bean = new ArrayList<SBeanMyGoods>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanMyGoods> list = new ArrayList<SBeanMyGoods>();
		JSONArray array = obj.getJSONArray("myGoods");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanMyGoods card = new SBeanMyGoods();
			card.setCaNumber(item.getString("caNumber"));
			ArrayList<SBeanMyGoodsItem> goodsList = new ArrayList<SBeanMyGoodsItem>();
			// caNumber and myGoodsList are required for each card; every product field is
			// optional.
			JSONArray myGoodsList = item.getJSONArray("myGoodsList");
			for (int j = 0; j < myGoodsList.length(); j++) {
				JSONObject tmp = myGoodsList.getJSONObject(j);
				SBeanMyGoodsItem goods = new SBeanMyGoodsItem();
				goods.setGoodsName(tmp.optString("goodsName"));
				// A missing price becomes "0", and other missing fields become empty strings;
				// failureTime is kept as the raw string without being parsed into a date.
				goods.setGoodsPrice(tmp.optString("goodsPrice", "0"));
				goods.setGoodsImgUrl(tmp.optString("goodsImgUrl"));
				goods.setFailureTime(tmp.optString("failureTime"));
				goodsList.add(goods);
			}
			card.setMyGoodsList(goodsList);
			list.add(card);
		}
		bean = list;
	}

	public ArrayList<SBeanMyGoods> getBean() {
		return bean;
	}
}
