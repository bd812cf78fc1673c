/*
 * Small stand-in for ksoap2's HttpTransportSE (ksoap2 is not on Maven Central): one SOAP 1.1 call
 * over HTTP with HttpURLConnection. POSTs the envelope as text/xml with a SOAPAction header, reads
 * the answer (HTTP 2xx, or 500 carrying a soap Fault) with android.util.Xml's pull parser into
 * envelope.bodyIn. Connect and read timeouts throw SocketTimeoutException, other network failures
 * and other HTTP codes IOException, a malformed answer XmlPullParserException.
 */
package org.ksoap2.transport;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private static final String TAG = "HttpTransportSE";

	/** true: 请求和应答的xml写入日志 */
	public boolean debug;
	private final String mUrl;
	private final int mTimeout;

	public HttpTransportSE(String url, int timeout) {
		mUrl = url;
		mTimeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException,
			XmlPullParserException {
		byte[] request = envelope.createRequestData();
		// When debug is on, ksoap2 keeps the request and answer text in requestDump and
		// responseDump; this stub only logs them.
		if (debug) {
			Log.d(TAG, new String(request, StandardCharsets.UTF_8));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			c.setConnectTimeout(mTimeout);
			c.setReadTimeout(mTimeout);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setUseCaches(false);
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			// fixed length: the connection never resends the POST by itself
			c.setFixedLengthStreamingMode(request.length);
			OutputStream os = c.getOutputStream();
			os.write(request);
			os.close();
			int code = c.getResponseCode();
			InputStream in = code / 100 == 2 ? c.getInputStream() : code == 500 ? c.getErrorStream() : null;
			if (in == null) {
				throw new IOException("HTTP " + code + " " + c.getResponseMessage());
			}
			byte[] answer = readAll(in);
			if (debug) {
				Log.d(TAG, new String(answer, StandardCharsets.UTF_8));
			}
			XmlPullParser p = Xml.newPullParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(new ByteArrayInputStream(answer), null);
			envelope.parse(p);
		} finally {
			c.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}
}
