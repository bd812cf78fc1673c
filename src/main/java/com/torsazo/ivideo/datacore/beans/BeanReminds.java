/*
 * Serializable reminder for one program on one channel, with an image as a DPrivateUrl, a numeric
 * remind time, a status and two modification times. The text fields start non-null as "" or "0",
 * while remindTime is a primitive long that stays 0 until setRemindTime parses a value into it.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 节目预约提醒
 */
public class BeanReminds implements Serializable {

	private static final long serialVersionUID = 1L;

	private String programId = "";
	private String programName = "";
	private String channelId = "";
	private String channelName = "";
	/**
	 * Null until setImageUrl runs, unlike the string fields.
	 */
	private DPrivateUrl imageUrl;
	/** 提醒时间，即节目开始时间(毫秒) */
	private long remindTime;
	private String status = "0";
	/** 本地修改时间(毫秒) */
	private String localModifyTime = "0";
	/** 服务器修改时间(毫秒)，未同步为"0" */
	private String serverModifyTime = "0";

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns the parsed long, so its type differs from the String that the setter takes.
	 */
	public long getRemindTime() {
		return remindTime;
	}

	/**
	 * @param remindTime 毫秒数的字符串
	 */
	public void setRemindTime(String remindTime) {
		// Long.parseLong accepts only a plain decimal number, for example "90000" becomes 90000L;
		// null, empty or non-numeric input throws NumberFormatException and leaves the previous
		// value in place.
		this.remindTime = Long.parseLong(remindTime);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocalModifyTime() {
		return localModifyTime;
	}

	public void setLocalModifyTime(String localModifyTime) {
		this.localModifyTime = localModifyTime;
	}

	public String getServerModifyTime() {
		return serverModifyTime;
	}

	public void setServerModifyTime(String serverModifyTime) {
		this.serverModifyTime = serverModifyTime;
	}
}
