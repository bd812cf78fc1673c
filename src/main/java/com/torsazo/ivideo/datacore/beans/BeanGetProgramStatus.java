/*
 * Serializable pair of a program ID and its status string, filled through setters and read back
 * unchanged.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 点播节目的状态
 */
public class BeanGetProgramStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 节目ID */
	private String programID;
	/** 状态：0节目存在 1节目已下线 */
	private String status;

	public String getProgramID() {
		return programID;
	}

	public void setProgramID(String programID) {
		this.programID = programID;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Stored as given; nothing here limits it to the two documented codes.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
