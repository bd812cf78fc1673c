/*
 * Drives the app under Robolectric from launch to the home screen and then through menu taps. The
 * start paths reuse StartDriver's disclaimer and city steps; splashToHome or home then waits for
 * the HOME intent and builds HomeActivity until its hot list fills. tap, startedBy and open read
 * the shadow application's started-activity queue, each emptying it first so they see only the
 * intent their own action caused. newProcess clears the data manager and reruns the Application's
 * onCreate.
 */
package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.sanping.phone.ui.activity.DialogUpdateProgressActivity;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * From the start to the screens of the sliding menu, as a user goes: the first run (disclaimer,
 * city, splash) or a later start to the home screen, then a tap on a menu item or a button and the
 * screen that the tap's intent opens, looked up in the manifest as the system would.
 */
public final class MenuDriver {

	private MenuDriver() {
	}

	/** The first run of the app up to the home screen, with this city picked. */
	public static ActivityController<HomeActivity> firstRunHome(String city) {
		MainActivity main = StartDriver.startMain();
		StartDriver.acceptDisclaimer(main);
		StartDriver.pickCity(StartDriver.waitForCityPicker(), city);
		return home(StartDriver.waitForHomeIntent());
	}

	/**
	 * The first run when the portal offers a newer version: the splash opens the update dialog,
	 * the user cancels it and the splash goes on to the home screen.
	 */
	public static ActivityController<HomeActivity> firstRunHomeDecliningUpdate(String city) {
		// Built here with its controller kept, unlike startMain, so splashToHome can pause and
		// resume the splash after an update dialog closes.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		StartDriver.acceptDisclaimer(main.get());
		StartDriver.pickCity(StartDriver.waitForCityPicker(), city);
		return splashToHome(main);
	}

	/**
	 * Follows the splash to the home screen; an update dialog it opens on the way is cancelled,
	 * and the splash goes on when it is back in front.
	 */
	private static ActivityController<HomeActivity> splashToHome(ActivityController<MainActivity> main) {
		// A one-element array lets the lambda passed to idleUntil hand the found intent back out.
		final Intent[] next = new Intent[1];
		while (true) {
			// Cleared every round so an intent from the previous round is not taken again.
			next[0] = null;
			StartDriver.idleUntil(() -> {
				Intent i;
				// Drains started intents until a HOME or update-dialog action turns up. Other
				// activity starts are dropped.
				while (next[0] == null
						&& (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if ("com.torsazo.sanping.phone.HOME".equals(i.getAction())
							|| "com.torsazo.ivideo.dialog.DialogUpdate".equals(i.getAction())) {
						next[0] = i;
					}
				}
				return next[0] != null;
			});
			// idleUntil returns false at its deadline, which leaves next[0] null and fails here.
			assertNotNull("the splash did not open the home screen", next[0]);
			if ("com.torsazo.sanping.phone.HOME".equals(next[0].getAction())) {
				return home(next[0]);
			}
			// The update action must resolve through the manifest to DialogUpdateProgressActivity,
			// the way the system would route it.
			assertEquals(DialogUpdateProgressActivity.class.getName(), resolve(next[0]));
			ActivityController<DialogUpdateProgressActivity> dlg = Robolectric
					.buildActivity(DialogUpdateProgressActivity.class, next[0]).setup();
			// Cancel closes the dialog. Pausing and resuming the splash then brings it back to the
			// front so it carries on, and the loop waits for its next start, which may be another
			// dialog or HOME.
			dlg.get().findViewById(R.id.btnCancel).performClick();
			dlg.pause().stop().destroy();
			main.pause().resume();
		}
	}

	/** A later start (disclaimer accepted and city picked before) up to the home screen. */
	public static ActivityController<HomeActivity> nextStartHome() {
		return splashToHome(Robolectric.buildActivity(MainActivity.class).setup());
	}

	private static ActivityController<HomeActivity> home(Intent intent) {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		// setup returns before the background loads finish. The home screen counts as ready once
		// at least one hot row shows.
		StartDriver.idleUntil(() -> !StartDriver.hotRows(c.get()).isEmpty());
		return c;
	}

	/** Taps the view and returns the intent the tap started. */
	public static Intent tap(Activity from, int viewId) {
		return startedBy(() -> from.findViewById(viewId).performClick());
	}

	/** Does what the user does and returns the intent it started. */
	public static Intent startedBy(Runnable userAction) {
		// The empty loop discards leftovers, so the intent returned below is the one this action
		// started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// only what this action starts
		}
		userAction.run();
		// Only the first intent the action started is returned; any later ones stay queued.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		return intent;
	}

	/** Taps the view and opens the screen its intent names in the manifest. */
	public static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> screen) {
		Intent intent = tap(from, viewId);
		assertEquals(screen.getName(), resolve(intent));
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		// Runs the tasks the new screen posted during setup before the test inspects it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return c;
	}

	/** The activity the manifest gives for this intent, null when none. */
	public static String resolve(Intent intent) {
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// Null when no activity in the manifest matches, which makes the equality checks in open
		// and splashToHome fail with both names shown.
		return ri == null ? null : ri.activityInfo.name;
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text (shown since the test began). */
	public static boolean waitForToast(String text) {
		return StartDriver.idleUntil(() -> ShadowToast.showedToast(text));
	}

	@SuppressWarnings("unchecked")
	public static <T extends Dialog> T waitForDialog(Class<T> type) {
		StartDriver.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		// Checked again because idleUntil returns false on timeout rather than throwing.
		if (!type.isInstance(d) || !d.isShowing()) {
			throw new AssertionError("no " + type.getSimpleName() + "; latest dialog: " + d);
		}
		return (T) d;
	}

	/**
	 * The app's process ends and a new one starts: the app's memory (the data manager and its
	 * request header) is gone and the Application starts again; the settings stay.
	 */
	public static void newProcess() throws Exception {
		// Sets the static field mManager to null by reflection before onCreate runs again.
		// Preferences are left untouched.
		Field f = DataManager.class.getDeclaredField("mManager");
		f.setAccessible(true);
		f.set(null, null);
		RuntimeEnvironment.getApplication().onCreate();
	}
}
