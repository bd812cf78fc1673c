/*
 * Serializable holder for a device's support value in each playback mode: live, timeshift,
 * playback, on-demand and media. The values are raw strings that callers compare, and unlike the
 * boot picture bean, the fields start as null rather than empty.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * 终端对各播放方式的支持情况，"-1"表示不支持
 */
public class BeanDeviceSupportInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String live;
	private String timeshift;
	private String playback;
	private String vod;
	private String media;

	public String getLive() {
		return live;
	}

	public void setLive(String live) {
		this.live = live;
	}

	public String getTimeshift() {
		return timeshift;
	}

	public void setTimeshift(String timeshift) {
		this.timeshift = timeshift;
	}

	public String getPlayback() {
		return playback;
	}

	public void setPlayback(String playback) {
		this.playback = playback;
	}

	public String getVod() {
		return vod;
	}

	public void setVod(String vod) {
		this.vod = vod;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}
}
