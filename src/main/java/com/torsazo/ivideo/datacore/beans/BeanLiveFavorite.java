/*
 * Serializable favorite entry for one live channel, holding its ID, name, an image as a
 * DPrivateUrl, a status, and local and server modification times. The strings start as "" or "0",
 * so they are non-null on a new object, and the server time of "0" marks an entry that has not yet
 * been synced.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 直播频道收藏
 */
public class BeanLiveFavorite implements Serializable {

	private static final long serialVersionUID = 1L;

	private String channelId = "";
	private String channelName = "";
	/**
	 * No initializer, so it is null until setImageUrl runs.
	 */
	private DPrivateUrl imageUrl;
	private String status = "0";
	/** 本地修改时间(毫秒) */
	private String localModifyTime = "0";
	/** 服务器修改时间(毫秒)，未同步为"0" */
	private String serverModifyTime = "0";

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocalModifyTime() {
		return localModifyTime;
	}

	public void setLocalModifyTime(String localModifyTime) {
		this.localModifyTime = localModifyTime;
	}

	public String getServerModifyTime() {
		return serverModifyTime;
	}

	public void setServerModifyTime(String serverModifyTime) {
		this.serverModifyTime = serverModifyTime;
	}
}
