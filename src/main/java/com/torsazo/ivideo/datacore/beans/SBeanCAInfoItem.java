/*
 * Serializable record of one CA card: its number and a default flag, both strings.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 客户名下的一张CA卡
 */
public class SBeanCAInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** CA卡号 */
	private String caNumber;
	/** 默认卡标志，"1"为默认 */
	private String defaultFlg;

	public String getCaNumber() {
		return caNumber;
	}

	public void setCaNumber(String caNumber) {
		this.caNumber = caNumber;
	}

	public String getDefaultFlg() {
		return defaultFlg;
	}

	/**
	 * Nothing here ensures that only one card in a list carries "1".
	 */
	public void setDefaultFlg(String defaultFlg) {
		this.defaultFlg = defaultFlg;
	}
}
