/*
 * Reads the reply to a recharge order request and exposes each order field through its own getter;
 * the product-order reply has the same shape and reuses this parse by extending the class.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成充值订单
 * 返回 {"orderID","totalPrice"(分),"orderDate","orderStatus"("2"为待支付),"orderDes"}
 */
public class SDCreateOrder4Charge extends BaseDataStructure {

	private String orderID;
	private String totalPrice;
	private String orderDate;
	private String orderStatus;
	private String orderDes;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject obj = MyJsonObject.getMyJSONObject(json);
		// orderID and totalPrice are required and throw if absent; every field stays null until a
		// parse reaches it. orderDate and orderDes fall back to empty strings.
		orderID = obj.getString("orderID");
		totalPrice = obj.getString("totalPrice");
		orderDate = obj.optString("orderDate");
		// 界面直接比较状态，不能为null
		orderStatus = obj.optString("orderStatus");
		orderDes = obj.optString("orderDes");
	}

	/** 订单号 */
	public String getOrderID() {
		return orderID;
	}

	/** 订单总价(分) */
	public String getTotalPrice() {
		return totalPrice;
	}

	/** 下单时间 */
	public String getOrderDate() {
		return orderDate;
	}

	/** 订单状态，"2"为待支付 */
	public String getOrderStatus() {
		return orderStatus;
	}

	/** 订单描述 */
	public String getOrderDes() {
		return orderDes;
	}
}
