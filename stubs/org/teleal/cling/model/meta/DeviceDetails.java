// Stands in for Cling 1.x's DeviceDetails: the device's friendly name.
package org.teleal.cling.model.meta;

public class DeviceDetails {
	private final String friendlyName;

	public DeviceDetails(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	@Override
	public String toString() {
		return "(DeviceDetails) " + friendlyName;
	}
}
