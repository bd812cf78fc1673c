/*
 * Carries one category of a network live column as an id and a name. Both are plain strings stored
 * with no checks, so either may be null or empty.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 外网直播栏目下的分类
 */
public class SBeanNetCategoryInfo implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable while the fields keep their names and types.
	 */
	private static final long serialVersionUID = 1L;

	/** 分类ID */
	private String categoryId;
	/** 分类名称 */
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
