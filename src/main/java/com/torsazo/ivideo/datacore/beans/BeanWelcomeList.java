/*
 * Serializable welcome-page item that is either a program or an ad, chosen by the type string;
 * only the ID field or the target field that matches that kind carries meaning.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 首页推荐图(欢迎页)的一项：节目或广告
 */
public class BeanWelcomeList implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 类型：节目 */
	public static final String TYPE_PROGRAM = "1";
	/** 类型：广告 */
	public static final String TYPE_AD = "2";

	/** 类型，见TYPE_PROGRAM、TYPE_AD */
	private String type;
	private String name;
	/** 节目ID，类型为节目时有效 */
	private String programId;
	/** 推荐图 */
	private DPrivateUrl imageUrl;
	/** 广告地址，类型为广告时有效 */
	private String targetUrl;

	public String getType() {
		return type;
	}

	/**
	 * Stored as given, so compare it with TYPE_PROGRAM or TYPE_AD using equals; a value that
	 * matches neither fits no case.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
