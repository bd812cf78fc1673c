/*
 * Keeps the per-type device lists in DeviceList in step with the UPnP registry and tells a
 * DeviceListener of each change. The registry calls in on its own threads, so each add and remove,
 * including the list change and the notification, is posted to the main looper. The listener must
 * be set through RegistryListener before devices arrive, because the posted runnables call it
 * directly.
 */
package com.torsazo.dlna.listener;

import com.torsazo.dlna.dataItem.CommonType;
import com.torsazo.dlna.dataItem.DeviceList;
import com.torsazo.dlna.dataItem.DeviceType;
import com.torsazo.dlna.dataItem.HostType;

import android.os.Handler;
import android.os.Looper;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

/**
 * 注册表监听: 按设备类型把设备放进DeviceList并通知DeviceListener. 本机的媒体服务器放在DMS和DMR列表的第一项.
 * 注册表在后台线程回调; 适配器直接显示这些列表, 所以改列表和通知都放到主线程.
 */
public class DeviceRegister implements RegistryListener {
	private DeviceListener mDeviceListener;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public void RegistryListener(DeviceListener listener) {
		mDeviceListener = listener;
	}

	/**
	 * Compares the device's UPnP type name with the DMS and DMR constants; a type matching neither
	 * is OTHER.
	 */
	private static DeviceType typeOf(Device<?, ?, ?> device) {
		if (CommonType.TYPE_DMS.equals(device.getType().getType()))
			return DeviceType.DMS;
		if (CommonType.TYPE_DMR.equals(device.getType().getType()))
			return DeviceType.DMR;
		return DeviceType.OTHER;
	}

	@Override
	public void remoteDeviceAdded(Registry registry, final Device<?, ?, ?> device) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				DeviceType type = typeOf(device);
				DeviceList.GetDevice().GetDevceList(type).add(device);
				if (type == DeviceType.DMS)
					mDeviceListener.AddDMSDeviceListener(HostType.REMOTE, device);
				else if (type == DeviceType.DMR)
					mDeviceListener.AddDMRDeviceListener(HostType.REMOTE, device);
				else
					mDeviceListener.AddOtherDeviceListener(HostType.REMOTE, device);
			}
		});
	}

	@Override
	public void remoteDeviceRemoved(Registry registry, final Device<?, ?, ?> device) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				DeviceType type = typeOf(device);
				DeviceList.GetDevice().GetDevceList(type).remove(device);
				mDeviceListener.RemoveDeviceListener(type, device);
			}
		});
	}

	@Override
	public void remoteDeviceDiscoveryFailed(Registry registry, Device<?, ?, ?> device, Exception ex) {
		// Not posted: the listener is called on whatever thread the registry reports from.
		mDeviceListener.DeviceRegisterFailedListener(device, ex);
	}

	@Override
	public void localDeviceAdded(Registry registry, final LocalDevice device) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// 本机: 在DMR列表里也是第一项, 选中它就在本机播放
				DeviceList.GetDevice().GetDevceList(DeviceType.DMS).add(0, device);
				// The local device goes to the front of both lists, so it stays at index 0
				// whatever remote devices were found before it. Only the DMS callback fires for
				// it.
				DeviceList.GetDevice().GetDevceList(DeviceType.DMR).add(0, device);
				mDeviceListener.AddDMSDeviceListener(HostType.LOCAL, device);
			}
		});
	}

	@Override
	public void localDeviceRemoved(Registry registry, final LocalDevice device) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				DeviceList.GetDevice().GetDevceList(DeviceType.DMS).remove(device);
				DeviceList.GetDevice().GetDevceList(DeviceType.DMR).remove(device);
				// Reported as a DMS removal only, matching the single DMS callback on add.
				mDeviceListener.RemoveDeviceListener(DeviceType.DMS, device);
			}
		});
	}
}
