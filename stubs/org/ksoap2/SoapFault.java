/*
 * Small stand-in for ksoap2's SoapFault (ksoap2 is not on Maven Central): the Fault element of a
 * SOAP 1.1 answer, read by HttpTransportSE and left in SoapSerializationEnvelope.bodyIn.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * Unlike ksoap2's SoapFault, faultactor and detail are not kept here.
 */
public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	/** faultcode of the answer, e.g. "soap:Client" */
	public String faultcode;
	/** faultstring of the answer */
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
