/*
 * Singleton holding the bound AndroidUpnpService. It is null until SetUPnPService is called, so
 * the control classes that reach the control point through it need the binding to happen first.
 */
package com.torsazo.dlna.server;

import org.teleal.cling.android.AndroidUpnpService;

/**
 * 保存绑定后的UPnP服务, 供其它界面使用控制点
 */
public class UpnpService {
	private static UpnpService mService = new UpnpService();
	private AndroidUpnpService mUpnpService;

	public static UpnpService GetService() {
		return mService;
	}

	public void SetUPnPService(AndroidUpnpService service) {
		mUpnpService = service;
	}

	public AndroidUpnpService GetUPnPService() {
		return mUpnpService;
	}
}
