/*
 * Serializable holder for one on-demand column, with its ID, name and icon URL. It has plain
 * accessors and no validation, and every field stays null until it is set.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 点播栏目信息
 */
public class BeanColumnInfoList implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 栏目ID */
	private String columnId;
	/** 栏目名称 */
	private String columnName;
	/** 栏目图标地址 */
	private String imageUrl;

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
