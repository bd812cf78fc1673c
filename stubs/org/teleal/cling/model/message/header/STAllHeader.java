// Stands in for Cling 1.x's STAllHeader: search for all devices.
package org.teleal.cling.model.message.header;

public class STAllHeader extends UpnpHeader {
	@Override
	public String getString() {
		return "ssdp:all";
	}
}
