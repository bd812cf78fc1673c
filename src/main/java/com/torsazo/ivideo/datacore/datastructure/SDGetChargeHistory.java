/*
 * Reads the customer's recharge history into SBeanChargeHistory items that getBean returns. bean
 * starts empty, and a parse swaps in a new list only after every entry has been read.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanChargeHistory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客户的充值记录
 * 返回 {"rechargeHistory":[{"orderID","amount"(分),"orderDate","orderStatus"}]}
 */
public class SDGetChargeHistory extends BaseDataStructure {

	private ArrayList<SBeanChargeHistory> bean = new ArrayList<SBeanChargeHistory>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		ArrayList<SBeanChargeHistory> list = new ArrayList<SBeanChargeHistory>();
		JSONArray array = obj.getJSONArray("rechargeHistory");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SBeanChargeHistory charge = new SBeanChargeHistory();
			// A missing amount becomes "0", so a numeric conversion of it still has a number to
			// read. A missing date or status becomes an empty string.
			charge.setAmount(item.optString("amount", "0"));
			charge.setOrderDate(item.optString("orderDate"));
			charge.setOrderStatus(item.optString("orderStatus"));
			list.add(charge);
		}
		bean = list;
	}

	public ArrayList<SBeanChargeHistory> getBean() {
		return bean;
	}
}
