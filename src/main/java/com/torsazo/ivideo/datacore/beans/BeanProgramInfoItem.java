/*
 * Serializable record of one episode of a VOD program, linking back to its program ID and carrying
 * its name, title, a DPrivateUrl for playback, and media asset and provider IDs. No field is
 * initialized, so unset values read as null.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 点播节目的一集
 */
public class BeanProgramInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 所属节目ID */
	private String programID;
	/** 分集ID */
	private String episodeID;
	/** 分集名称 */
	private String episodeName;
	/** 标题 */
	private String titleName;
	/** 播放地址，按码流区分 */
	private DPrivateUrl movieUrl;
	/** 媒资ID，推送到机顶盒时使用 */
	private String movieAssertID;
	/** 媒资提供商ID */
	private String movieProviderID;

	public String getProgramID() {
		return programID;
	}

	/**
	 * Ties the episode to its program only through this shared ID string; the object holds no
	 * reference to a BeanProgramInfo.
	 */
	public void setProgramID(String programID) {
		this.programID = programID;
	}

	public String getEpisodeID() {
		return episodeID;
	}

	public void setEpisodeID(String episodeID) {
		this.episodeID = episodeID;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public DPrivateUrl getMovieUrl() {
		return movieUrl;
	}

	public void setMovieUrl(DPrivateUrl movieUrl) {
		this.movieUrl = movieUrl;
	}

	public String getMovieAssertID() {
		return movieAssertID;
	}

	public void setMovieAssertID(String movieAssertID) {
		this.movieAssertID = movieAssertID;
	}

	public String getMovieProviderID() {
		return movieProviderID;
	}

	public void setMovieProviderID(String movieProviderID) {
		this.movieProviderID = movieProviderID;
	}
}
