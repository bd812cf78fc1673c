/*
 * Plain Serializable record of one video or music entry from the media library, with public fields
 * read and written directly.
 */
package com.torsazo.sanping.phone.ui.bean;

import java.io.Serializable;

/**
 * 媒体库中的一个视频(或音乐)
 */
public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String filePath;
	public String mimeType;
	public String title;
	/** 时长(毫秒) */
	public int duration;
	/** 媒体库中的_ID */
	public int id;
	/** 缩略图路径 */
	public String thumbPath;
}
