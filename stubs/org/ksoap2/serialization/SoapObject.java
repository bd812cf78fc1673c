/*
 * Small stand-in for ksoap2's SoapObject (ksoap2 is not on Maven Central): an element with a
 * namespace, a name and ordered named properties. Sent as the SOAP body element (one child
 * element per property) and built from the answer's body element (one property per child:
 * its text, or a nested SoapObject when the child has elements of its own).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	String namespace;
	String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/**
	 * @return the value of the first property with this name (null for xsi:nil)
	 * @throws RuntimeException when there is no such property
	 */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(i);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
