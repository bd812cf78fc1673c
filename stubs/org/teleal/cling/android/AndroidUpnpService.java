// Stands in for Cling 1.x's AndroidUpnpService: what the bound UPnP service hands its clients.
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

/**
 * Cling's AndroidUpnpService also offers get() and getConfiguration(); this one has only the
 * registry and the control point.
 */
public interface AndroidUpnpService {
	Registry getRegistry();

	ControlPoint getControlPoint();
}
