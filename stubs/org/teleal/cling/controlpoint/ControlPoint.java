// Stands in for Cling 1.x's ControlPoint: searches the network (SSDP M-SEARCH) and runs action
// callbacks on its own threads.
package org.teleal.cling.controlpoint;

import java.util.concurrent.ExecutorService;

import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.model.message.header.UpnpHeader;

public class ControlPoint {
	private final UpnpServiceImpl upnp;
	private final ExecutorService executor;

	public ControlPoint(UpnpServiceImpl upnp, ExecutorService executor) {
		this.upnp = upnp;
		this.executor = executor;
	}

	public void search(UpnpHeader searchType) {
		upnp.search(searchType.getString());
	}

	/**
	 * Nothing is returned here, unlike Cling's ControlPoint.execute, which returns a Future.
	 */
	public void execute(ActionCallback callback) {
		executor.execute(callback);
	}
}
