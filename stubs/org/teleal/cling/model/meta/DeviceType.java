// Stands in for Cling 1.x's DeviceType: urn:schemas-upnp-org:device:<type>:<version>.
package org.teleal.cling.model.meta;

public class DeviceType {
	private final String type;
	private final int version;

	public DeviceType(String type, int version) {
		this.type = type;
		this.version = version;
	}

	/** Reads "urn:schemas-upnp-org:device:MediaRenderer:1". */
	public static DeviceType valueOf(String urn) {
		String[] parts = urn.split(":");
		// This stub drops the namespace in parts[2], so toString always writes schemas-upnp-org;
		// Cling's DeviceType keeps the namespace.
		return new DeviceType(parts[3], Integer.parseInt(parts[4]));
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return "urn:schemas-upnp-org:device:" + type + ":" + version;
	}
}
