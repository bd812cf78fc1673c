/*
 * Small stand-in for kobjects' Base64 (not on Maven Central): standard base64 (RFC 4648) on one
 * line through java.util.Base64; decode skips characters outside the alphabet (line breaks).
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
