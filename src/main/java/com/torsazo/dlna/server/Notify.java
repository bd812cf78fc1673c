/*
 * Callback receiving a short event label and the affected UPnP device.
 */
package com.torsazo.dlna.server;

import org.teleal.cling.model.meta.Device;

public interface Notify {
	void onNotify(String desc,Device device);
}
