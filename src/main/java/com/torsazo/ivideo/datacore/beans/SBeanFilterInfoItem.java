/*
 * Serializable filter choice with an ID and a display name, both strings that stay null until they
 * are set.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 一个筛选项，id作为分类ID参与节目列表请求
 */
public class SBeanFilterInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 筛选项ID */
	private String id;
	/** 筛选项名称 */
	private String name;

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
}
