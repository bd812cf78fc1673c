/*
 * Serializable watch-history entry for one episode of one program, holding a resume position, a
 * poster as a DPrivateUrl, a status and two modification times. Every string field starts
 * non-null, with IDs and names empty and the counters at "0", so a newly built entry resumes from
 * the start and counts as never synced until setters overwrite it.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 观看历史(每个节目的每一集一条)
 */
public class BeanHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String programId = "";
	private String episodeId = "";
	private String programName = "";
	private String titleName = "";
	/** 观看到的位置(毫秒)，"-1"为已看完 */
	private String lastPosition = "0";
	/**
	 * The only field without an initializer, so it stays null until setImageUrl is called.
	 */
	private DPrivateUrl imageUrl;
	private String status = "0";
	/** 本地修改时间(毫秒) */
	private String localModifyTime = "0";
	/** 服务器修改时间(毫秒)，未同步为"0" */
	private String serverModifyTime = "0";

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getEpisodeId() {
		return episodeId;
	}

	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getLastPosition() {
		return lastPosition;
	}

	/**
	 * Held as text, so callers parse it; the "-1" finished marker has to be checked before the
	 * value is used as an offset.
	 */
	public void setLastPosition(String lastPosition) {
		this.lastPosition = lastPosition;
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
