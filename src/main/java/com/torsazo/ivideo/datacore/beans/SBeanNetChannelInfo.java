/*
 * Carries one network channel (its id, name, play address and source address) and can travel
 * either by Java serialization or as an Android Parcel. On the Parcel path, writeToParcel writes
 * the four strings and the private Parcel constructor reads them back in the same order. CREATOR
 * is the entry point Android uses to rebuild instances.
 */
package com.torsazo.ivideo.datacore.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 外网频道，列表点击后作为 "bean" 交给网络直播播放页
 */
public class SBeanNetChannelInfo implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	/** 频道ID */
	private String channelId;
	/** 频道名称 */
	private String channelName;
	/** 播放地址 */
	private String channelUrl;
	/** 视频来源 */
	private String sourceUrl;

	public SBeanNetChannelInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Adding or reordering a field on only one
	 * side shifts every later value into the wrong field.
	 */
	private SBeanNetChannelInfo(Parcel in) {
		channelId = in.readString();
		channelName = in.readString();
		channelUrl = in.readString();
		sourceUrl = in.readString();
	}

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

	public String getChannelUrl() {
		return channelUrl;
	}

	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(channelId);
		dest.writeString(channelName);
		dest.writeString(channelUrl);
		dest.writeString(sourceUrl);
	}

	/**
	 * Android looks this field up by name when unmarshalling, so it must stay public, static and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<SBeanNetChannelInfo> CREATOR = new Parcelable.Creator<SBeanNetChannelInfo>() {

		@Override
		public SBeanNetChannelInfo createFromParcel(Parcel in) {
			return new SBeanNetChannelInfo(in);
		}

		@Override
		public SBeanNetChannelInfo[] newArray(int size) {
			return new SBeanNetChannelInfo[size];
		}
	};
}
