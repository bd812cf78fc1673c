/*
 * Serializable filter group: a display name plus its list of SBeanFilterInfoItem choices, which
 * starts empty.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 点播栏目的一组筛选条件，如"类型"、"地区"
 */
public class SBeanFilterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 筛选组名称 */
	private String name;
	/** 该组的筛选项 */
	private ArrayList<SBeanFilterInfoItem> filterLst = new ArrayList<SBeanFilterInfoItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so items added through it belong to this group.
	 */
	public ArrayList<SBeanFilterInfoItem> getFilterLst() {
		return filterLst;
	}

	public void setFilterLst(ArrayList<SBeanFilterInfoItem> filterLst) {
		this.filterLst = filterLst;
	}
}
