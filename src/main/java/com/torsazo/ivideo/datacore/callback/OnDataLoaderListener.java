/*
 * Receives the outcome of a load: completion hands over the parsed BaseDataStructure with its
 * class, error passes method, what, status and msg, and cancel names the class and method.
 * Completion and error each also have an overload that adds a source object.
 */
package com.torsazo.ivideo.datacore.callback;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

/**
 * 加载器通知数据层的回调
 */
public interface OnDataLoaderListener {
	void onDataLoaderCompletionListener(Object source, Class<?> cls, BaseDataStructure obj);

	void onDataLoaderCompletionListener(Class<?> cls, BaseDataStructure obj);

	void onDataLoaderErrorListener(Object source, Class<?> cls, String method, int what, String status, String msg);

	void onDataLoaderErrorListener(Class<?> cls, String method, int what, String status, String msg);

	void onDataLoaderCancelListener(Class<?> cls, String method);
}
