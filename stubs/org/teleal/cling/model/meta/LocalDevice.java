// Stands in for Cling 1.x's LocalDevice: a device this process publishes; its services answer
// actions through their ActionExecutor.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.ValidationException;

public class LocalDevice extends Device<String, LocalDevice, Service> {
	public LocalDevice(String udn, DeviceType type, DeviceDetails details, Service... services)
			throws ValidationException {
		super(udn, type, details, services);
		// This stub only checks for nulls; Cling validates the whole device model.
		if (udn == null || type == null || details == null) {
			throw new ValidationException("a device needs a UDN, a type and details");
		}
	}
}
