/*
 * Singleton holding discovered devices in three lists, one per DeviceType. GetDevceList returns
 * the live list, so adding or removing there changes what the adapters show. OTHER reaches its own
 * list through the default case, and ReleseDevice empties all three lists.
 */
package com.torsazo.dlna.dataItem;

import java.util.ArrayList;

import org.teleal.cling.model.meta.Device;

/**
 * 已发现的设备列表, 按设备类型分开保存. 返回的是列表本身, 适配器直接显示它.
 */
public class DeviceList {
	private static DeviceList mDeviceList = new DeviceList();
	private ArrayList<Device> mDMSList = new ArrayList<Device>();
	private ArrayList<Device> mDMRList = new ArrayList<Device>();
	private ArrayList<Device> mOtherList = new ArrayList<Device>();

	public static DeviceList GetDevice() {
		return mDeviceList;
	}

	public ArrayList<Device> GetDevceList(DeviceType type) {
		switch (type) {
		case DMS:
			return mDMSList;
		case DMR:
			return mDMRList;
		default:
			return mOtherList;
		}
	}

	public void ReleseDevice() {
		mDMSList.clear();
		mDMRList.clear();
		mOtherList.clear();
	}
}
