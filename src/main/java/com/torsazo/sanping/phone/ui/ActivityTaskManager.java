/*
 * Process-wide registry of screens keyed by class name. It replaces an already open screen when
 * that screen is started again and finishes every registered screen on exit. Screens register
 * themselves with putActivity. Entries leave only through startActivity with the same name or
 * through closeAllActivity.
 */
package com.torsazo.sanping.phone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 界面管理：以类名记录打开的界面，每个类名只保留最新的一个
 */
public class ActivityTaskManager {

	private static ActivityTaskManager mManager = null;
	private Map<String, Activity> mActivities = new HashMap<String, Activity>();

	private ActivityTaskManager() {
	}

	public static ActivityTaskManager getInstance() {
		if (mManager == null) {
			mManager = new ActivityTaskManager();
		}
		return mManager;
	}

	public void putActivity(String name, Activity activity) {
		// A later put under the same name replaces the earlier Activity without finishing it.
		mActivities.put(name, activity);
	}

	/**
	 * 打开界面；className对应的界面已经打开时先关掉它，避免同一界面层层叠加
	 */
	public void startActivity(Context context, Intent intent, String className) {
		// Removed before finishing so the map never keeps the old screen. The new screen must
		// register itself again, for example in its onCreate.
		Activity old = mActivities.remove(className);
		if (old != null && !old.isFinishing()) {
			old.finish();
		}
		context.startActivity(intent);
	}

	/**
	 * 关闭所有记录的界面（退出应用）
	 */
	public void closeAllActivity() {
		// The values are snapshotted before any finish call, so anything that touches the map
		// during finishing cannot break the loop.
		for (Activity activity : new ArrayList<Activity>(mActivities.values())) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}
}
