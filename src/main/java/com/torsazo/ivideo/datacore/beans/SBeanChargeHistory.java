/*
 * Serializable record of one top-up order: amount, order date and status, all kept as strings.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 一条充值记录
 */
public class SBeanChargeHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 充值金额(分) */
	private String amount;
	/** 下单时间 */
	private String orderDate;
	/** 订单状态，"1"为已支付，"2"为待支付 */
	private String orderStatus;

	public String getAmount() {
		return amount;
	}

	/**
	 * The amount is in fen, so "500" means 5.00 yuan; divide by 100 for display.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
}
