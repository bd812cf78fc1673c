/*
 * Serializable record of one ordered product: name, price, image address and expiry date, all
 * strings with no defaults.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 已订购的一个产品
 */
public class SBeanMyGoodsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 产品名称 */
	private String goodsName;
	/** 价格(分) */
	private String goodsPrice;
	/** 产品图片地址 */
	private String goodsImgUrl;
	/** 失效日期，yyyyMMdd */
	private String failureTime;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	/**
	 * In fen, for example "2500" is 25.00 yuan.
	 */
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsImgUrl() {
		return goodsImgUrl;
	}

	public void setGoodsImgUrl(String goodsImgUrl) {
		this.goodsImgUrl = goodsImgUrl;
	}

	public String getFailureTime() {
		return failureTime;
	}

	/**
	 * Stored as text; eight-digit values in the documented pattern compare correctly as plain
	 * strings, with earlier dates sorting first.
	 */
	public void setFailureTime(String failureTime) {
		this.failureTime = failureTime;
	}
}
