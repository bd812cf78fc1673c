/*
 * Serializable download-table row for one episode, holding program and episode IDs, the source
 * address, display names, a poster as a DPrivateUrl, byte counts, a status string and the file's
 * place on disk. Getters are grouped before setters, but every field has both. No field has an
 * initializer, so the strings start null and the sizes start at 0.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 下载表中的一集节目
 */
public class BeanTableProgramInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String programID;
	private String episodeID;
	/** 下载地址 */
	private String downloadUrl;
	private String titleName;
	private String episodeName;
	private DPrivateUrl posterUrl;
	/** 文件大小(字节) */
	private long fileSize;
	/** 已下载大小(字节) */
	private long progressSize;
	/** 下载状态，如"statusFinish" */
	private String beanStatus;
	/** 本地文件名 */
	private String localName;
	/** 本地目录 */
	private String localPath;

	public String getTitleName() {
		return titleName;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public DPrivateUrl getPosterUrl() {
		return posterUrl;
	}

	/**
	 * A long, so sizes above 2147483647 bytes fit; together with progressSize it gives the
	 * fraction done, for example 512000 of 2048000 bytes is 25%.
	 */
	public long getFileSize() {
		return fileSize;
	}

	public long getProgressSize() {
		return progressSize;
	}

	public String getBeanStatus() {
		return beanStatus;
	}

	public String getLocalName() {
		return localName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getProgramID() {
		return programID;
	}

	public void setProgramID(String programID) {
		this.programID = programID;
	}

	public String getEpisodeID() {
		return episodeID;
	}

	public void setEpisodeID(String episodeID) {
		this.episodeID = episodeID;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}

	public void setPosterUrl(DPrivateUrl posterUrl) {
		this.posterUrl = posterUrl;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Set independently of fileSize; keeping it within fileSize is up to the caller.
	 */
	public void setProgressSize(long progressSize) {
		this.progressSize = progressSize;
	}

	public void setBeanStatus(String beanStatus) {
		this.beanStatus = beanStatus;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
