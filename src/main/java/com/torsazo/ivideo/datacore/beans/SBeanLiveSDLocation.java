/*
 * Serializable area for single-point live, pairing an area ID with its display name; both are
 * strings, null until set, with no validation.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 单点直播（直播山东）的地区
 */
public class SBeanLiveSDLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 地区ID */
	private String locationId;
	/** 地区名称 */
	private String locationName;

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
