package com.torsazo.ivideo.notification;

import java.util.LinkedList;

/**
 * 待显示的通知队列：界面先addNotify，再发广播"torsazo.broadcast.notify"，
 * NotifyReceiver收到广播后取出队列里的通知显示到通知栏
 */
public class NotifyQueue {

	private static NotifyQueue mQueue = null;
	private LinkedList<NotifyItem> mItems = new LinkedList<NotifyItem>();

	private NotifyQueue() {
	}

	public static synchronized NotifyQueue getInstance() {
		if (mQueue == null) {
			mQueue = new NotifyQueue();
		}
		return mQueue;
	}

	public synchronized void addNotify(NotifyItem item) {
		mItems.add(item);
	}

	/**
	 * @return 最早加入的通知，队列空时为null
	 */
	public synchronized NotifyItem poll() {
		return mItems.poll();
	}
}
