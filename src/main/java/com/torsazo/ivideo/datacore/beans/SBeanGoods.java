/*
 * Serializable product offer with ID, name, price, image address, tariff strategy code and
 * duration, all held as strings with no defaults.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 产品(商品)信息
 * 价格以分为单位的数字字符串，如"1250"为12.50元
 */
public class SBeanGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 产品ID */
	private String goodsID;
	/** 产品名称 */
	private String goodsName;
	/** 价格(分) */
	private String goodsPrice;
	/** 产品图片地址 */
	private String goodsImgUrl;
	/** 资费策略编码 */
	private String strategyCode;
	/** 订购时长 */
	private String duration;

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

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
	 * Stored as text, so display needs parsing and division by 100, for example "99" gives 0.99
	 * yuan and "10000" gives 100.00.
	 */
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsImgUrl() {
		return goodsImgUrl;
	}

	/**
	 * A plain String address, unlike the DPrivateUrl used for posters in several other beans.
	 */
	public void setGoodsImgUrl(String goodsImgUrl) {
		this.goodsImgUrl = goodsImgUrl;
	}

	public String getStrategyCode() {
		return strategyCode;
	}

	public void setStrategyCode(String strategyCode) {
		this.strategyCode = strategyCode;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
