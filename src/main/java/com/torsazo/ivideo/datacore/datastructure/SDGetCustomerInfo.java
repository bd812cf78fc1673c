/*
 * Reads the customers linked to the user, each with its CA cards, into SBeanCustomerNumInfo items
 * that getBean returns. The outer loop builds one customer per entry. The inner loop builds an
 * SBeanCAInfoItem for each card in that customer's caCardLst and attaches the list to the
 * customer. bean starts empty and is replaced only when the whole reply parses, so an empty
 * customerNumInfos array yields an empty list.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanCAInfoItem;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户关联的客户及CA卡
 * 返回 {"customerNumInfos":[{"customerName","customerNumber","operatorID","operatorName","phone","address",
 * "defaultCustomerFlg","caCardLst":[{"caNumber","defaultFlg"}]}]}，没有关联时为空数组
 */
public class SDGetCustomerInfo extends BaseDataStructure {

	private ArrayList<SBeanCustomerNumInfo> bean = new ArrayList<SBeanCustomerNumInfo>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanCustomerNumInfo> list = new ArrayList<SBeanCustomerNumInfo>();
		JSONArray array = obj.getJSONArray("customerNumInfos");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanCustomerNumInfo customer = new SBeanCustomerNumInfo();
			customer.setCustomerName(item.optString("customerName"));
			// customerNumber and operatorID are required and throw if absent; name, operator name,
			// phone and address fall back to empty strings.
			customer.setCustomerNumber(item.getString("customerNumber"));
			customer.setOperatorID(item.getString("operatorID"));
			customer.setOperatorName(item.optString("operatorName"));
			customer.setPhone(item.optString("phone"));
			customer.setAddress(item.optString("address"));
			// 标志为"1"时是默认客户，界面直接比较，不能为null
			customer.setDefaultCustomerFlg(item.optString("defaultCustomerFlg", "0"));
			ArrayList<SBeanCAInfoItem> cards = new ArrayList<SBeanCAInfoItem>();
			// caCardLst is required even for a customer without cards, where it must be an empty
			// array; a missing key throws and abandons the parse.
			JSONArray caCardLst = item.getJSONArray("caCardLst");
			for (int j = 0; j < caCardLst.length(); j++) {
				JSONObject tmp = caCardLst.getJSONObject(j);
				SBeanCAInfoItem card = new SBeanCAInfoItem();
				card.setCaNumber(tmp.getString("caNumber"));
				// caNumber is required, and a missing defaultFlg becomes "0", so only an explicit
				// flag marks a default card.
				card.setDefaultFlg(tmp.optString("defaultFlg", "0"));
				cards.add(card);
			}
			customer.setCACardLst(cards);
			list.add(customer);
		}
		bean = list;
	}

	/** 关联的客户 */
	public ArrayList<SBeanCustomerNumInfo> getBean() {
		return bean;
	}
}
