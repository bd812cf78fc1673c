// Stands in for teleal-common's MimeType (Cling 1.x is on no registry): a type and a subtype.
package org.teleal.common.util;

public class MimeType {
	private final String type;
	private final String subtype;

	public MimeType(String type, String subtype) {
		this.type = type;
		this.subtype = subtype;
	}

	public static MimeType valueOf(String s) {
		int slash = s.indexOf('/');
		return new MimeType(s.substring(0, slash), s.substring(slash + 1));
	}

	@Override
	public String toString() {
		return type + "/" + subtype;
	}
}
