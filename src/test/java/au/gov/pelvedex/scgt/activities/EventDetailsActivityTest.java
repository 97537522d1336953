/*
 * Robolectric tests of the event details screen, reached by tapping a row in the all-events tab. A
 * calendar content provider is registered before the app starts, so the screen's calendar work
 * lands in a store the tests can query. Helpers open a given event's details, read the My Events
 * tab after a refresh, and read back the icon, intent extra and calendar entries each step should
 * leave. The tests cover the shown fields and ticket link, following and unfollowing with the
 * progress dialog, a failed server call, and adding the event to zero, one or several calendars.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.vo.EventVO;

import calendar.CalendarProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Event details from the app's start (J3), following an event (J4) and adding it to a device
 * calendar (J5), with the portal and the device's calendar provider as stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsActivityTest {

	/**
	 * These ids are looked up by eventId in the all-events list. The follow and calendar tests use
	 * MATCH_WITHOUT_IMAGES, whose title is the Test Match seen in the calendar checks.
	 */
	private static final long CONCERT = 20;
	private static final long MATCH = 12;
	private static final long MATCH_WITHOUT_IMAGES = 13;

	/**
	 * Both are set fresh for each test by startApp; events is the running tab host that the
	 * helpers navigate through.
	 */
	private EventsTabActivity events;
	private ContentResolver resolver;

	@Before
	public void startApp() {
		// The provider is registered under CalendarContract.AUTHORITY before the app starts, so
		// calendar calls made through this resolver reach it.
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		events = AppHarness.start();
	}

	/** Taps the event's row in the all-events tab and starts the details screen it asks for. */
	private EventDetailsActivity openDetails(long eventId) {
		events.getTabHost().setCurrentTabByTag(AllEventsListActivity.TAB_ID);
		AllEventsListActivity all = (AllEventsListActivity) events.tabs.get(AllEventsListActivity.TAB_ID);
		// The loop has no break, so with a repeated id the last matching position wins. The value
		// -1 means the event is not listed and fails the next assertion.
		int position = -1;
		for (int i = 0; i < all.list.size(); i++) {
			if (((EventVO) all.list.get(i)).eventId == eventId) {
				position = i;
			}
		}
		assertTrue("event " + eventId + " listed", position >= 0);
		// performItemClick returns true only if the list had an item click listener to call.
		assertTrue(shadowOf(all.getListView()).performItemClick(position));
		Intent intent = nextStartedActivity();
		assertEquals(EventDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the details activity is built from that
		// intent by hand and then settled.
		EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
		AppHarness.settle();
		return details;
	}

	private static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static TextView text(View parent, int id) {
		return (TextView) parent.findViewById(id);
	}

	private static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// J3 ------------------------------------------------------------------------------------------

	@Test
	public void matchShowsTeamsLeagueDateTimesTicketsAndDescription() {
		EventDetailsActivity details = openDetails(MATCH);
		View screen = details.getWindow().getDecorView();

		assertEquals("Sydney FC v Brisbane Roar", text(screen, R.id.blue_gradient_text).getText().toString());
		assertEquals("A-League", text(screen, R.id.event_league).getText().toString());
		assertEquals("7:30pm, Saturday, 23 January, 2055", text(screen, R.id.event_datetime).getText().toString());
		assertEquals(View.VISIBLE, text(screen, R.id.event_times_label).getVisibility());
		assertEquals("6:00pm Gates open\n7:30pm Match starts", text(screen, R.id.event_times).getText().toString());
		assertEquals(View.VISIBLE, text(screen, R.id.event_tickets_label).getVisibility());
		assertEquals("Members enter free. Public tickets through Ticketek.", text(screen, R.id.event_tickets).getText().toString());
		assertEquals("A-League: Sydney FC v Brisbane Roar", text(screen, R.id.event_description).getText().toString());
		assertEquals(View.VISIBLE, text(screen, R.id.event_description).getVisibility());

		// Not followed yet, so the button offers to add it.
		Button follow = (Button) screen.findViewById(R.id.event_add_remove_button);
		assertEquals(View.VISIBLE, follow.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.event_is_team_follow).getVisibility());

		ImageButton tickets = (ImageButton) screen.findViewById(R.id.event_get_tickets_button);
		assertEquals(View.VISIBLE, tickets.getVisibility());
		// The tickets button opens the ticket site with a plain VIEW intent.
		assertTrue(tickets.performClick());
		Intent browse = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://premier.ticketek.com.au/"), browse.getData());
	}

	@Test
	public void concertShowsItsImageAndDate() {
		EventDetailsActivity details = openDetails(CONCERT);
		View screen = details.getWindow().getDecorView();

		assertEquals("Summer Concert at the SCG", text(screen, R.id.blue_gradient_text).getText().toString());
		// The concert's layout has no league view at all, so findViewById returns null rather than
		// a hidden view.
		assertNull(screen.findViewById(R.id.event_league));
		assertEquals("7:00pm, Saturday, 6 March, 2055", text(screen, R.id.event_datetime).getText().toString());
		// With no gate times, the times text is hidden.
		assertEquals(View.GONE, text(screen, R.id.event_times).getVisibility());
		assertEquals("All ages. General admission and reserved seating through Ticketek.", text(screen, R.id.event_tickets).getText().toString());
		assertEquals("An evening of live music under the lights on the Sydney Cricket Ground.", text(screen, R.id.event_description).getText().toString());
	}

	// J4 ------------------------------------------------------------------------------------------

	/** The My Events tab's rows after a refresh from the server. */
	private List<Long> myEventsFromServer() {
		// Selects the tab and then forces a refresh, settling after each step, and collects the
		// adapter's event ids in order.
		events.getTabHost().setCurrentTabByTag(MyEventsListActivity.TAB_ID);
		AppHarness.settle();
		events.refreshClickHandler(null);
		AppHarness.settle();
		MyEventsListActivity mine = (MyEventsListActivity) events.tabs.get(MyEventsListActivity.TAB_ID);
		ListAdapter adapter = mine.getListAdapter();
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(((EventVO) adapter.getItem(i)).eventId);
		}
		return ids;
	}

	/**
	 * Returns the resource behind the left compound drawable, index 0 of getCompoundDrawables,
	 * which tells the follow button's add icon from its remove icon.
	 */
	private static int iconOf(Button button) {
		return shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void followPutsTheEventIntoMyEventsAndUnfollowTakesItOut() {
		EventDetailsActivity details = openDetails(MATCH_WITHOUT_IMAGES);
		Button follow = (Button) details.findViewById(R.id.event_add_remove_button);
		assertEquals(R.drawable.event_details_add_icon, iconOf(follow));

		assertTrue(follow.performClick());
		// Waiting for the server: the button is off and the progress dialog up.
		assertFalse(follow.isEnabled());
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		AppHarness.settle();
		assertTrue(follow.isEnabled());
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.event_details_remove_icon, iconOf(follow));
		details.onBackPressed();
		assertEquals(List.of(MATCH_WITHOUT_IMAGES), myEventsFromServer());

		// Reopening the screen shows the follow was kept: the button starts on the remove icon,
		// and a second click unfollows.
		details = openDetails(MATCH_WITHOUT_IMAGES);
		follow = (Button) details.findViewById(R.id.event_add_remove_button);
		assertEquals(R.drawable.event_details_remove_icon, iconOf(follow));
		assertTrue(follow.performClick());
		AppHarness.settle();
		assertEquals(R.drawable.event_details_add_icon, iconOf(follow));
		details.onBackPressed();
		assertEquals(List.of(), myEventsFromServer());
	}

	@Test
	public void aFaultLeavesTheStateAndShowsTheErrorToast() {
		EventDetailsActivity details = openDetails(MATCH_WITHOUT_IMAGES);
		Button follow = (Button) details.findViewById(R.id.event_add_remove_button);

		// The server cannot be reached.
		AppHarness.serverDown();
		assertTrue(follow.performClick());
		AppHarness.settle();
		// portal() is called after the failed click has settled and before the final My Events
		// refresh, which contacts the server again.
		AppHarness.portal();

		assertEquals(details.getString(R.string.error_contacting_server), latestToast());
		assertTrue(follow.isEnabled());
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.event_details_add_icon, iconOf(follow));
		assertFalse(eventOf(details).isSubscribedTo);
		details.onBackPressed();
		assertEquals(List.of(), myEventsFromServer());
	}

	// J5 ------------------------------------------------------------------------------------------

	/** Adds a calendar as a device account would. */
	private long addCalendar(String name, boolean visible) {
		// Returns the new calendar's id, parsed from the URI the provider returns. Visible is
		// stored as 1 or 0, and only visible calendars appear in the picker test's list.
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
		values.put(CalendarContract.Calendars.VISIBLE, visible ? 1 : 0);
		return ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, values));
	}

	/** The calendar entries of the event's time, as "calendar id: title". */
	private List<String> calendarEntries(EventVO event) {
		// Queries the Instances table for the event's span by appending the begin and end millis
		// as path segments, the form the Instances URI expects. Each row becomes 'calendar id:
		// title'.
		Uri.Builder when = CalendarContract.Instances.CONTENT_URI.buildUpon();
		ContentUris.appendId(when, event.getStartTime());
		ContentUris.appendId(when, event.getEndTime());
		Cursor c = resolver.query(when.build(), new String[] { CalendarContract.Instances.CALENDAR_ID,
				CalendarContract.Instances.TITLE }, null, null, null);
		List<String> entries = new ArrayList<String>();
		while (c.moveToNext()) {
			entries.add(c.getString(0) + ": " + c.getString(1));
		}
		c.close();
		return entries;
	}

	/**
	 * This overload for image buttons returns the resource behind the button's drawable, which
	 * tells the plain calendar icon from the active one.
	 */
	private static int iconOf(ImageButton button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private static EventVO eventOf(EventDetailsActivity details) {
		// The screen's event is the serializable 'item' extra of its own intent, the same extra
		// the link test reads.
		return (EventVO) details.getIntent().getSerializableExtra("item");
	}

	/** Checks the calendar app was asked to show the event's entry and returns that entry's uri. */
	private static Uri openedInCalendar(EventVO event) {
		// Consumes the next started intent. A missing begin time reads as 0 and fails the check
		// against the event's start.
		Intent view = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(event.getStartTime(), view.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		return view.getData();
	}

	@Test
	public void withNoCalendarItSaysSo() {
		EventDetailsActivity details = openDetails(MATCH_WITHOUT_IMAGES);
		ImageButton calendarButton = (ImageButton) details.findViewById(R.id.event_add_to_calendar_button);

		// With no calendar rows, the click only shows a toast: nothing is written and the icon
		// stays inactive.
		assertTrue(calendarButton.performClick());

		assertEquals(details.getString(R.string.no_calendar_message), latestToast());
		assertEquals(List.of(), calendarEntries(eventOf(details)));
		assertEquals(R.drawable.event_details_calendar_icon, iconOf(calendarButton));
	}

	@Test
	public void withOneCalendarTheEventGoesThereAndIsOpenedOnTheNextTap() {
		long personal = addCalendar("Personal", true);
		EventDetailsActivity details = openDetails(MATCH_WITHOUT_IMAGES);
		EventVO event = eventOf(details);
		ImageButton calendarButton = (ImageButton) details.findViewById(R.id.event_add_to_calendar_button);
		assertEquals(R.drawable.event_details_calendar_icon, iconOf(calendarButton));

		assertTrue(calendarButton.performClick());

		// The entry goes into the only calendar under the event's title. The calendar app is then
		// asked to show it by a content URI that ends in the new entry's id.
		assertEquals(List.of(personal + ": Test Match: Australia v India"), calendarEntries(event));
		Uri entry = openedInCalendar(event);
		assertEquals("content://com.android.calendar/events/" + entry.getLastPathSegment(), entry.toString());
		assertEquals(R.drawable.event_details_calendar_active_icon, iconOf(calendarButton));

		// Back on the screen later: the entry is found and opened, not made again.
		details.onBackPressed();
		details = openDetails(MATCH_WITHOUT_IMAGES);
		calendarButton = (ImageButton) details.findViewById(R.id.event_add_to_calendar_button);
		assertEquals(R.drawable.event_details_calendar_active_icon, iconOf(calendarButton));
		assertTrue(calendarButton.performClick());
		// The same URI comes back and the calendar still holds one entry, so the second tap looked
		// up the existing entry.
		assertEquals(entry, openedInCalendar(event));
		assertEquals(List.of(personal + ": Test Match: Australia v India"), calendarEntries(event));
	}

	@Test
	public void withSeveralCalendarsThePickerChoosesOne() {
		addCalendar("Work", true);
		// Holidays is hidden, so only the two visible calendars are offered, in insertion order.
		// Nothing is written until one is picked.
		addCalendar("Holidays", false);
		long personal = addCalendar("Personal", true);
		EventDetailsActivity details = openDetails(MATCH_WITHOUT_IMAGES);
		ImageButton calendarButton = (ImageButton) details.findViewById(R.id.event_add_to_calendar_button);

		assertTrue(calendarButton.performClick());

		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(picker.isShowing());
		assertEquals(details.getString(R.string.calendar_picker_label), shadowOf(picker).getTitle().toString());
		CharSequence[] names = shadowOf(picker).getItems();
		assertEquals("[Work, Personal]", Arrays.toString(names));
		assertEquals(List.of(), calendarEntries(eventOf(details)));

		// Item 1 of [Work, Personal] is Personal, and the new entry must carry its id.
		shadowOf(picker).clickOnItem(1);

		assertEquals(List.of(personal + ": Test Match: Australia v India"), calendarEntries(eventOf(details)));
		openedInCalendar(eventOf(details));
		assertEquals(R.drawable.event_details_calendar_active_icon, iconOf(calendarButton));
	}
}
