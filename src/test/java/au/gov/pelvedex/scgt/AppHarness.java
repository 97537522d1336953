package au.gov.pelvedex.scgt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import au.gov.pelvedex.scgt.activities.EventsTabActivity;
import au.gov.pelvedex.scgt.activities.SplashActivity;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/**
 * Starts the portal stand-in once per sandbox, points the app's server name at it, and runs the
 * app's background work and main looper until both are quiet.
 */
public class AppHarness {

	private static PortalServer server;

	/**
	 * The server starts once per class loader. Every call re-points the proxy properties, which
	 * undoes serverDown.
	 */
	public static PortalServer portal() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port. The portal.data property can name
				// another data file.
				server = PortalServer.start(0, new File(System.getProperty("portal.data", "stubs/portal-data.json")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// The app's HTTP goes through this proxy, so its server host name reaches the local
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Idles the main looper until no AsyncTask is running or waiting. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// After 15 seconds the wait fails instead of hanging the test.
		long end = System.currentTimeMillis() + 15000;
		// Three idle checks in a row, 10 ms apart, count as quiet. Work seen between checks resets
		// the count to 0.
		int quiet = 0;
		while (quiet < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			// the serial executor holds its task in mActive from execute() until the task ends
			boolean idle = ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null
					&& pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("background work did not finish");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early without failing.
				return;
			}
		}
	}

	/** Settles until done holds (settle alone can miss a task that has only just started). */
	public static void settleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			settle();
		}
	}

	/** Points the app's server name at a port nobody listens on; portal() points it back. */
	public static void serverDown() {
		// Requests now fail to connect, so handlers take their fault path.
		System.setProperty("http.proxyPort", "1");
	}

	/** Starts the portal stand-in, then the app from its launcher. */
	public static EventsTabActivity start() {
		portal();
		return launch();
	}

	/** Starts the app from its launcher and returns the events section it opens. */
	public static EventsTabActivity launch() {
		// setup() runs create, start and resume. The splash either opens events from a kept uid or
		// after registering, and settle waits for that.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle();
		// The intent is not run by itself, so the events screen is built from the intent the
		// splash started.
		Intent next = shadowOf(splash).getNextStartedActivity();
		EventsTabActivity events = Robolectric.buildActivity(EventsTabActivity.class, next).setup().get();
		settle();
		return events;
	}

	/** Picks a menu item on the events section and builds the screen it starts. */
	public static <T extends Activity> ActivityController<T> menu(EventsTabActivity events, int item, Class<T> screen) {
		shadowOf((Activity) events).clickMenuItem(item);
		// The started screen is built and set up from the intent the menu item sent.
		return Robolectric.buildActivity(screen, shadowOf((Activity) events).getNextStartedActivity()).setup();
	}
}
