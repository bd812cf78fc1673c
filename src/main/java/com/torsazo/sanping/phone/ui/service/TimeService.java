/*
 * Keeps AppApplication.serverTime current by re-reading DateUtil.getServerCurrentTime every TICK
 * milliseconds on the main looper for as long as the service lives.
 */
package com.torsazo.sanping.phone.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.sanping.phone.AppApplication;

/**
 * 时间服务：每秒把AppApplication.serverTime更新为服务器时间
 * （本机时间加上启动时取得的服务器时间差DateUtil.timeOffset）
 */
public class TimeService extends Service {

	private static final long TICK = 1000;
	private Handler mHandler;

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			AppApplication.serverTime = DateUtil.getServerCurrentTime();
			// Reposting itself is what makes the update repeat.
			mHandler.postDelayed(this, TICK);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(mTick);
	}

	@Override
	public void onDestroy() {
		// Removing the pending run ends the loop; otherwise it would keep firing after the service
		// is gone.
		mHandler.removeCallbacks(mTick);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients start this service but cannot bind to it.
		return null;
	}
}
