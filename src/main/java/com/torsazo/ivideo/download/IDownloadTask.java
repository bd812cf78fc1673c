/*
 * A download task that reports its state as one of five fixed strings.
 */
package com.torsazo.ivideo.download;

/**
 * 一个下载任务
 */
public interface IDownloadTask {

	IDownloadTask getInstance();

	/**
	 * @return "idle"、"wait"、"progress"、"finish"、"error"之一
	 */
	String getTaskStatus();
}
