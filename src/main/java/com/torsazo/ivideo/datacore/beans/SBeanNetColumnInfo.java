/*
 * Carries one network live column as an id and a name string. Both are stored unchecked, so either
 * may be null, and the class is Serializable with a fixed version id.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 外网直播栏目，每个栏目一个按钮
 */
public class SBeanNetColumnInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 栏目ID */
	private String columnId;
	/** 栏目名称 */
	private String columnName;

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
}
