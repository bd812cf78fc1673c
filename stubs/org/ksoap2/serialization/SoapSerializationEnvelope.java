/*
 * Small stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not on Maven Central): a
 * SOAP 1.1 envelope with the 1999 XML Schema namespaces (version 100, the only one the app uses).
 * It writes bodyOut (a SoapObject) as the body element, <method xmlns="namespace"> with one
 * child element per property, and reads an answer into bodyIn: a SoapObject built from the first
 * body element, a SoapFault for a soap Fault, or null for an empty body.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	static final String XSI = "http://www.w3.org/1999/XMLSchema-instance";
	static final String XSD = "http://www.w3.org/1999/XMLSchema";

	/** 请求的body元素(SoapObject) */
	public Object bodyOut;
	/** 应答的body元素: SoapObject, SoapFault 或 null */
	public Object bodyIn;
	/** true: 参数元素与方法同一命名空间且不带类型(.net); false: 参数不带命名空间并带xsi:type */
	public boolean dotNet;
	/** 写在body元素上的 soap:encodingStyle, null时不写 */
	public String encodingStyle;
	/** MarshalBase64 已注册: byte[]按base64发送 */
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		// ksoap2 also accepts 110 and 120 (VER11, VER12), but here every version other than 100
		// throws IllegalArgumentException.
		if (version != 100) {
			throw new IllegalArgumentException("only version 100 (SOAP 1.1) is supported: " + version);
		}
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request envelope in UTF-8. */
	public byte[] createRequestData() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:c=\"").append(ENC)
				.append("\" xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD).append("\">");
		sb.append("<v:Header /><v:Body>");
		sb.append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append('"');
		if (encodingStyle != null) {
			sb.append(" v:encodingStyle=\"").append(escape(encodingStyle)).append('"');
		}
		sb.append('>');
		for (int i = 0; i < body.names.size(); i++) {
			writeProperty(sb, body.names.get(i), body.values.get(i));
		}
		sb.append("</").append(body.name).append("></v:Body></v:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private void writeProperty(StringBuilder sb, String name, Object value) {
		String type = null;
		String text;
		if (value == null) {
			text = null;
		} else if (value instanceof byte[]) {
			if (!base64) {
				throw new IllegalStateException("byte[] property " + name + " needs MarshalBase64");
			}
			type = "c:base64";
			text = java.util.Base64.getEncoder().encodeToString((byte[]) value);
		} else {
			// Only String values get an xsi:type here; ksoap2 also writes one for Integer, Long
			// and Boolean values (d:int, d:long, d:boolean).
			type = value instanceof String ? "d:string" : null;
			text = escape(value.toString());
		}
		sb.append('<').append(name);
		if (!dotNet) {
			sb.append(" xmlns=\"\"");
			if (type != null) {
				sb.append(" i:type=\"").append(type).append('"');
			}
		}
		if (text == null) {
			sb.append(" i:nil=\"true\" />");
		} else {
			sb.append('>').append(text).append("</").append(name).append('>');
		}
	}

	/**
	 * Reads an answer envelope into bodyIn. The parser must have namespace processing on.
	 */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		if (ENV.equals(p.getNamespace()) && "Header".equals(p.getName())) {
			// The Header's elements are read and dropped; ksoap2 keeps them in headerIn.
			readObject(p);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		if (p.nextTag() == XmlPullParser.END_TAG) {
			bodyIn = null;
		} else if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
			SoapObject f = readObject(p);
			bodyIn = new SoapFault(text(f, "faultcode"), text(f, "faultstring"));
		} else {
			bodyIn = readObject(p);
		}
	}

	/** Reads the element at the parser (a START_TAG) as a SoapObject, one property per child. */
	private static SoapObject readObject(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		for (int t = p.next(); t != XmlPullParser.END_TAG; t = p.next()) {
			if (t == XmlPullParser.START_TAG) {
				String name = p.getName();
				o.addProperty(name, readValue(p));
			} else if (t == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}
		return o;
	}

	/** A child's value: its text, a SoapObject when it has elements, null when nil. */
	private static Object readValue(XmlPullParser p) throws IOException, XmlPullParserException {
		// Unlike ksoap2, href and id multiRef references are not followed here, so a child that
		// carries only an href comes back as its empty text.
		boolean nil = false;
		for (int i = 0; i < p.getAttributeCount(); i++) {
			String n = p.getAttributeName(i);
			String v = p.getAttributeValue(i);
			if (("nil".equals(n) || "null".equals(n)) && ("true".equals(v) || "1".equals(v))) {
				nil = true;
			}
		}
		SoapObject complex = null;
		StringBuilder text = new StringBuilder();
		String namespace = p.getNamespace();
		String name = p.getName();
		for (int t = p.next(); t != XmlPullParser.END_TAG; t = p.next()) {
			if (t == XmlPullParser.START_TAG) {
				if (complex == null) {
					complex = new SoapObject(namespace, name);
				}
				String child = p.getName();
				complex.addProperty(child, readValue(p));
			} else if (t == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (t == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}
		if (complex != null) {
			return complex;
		}
		return nil ? null : text.toString();
	}

	private static String text(SoapObject o, String name) {
		int i = o.names.indexOf(name);
		return i < 0 || o.values.get(i) == null ? null : o.values.get(i).toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
