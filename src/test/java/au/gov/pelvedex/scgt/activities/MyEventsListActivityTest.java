/*
 * Robolectric tests and shared helpers for the My Events tab. The follow helper uses the
 * all-events list and the details screen's button to follow an event. The test then checks that
 * the followed event is listed, that reminder alarms match the reminder preferences, and that
 * leaving the tab clears the shown event's change flag.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.vo.EventVO;

import com.bradario.android.activities.RefreshableListActivityWithAd;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MyEventsListActivityTest {

	/** Opens a tab and waits for its list to finish refreshing. */
	public static RefreshableListActivityWithAd open(EventsTabActivity host, String tabId) {
		host.getTabHost().setCurrentTabByTag(tabId);
		RefreshableListActivityWithAd tab = (RefreshableListActivityWithAd) host.tabs.get(tabId);
		// settleUntil waits on a condition, here that the tab has stopped refreshing, rather than
		// settling once.
		AppHarness.settleUntil(() -> !tab.isRefreshing());
		return tab;
	}

	/** Taps the event in All Events and follows it with the details screen's button. */
	public static EventVO follow(EventsTabActivity host, long eventId) {
		RefreshableListActivityWithAd all = open(host, AllEventsListActivity.TAB_ID);
		int position = 0;
		// The id must be in the list, because this search has no bound.
		while (((EventVO) all.list.get(position)).eventId != eventId) {
			position++;
		}
		shadowOf(all.getListView()).performItemClick(position);
		// The click only records an intent on the all-events activity, so the details screen is
		// built from that intent.
		EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class,
				shadowOf(all).getNextStartedActivity()).setup().get();
		View button = details.findViewById(R.id.event_add_remove_button);
		button.performClick();
		// The button is disabled while the follow request runs, so once it is enabled again the
		// server has answered.
		AppHarness.settleUntil(() -> button.isEnabled());
		return (EventVO) all.list.get(position);
	}

	/** J6: My Events lists the followed event, schedules its reminders, and leaving marks it seen. */
	@Test
	public void listsFollowedEventsAndSchedulesReminders() {
		EventsTabActivity host = AppHarness.start();
		long date = follow(host, 20).getEventDate().getTime();
		ListView list = open(host, MyEventsListActivity.TAB_ID).getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(20, ((EventVO) list.getAdapter().getItem(0)).eventId);
		AlarmManager alarms = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
		// With the default preferences, three reminders are scheduled for the one event.
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());

		// Only the one-day reminder is wanted now: a refresh replaces the three with one.
		PreferenceManager.getDefaultSharedPreferences(host).edit()
				.putBoolean("reminderOneWeek", false).putBoolean("reminderTwoWeeks", false).commit();
		host.refreshClickHandler(null);
		AppHarness.settleUntil(() -> !host.currentTabActivity.isRefreshing());
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// The one remaining alarm fires a day before the event, so an event at time T gives T -
		// ONE_DAY_MILLIS.
		assertEquals(date - DataController.ONE_DAY_MILLIS, scheduled.get(0).triggerAtTime);

		EventVO shown = (EventVO) list.getAdapter().getItem(0);
		shown.hasChanges = true;
		// Switching to the News tab leaves My Events, and the same object read from the adapter
		// then has its flag cleared.
		host.getTabHost().setCurrentTabByTag(NewsListActivity.TAB_ID);
		assertFalse(shown.hasChanges);
	}
}
