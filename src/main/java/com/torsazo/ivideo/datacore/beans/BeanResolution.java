/*
 * Serializable mapping from one resolution ID to its bitrate code, both held as strings.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 清晰度信息：清晰度ID与码流(1流畅 2标清 3高清 4超清)的对应关系
 */
public class BeanResolution implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 清晰度ID，url数组中的key */
	private String resolutionId;
	/** 码流 */
	private String bitrate;

	public String getResolutionId() {
		return resolutionId;
	}

	public void setResolutionId(String resolutionId) {
		this.resolutionId = resolutionId;
	}

	public String getBitrate() {
		return bitrate;
	}

	/**
	 * Stored as text such as "3"; nothing here checks that it lies in the range 1 to 4.
	 */
	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}
}
