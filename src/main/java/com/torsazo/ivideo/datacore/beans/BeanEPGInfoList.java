/*
 * Serializable holder for one program in a channel's schedule. It keeps IDs, names, start and end
 * times as fixed-format strings, optional catch-up and segmented playback addresses, and a
 * reminder status set by the interface. The accessors carry no checks, and every field is null
 * until it is set.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivatePlaybackUrl;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 节目单(EPG)中的一条节目
 * 开始、结束时间为yyyyMMddHHmmss格式的字符串
 */
public class BeanEPGInfoList implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 节目ID */
	private String programID;
	/** 节目名称 */
	private String programName;
	/** 频道ID */
	private String channelId;
	/** 频道名称 */
	private String channelName;
	/** 开始时间 yyyyMMddHHmmss */
	private String startTime;
	/** 结束时间 yyyyMMddHHmmss */
	private String endTime;
	/** 回看地址，没有回看时为null */
	private DPrivateUrl historyUrl;
	/** 分段回放地址，没有时为null */
	private DPrivatePlaybackUrl playbackUrl;
	/** 预订状态 reminded / noRemind，由界面设置 */
	private String remindStatus;

	public String getProgramID() {
		return programID;
	}

	public void setProgramID(String programID) {
		this.programID = programID;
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

	/**
	 * yyyyMMddHHmmss strings of the same length compare in time order with compareTo. A start or
	 * end check therefore needs no parsing, provided the other value uses the same format.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Null means the program has no catch-up, so callers test for it before offering playback.
	 * When it is set, serializing the bean needs a serializable DPrivateUrl.
	 */
	public DPrivateUrl getHistoryUrl() {
		return historyUrl;
	}

	public void setHistoryUrl(DPrivateUrl historyUrl) {
		this.historyUrl = historyUrl;
	}

	public DPrivatePlaybackUrl getPlaybackUrl() {
		return playbackUrl;
	}

	public void setPlaybackUrl(DPrivatePlaybackUrl playbackUrl) {
		this.playbackUrl = playbackUrl;
	}

	public void setRemindStatus(String remindStatus) {
		this.remindStatus = remindStatus;
	}
}
