/*
 * Stand-in for the operator's portal server (not the real server): a small SOAP 1.1 service on a
 * loopback port that answers the methods the app calls. Each request carries one JSON string in
 * <arg0>; the answer is one JSON string in <return>, {"status":"0","message":"", ...payload}.
 * The answers are computed from the data files under portal/ and from what the app stored here.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalServer {

	/** One portal method: the request header and its "parameters" (null when absent) in, the payload out. */
	public interface Method {
		JSONObject answer(JSONObject header, JSONObject parameters) throws Exception;
	}

	/** Thrown by a method to answer with a status other than "0". */
	public static class PortalError extends Exception {
		private static final long serialVersionUID = 1L;
		final String status;

		public PortalError(String status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static final Pattern BODY = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:(\\w+):)?(\\w+)[^>]*>", Pattern.DOTALL);
	private static final Pattern ARG0 = Pattern.compile("<arg0[^>]*>(.*?)</arg0>", Pattern.DOTALL);

	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Map<String, HttpHandler> contexts = new HashMap<String, HttpHandler>();
	private HttpServer http;
	/** The accounts and logins, for the methods that act for the logged-in user. */
	AccountMethods accounts;
	private final DrmAuth drm = new DrmAuth();

	public PortalServer() {
		AccountMethods.register(this);
		StartMethods.register(this);
		ProductMethods.register(this);
		context("/drm/auth", drm);
		LiveMethods.register(this);
		NetMethods.register(this);
		VodMethods.register(this);
		MediaMethods.register(this);
		BusinessMethods.register(this);
		SettingsMethods.register(this);
		FamilyMethods.register(this);
		CikMethods.register(this);
	}

	public void register(String name, Method m) {
		methods.put(name, m);
	}

	/** Serves plain HTTP (files, the DRM check) under this path beside the SOAP service. */
	public void context(String path, HttpHandler h) {
		contexts.put(path, h);
	}

	/** Starts on the loopback address; port 0 takes a free port. */
	public static PortalServer start(int port) throws IOException {
		PortalServer s = new PortalServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				s.serve(ex);
			}
		});
		for (Map.Entry<String, HttpHandler> c : s.contexts.entrySet()) {
			s.http.createContext(c.getKey(), c.getValue());
		}
		s.http.setExecutor(Executors.newCachedThreadPool());
		s.http.start();
		return s;
	}

	/** The DRM stand-in behind the config's drmUrl. */
	public DrmAuth drm() {
		return drm;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Reads a data file shipped beside this class, e.g. data("accounts.json"). */
	public static JSONObject data(String name) {
		try {
			InputStream in = PortalServer.class.getResourceAsStream(name);
			return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("portal data " + name, e);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String xml = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String body;
		int code = 200;
		Matcher mb = BODY.matcher(xml);
		Matcher ma = ARG0.matcher(xml);
		if (!mb.find() || !ma.find()) {
			code = 500;
			body = fault("no method or arg0");
		} else {
			String method = mb.group(2);
			String answer = call(method, unescape(ma.group(1)));
			body = "<" + method + "Response xmlns=\"" + namespace(xml, mb.group(1)) + "\"><return>" + escape(answer)
					+ "</return></" + method + "Response>";
		}
		String env = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
		reply(ex, code, "text/xml; charset=utf-8", env.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends a whole answer: the status, its content type (none when null) and the bytes. */
	static void reply(HttpExchange ex, int code, String type, byte[] out) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** The decoded name=value pairs of a query string or a form body (none when null). */
	static Map<String, String> pairs(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	/** Answers one request JSON; the method comes from the SOAP body element. */
	String call(String method, String request) {
		JSONObject answer;
		try {
			JSONObject header = new JSONObject(request);
			Method m = methods.get(method);
			if (m == null) {
				throw new PortalError("-1", "unknown method " + method);
			}
			answer = m.answer(header, header.optJSONObject("parameters"));
			if (answer == null) {
				answer = new JSONObject();
			}
			answer.put("status", "0");
			answer.put("message", "");
		} catch (PortalError e) {
			answer = error(e.status, e.getMessage());
		} catch (Exception e) {
			answer = error("-1", String.valueOf(e));
		}
		return answer.toString();
	}

	private static JSONObject error(String status, String message) {
		JSONObject o = new JSONObject();
		try {
			o.put("status", status);
			o.put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static String namespace(String xml, String prefix) {
		Matcher m = Pattern.compile("xmlns" + (prefix == null ? "" : ":" + prefix) + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	private static String fault(String why) {
		return "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(why) + "</faultstring></soap:Fault>";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String unescape(String s) {
		Matcher m = Pattern.compile("&(#x[0-9a-fA-F]+|#\\d+|lt|gt|amp|quot|apos);").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String r;
			if (e.startsWith("#x")) {
				r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
			} else if (e.startsWith("#")) {
				r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
			} else {
				r = e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("amp") ? "&" : e.equals("quot") ? "\"" : "'";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** size bytes generated from the path: the same path always gives the same file. */
	static byte[] generated(String path, int size) {
		byte[] b = new byte[size];
		new Random(path.hashCode()).nextBytes(b);
		return b;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}

	/** Runs the stand-in alone: java portal.PortalServer [port]; prints the port it listens on. */
	public static void main(String[] args) throws IOException {
		PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("portal stand-in on 127.0.0.1:" + s.getPort());
	}
}
