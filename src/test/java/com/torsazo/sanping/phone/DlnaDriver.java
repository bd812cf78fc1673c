/*
 * Provides helpers for the DLNA tests. They reach the media library from the home screen and route
 * UPnP and the Wi-Fi address to loopback. They make the UPnP service binding resolve inside
 * Robolectric and read device names and list rows as they are shown. Tests call loopbackNetwork
 * before upnpService, so the settings are in place when the service is created.
 */
package com.torsazo.sanping.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.dlna.dataItem.DeviceList;
import com.torsazo.dlna.dataItem.DeviceType;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.meta.Device;

/**
 * DLNA tests: the app's start to the media library, and what the host gives the DLNA code here
 * (Wi-Fi address and SSDP on loopback, the UPnP service bound by its action).
 */
public final class DlnaDriver {
	private DlnaDriver() {
	}

	/** Taps the sliding menu's media library entry; checks the media library was opened. */
	public static void openMediaLibrary(Activity home) {
		home.findViewById(R.id.tvSpaceMedia).performClick();
		Intent next;
		boolean media = false;
		// Drains every started activity, not just the first, so an extra start cannot hide the
		// media one. Later checks then see only starts made after this call.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			media |= "com.torsazo.sanping.phone.MEDIA".equals(next.getAction());
		}
		if (!media) {
			throw new AssertionError("the menu did not open the media library");
		}
	}

	/** The phone's Wi-Fi address is loopback, and SSDP runs on the loopback interface at a free port. */
	public static void loopbackNetwork() throws Exception {
		// Names the loopback interface, found through the loopback address, as the interface for
		// UPnP.
		System.setProperty("upnp.interface",
				NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()).getName());
		// Binding port 0 gets a free UDP port. The socket is closed when the block ends, before
		// the number is used, so SSDP can bind that port.
		try (DatagramSocket free = new DatagramSocket(0)) {
			System.setProperty("upnp.ssdp.port", String.valueOf(free.getLocalPort()));
		}
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The shadowed Wi-Fi connection reports the loopback address as the phone's address.
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);
	}

	/** Binding action com.torsazo.dlna.server.UpnpService reaches the UPnP service (started now). */
	public static void upnpService() {
		Application app = RuntimeEnvironment.getApplication();
		// setupService runs the service's create step now. Its binder is returned to whoever binds
		// the intent below.
		AndroidUpnpServiceImpl service = Robolectric.setupService(AndroidUpnpServiceImpl.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent().setAction("com.torsazo.dlna.server.UpnpService").setPackage(app.getPackageName()),
				new ComponentName(app, AndroidUpnpServiceImpl.class), service.onBind(null));
	}

	/** The friendly names in DeviceList for this type, in order. */
	public static List<String> names(DeviceType type) {
		List<String> names = new ArrayList<String>();
		// Iterates over a copy, so devices that discovery adds or removes meanwhile do not disturb
		// the loop.
		for (Device d : new ArrayList<Device>(DeviceList.GetDevice().GetDevceList(type))) {
			names.add(d.getDetails().getFriendlyName());
		}
		return names;
	}

	/** The rows of a list as shown: the text of the view with this id in each row. */
	public static List<String> rows(ListView list, int textId) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view, and every row must contain the text
			// view. An empty adapter gives an empty list.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return rows;
	}
}
