/*
 * Gives each test its own PortalServer and points DataManager at it before the test body runs.
 * waitFor lets the test thread check asynchronous answers. Listener records what DataManager
 * delivers, per class, so tests can count answers and read the latest one.
 */
package com.torsazo.ivideo.datacore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torsazo.ivideo.LibAppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * Starts the portal stand-in on a free loopback port and points the app's DataManager at it, as
 * AppApplication does with the backdoor preferences.
 */
public abstract class DataCoreTestBase {

	protected PortalServer server;

	@Before
	public void startPortal() throws Exception {
		// Port 0 lets PortalServer pick a free port, which getPort reads back below.
		server = PortalServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		// This is built before setHost, so the library is set up before DataManager gets the host.
		new LibAppApplication(app);
		DataManager.getInstance().setHost("127.0.0.1", String.valueOf(server.getPort()), "/portal");
	}

	@After
	public void stopPortal() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs callbacks posted to the main looper, so the check sees their
			// effects. The deadline is tested only after a failed check, so a condition that is
			// already true still passes.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// Gives background request threads 20 ms between passes. Ten seconds allows roughly
			// 500 passes.
			Thread.sleep(20);
		}
	}

	/** A screen as DataManager calls it back (by reflection). */
	public static class Listener {
		/**
		 * Holds the delivered objects per class, in arrival order.
		 */
		public final Map<Class<?>, List<Object>> saved = new HashMap<Class<?>, List<Object>>();
		/**
		 * Keeps only the latest status per class; a second error for the same class overwrites it.
		 */
		public final Map<Class<?>, String> errorStatus = new HashMap<Class<?>, String>();

		public void onDataSaveCompletion(Class<?> cls, Object obj) {
			if (!saved.containsKey(cls)) {
				saved.put(cls, new ArrayList<Object>());
			}
			saved.get(cls).add(obj);
		}

		public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
			errorStatus.put(cls, status);
		}

		public int count(Class<?> cls) {
			return saved.containsKey(cls) ? saved.get(cls).size() : 0;
		}

		/**
		 * Call this only once count(cls) is above zero; with nothing saved there is no list to
		 * read.
		 */
		public Object last(Class<?> cls) {
			List<Object> list = saved.get(cls);
			return list.get(list.size() - 1);
		}
	}
}
