// Stands in for Cling 1.x's UPnP stack (UpnpServiceImpl and its transport): SSDP search and
// announcements on the multicast group, device descriptions and SOAP actions over HTTP (JDK
// HttpServer and HttpURLConnection). Settings: system properties upnp.interface (network interface
// name; default the first multicast IPv4 one that is up) and upnp.ssdp.port (default 1900).
package org.teleal.cling;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceType;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.registry.Registry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpnpServiceImpl {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "upnp");
		t.setDaemon(true);
		return t;
	});
	private final Registry registry = new Registry(this);
	private final ControlPoint controlPoint = new ControlPoint(this, executor);
	private final Set<String> describing = ConcurrentHashMap.newKeySet();
	private final InetAddress address;
	private final InetSocketAddress group;
	private final MulticastSocket ssdp;
	private final MulticastSocket unicast;
	private final HttpServer http;
	private volatile boolean running = true;

	public UpnpServiceImpl() {
		try {
			NetworkInterface iface = networkInterface();
			address = ipv4(iface);
			int port = Integer.getInteger("upnp.ssdp.port", 1900);
			group = new InetSocketAddress(InetAddress.getByName("239.255.255.250"), port);
			ssdp = new MulticastSocket(port);
			ssdp.joinGroup(group, iface);
			unicast = new MulticastSocket(new InetSocketAddress(address, 0));
			unicast.setNetworkInterface(iface);
			http = HttpServer.create(new InetSocketAddress(address, 0), 0);
			http.createContext("/dev/", this::serve);
			http.setExecutor(executor);
			http.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		receive(ssdp);
		receive(unicast);
	}

	public Registry getRegistry() {
		return registry;
	}

	public ControlPoint getControlPoint() {
		return controlPoint;
	}

	public void shutdown() {
		for (LocalDevice d : new ArrayList<LocalDevice>(registry.getLocalDevices())) {
			registry.removeDevice(d);
		}
		running = false;
		ssdp.close();
		unicast.close();
		http.stop(0);
		executor.shutdownNow();
	}

	private static NetworkInterface networkInterface() throws IOException {
		String name = System.getProperty("upnp.interface");
		if (name != null) {
			return NetworkInterface.getByName(name);
		}
		for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (n.isUp() && !n.isLoopback() && n.supportsMulticast() && ipv4(n) != null) {
				return n;
			}
		}
		return NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
	}

	private static InetAddress ipv4(NetworkInterface n) {
		for (InetAddress a : Collections.list(n.getInetAddresses())) {
			if (a instanceof Inet4Address) {
				return a;
			}
		}
		return null;
	}

	/* ------------------------------------ SSDP ------------------------------------ */

	public void search(String st) {
		send("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:" + group.getPort()
				+ "\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: " + st + "\r\n\r\n", group);
	}

	/** Gives the device's services their control URLs here and announces it. */
	public void publish(LocalDevice device) {
		for (Service s : device.getServices()) {
			s.setControlURL(base() + path(device) + s.getServiceType() + "/control");
		}
		// Only one alive message is sent, and only once. Cling sends one each for the root, the
		// UDN, the device type and every service type, and repeats them while the device stays
		// registered.
		send(notify(device, "ssdp:alive"), group);
	}

	public void withdraw(LocalDevice device) {
		send(notify(device, "ssdp:byebye"), group);
	}

	private String notify(LocalDevice d, String nts) {
		return "NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:" + group.getPort()
				+ "\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: " + location(d) + "\r\nNT: " + d.getType()
				+ "\r\nNTS: " + nts + "\r\nUSN: " + d.getUdn() + "::" + d.getType() + "\r\n\r\n";
	}

	private String base() {
		return "http://" + address.getHostAddress() + ":" + http.getAddress().getPort();
	}

	private static String path(Device<?, ?, ?> d) {
		return "/dev/" + d.getUdn().substring("uuid:".length()) + "/";
	}

	private String location(LocalDevice d) {
		return base() + path(d) + "desc.xml";
	}

	private void send(String message, SocketAddress to) {
		byte[] b = message.getBytes(StandardCharsets.UTF_8);
		try {
			unicast.send(new DatagramPacket(b, b.length, to));
		} catch (IOException e) {
			if (running) {
				e.printStackTrace();
			}
		}
	}

	private void receive(MulticastSocket socket) {
		Thread t = new Thread(() -> {
			byte[] buf = new byte[4096];
			while (running) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(p);
				} catch (IOException e) {
					return;
				}
				handle(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8),
						p.getSocketAddress());
			}
		}, "ssdp");
		t.setDaemon(true);
		t.start();
	}

	private void handle(String message, SocketAddress from) {
		String[] lines = message.split("\r\n");
		Map<String, String> h = new HashMap<String, String>();
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0) {
				h.put(lines[i].substring(0, colon).trim().toUpperCase(), lines[i].substring(colon + 1).trim());
			}
		}
		String usn = h.get("USN");
		String udn = usn == null ? null : usn.split("::")[0];
		if (lines[0].startsWith("M-SEARCH")) {
			String st = h.get("ST");
			for (LocalDevice d : registry.getLocalDevices()) {
				if ("ssdp:all".equals(st) || "upnp:rootdevice".equals(st)
						|| d.getType().toString().equals(st) || d.getUdn().equals(st)) {
					// This answers at once, whereas Cling waits a random delay of up to MX seconds
					// before each search response.
					send("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location(d)
							+ "\r\nST: " + st + "\r\nUSN: " + d.getUdn() + "::" + d.getType() + "\r\n\r\n", from);
				}
			}
		} else if (lines[0].startsWith("NOTIFY") && "ssdp:byebye".equals(h.get("NTS"))) {
			registry.removeRemoteDevice(udn);
		} else if (udn != null && h.get("LOCATION") != null
				&& (lines[0].startsWith("NOTIFY") || lines[0].startsWith("HTTP/1.1 200"))) {
			// The max-age in CACHE-CONTROL is not read here. Cling records it and drops remote
			// devices that are not announced again before it runs out.
			found(udn, h.get("LOCATION"));
		}
	}

	/** Reads the description of a device not known yet and adds it to the registry. */
	private void found(String udn, String location) {
		if (registry.knows(udn) || !describing.add(udn)) {
			return;
		}
		executor.execute(() -> {
			try {
				// Only the first device element is read, and services of embedded devices are
				// added to its own list. Cling keeps embedded devices as their own tree and also
				// fetches each service's SCPD to learn its actions.
				Element dev = (Element) parse(get(location)).getElementsByTagNameNS("*", "device").item(0);
				List<Service> services = new ArrayList<Service>();
				NodeList list = dev.getElementsByTagNameNS("*", "service");
				for (int i = 0; i < list.getLength(); i++) {
					Element s = (Element) list.item(i);
					services.add(new Service(text(s, "serviceType").split(":")[3],
							new URL(new URL(location), text(s, "controlURL")).toString()));
				}
				registry.addRemoteDevice(new Device<Object, Device, Service>(text(dev, "UDN"),
						DeviceType.valueOf(text(dev, "deviceType")), new DeviceDetails(text(dev, "friendlyName")),
						services.toArray(new Service[0])));
			} catch (Exception e) {
				registry.remoteDiscoveryFailed(new Device<Object, Device, Service>(udn, null,
						new DeviceDetails(location)), e);
			} finally {
				describing.remove(udn);
			}
		});
	}

	/* ------------------------------ HTTP: descriptions and actions ------------------------------ */

	private void serve(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().split("/");
		LocalDevice device = parts.length > 3 ? registry.getLocalDevice("uuid:" + parts[2]) : null;
		int code = 404;
		String body = "";
		try {
			// Only desc.xml and control posts are served. Cling's server also answers SCPD, icon
			// and GENA event-subscription requests.
			if (device != null && "desc.xml".equals(parts[3])) {
				code = 200;
				body = description(device);
			} else if (device != null && parts.length > 4 && device.findService(parts[3]) != null) {
				Service service = device.findService(parts[3]);
				Element call = firstElement(parse(readAll(ex.getRequestBody()))
						.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
				ActionInvocation inv = new ActionInvocation(service, call.getLocalName());
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						inv.setInput(n.getLocalName(), n.getTextContent());
					}
				}
				try {
					service.getExecutor().execute(inv);
					code = 200;
					body = envelope("<u:" + inv.getAction() + "Response xmlns:u=\"" + service.getServiceTypeUrn()
							+ "\">" + arguments(inv.getOutputMap()) + "</u:" + inv.getAction() + "Response>");
				} catch (Exception e) {
					// Every failure is reported as error 501. Cling takes the code from the
					// ActionException the service threw.
					code = 500;
					body = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
							+ "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>501</errorCode>"
							+ "<errorDescription>" + escape(String.valueOf(e.getMessage()))
							+ "</errorDescription></UPnPError></detail></s:Fault>");
				}
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e);
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private String description(LocalDevice d) {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major>")
				.append("<minor>0</minor></specVersion><device><deviceType>").append(d.getType())
				.append("</deviceType><friendlyName>").append(escape(d.getDetails().getFriendlyName()))
				.append("</friendlyName><UDN>").append(d.getUdn()).append("</UDN><serviceList>");
		// Services are listed without the SCPDURL or eventSubURL that Cling's descriptions carry.
		for (Service service : d.getServices()) {
			s.append("<service><serviceType>").append(service.getServiceTypeUrn())
					.append("</serviceType><serviceId>urn:upnp-org:serviceId:").append(service.getServiceType())
					.append("</serviceId><controlURL>").append(path(d)).append(service.getServiceType())
					.append("/control</controlURL></service>");
		}
		return s.append("</serviceList></device></root>").toString();
	}

	/**
	 * Sends the invocation to its service's control URL and puts the answer's arguments into its
	 * output; returns null on success, else the error the service gave.
	 */
	public static String invoke(ActionInvocation inv) throws Exception {
		Service service = inv.getService();
		HttpURLConnection c = (HttpURLConnection) new URL(service.getControlURL()).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
		c.setRequestProperty("SOAPACTION", "\"" + service.getServiceTypeUrn() + "#" + inv.getAction() + "\"");
		OutputStream out = c.getOutputStream();
		out.write(envelope("<u:" + inv.getAction() + " xmlns:u=\"" + service.getServiceTypeUrn() + "\">"
				+ arguments(inv.getInputMap()) + "</u:" + inv.getAction() + ">").getBytes(StandardCharsets.UTF_8));
		out.close();
		int code = c.getResponseCode();
		Document answer = parse(readAll(code == 200 ? c.getInputStream() : c.getErrorStream()));
		if (code != 200) {
			NodeList err = answer.getElementsByTagNameNS("*", "errorDescription");
			return err.getLength() > 0 ? err.item(0).getTextContent() : "HTTP " + code;
		}
		Element response = firstElement(answer.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
		for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				inv.setOutput(n.getLocalName(), n.getTextContent());
			}
		}
		return null;
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP_NS
				+ "\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body
				+ "</s:Body></s:Envelope>";
	}

	private static String arguments(Map<String, String> args) {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> a : args.entrySet()) {
			s.append('<').append(a.getKey()).append('>').append(escape(a.getValue())).append("</")
					.append(a.getKey()).append('>');
		}
		return s.toString();
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element e, String tag) {
		return e.getElementsByTagNameNS("*", tag).item(0).getTextContent().trim();
	}

	private static byte[] get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return readAll(in);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}
}
