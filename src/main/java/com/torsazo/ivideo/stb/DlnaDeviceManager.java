/*
 * Process-wide holder of the latest box search result and the chosen box. Both fields are volatile
 * and replaced as a whole, so a list or selection set on a worker thread is seen by the UI thread.
 */
package com.torsazo.ivideo.stb;

import java.util.ArrayList;
import java.util.List;

/**
 * 机顶盒列表（StbManager.match()搜索的结果）和当前选中的机顶盒
 */
public class DlnaDeviceManager {

	private static DlnaDeviceManager instance;

	private volatile List<DlnaDeviceInfo> mList = new ArrayList<DlnaDeviceInfo>();
	private volatile DlnaDeviceInfo mSelectedDevice;

	public static synchronized DlnaDeviceManager getInstance() {
		if (instance == null) {
			instance = new DlnaDeviceManager();
		}
		return instance;
	}

	public List<DlnaDeviceInfo> getmList() {
		return mList;
	}

	/** 换成新搜索到的列表 */
	public void setmList(List<DlnaDeviceInfo> list) {
		// Stores the given list itself, not a copy.
		mList = list;
	}

	public DlnaDeviceInfo getmSelectedDevice() {
		return mSelectedDevice;
	}

	public void setmSelectedDevice(DlnaDeviceInfo device) {
		mSelectedDevice = device;
	}

	/** 列表里ip相同的机顶盒，没有时为null */
	public DlnaDeviceInfo getDeviceByIp(String ip) {
		// A linear scan that returns the first match in list order; a null ip matches nothing.
		for (DlnaDeviceInfo device : mList) {
			if (device.getIp().equals(ip)) {
				return device;
			}
		}
		return null;
	}
}
