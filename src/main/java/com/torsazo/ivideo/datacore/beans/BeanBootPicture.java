/*
 * Serializable holder for one boot picture advertisement, with plain getters and setters and no
 * validation. Every field starts as an empty string, so a getter returns null only if its setter
 * was given null.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 启动图(开机广告)
 */
public class BeanBootPicture implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adId = "";
	/** 版本号，比较后决定是否更新 */
	private String version = "";
	/** 图片地址 */
	private String imageUrl = "";
	/** 图片类型 */
	private String picType = "";
	/** 显示时长(秒) */
	private String duration = "";
	/** 点击跳转地址 */
	private String targetUrl = "";
	/** 开始日期 yyyyMMddHHmmss */
	private String startDate = "";
	/** 结束日期 yyyyMMddHHmmss */
	private String endDate = "";
	/**
	 * Free-text fields with no format enforced here.
	 */
	private String description = "";
	private String resolution = "";
	/** 地区编码 */
	private String locationid = "";

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPicType() {
		return picType;
	}

	public void setPicType(String picType) {
		this.picType = picType;
	}

	/**
	 * Seconds as text, and the empty default means callers must handle a blank value before
	 * parsing it as a number.
	 */
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Returns the 14-digit yyyyMMddHHmmss string. Strings in this fixed format compare in time
	 * order with compareTo, so a date range can be checked against getEndDate without parsing.
	 */
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getLocationid() {
		return locationid;
	}

	public void setLocationid(String locationid) {
		this.locationid = locationid;
	}
}
