/*
 * Keeps one DownloadTask per program and episode in mTasks and runs downloads one at a time on a
 * single-thread executor. Each status change is mirrored into DTableDownloadInfo and the
 * registered OnDownloadListeners. insertTask must come before startTask or stopTask have any
 * effect. A task goes idle → wait → progress and then ends as finish, error or idle again.
 * Stopping works through a volatile flag the download loop checks between reads. Start, progress,
 * stop, finish and error callbacks run on the executor thread, while onWait, onDelete and the stop
 * of a waiting task run on the caller's thread.
 */
package com.torsazo.ivideo.download;

import com.torsazo.ivideo.commom.FileUtil;
import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DTableDownloadInfo;
import com.torsazo.ivideo.download.callback.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 节目下载：任务一个接一个地下载到存储卡的u_video目录，进度和状态记在DTableDownloadInfo，
 * 状态变化通知注册的监听
 */
public class DownloadManager {

	/**
	 * Created lazily in the synchronized getInstance, so concurrent first calls still share one
	 * instance.
	 */
	private static DownloadManager instance;

	/**
	 * Copy-on-write lets listeners be added or removed while the executor thread is iterating,
	 * with no ConcurrentModificationException.
	 */
	private final List<OnDownloadListener> mListeners = new CopyOnWriteArrayList<OnDownloadListener>();
	/** 节目ID_剧集ID → 任务 */
	private final Map<String, DownloadTask> mTasks = new ConcurrentHashMap<String, DownloadTask>();
	/**
	 * One thread means queued tasks run strictly in order. A stopped waiting task keeps its place
	 * in the queue but returns at once when its turn comes.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void registerListener(OnDownloadListener listener) {
		mListeners.add(listener);
	}

	public void unregisterListener(OnDownloadListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Example: program "12", episode "3" → "12_3". The same key names the local file.
	 */
	private static String key(BeanTableProgramInfoItem bean) {
		return bean.getProgramID() + "_" + bean.getEpisodeID();
	}

	/**
	 * @return 本次运行中加入过的任务，没有时为null
	 */
	public IDownloadTask getTaskByBean(BeanTableProgramInfoItem bean) {
		return mTasks.get(key(bean));
	}

	/**
	 * 加入任务并记入下载表(已有任务时不变)
	 */
	public void insertTask(BeanTableProgramInfoItem bean) {
		// A second insert for the same program and episode is ignored, so its bean is neither
		// stored nor written to the table.
		if (mTasks.containsKey(key(bean))) {
			return;
		}
		if (bean.getLocalName() == null) {
			String url = bean.getDownloadUrl();
			// Takes the extension from the last path segment of the URL. For example,
			// ".../movie.mp4" for program 12, episode 3 becomes "12_3.mp4" in the u_video
			// directory, while a segment without a dot gives "12_3".
			String name = url.substring(url.lastIndexOf('/') + 1);
			bean.setLocalPath(FileUtil.getSdcardPath("u_video"));
			bean.setLocalName(key(bean) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
		}
		// Beans restored from the table keep their recorded status, and new beans start as
		// "statusIdle".
		if (bean.getBeanStatus() == null) {
			bean.setBeanStatus("statusIdle");
		}
		mTasks.put(key(bean), new DownloadTask(bean));
		DTableDownloadInfo.getInstance().insert(bean);
	}

	/**
	 * 开始下载(排队)
	 */
	public void startTask(BeanTableProgramInfoItem bean) {
		final DownloadTask task = mTasks.get(key(bean));
		// Starting a task that is already queued or running does nothing, which prevents two
		// downloads writing one file. idle, error and finish tasks can all be started. A finished
		// one then downloads again from zero.
		if (task == null || "wait".equals(task.status) || "progress".equals(task.status)) {
			return;
		}
		// The flag is cleared because an earlier stopTask left it set, which would make download
		// return at once.
		task.stop = false;
		task.setStatus("wait");
		for (OnDownloadListener l : mListeners) {
			l.onWait(task);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				task.download();
			}
		});
	}

	/**
	 * 停止下载，任务回到"idle"
	 */
	public void stopTask(BeanTableProgramInfoItem bean) {
		DownloadTask task = mTasks.get(key(bean));
		if (task != null) {
			// A running task notices the flag after its current read and reports idle and onStop
			// from the executor thread. A waiting task is still queued but will return without
			// work, so its status and onStop are set here.
			task.stop = true;
			if ("wait".equals(task.status)) {
				task.setStatus("idle");
				for (OnDownloadListener l : mListeners) {
					l.onStop(task);
				}
			}
		}
	}

	/**
	 * 删除任务、下载记录和已下载的文件
	 */
	public void deleteTask(List<BeanTableProgramInfoItem> beans) {
		for (BeanTableProgramInfoItem bean : beans) {
			// Removing from the map first makes setStatus in a still-running download skip table
			// writes, since the identity check fails, so the deleted record is not written back.
			DownloadTask task = mTasks.remove(key(bean));
			if (task != null) {
				task.stop = true;
			}
			DTableDownloadInfo.getInstance().delete(bean);
			if (bean.getLocalPath() != null && bean.getLocalName() != null) {
				// The result of File.delete is ignored, and a missing file is not an error.
				new File(bean.getLocalPath(), bean.getLocalName()).delete();
			}
		}
		for (OnDownloadListener l : mListeners) {
			// Sent once per call, even for an empty list.
			l.onDelete();
		}
	}

	private class DownloadTask implements IDownloadTask {
		private final BeanTableProgramInfoItem bean;
		/**
		 * Volatile because callers write these fields while the executor thread reads them.
		 */
		private volatile String status = "idle";
		private volatile boolean stop;

		DownloadTask(BeanTableProgramInfoItem bean) {
			this.bean = bean;
			// A task rebuilt from a "statusFinish" record starts as "finish" and does not start as
			// idle.
			if ("statusFinish".equals(bean.getBeanStatus())) {
				status = "finish";
			}
		}

		@Override
		public IDownloadTask getInstance() {
			return this;
		}

		@Override
		public String getTaskStatus() {
			return status;
		}

		/** 任务状态同时记为下载记录的状态，如"progress" → "statusProgress" */
		void setStatus(String status) {
			this.status = status;
			// "idle" → "statusIdle", "finish" → "statusFinish", which is the form the constructor
			// checks when tasks are rebuilt.
			bean.setBeanStatus("status" + Character.toUpperCase(status.charAt(0)) + status.substring(1));
			// Only the task currently registered under this key writes to the table. Once it is
			// deleted, its later updates change only the bean.
			if (mTasks.get(key(bean)) == this) {
				DTableDownloadInfo.getInstance().insert(bean);
			}
		}

		void download() {
			// A task stopped while waiting exits here without touching its status, which stopTask
			// already set to idle.
			if (stop) {
				return;
			}
			setStatus("progress");
			for (OnDownloadListener l : mListeners) {
				l.onStart(this);
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(bean.getDownloadUrl()).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// Any status other than 200, such as 404, goes to the error path with the message
				// "java.io.IOException: HTTP 404".
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new java.io.IOException("HTTP " + conn.getResponseCode());
				}
				// getContentLength is -1 when the length is unknown. Percent then stays 0, so
				// progress is reported once, at 0.
				bean.setFileSize(conn.getContentLength());
				bean.setProgressSize(0);
				InputStream in = conn.getInputStream();
				// Opening the file truncates it, so every start writes from the first byte and
				// nothing is resumed.
				FileOutputStream out = new FileOutputStream(new File(bean.getLocalPath(), bean.getLocalName()));
				byte[] buf = new byte[8192];
				int n;
				int percent = -1;
				try {
					// The stop flag is checked before each read, so a stop takes effect within one
					// read of up to 8192 bytes.
					while (!stop && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						bean.setProgressSize(bean.getProgressSize() + n);
						// Example: 1,000,000 of 2,000,000 bytes → 50.
						int p = bean.getFileSize() > 0 ? (int) (bean.getProgressSize() * 100 / bean.getFileSize()) : 0;
						// Only a change in the whole percent triggers a table write and listener
						// calls, so a download with a known length does this at most 101 times,
						// not once per buffer.
						if (p != percent) {
							percent = p;
							setStatus("progress");
							for (OnDownloadListener l : mListeners) {
								l.onProgress(this, p);
							}
						}
					}
				} finally {
					// Both streams are closed even when a read or write throws. The exception
					// still reaches the outer catch and the task ends as error.
					out.close();
					in.close();
				}
				// A stopped download leaves its partial file on disk with status idle, and the
				// next start overwrites it.
				if (stop) {
					setStatus("idle");
					for (OnDownloadListener l : mListeners) {
						l.onStop(this);
					}
					return;
				}
				// The recorded size becomes the bytes actually received, which replaces -1 when
				// the length was unknown.
				bean.setFileSize(bean.getProgressSize());
				setStatus("finish");
				for (OnDownloadListener l : mListeners) {
					l.onFinish(this);
				}
			} catch (Exception e) {
				setStatus("error");
				for (OnDownloadListener l : mListeners) {
					l.onError(this, -1, e.toString());
				}
			} finally {
				if (conn != null) {
					// The connection is released on success, stop and error alike.
					conn.disconnect();
				}
			}
		}
	}
}
