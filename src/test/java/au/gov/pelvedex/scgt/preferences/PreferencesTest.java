/*
 * Checks that the push box registers or unregisters with the push service when the screen pauses,
 * and that the reminder boxes decide how many alarms are scheduled for a followed event.
 * pushServiceAnswers takes the last service Intent the app started and hands it to C2DMReceiver's
 * onHandleIntent.
 */
package au.gov.pelvedex.scgt.preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.preference.CheckBoxPreference;

import au.gov.pelvedex.scgt.*;
import au.gov.pelvedex.scgt.activities.EventsTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void pushBoxRegistersOnLeavingAndReminderBoxesPickTheAlarms() {
		EventsTabActivity events = AppHarness.start();
		AppHarness.settleUntil(() -> !events.tabs.get("all_events").isRefreshing());
		ActivityController<Preferences> screen = AppHarness.menu(events, R.id.preferences, Preferences.class);
		Preferences prefs = screen.get();
		CheckBoxPreference push = box(prefs, "getUpdatesPref");
		AlarmManager alarms = (AlarmManager) prefs.getSystemService(Context.ALARM_SERVICE);
		// Follows event 20, so there is an event for the reminder alarms to be scheduled against.
		prefs.dataController.changeSubscription(20, true);

		assertFalse(push.isChecked());
		push.setChecked(true);
		box(prefs, "reminderOneWeek").setChecked(false);
		box(prefs, "reminderTwoWeeks").setChecked(false);
		// The changed boxes take effect when the screen pauses, so the checks come after the
		// pause.
		screen.pause();
		pushServiceAnswers(prefs);
		assertNotNull(prefs.dataController.getC2DMId());
		// With both week reminders off, one alarm is expected.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		screen.resume();
		assertTrue(push.isChecked());
		push.setChecked(false);
		box(prefs, "reminderTwoWeeks").setChecked(true);
		screen.pause();
		pushServiceAnswers(prefs);
		assertNull(prefs.dataController.getC2DMId());
		// Turning the two-week reminder back on raises the expected count to 2, while unchecking
		// push clears the registration id.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
	}

	private static CheckBoxPreference box(Preferences prefs, String key) {
		return (CheckBoxPreference) prefs.findPreference(key);
	}

	/** Runs the push stand-in's REGISTRATION intent through the app's receiver, as its IntentService would. */
	private static void pushServiceAnswers(Context context) {
		// Takes the next service the app started, which should be the request made during the
		// pause.
		Intent intent = shadowOf((Application) context.getApplicationContext()).getNextStartedService();
		C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class, intent).create().get();
		// onHandleIntent is protected, so it is called through reflection.
		ReflectionHelpers.callInstanceMethod(receiver, "onHandleIntent", ClassParameter.from(Intent.class, intent));
	}
}
