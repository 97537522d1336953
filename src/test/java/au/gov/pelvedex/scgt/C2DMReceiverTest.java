/*
 * Tests the push receiver. Registering with the push service starts a service intent, which each
 * test runs through the receiver by hand. The first test checks that the registration id is kept
 * in preferences and reaches the portal's device record for this uid. It then checks that an event
 * message posts a notification opening the my-events tab and clears the updates flag. The second
 * test takes the server down and steps the receiver's retry count down by running its task
 * directly.
 */
package au.gov.pelvedex.scgt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;

import au.gov.pelvedex.scgt.activities.EventsTabActivity;

import com.google.android.c2dm.C2DMessaging;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

	@Test
	public void registrationIdIsKeptAndSentAndAnEventMessageOpensMyEvents() {
		Context app = AppHarness.start().getApplication();
		SharedPreferences prefs = app.getSharedPreferences("SCGT_PREFS", 0);
		C2DMessaging.register(app, "push.sender@mail.example");
		C2DMReceiver receiver = handle(next(app));
		String id = prefs.getString("c2dmIdKey", null);
		assertNotNull(id);
		// Waits for the receiver to clear its task, which here marks that sending the id has
		// finished.
		AppHarness.settleUntil(() -> receiver.task == null);
		Map<?, ?> devices = ReflectionHelpers.getField(AppHarness.portal(), "devices");
		// The portal keeps devices by the app's uid, and that device's deviceToken must equal the
		// kept registration id.
		assertEquals(id, ReflectionHelpers.getField(devices.get(prefs.getString("uniqueId", null)), "deviceToken"));
		// Cancelling the timer stops any scheduled task from running during the rest of the test.
		receiver.timer.cancel();

		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "event").putExtra("title", "Changed"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(C2DMReceiver.EVENTS_NOTIFICATION_ID);
		EventsTabActivity opened = Robolectric.buildActivity(EventsTabActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		assertEquals("my_events", opened.getTabHost().getCurrentTabTag());
		assertFalse(prefs.getBoolean("myEventsHasUpdates", true));
	}

	@Test
	public void sendingTheIdIsRetriedOnFaultsTenTimes() {
		Context app = AppHarness.start().getApplication();
		AppHarness.serverDown();
		C2DMessaging.register(app, "push.sender@mail.example");
		C2DMReceiver receiver = handle(next(app));
		// The first send fails on the dead port and leaves nine retries. The timer is then
		// cancelled so the loop can drive each retry itself.
		AppHarness.settleUntil(() -> ReflectionHelpers.getField(receiver, "retrys").equals(9));
		receiver.timer.cancel();
		// Each run of the task is one retry and must lower the count by one: at 9 it waits for 8,
		// and so on down to 0, after which the task is null.
		for (int i = 8; i >= 0; i--) {
			int left = i;
			receiver.task.run();
			AppHarness.settleUntil(() -> ReflectionHelpers.getField(receiver, "retrys").equals(left));
		}
		assertNull(receiver.task);
		// Points the server name back at the portal so later tests in this sandbox can reach it.
		AppHarness.portal();
	}

	private static Intent next(Context app) {
		return shadowOf((Application) app).getNextStartedService();
	}

	/** Runs a push service intent through the app's receiver, as its IntentService would. */
	private static C2DMReceiver handle(Intent intent) {
		C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class, intent).create().get();
		// onHandleIntent is protected, so reflection calls it directly on the test thread instead
		// of through the service's worker thread.
		ReflectionHelpers.callInstanceMethod(receiver, "onHandleIntent", ClassParameter.from(Intent.class, intent));
		return receiver;
	}
}
