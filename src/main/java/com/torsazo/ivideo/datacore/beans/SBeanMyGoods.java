/*
 * Serializable grouping of one CA card number with the products ordered on it; the product list
 * starts empty.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一张CA卡下已订购的产品
 */
public class SBeanMyGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	/** CA卡号 */
	private String caNumber;
	/** 该卡已订购的产品 */
	private ArrayList<SBeanMyGoodsItem> myGoodsList = new ArrayList<SBeanMyGoodsItem>();

	public String getCaNumber() {
		return caNumber;
	}

	public void setCaNumber(String caNumber) {
		this.caNumber = caNumber;
	}

	/**
	 * Returns the live list, so products added to it stay with this card.
	 */
	public ArrayList<SBeanMyGoodsItem> getMyGoodsList() {
		return myGoodsList;
	}

	public void setMyGoodsList(ArrayList<SBeanMyGoodsItem> myGoodsList) {
		this.myGoodsList = myGoodsList;
	}
}
