/*
 * Small stand-in for ksoap2's MarshalBase64 (ksoap2 is not on Maven Central): registering it
 * lets the envelope send byte[] property values as base64 text (xsi:type SOAP-ENC:base64).
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
