/*
 * Serializable record of one VOD program: IDs, a poster as a DPrivateUrl, credits, description,
 * labels, a rating and an ad configuration, all set through setters. No field has an initializer,
 * so anything a caller never sets stays null and every getter can return null.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 点播节目(剧目)信息
 * 节目列表与节目详情使用同一种节目数据
 */
public class BeanProgramInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 节目ID */
	private String programID;
	/** 节目名称 */
	private String programName;
	/** 所属栏目ID */
	private String columnID;
	/** 海报 */
	private DPrivateUrl imageUrl;
	/** 年份 */
	private String time;
	/** 主演 */
	private String actors;
	/** 导演 */
	private String director;
	/** 类型 */
	private String categoryName;
	/** 地区 */
	private String location;
	/** 简介 */
	private String programDes;
	/** 标签，逗号分隔 */
	private String programLabels;
	/** 评分，数字字符串 */
	private String rank;
	/** 指定的广告ID，如["12","34"]，为空时随机选择 */
	private String configedAds;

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

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getProgramDes() {
		return programDes;
	}

	public void setProgramDes(String programDes) {
		this.programDes = programDes;
	}

	public String getProgramLabels() {
		return programLabels;
	}

	/**
	 * Stored as one comma-separated string, for example "comedy,family"; splitting on commas gives
	 * the individual labels.
	 */
	public void setProgramLabels(String programLabels) {
		this.programLabels = programLabels;
	}

	public String getRank() {
		return rank;
	}

	/**
	 * The score stays text, so a caller parses it, for example "8.5" to 8.5, and has to handle
	 * null or empty.
	 */
	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getConfigedAds() {
		return configedAds;
	}

	/**
	 * Stored as raw array text, not a parsed list; a caller has to parse it before it can use the
	 * individual ad IDs.
	 */
	public void setConfigedAds(String configedAds) {
		this.configedAds = configedAds;
	}
}
