// Stands in for Cling 1.x's Service: urn:schemas-upnp-org:service:<type>:1 with its control URL;
// a local one carries the executor that answers its actions.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.action.ActionExecutor;

public class Service {
	private final String serviceType;
	private final ActionExecutor executor;
	private String controlURL;

	/** A service this process answers itself. */
	public Service(String serviceType, ActionExecutor executor) {
		this.serviceType = serviceType;
		this.executor = executor;
	}

	/** A service of a device found on the network, reached at controlURL. */
	public Service(String serviceType, String controlURL) {
		this.serviceType = serviceType;
		this.executor = null;
		this.controlURL = controlURL;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getServiceTypeUrn() {
		// This stub always writes version 1; Cling's ServiceType keeps the version the device
		// declared.
		return "urn:schemas-upnp-org:service:" + serviceType + ":1";
	}

	public ActionExecutor getExecutor() {
		return executor;
	}

	public String getControlURL() {
		return controlURL;
	}

	public void setControlURL(String controlURL) {
		this.controlURL = controlURL;
	}
}
