/*
 * A Handler that forwards messages to an activity through a WeakReference, so queued messages do
 * not keep the activity reachable. Messages are dropped before setHandler is called and after the
 * activity is collected.
 */
package com.torsazo.ivideo.datacore.baseclass;

import android.os.Handler;
import android.os.Message;

import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;

import java.lang.ref.WeakReference;

/**
 * 只持有Activity弱引用的Handler，消息交给Activity的handleMessage处理
 */
public class BaseSafeHandler extends Handler {
	private WeakReference<AbsBaseActvity> mActivity;

	public BaseSafeHandler() {
		super();
	}

	public void setHandler(AbsBaseActvity activity) {
		mActivity = new WeakReference<AbsBaseActvity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		AbsBaseActvity activity = mActivity == null ? null : mActivity.get();
		if (activity != null) {
			activity.handleMessage(msg);
		}
	}
}
