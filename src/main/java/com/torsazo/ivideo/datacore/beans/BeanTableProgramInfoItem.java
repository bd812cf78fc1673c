package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * 下载表中的一集节目
 */
public class BeanTableProgramInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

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
}
