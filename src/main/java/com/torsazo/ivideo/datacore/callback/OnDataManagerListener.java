/*
 * Tells the interface layer that data for a class was stored, failed to load with method, what,
 * status and msg, or was cancelled.
 */
package com.torsazo.ivideo.datacore.callback;

/**
 * 数据层通知界面的回调
 */
public interface OnDataManagerListener {
	void onDataSaveCompletion(Class<?> cls, Object data);

	void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg);

	void onDataLoaderCannel(Class<?> cls, String method);
}
