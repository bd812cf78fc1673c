/*
 * Tells listeners whether an added device is published locally or was discovered remotely.
 */
package com.torsazo.dlna.dataItem;

/**
 * 设备所在: 本机发布的设备, 网络上发现的设备
 */
public enum HostType {
	LOCAL, REMOTE
}
