/*
 * Site for single-point live that travels either as Serializable or as an Android Parcelable,
 * holding a name, a description and a play address. writeToParcel and the private Parcel
 * constructor must handle the three strings in the same order, because a Parcel is read back by
 * position.
 */
package com.torsazo.ivideo.datacore.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 单点直播（直播山东）的站点，列表点击后作为 "bean" 交给站点播放页
 */
public class SBeanLiveSDSites implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	/** 站点名称 */
	private String siteName;
	/** 站点描述 */
	private String desc;
	/** 播放地址 */
	private String siteUrl;

	/**
	 * Needed because declaring the Parcel constructor removes the implicit default constructor.
	 */
	public SBeanLiveSDSites() {
	}

	/**
	 * Only CREATOR calls this; it reads siteName, desc and siteUrl in the order that writeToParcel
	 * wrote them.
	 */
	private SBeanLiveSDSites(Parcel in) {
		siteName = in.readString();
		desc = in.readString();
		siteUrl = in.readString();
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	@Override
	public int describeContents() {
		// Zero, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(siteName);
		dest.writeString(desc);
		dest.writeString(siteUrl);
	}

	/**
	 * Android looks up a public static field named CREATOR to rebuild the object from a Parcel.
	 */
	public static final Parcelable.Creator<SBeanLiveSDSites> CREATOR = new Parcelable.Creator<SBeanLiveSDSites>() {

		@Override
		public SBeanLiveSDSites createFromParcel(Parcel in) {
			return new SBeanLiveSDSites(in);
		}

		@Override
		public SBeanLiveSDSites[] newArray(int size) {
			return new SBeanLiveSDSites[size];
		}
	};
}
