/*
 * Serializable customer account linked to the user, carrying name, number, operator, contact
 * details, a default flag and that customer's CA cards as SBeanCAInfoItem objects. The scalar
 * fields start null, while the card list starts as an empty ArrayList, so a customer without cards
 * gives an empty list rather than null.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户关联的客户(户号)信息及其CA卡
 */
public class SBeanCustomerNumInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 客户名称 */
	private String customerName;
	/** 客户编号 */
	private String customerNumber;
	/** 运营商ID */
	private String operatorID;
	/** 运营商名称 */
	private String operatorName;
	/** 电话 */
	private String phone;
	/** 地址 */
	private String address;
	/** 默认客户标志，"1"为默认 */
	private String defaultCustomerFlg;
	/** 该客户的CA卡 */
	private ArrayList<SBeanCAInfoItem> caCardLst = new ArrayList<SBeanCAInfoItem>();

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDefaultCustomerFlg() {
		return defaultCustomerFlg;
	}

	public void setDefaultCustomerFlg(String defaultCustomerFlg) {
		this.defaultCustomerFlg = defaultCustomerFlg;
	}

	/**
	 * Returns the live list, not a copy, so adding cards to it changes this customer.
	 */
	public ArrayList<SBeanCAInfoItem> getCACardLst() {
		return caCardLst;
	}

	/**
	 * Replaces the list reference; passing null makes getCACardLst return null instead of an empty
	 * list.
	 */
	public void setCACardLst(ArrayList<SBeanCAInfoItem> caCardLst) {
		this.caCardLst = caCardLst;
	}
}
