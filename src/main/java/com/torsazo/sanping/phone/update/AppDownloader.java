/*
 * Process-wide singleton that downloads an install package over HTTP on a new thread into the
 * app's download folder. The file takes the last segment of the URL path as its name. Start,
 * progress, finish and error events are posted to the main thread and passed to the one registered
 * listener; events delivered after unRegisterListener are dropped. mDownloading is set before the
 * thread starts and cleared when it ends either way, so getDownloadStatus tells whether a download
 * is in flight.
 */
package com.torsazo.sanping.phone.update;

import android.os.Handler;
import android.os.Looper;

import com.torsazo.ivideo.CoreIvideoConfig;
import com.torsazo.ivideo.CoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本安装包的下载
 * 在后台线程下载到应用的download目录，进度在主线程通知监听者
 */
public class AppDownloader {
	private static AppDownloader instance;
	private OnDownloadProgressListener mListener;
	private boolean mDownloading = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnDownloadProgressListener {
		void onDownloadError();

		void onStartUpdate(int total);

		void onProgressUpdate(int readed, int total);

		void onDownloadFinish(String path);
	}

	private AppDownloader() {
	}

	public static synchronized AppDownloader getInstance() {
		if (instance == null) {
			instance = new AppDownloader();
		}
		return instance;
	}

	public void registerListener(OnDownloadProgressListener l) {
		mListener = l;
	}

	public void unRegisterListener() {
		mListener = null;
	}

	/**
	 * @return 是否正在下载
	 */
	public boolean getDownloadStatus() {
		return mDownloading;
	}

	public void startDownload(final String url) {
		// Set before the thread starts, so a status check right after this call already sees true.
		mDownloading = true;
		new Thread() {
			@Override
			public void run() {
				download(url);
			}
		}.start();
	}

	private void download(String url) {
		try {
			URL u = new URL(url);
			// Example: a URL path of /pkg/app.apk saves to app.apk inside the download folder.
			File file = new File(CoreUtils.createPath(CoreIvideoConfig.PATH_APP, "download"),
					new File(u.getPath()).getName());
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			// HttpURLConnection gives -1 when the server sends no length, and that value is passed
			// through as total.
			final int total = conn.getContentLength();
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onStartUpdate(total);
				}
			});
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			int readed = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				readed += n;
				// The copy gives each posted runnable its own snapshot of the running byte count.
				final int r = readed;
				post(new Runnable() {
					@Override
					public void run() {
						mListener.onProgressUpdate(r, total);
					}
				});
			}
			out.close();
			in.close();
			final String path = file.getAbsolutePath();
			// Cleared before the finish event is posted, so the listener already sees the
			// downloader as idle.
			mDownloading = false;
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onDownloadFinish(path);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from a bad URL to an I/O error, ends in the same error event and clears
			// the flag.
			mDownloading = false;
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onDownloadError();
				}
			});
		}
	}

	/** 监听者已注销时不再通知 */
	private void post(final Runnable r) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The check runs on the main thread at delivery time, so a listener removed after
				// posting but before delivery is not called.
				if (mListener != null) {
					r.run();
				}
			}
		});
	}
}
