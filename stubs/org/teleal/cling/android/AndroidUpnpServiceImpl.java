// Stands in for Cling 1.x's AndroidUpnpServiceImpl: the Android service that runs the UPnP stack
// while bound; its binder is the AndroidUpnpService.
package org.teleal.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {
	protected UpnpServiceImpl upnpService;
	protected Binder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		// This stub sets up no Android configuration, Wi-Fi router or connectivity watching,
		// unlike Cling's service.
		upnpService = new UpnpServiceImpl();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		upnpService.shutdown();
		super.onDestroy();
	}

	protected class LocalBinder extends Binder implements AndroidUpnpService {
		public Registry getRegistry() {
			return upnpService.getRegistry();
		}

		public ControlPoint getControlPoint() {
			return upnpService.getControlPoint();
		}
	}
}
