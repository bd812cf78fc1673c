/*
 * Groups site search hits under one location name, with the list of matching SBeanLiveSDSites
 * entries held as given.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 单点站点搜索结果：一个地区及其名称含关键字的站点
 */
public class SBeanSearchSite implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 地区名称 */
	private String locationName;
	/** 该地区下命中的站点 */
	private List<SBeanLiveSDSites> sitesList;

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public List<SBeanLiveSDSites> getSitesList() {
		return sitesList;
	}

	/**
	 * Stores the list by reference and accepts null, so readers of getSitesList must allow for a
	 * null list.
	 */
	public void setSitesList(List<SBeanLiveSDSites> sitesList) {
		this.sitesList = sitesList;
	}
}
