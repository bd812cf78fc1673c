// Stands in for Cling 1.x's RegistryListener: told of devices as they come and go.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;

/**
 * Cling's listener also has discovery-started, updated and shutdown callbacks.
 */
public interface RegistryListener {
	void remoteDeviceAdded(Registry registry, Device<?, ?, ?> device);

	void remoteDeviceRemoved(Registry registry, Device<?, ?, ?> device);

	void remoteDeviceDiscoveryFailed(Registry registry, Device<?, ?, ?> device, Exception ex);

	void localDeviceAdded(Registry registry, LocalDevice device);

	void localDeviceRemoved(Registry registry, LocalDevice device);
}
