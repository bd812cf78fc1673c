/*
 * Serializable entry for one program inside a hot home-page column: its ID, name and poster as a
 * DPrivateUrl, all null until set.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 首页热门栏目中的节目
 */
public class BeanWelcomeListPrograms implements Serializable {

	private static final long serialVersionUID = 1L;

	private String programId;
	private String programName;
	/** 海报 */
	private DPrivateUrl imageUrl;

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

	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	/**
	 * Stores the reference passed in, so any caller sharing that object sees later changes to it.
	 */
	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}
}
