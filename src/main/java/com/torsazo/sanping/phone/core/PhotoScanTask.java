/*
 * Walks a directory tree on a background thread, collecting files whose names end in an image
 * suffix. All found paths are then handed to the UI thread in one publishProgress call, appended
 * to the caller's list there, and the listener is told. The execute parameters are ignored; the
 * start directory comes from the constructor.
 */
package com.torsazo.sanping.phone.core;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 在目录(含子目录)中找照片，找到的路径加到给定的列表(主线程)，每找到一批通知一次
 */
public class PhotoScanTask extends AsyncTask<String, String, Void> {

	public interface OnPhotoScanListener {
		void notifyUpdate();
	}

	private static final String[] PHOTO_SUFFIXES = { ".jpg", ".jpeg", ".png", ".bmp", ".gif" };

	/**
	 * Caller-owned list, changed only on the UI thread in onProgressUpdate, so an adapter backed
	 * by it can be refreshed from notifyUpdate.
	 */
	private List<String> mPaths;
	private String mDir;
	private OnPhotoScanListener mListener;

	public PhotoScanTask(List<String> paths, String dir) {
		mPaths = paths;
		mDir = dir;
	}

	public void setListener(OnPhotoScanListener listener) {
		mListener = listener;
	}

	@Override
	protected Void doInBackground(String... params) {
		List<String> found = new ArrayList<String>();
		scan(new File(mDir), found);
		publishProgress(found.toArray(new String[found.size()]));
		return null;
	}

	private void scan(File dir, List<String> found) {
		// listFiles returns null for a missing, unreadable or non-directory path, which ends that
		// branch quietly.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				scan(f, found);
			} else {
				// Lower-cased with the ENGLISH locale, so PHOTO.JPG matches and locale-specific
				// case rules cannot change the result.
				String name = f.getName().toLowerCase(Locale.ENGLISH);
				for (String suffix : PHOTO_SUFFIXES) {
					if (name.endsWith(suffix)) {
						found.add(f.getAbsolutePath());
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onProgressUpdate(String... paths) {
		for (String path : paths) {
			mPaths.add(path);
		}
		if (mListener != null) {
			mListener.notifyUpdate();
		}
	}
}
