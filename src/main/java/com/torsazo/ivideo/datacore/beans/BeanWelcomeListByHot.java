/*
 * Serializable hot column on the home page: its ID, its name and a BeanWelcomeListProgramsList
 * that wraps the column's programs.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 首页热门栏目
 */
public class BeanWelcomeListByHot implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 栏目ID */
	private String id;
	/** 栏目名称 */
	private String name;
	/** 栏目中的热门节目 */
	private BeanWelcomeListProgramsList programs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BeanWelcomeListProgramsList getPrograms() {
		return programs;
	}

	/**
	 * If this is never called, programs stays null, while the wrapper's own list starts empty.
	 */
	public void setPrograms(BeanWelcomeListProgramsList programs) {
		this.programs = programs;
	}
}
