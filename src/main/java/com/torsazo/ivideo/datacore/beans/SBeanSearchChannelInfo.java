/*
 * Groups network channel search hits under one category name. The whole object serializes as long
 * as the stored list implementation does, since SBeanNetChannelInfo is itself Serializable.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 外网频道搜索结果：一个分类及其名称含关键字的频道
 */
public class SBeanSearchChannelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类名称 */
	private String categoryName;
	/** 该分类下命中的频道 */
	private List<SBeanNetChannelInfo> channelList;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<SBeanNetChannelInfo> getChannelList() {
		return channelList;
	}

	/**
	 * The given list is stored by reference, so later changes to it show through getChannelList.
	 */
	public void setChannelList(List<SBeanNetChannelInfo> channelList) {
		this.channelList = channelList;
	}
}
