/*
 * Serializable description of one business-hall column: its ID, name and a flg code, all strings.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 营业厅的一个栏目
 */
public class SBeanBusinessColumnInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 栏目ID */
	private String columnId;
	/** 栏目名称 */
	private String columnName;
	/** 栏目标志，"2"为即将上线 */
	private String flg;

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

	public String getFlg() {
		return flg;
	}

	/**
	 * Stored as text, so checks against "2" need string equality; other codes pass through
	 * unchanged.
	 */
	public void setFlg(String flg) {
		this.flg = flg;
	}
}
