/*
 * Starts one local PortalServer and writes its host, port and path into the appconfig preferences
 * before the app's own start-up runs, so every test in the JVM reaches that server.
 */
package com.torsazo.sanping.phone;

import android.content.Context;

import java.io.IOException;

import portal.PortalServer;

/**
 * The app's own Application, pointed at a portal stand-in on this machine the way a user would
 * point it: through the backdoor.host/port/vars settings that AppApplication reads at start-up.
 * The stand-in runs once per JVM (surefire gives each test class its own JVM).
 */
public class StartTestApplication extends AppApplication {

	static final String PORTAL_PATH = "/portal";
	public static PortalServer portal;

	@Override
	public void onCreate() {
		try {
			// The static field keeps the server across later onCreate calls in the same JVM, and
			// tests read its port from here; the port is taken from the running server, not fixed.
			if (portal == null) {
				portal = PortalServer.start(0);
			}
		} catch (IOException e) {
			throw new IllegalStateException("portal stand-in", e);
		}
		// commit writes synchronously, so the three settings are stored before super.onCreate
		// starts reading them.
		getSharedPreferences("appconfig", Context.MODE_PRIVATE).edit()
				.putString("backdoor.host", "127.0.0.1")
				.putString("backdoor.port", String.valueOf(portal.getPort()))
				.putString("backdoor.vars", PORTAL_PATH)
				.commit();
		super.onCreate();
	}
}
