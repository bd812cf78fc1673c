// Stands in for Cling 1.x's UpnpHeader: the search target (ST) a control point searches for.
package org.teleal.cling.model.message.header;

public abstract class UpnpHeader {
	public abstract String getString();
}
