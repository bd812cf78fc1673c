/*
 * Connects one extra XMPP client to the test's Prosody server and records every ShareScreen packet
 * delivered to it. The constructor connects, registers the listener and only then logs in, so
 * packets sent right after login are already captured. next and poll take from the same queue in
 * arrival order, and close ends the connection.
 */
package com.torsazo.sanping.phone;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.ShareScreen;
import org.jivesoftware.smack.util.Base64;

/**
 * A family member's phone (another device): its own Smack connection to the test's prosody, logged
 * in with the resource format the app uses ("<device type>_<device id>_<base64 nickname>"). It
 * keeps the app's ShareScreen packets that reach it.
 */
public final class Friend {

	public final XMPPConnection connection;
	public final String jid;
	/**
	 * Smack's listener thread adds to this queue and the test thread takes from it; the blocking
	 * queue is what lets next wait across that hand-off.
	 */
	private final LinkedBlockingQueue<ShareScreen> received = new LinkedBlockingQueue<ShareScreen>();

	public Friend(Prosody prosody, String user, String deviceId, String nickname) throws Exception {
		// Host, port and service name all point at the loopback domain on the port Prosody.start
		// picked. Security is disabled to match the server config, which turns TLS off.
		ConnectionConfiguration cfg = new ConnectionConfiguration(Prosody.DOMAIN, prosody.getPort(), Prosody.DOMAIN);
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		connection = new XMPPConnection(cfg);
		connection.connect();
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				// The PacketTypeFilter passed below lets only ShareScreen packets reach this
				// listener, so the cast cannot fail.
				received.add((ShareScreen) packet);
			}
		}, new PacketTypeFilter(ShareScreen.class));
		// The resource is the device type 1, the device id, and the nickname's UTF-8 bytes in
		// Base64. For example, id "x" and nickname "ab" give "1_x_YWI=".
		String resource = "1_" + deviceId + "_" + Base64.encodeBytes(nickname.getBytes("UTF-8"));
		connection.login(user, Prosody.PASSWORD, resource);
		// Read after login, once the server has bound the resource, so the test can address
		// packets to this exact device.
		jid = connection.getUser();
	}

	/** The next ShareScreen that reached this phone, or null after the timeout. */
	public ShareScreen next(long seconds) throws InterruptedException {
		return received.poll(seconds, TimeUnit.SECONDS);
	}

	/** The next ShareScreen that reached this phone, or null when none is waiting. */
	public ShareScreen poll() {
		return received.poll();
	}

	public void close() {
		// Packets already queued stay readable through poll and next after disconnecting.
		connection.disconnect();
	}
}
