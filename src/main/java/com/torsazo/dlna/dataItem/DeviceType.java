/*
 * The device kinds DeviceRegister sorts devices into; each kind has its own DeviceList list.
 */
package com.torsazo.dlna.dataItem;

/**
 * 设备类型: 媒体服务器, 媒体渲染器, 其它设备
 */
public enum DeviceType {
	DMS, DMR, OTHER
}
