/*
 * Serializable favorite entry for one VOD program, copying its name, actors, director, rating and
 * year alongside a poster as a DPrivateUrl, a status, and local and server modification times. The
 * string fields start as "" or "0", so a new entry has no nulls except imageUrl, and a server time
 * of "0" marks it as not yet synced.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 点播节目收藏
 */
public class BeanVodFavorite implements Serializable {

	private static final long serialVersionUID = 1L;

	private String programID = "";
	private String programName = "";
	private String actors = "";
	private String director = "";
	private String rank = "";
	/** 年份 */
	private String year = "";
	/**
	 * The one field without an initializer, so it is null until setImageUrl runs.
	 */
	private DPrivateUrl imageUrl;
	private String status = "0";
	/** 本地修改时间(毫秒) */
	private String localModifyTime = "0";
	/** 服务器修改时间(毫秒)，未同步为"0" */
	private String serverModifyTime = "0";

	public String getProgramID() {
		return programID;
	}

	public void setProgramID(String programID) {
		this.programID = programID;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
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

	/**
	 * For example, a local time of "5000" with a server time of "0" describes an entry that was
	 * changed locally and never synced.
	 */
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
