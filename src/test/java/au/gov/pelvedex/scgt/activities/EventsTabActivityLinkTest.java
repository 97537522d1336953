/*
 * Robolectric test of how the events tab host handles calendar links. Each link intent starts a
 * fresh EventsTabActivity, and the test checks that the details intent it starts carries the right
 * event id, or that nothing starts.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.vo.EventVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTabActivityLinkTest {

	/**
	 * Returns the next activity the host started, or null if it started none.
	 */
	private static Intent opened(Intent link) {
		Activity events = Robolectric.buildActivity(EventsTabActivity.class, link).setup().get();
		return shadowOf(events).getNextStartedActivity();
	}

	/** J18: a calendar entry's link (data or customAppUri) opens its event; an unknown or empty id nothing. */
	@Test
	public void eventLinkOpensThatEvent() {
		// All Events is opened and refreshed first, so the events the links name are already
		// loaded.
		MyEventsListActivityTest.open(AppHarness.start(), AllEventsListActivity.TAB_ID);
		String link = "http://www.venue.example/events-lib/x/?eventID=";
		Intent details = opened(new Intent("android.provider.calendar.action.HANDLE_CUSTOM_EVENT", Uri.parse(link + "12")));
		assertEquals(12, ((EventVO) details.getSerializableExtra("item")).eventId);

		Intent custom = new Intent("android.provider.calendar.action.HANDLE_CUSTOM_EVENT",
				Uri.parse("content://com.android.calendar/events/7"));
		// Here the customAppUri extra names event 15, while the data URI is a calendar entry URI
		// with no event id.
		details = opened(custom.putExtra("customAppUri", link + "15"));
		assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(15, ((EventVO) details.getSerializableExtra("item")).eventId);

		// Id 99 is not among the events and an empty id names none, so neither link starts an
		// activity.
		assertNull(opened(new Intent().putExtra("customAppUri", link + "99")));
		assertNull(opened(new Intent().putExtra("customAppUri", link)));
	}
}
