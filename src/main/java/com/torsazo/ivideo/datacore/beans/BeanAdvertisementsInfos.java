/*
 * Serializable holder for one advertisement, filled by the setters and read by the getters with no
 * checks. Every value stays a string, the duration in seconds included, so any number parsing is
 * left to the reader.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 广告信息
 */
public class BeanAdvertisementsInfos implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable when compatible fields
	 * are added.
	 */
	private static final long serialVersionUID = 1L;

	/** 广告ID，与频道、节目配置的广告ID对应 */
	private String id;
	/** 展示地址，图片地址在其参数src中 */
	private String showUrl;
	/** 展示时长，单位秒 */
	private String duration;
	/** 点击后打开的地址 */
	private String targetUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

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
}
