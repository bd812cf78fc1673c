/*
 * Timers share one main-thread Handler and one static listener. Each startTimer posts one check
 * that runs after TIME_OUT. The check compares this timer's packet ID only with the single value
 * cached under "packetID" at that moment. There is no cancel, so every started timer runs its
 * check.
 */
package com.torsazo.ivideo.commom;

import android.os.Handler;
import android.os.Looper;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.widget.SanpingToast;

/**
 * 推拉屏IQ的超时计时。发出IQ后开始计时，到时仍未收到同一packetID的应答（接收服务把收到的
 * packetID存在缓存"packetID"里）就提示超时，并通知监听者以后丢弃这个包的迟到应答。
 * 可以在任何线程创建和启动，计时在主线程上进行。
 */
public class XmppTimer {

	/** 等待应答的时间 */
	public static final long TIME_OUT = 10 * 1000;

	public interface XmppTimerOutTimeListener {
		void OutTimeCallBack(String packetId);
	}

	/**
	 * Static, so all timers report to whichever listener was set last.
	 */
	private static XmppTimerOutTimeListener mListener;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	private String mPacketId;
	private String mTimeOutMsg;

	public XmppTimer(String packetId, String timeOutMsg) {
		mPacketId = packetId;
		mTimeOutMsg = timeOutMsg;
	}

	public static void setXmppTimerOutTimeListener(XmppTimerOutTimeListener listener) {
		mListener = listener;
	}

	public void startTimer() {
		// Posting to the main looper lets the toast and the listener run on the main thread
		// whatever thread called startTimer.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPacketId.equals(DataManager.getInstance().getCacheData("packetID"))) {
					return;// 已收到应答
				}
				SanpingToast.show(mTimeOutMsg);
				if (mListener != null) {
					mListener.OutTimeCallBack(mPacketId);
				}
			}
		}, TIME_OUT);
	}
}
