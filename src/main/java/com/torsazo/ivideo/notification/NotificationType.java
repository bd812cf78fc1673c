/*
 * Selects what tapping a queued notification opens: update dialog or installer.
 */
package com.torsazo.ivideo.notification;

/**
 * 通知类型：发现新版本、新版本下载完成待安装
 */
public enum NotificationType {
	UPDATE, INSTALL
}
