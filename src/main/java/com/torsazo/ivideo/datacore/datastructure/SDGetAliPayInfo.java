/*
 * Reads the payment-info string for an order from the reply and keeps it for getPayInfo.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单的支付宝支付信息
 * 返回 {"payInfo"}，原样交给支付宝SDK的PayTask.pay
 */
public class SDGetAliPayInfo extends BaseDataStructure {

	private String payInfo;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// getString throws when payInfo is absent, so the field stays null unless a reply carried
		// it.
		payInfo = obj.getString("payInfo");
	}

	/** 支付宝支付信息 */
	public String getPayInfo() {
		return payInfo;
	}
}
