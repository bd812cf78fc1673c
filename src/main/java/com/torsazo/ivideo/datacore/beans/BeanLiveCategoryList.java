/*
 * Serializable description of one live-TV category: its ID, display name and icon address, all
 * plain strings with no defaults.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 直播分类
 */
public class BeanLiveCategoryList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryID;
	private String categoryName;
	/** 分类图标地址 */
	private String imageUrl;

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * The icon address is a plain String here, unlike the DPrivateUrl used for images in several
	 * other beans.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
