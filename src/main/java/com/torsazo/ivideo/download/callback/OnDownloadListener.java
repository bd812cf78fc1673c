/*
 * Callbacks a download task uses to report start, waiting, progress, finish, stop and error, plus
 * a notice after the task is deleted.
 */
package com.torsazo.ivideo.download.callback;

import com.torsazo.ivideo.download.IDownloadTask;

/**
 * 下载任务状态变化的通知
 */
public interface OnDownloadListener {
	void onStart(IDownloadTask task);

	void onWait(IDownloadTask task);

	void onProgress(IDownloadTask task, int progress);

	void onFinish(IDownloadTask task);

	void onStop(IDownloadTask task);

	void onError(IDownloadTask task, int errorCode, String msg);

	/** 删除任务之后 */
	void onDelete();
}
