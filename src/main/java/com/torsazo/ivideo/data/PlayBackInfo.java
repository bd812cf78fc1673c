/*
 * Player code stores the segment list and timings here and queries it when switching segments.
 * isQueStyle decides whether segmented playback applies, and getNextUrl finds the segment after
 * the one now playing. Both read segments per bitrate through DPrivatePlaybackUrl.getUrlById. The
 * other fields are plain values this class never computes with.
 */
package com.torsazo.ivideo.data;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.datacore.datastructure.DPrivatePlaybackUrl;

/**
 * 回看(分段方式)的播放信息：节目的分段地址、节目时长、已播放时长以及当前分段内的定位。
 * 时间单位均为毫秒。
 */
public class PlayBackInfo {

	/** 回看分段地址，按码率区分，每个码率下按开始时间排序 */
	private DPrivatePlaybackUrl playBackUrls;

	/** 开始播放的绝对时间 */
	private long absoluteTime;

	/** EPG节目时长 */
	private long playBackEpgDuration;

	/** 当前分段之前已播放的节目时长(从EPG开始时间算起) */
	private long playedTimeOfEpg;

	/** 在当前分段地址内的定位 */
	private long seekOffsetInCurrentUrl;

	/** 播放器位置的修正值(wowza定位时分段起点到播放起点的偏移) */
	private long adjustCurrentPosition;

	/**
	 * 是否是分段(队列)方式：非CDN流且该码率下有分段地址
	 * @param bitrate 码率ID，非数字时按默认码率
	 */
	public boolean isQueStyle(String bitrate) {
		// CDN streams are never segmented, even when segment addresses are present.
		if (AppConfig.isCDNStream() || playBackUrls == null) {
			return false;
		}
		String[] urls = playBackUrls.getUrlById(bitrate);
		return urls != null && urls.length > 0;
	}

	/**
	 * 取得当前分段的下一段地址
	 * @param bitrate 码率ID，非数字时按默认码率
	 * @param curUrl 当前播放地址(可带参数)
	 * @return 下一段地址，当前为最后一段或找不到当前段时为""
	 */
	public String getNextUrl(String bitrate, String curUrl) {
		if (playBackUrls == null || curUrl == null) {
			return "";
		}
		String[] urls = playBackUrls.getUrlById(bitrate);
		if (urls == null) {
			return "";
		}
		// The loop stops before the last element, so only a segment with a successor can match.
		// For list [a, b, c], curUrl "b?k=1" matches at i = 1 and returns c, while curUrl "c"
		// returns "". Matching is by substring, so query parameters on curUrl are fine, and the
		// first listed segment it contains wins.
		for (int i = 0; i < urls.length - 1; i++) {
			if (curUrl.indexOf(urls[i]) >= 0) {
				return urls[i + 1];
			}
		}
		return "";
	}

	public DPrivatePlaybackUrl getPlayBackUrls() {
		return playBackUrls;
	}

	public void setPlayBackUrls(DPrivatePlaybackUrl playBackUrls) {
		this.playBackUrls = playBackUrls;
	}

	public void setAbsoluteTime(long absoluteTime) {
		this.absoluteTime = absoluteTime;
	}

	public long getPlayBackEpgDuration() {
		return playBackEpgDuration;
	}

	public void setPlayBackEpgDuration(long playBackEpgDuration) {
		this.playBackEpgDuration = playBackEpgDuration;
	}

	public long getPlayedTimeOfEpg() {
		return playedTimeOfEpg;
	}

	public void setPlayedTimeOfEpg(long playedTimeOfEpg) {
		this.playedTimeOfEpg = playedTimeOfEpg;
	}

	public long getSeekOffsetInCurrentUrl() {
		return seekOffsetInCurrentUrl;
	}

	public void setSeekOffsetInCurrentUrl(long seekOffsetInCurrentUrl) {
		this.seekOffsetInCurrentUrl = seekOffsetInCurrentUrl;
	}

	public long getAdjustCurrentPosition() {
		return adjustCurrentPosition;
	}

	public void setAdjustCurrentPosition(long adjustCurrentPosition) {
		this.adjustCurrentPosition = adjustCurrentPosition;
	}
}
