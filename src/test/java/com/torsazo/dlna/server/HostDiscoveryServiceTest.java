/*
 * Takes the app to its home screen, opens the media library, puts networking on loopback, binds
 * the UPnP service, then starts HostDiscoveryService. DeviceList is checked by friendly name. Each
 * callback is recorded as its description followed by the device's friendly name, so the event
 * list checks order as well as content.
 */
package com.torsazo.dlna.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.torsazo.dlna.dataItem.CommonType;
import com.torsazo.dlna.dataItem.DeviceType;
import com.torsazo.sanping.phone.DlnaDriver;
import com.torsazo.sanping.phone.StartDriver;
import com.torsazo.sanping.phone.StartTestApplication;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import renderer.MediaRendererDevice;

/**
 * Discovery from the media library: the phone publishes its media server and finds the renderers
 * on the network, one there before the search and one that comes later; one that goes away leaves
 * the lists, and the renderer list shows what is there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HostDiscoveryServiceTest {

	@Test
	public void renderersAreFoundAndLeaveTheList() throws Exception {
		HomeActivity home = StartDriver.startToHome("云港市");
		DlnaDriver.openMediaLibrary(home);
		// The network settings come before upnpService, which creates the UPnP service.
		DlnaDriver.loopbackNetwork();
		MediaRendererDevice tv = new MediaRendererDevice("客厅电视");
		DlnaDriver.upnpService();

		// as the media library starts it
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		// Events arrive through the callback, possibly off the test thread, so they go into a
		// synchronized list.
		HostDiscoveryService discovery = new HostDiscoveryService();
		discovery.InitDLNAModel(home, (desc, device) -> events.add(desc + " " + device.getDetails().getFriendlyName()));
		// Two renderers are expected: the phone's own and the TV created before discovery. The
		// phone's media server is the only DMS, and its name leads the renderer list.
		assertTrue(StartDriver.idleUntil(() -> DlnaDriver.names(DeviceType.DMR).size() == 2));
		List<String> dms = DlnaDriver.names(DeviceType.DMS);
		assertEquals(1, dms.size());
		String phone = dms.get(0);
		assertTrue(phone, phone.startsWith(CommonType.SERVER_DETAIL_MODEL_NAME));
		assertEquals(Arrays.asList(phone, "客厅电视"), DlnaDriver.names(DeviceType.DMR));

		MediaRendererDevice box = new MediaRendererDevice("卧室盒子");
		// This renderer is created after discovery began and must still be found, raising the
		// count to three.
		assertTrue(StartDriver.idleUntil(() -> DlnaDriver.names(DeviceType.DMR).size() == 3));
		tv.stop();
		assertTrue(StartDriver.idleUntil(() -> !DlnaDriver.names(DeviceType.DMR).contains("客厅电视")));
		assertEquals(Arrays.asList(phone, "卧室盒子"), DlnaDriver.names(DeviceType.DMR));
		// The phone's own renderer never produces an "add dmr" event; only its server appears, as
		// "add dms".
		assertEquals(Arrays.asList("add dms " + phone, "add dmr 客厅电视", "add dmr 卧室盒子", "remove dmr 客厅电视"),
				events);

		// Discovery is released before the second renderer stops.
		discovery.Relese();
		box.stop();
	}
}
