package au.gov.pelvedex.scgt.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.C2DMReceiver;
import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.activities.EventsTabActivity;
import au.gov.pelvedex.scgt.activities.TeamsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void pushBoxRegistersOnLeavingAndReminderBoxesPickTheAlarms() {
		EventsTabActivity events = AppHarness.start();
		shadowOf((Activity) events).clickMenuItem(R.id.preferences);
		ActivityController<Preferences> screen = Robolectric.buildActivity(Preferences.class, shadowOf((Activity) events).getNextStartedActivity()).setup();
		Preferences prefs = screen.get();
		CheckBoxPreference push = (CheckBoxPreference) prefs.findPreference("getUpdatesPref");
		AlarmManager alarms = (AlarmManager) prefs.getSystemService(Context.ALARM_SERVICE);
		prefs.dataController.changeSubscription(20, true);

		assertFalse(push.isChecked());
		push.setChecked(true);
		((CheckBoxPreference) prefs.findPreference("reminderOneWeek")).setChecked(false);
		((CheckBoxPreference) prefs.findPreference("reminderTwoWeeks")).setChecked(false);
		screen.pause();
		pushServiceAnswers(prefs);
		assertNotNull(prefs.dataController.getC2DMId());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		screen.resume();
		assertTrue(push.isChecked());
		push.setChecked(false);
		((CheckBoxPreference) prefs.findPreference("reminderTwoWeeks")).setChecked(true);
		screen.pause();
		pushServiceAnswers(prefs);
		assertNull(prefs.dataController.getC2DMId());
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

		screen.resume();
		prefs.getListView().performItemClick(null, 1, 1);
		assertEquals(TeamsListActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
	}

	/** Runs the push stand-in's REGISTRATION intent through the app's receiver, as its IntentService would. */
	private static void pushServiceAnswers(Context context) {
		Intent intent = shadowOf((Application) context.getApplicationContext()).getNextStartedService();
		C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class, intent).create().get();
		ReflectionHelpers.callInstanceMethod(receiver, "onHandleIntent", ClassParameter.from(Intent.class, intent));
	}
}
