/*
 * Starts a throwaway Prosody XMPP server for tests and stops it again. start picks a free loopback
 * port and writes an account file for each portal account and a groups file from the family data.
 * It writes a config that keeps everything in a temp directory, launches the server in the
 * foreground, and polls the port until it accepts connections. It then publishes host:port in the
 * portal.xmpp property; stop ends the process and deletes the directory.
 */
package com.torsazo.sanping.phone;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.PortalServer;

/**
 * Debian's prosody as the XMPP server, started for a test as a plain process on a free loopback
 * port, with a config, a data directory and accounts written into a temp directory: every account
 * of the portal stand-in (accounts.json) with the XMPP password the app logs in with ("111111",
 * see MainActivity/LoginActivity doLogin), and the family groups (family.json) as shared roster
 * groups, so members see each other's presence. The domain is the portal's host (DConfig 203,
 * "{host}"); the portal stand-in names this server in DConfig 202 through the property portal.xmpp.
 */
public final class Prosody {

	/**
	 * Used both as the server's virtual host and as the address clients connect to.
	 */
	public static final String DOMAIN = "127.0.0.1";
	/** The password every account has on the XMPP server (the app always logs in with it). */
	public static final String PASSWORD = "111111";

	private final File dir;
	private final int port;
	private final Process process;

	private Prosody(File dir, int port, Process process) {
		this.dir = dir;
		this.port = port;
		this.process = process;
	}

	public int getPort() {
		return port;
	}

	public static Prosody start() throws Exception {
		File dir = Files.createTempDirectory("prosody").toFile();
		int port;
		// Binding port 0 lets the OS pick a free port. The socket is closed again at once so
		// Prosody can bind that port.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		File accounts = new File(dir, "data/" + DOMAIN.replace(".", "%2e") + "/accounts");
		accounts.mkdirs();
		JSONArray users = PortalServer.data("accounts.json").getJSONArray("accounts");
		for (int i = 0; i < users.length(); i++) {
			// Each account gets a Lua data file holding the shared plain password, which
			// internal_plain authentication reads.
			write(new File(accounts, users.getJSONObject(i).getString("user") + ".dat"),
					"return {\n\t[\"password\"] = \"" + PASSWORD + "\";\n};\n");
		}
		StringBuilder groups = new StringBuilder();
		JSONArray list = PortalServer.data("family.json").getJSONArray("groups");
		for (int i = 0; i < list.length(); i++) {
			JSONObject g = list.getJSONObject(i);
			groups.append('[').append(g.getString("groupID")).append("]\n");
			JSONArray members = g.getJSONArray("members");
			for (int j = 0; j < members.length(); j++) {
				groups.append(members.getString(j)).append('@').append(DOMAIN).append('\n');
			}
		}
		write(new File(dir, "groups.txt"), groups.toString());
		String d = dir.getAbsolutePath();
		write(new File(dir, "prosody.cfg.lua"), "pidfile = \"" + d + "/prosody.pid\"\n"
				+ "data_path = \"" + d + "/data\"\n"
				+ "certificates = \"" + d + "\"\n"
				+ "interfaces = { \"127.0.0.1\" }\n"
				+ "c2s_ports = { " + port + " }\n"
				+ "s2s_ports = { }\nc2s_direct_tls_ports = { }\nlegacy_ssl_ports = { }\n"
				+ "authentication = \"internal_plain\"\n"
				+ "c2s_require_encryption = false\n"
				+ "allow_unencrypted_plain_auth = true\n"
				+ "modules_enabled = { \"roster\"; \"saslauth\"; \"disco\"; \"presence\"; \"groups\" }\n"
				+ "modules_disabled = { \"s2s\"; \"tls\"; \"posix\" }\n"
				+ "groups_file = \"" + d + "/groups.txt\"\n"
				+ "log = { { levels = { min = \"info\" }, to = \"file\", filename = \"" + d + "/prosody.log\" } }\n"
				+ "VirtualHost \"" + DOMAIN + "\"\n");
		// -F keeps Prosody in the foreground, so destroying this Process stops the server itself.
		// Its combined output goes to console.log in the temp directory.
		Process p = new ProcessBuilder("prosody", "--config", d + "/prosody.cfg.lua", "-F")
				.redirectErrorStream(true).redirectOutput(new File(dir, "console.log")).start();
		Prosody prosody = new Prosody(dir, port, p);
		// Tries a connection every 100 ms for up to 15 s; a successful connect means Prosody is
		// listening. If the process exits or the time runs out, stop is called and start throws,
		// naming the directory.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
				break;
			} catch (IOException e) {
				if (!p.isAlive() || System.currentTimeMillis() > end) {
					prosody.stop();
					throw new IllegalStateException("prosody did not start; see " + d);
				}
				Thread.sleep(100);
			}
		}
		// the portal stand-in's config (DConfig 202) names this server from now on
		System.setProperty("portal.xmpp", DOMAIN + ":" + port);
		return prosody;
	}

	/** Stops the server and removes its directory. */
	public void stop() throws Exception {
		process.destroy();
		// Waits for the process to end before its files are deleted.
		process.waitFor();
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
			// Reverse path order deletes children before their parent, since File.delete cannot
			// remove a directory that still has entries.
			files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}

	private static void write(File f, String s) throws IOException {
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
	}
}
