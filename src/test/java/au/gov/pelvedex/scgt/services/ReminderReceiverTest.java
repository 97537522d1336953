/*
 * Follows two events, fires the alarm set one day before each, and checks that the notification
 * for event 20 opens the events screen on My Events and then that event's details. Alarms are
 * picked from the AlarmManager shadow by trigger time. The main looper is idled after each send so
 * the receiver handles one alarm before the next is fired.
 */
package au.gov.pelvedex.scgt.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.activities.EventDetailsActivity;
import au.gov.pelvedex.scgt.activities.EventsTabActivity;
import au.gov.pelvedex.scgt.activities.MyEventsListActivity;
import au.gov.pelvedex.scgt.activities.MyEventsListActivityTest;
import au.gov.pelvedex.scgt.vo.EventVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

	/**
	 * J7: one-day reminder alarms post notifications; each opens its own event on My Events, even
	 * when another event's reminder came first.
	 */
	@Test
	public void reminderNotificationOpensItsEvent() throws Exception {
		EventsTabActivity host = AppHarness.start();
		// Event 17 is followed first so that its reminder fires before event 20's, and the test
		// can show the later notification still opens its own event.
		EventVO first = MyEventsListActivityTest.follow(host, 17);
		EventVO event = MyEventsListActivityTest.follow(host, 20);
		MyEventsListActivityTest.open(host, MyEventsListActivity.TAB_ID);
		AlarmManager alarms = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
		for (EventVO e : new EventVO[] { first, event }) {
			for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
				// 86400000 ms is one day (24 × 60 × 60 × 1000), so for an event at time T this
				// matches the alarm that triggers at T minus 86400000.
				if (alarm.triggerAtTime == e.getEventDate().getTime() - 86400000L) {
					alarm.operation.send();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}

		NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are looked up by id, and the reminder for event 20 is expected under id
		// 20.
		Notification notification = shadowOf(manager).getNotification(20);
		assertEquals(event.title, shadowOf(notification).getContentTitle());
		assertEquals("in 1 day ", shadowOf(notification).getContentText());

		// The intent saved in the notification's PendingIntent is used to build the screen the
		// notification would open.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		EventsTabActivity opened = Robolectric.buildActivity(EventsTabActivity.class, open).setup().get();
		assertEquals(MyEventsListActivity.TAB_ID, opened.getTabHost().getCurrentTabTag());
		// A screen opened from the notification is expected to go on at once to
		// EventDetailsActivity, passing the event as the item extra.
		Intent details = shadowOf((Activity) opened).getNextStartedActivity();
		assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(20, ((EventVO) details.getSerializableExtra("item")).eventId);
	}
}
