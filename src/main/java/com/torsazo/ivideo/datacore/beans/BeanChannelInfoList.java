/*
 * Serializable holder for one live channel. It keeps the channel's identity, three DPrivateUrl
 * addresses, category and advertisement lists stored as text, and the DVB tuning values used for
 * set-top pushes. The accessors only copy values in and out without checks, and every field is
 * null until it is set.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 直播频道信息
 */
public class BeanChannelInfoList implements Serializable {

	/**
	 * Default serialization also writes the DPrivateUrl fields, so serializing this bean succeeds
	 * only if those objects are serializable or null.
	 */
	private static final long serialVersionUID = 1L;

	/** 频道ID */
	private String channelID;
	/** 频道名称 */
	private String channelName;
	/** 直播地址 */
	private DPrivateUrl channelUrl;
	/** 时移地址 */
	private DPrivateUrl timeshiftUrl;
	/** 台标 */
	private DPrivateUrl imageUrl;
	/** 所属分类ID，如["news","sports"] */
	private String channelType;
	/** 配置的广告ID，如["12","34"]，空串表示未配置 */
	private String configedAds;
	/** 评分 */
	private String rank;
	/** 频点(机顶盒推送用的DVB参数，下同) */
	private String freq;
	/** 符号率 */
	private String symbolRate;
	/** 调制方式 */
	private String modulation;
	/** 业务号 */
	private String serviceID;
	/** 视频PID */
	private String videoPID;
	/** 音频PID */
	private String audioPID;
	/** 其他信息 */
	private String otherInfo;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public DPrivateUrl getChannelUrl() {
		return channelUrl;
	}

	public void setChannelUrl(DPrivateUrl channelUrl) {
		this.channelUrl = channelUrl;
	}

	public DPrivateUrl getTimeshiftUrl() {
		return timeshiftUrl;
	}

	public void setTimeshiftUrl(DPrivateUrl timeshiftUrl) {
		this.timeshiftUrl = timeshiftUrl;
	}

	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns the category list as one undecoded string, and splitting it into IDs is left to the
	 * caller.
	 */
	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	/**
	 * Returns the raw string, where an empty string means no advertisement is configured and null
	 * means the value was never set.
	 */
	public String getConfigedAds() {
		return configedAds;
	}

	public void setConfigedAds(String configedAds) {
		this.configedAds = configedAds;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	/**
	 * The tuning values from here to getAudioPID are kept as text exactly as received, so units
	 * and number formats are left to the code that pushes them.
	 */
	public String getFreq() {
		return freq;
	}

	public void setFreq(String freq) {
		this.freq = freq;
	}

	public String getSymbolRate() {
		return symbolRate;
	}

	public void setSymbolRate(String symbolRate) {
		this.symbolRate = symbolRate;
	}

	public String getModulation() {
		return modulation;
	}

	public void setModulation(String modulation) {
		this.modulation = modulation;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getVideoPID() {
		return videoPID;
	}

	public void setVideoPID(String videoPID) {
		this.videoPID = videoPID;
	}

	public String getAudioPID() {
		return audioPID;
	}

	public void setAudioPID(String audioPID) {
		this.audioPID = audioPID;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}
}
