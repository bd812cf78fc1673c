/*
 * Callbacks that DeviceRegister makes when the registry adds, removes or fails to discover a
 * device. Additions are split by device kind and say where the device is hosted; removals carry
 * the DeviceType.
 */
package com.torsazo.dlna.listener;

import com.torsazo.dlna.dataItem.DeviceType;
import com.torsazo.dlna.dataItem.HostType;

import org.teleal.cling.model.meta.Device;

/**
 * 设备加入, 离开和登记失败的回调
 */
public interface DeviceListener {
	void AddDMSDeviceListener(HostType type, Device<?, ?, ?> device);

	void AddDMRDeviceListener(HostType type, Device<?, ?, ?> device);

	void AddOtherDeviceListener(HostType type, Device<?, ?, ?> device);

	void RemoveDeviceListener(DeviceType type, Device<?, ?, ?> device);

	void DeviceRegisterFailedListener(Device<?, ?, ?> device, Exception ex);
}
