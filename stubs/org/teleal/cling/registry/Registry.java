// Stands in for Cling 1.x's Registry: the devices this process publishes and the ones it found,
// and the listeners told of them.
package org.teleal.cling.registry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;

public class Registry {
	private final UpnpServiceImpl upnp;
	private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();
	private final Map<String, LocalDevice> local = new ConcurrentHashMap<String, LocalDevice>();
	private final Map<String, Device<?, ?, ?>> remote = new ConcurrentHashMap<String, Device<?, ?, ?>>();

	public Registry(UpnpServiceImpl upnp) {
		this.upnp = upnp;
	}

	public void addListener(RegistryListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RegistryListener listener) {
		listeners.remove(listener);
	}

	/** Publishes the device: it answers searches and is announced on the network. */
	public void addDevice(LocalDevice device) {
		local.put(device.getUdn(), device);
		upnp.publish(device);
		// This stub calls listeners on the caller's thread before addDevice returns; Cling runs
		// them on its registry listener executor.
		for (RegistryListener l : listeners) {
			l.localDeviceAdded(this, device);
		}
	}

	public void removeDevice(LocalDevice device) {
		if (local.remove(device.getUdn()) != null) {
			upnp.withdraw(device);
			for (RegistryListener l : listeners) {
				l.localDeviceRemoved(this, device);
			}
		}
	}

	public java.util.Collection<LocalDevice> getLocalDevices() {
		return local.values();
	}

	public LocalDevice getLocalDevice(String udn) {
		return local.get(udn);
	}

	/** True when the UDN is already known here, local or found. */
	public boolean knows(String udn) {
		return local.containsKey(udn) || remote.containsKey(udn);
	}

	public void addRemoteDevice(Device<?, ?, ?> device) {
		if (remote.putIfAbsent(device.getUdn(), device) == null) {
			for (RegistryListener l : listeners) {
				l.remoteDeviceAdded(this, device);
			}
		}
	}

	public void remoteDiscoveryFailed(Device<?, ?, ?> device, Exception ex) {
		for (RegistryListener l : listeners) {
			l.remoteDeviceDiscoveryFailed(this, device, ex);
		}
	}

	public void removeRemoteDevice(String udn) {
		Device<?, ?, ?> device = remote.remove(udn);
		if (device != null) {
			for (RegistryListener l : listeners) {
				l.remoteDeviceRemoved(this, device);
			}
		}
	}
}
