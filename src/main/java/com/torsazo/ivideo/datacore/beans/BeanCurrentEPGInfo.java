/*
 * Serializable pair that links a channel ID to the name of the program now airing on it. Plain
 * accessors only, and both fields stay null until set.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 频道当前正在播出的节目
 */
public class BeanCurrentEPGInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 频道ID */
	private String channelID;
	/** 正在播出的节目名称 */
	private String programName;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}
}
