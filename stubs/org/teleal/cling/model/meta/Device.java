// Stands in for Cling 1.x's Device: a UPnP device (found on the network, or this process's own
// LocalDevice) with its UDN, type, details and services.
package org.teleal.cling.model.meta;

import java.util.Arrays;
import java.util.List;

public class Device<DI, D extends Device, S extends Service> {
	private final String udn;
	private final DeviceType type;
	private final DeviceDetails details;
	private final List<Service> services;

	public Device(String udn, DeviceType type, DeviceDetails details, Service... services) {
		this.udn = udn;
		this.type = type;
		this.details = details;
		this.services = Arrays.asList(services);
	}

	public String getUdn() {
		return udn;
	}

	public DeviceType getType() {
		return type;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	public List<Service> getServices() {
		return services;
	}

	/** The service of this type ("AVTransport", "RenderingControl", ...), or null. */
	public Service findService(String serviceType) {
		for (Service s : services) {
			if (s.getServiceType().equals(serviceType)) {
				return s;
			}
		}
		return null;
	}
}
