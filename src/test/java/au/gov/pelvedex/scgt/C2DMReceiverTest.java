package au.gov.pelvedex.scgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import au.gov.pelvedex.scgt.activities.EventsTabActivity;

import com.google.android.c2dm.C2DMessaging;

import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

	@Test
	public void registrationIdIsKeptAndSentAndAnEventMessageOpensMyEvents() {
		Context app = AppHarness.start().getApplicationContext();
		SharedPreferences prefs = app.getSharedPreferences("SCGT_PREFS", Context.MODE_PRIVATE);
		C2DMessaging.register(app, "push.sender@mail.example");
		final C2DMReceiver receiver = handle(shadowOf((Application) app).getNextStartedService());
		String id = prefs.getString("c2dmIdKey", null);
		assertNotNull(id);
		await(() -> receiver.task == null);
		Map<?, ?> devices = ReflectionHelpers.getField(AppHarness.portal(), "devices");
		assertEquals(id, ReflectionHelpers.getField(devices.get(prefs.getString("uniqueId", null)), "deviceToken"));
		receiver.timer.cancel();

		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "event").putExtra("title", "Changed").putExtra("message", "Gates open later"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(C2DMReceiver.EVENTS_NOTIFICATION_ID);
		EventsTabActivity opened = Robolectric.buildActivity(EventsTabActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		assertEquals("my_events", opened.getTabHost().getCurrentTabTag());
		assertFalse(prefs.getBoolean("myEventsHasUpdates", true));

		C2DMessaging.unregister(app);
		handle(shadowOf((Application) app).getNextStartedService());
		assertNull(prefs.getString("c2dmIdKey", null));
	}

	@Test
	public void sendingTheIdIsRetriedOnFaultsTenTimes() throws Exception {
		Context app = AppHarness.start().getApplicationContext();
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		C2DMessaging.register(app, "push.sender@mail.example");
		final C2DMReceiver receiver = handle(shadowOf((Application) app).getNextStartedService());
		await(() -> retrys(receiver) == 9);
		receiver.timer.cancel();
		for (int i = 8; i > 0; i--) {
			final int left = i;
			receiver.task.run();
			await(() -> retrys(receiver) == left);
		}
		assertNotNull(receiver.task);
		receiver.task.run();
		await(() -> receiver.task == null);
		AppHarness.portal();
	}

	/** Runs a push service intent through the app's receiver, as its IntentService would. */
	private static C2DMReceiver handle(Intent intent) {
		C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class, intent).create().get();
		ReflectionHelpers.callInstanceMethod(receiver, "onHandleIntent", ClassParameter.from(Intent.class, intent));
		return receiver;
	}

	private static int retrys(C2DMReceiver receiver) {
		return ReflectionHelpers.getField(receiver, "retrys");
	}

	/** Lets background work and the main looper run until done holds (the timer calls off the main thread). */
	private static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppHarness.settle();
		}
	}
}
