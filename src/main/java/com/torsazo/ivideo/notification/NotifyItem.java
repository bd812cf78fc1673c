/*
 * Plain data holder for one queued notification. NotifyQueue reads its fields only when the notify
 * broadcast arrives and the queue is drained, not when the item is added, so a change made before
 * that broadcast still shows up.
 */
package com.torsazo.ivideo.notification;

/**
 * 一条要显示在通知栏的通知
 */
public class NotifyItem {
	/**
	 * INSTALL selects the installer intent; any other value, null included, opens the update
	 * dialog.
	 */
	private NotificationType type;
	private int noticeId;			// 通知id，相同id的通知互相替换
	/**
	 * Resource id passed unchanged to setSmallIcon.
	 */
	private int icon;
	private String tickerText;
	private String contentTitle;
	private String contentText;
	private String extraData;		// INSTALL: 下载好的apk路径

	public NotificationType getType() {
		return type;
	}

	public void setType(NotificationType type) {
		this.type = type;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTickerText() {
		return tickerText;
	}

	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
