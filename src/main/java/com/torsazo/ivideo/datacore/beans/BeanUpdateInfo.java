/*
 * Serializable client upgrade notice holding a forced-upgrade flag, the newest versionCode and the
 * package address, all as strings.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 客户端升级信息
 */
public class BeanUpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** "1"为强制升级 */
	private String flag;
	/** 最新版本号(versionCode) */
	private String versionCode;
	/** 安装包下载地址 */
	private String appUrl;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getVersionCode() {
		return versionCode;
	}

	/**
	 * Kept as text, so it has to be parsed to an integer before it is compared with an installed
	 * versionCode, for example "12" against 11.
	 */
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
}
