// Stands in for teleal-common's MimeType (Cling 1.x is on no registry): a type and a subtype.
package org.teleal.common.util;

public class MimeType {
	private final String type;
	private final String subtype;

	public MimeType(String type, String subtype) {
		this.type = type;
		this.subtype = subtype;
	}

	@Override
	public String toString() {
		return type + "/" + subtype;
	}
}
