/*
 * Robolectric test of the contacts tab, plus two helpers that other tests reuse. openInformation
 * starts the app and opens the information screen from the events menu, and tap clicks a view in a
 * row and returns the intent it started. The test walks three contacts with different fields and
 * reuses one row view to check that hidden sections are reset.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {

	/**
	 * Returns the information screen after settling, so callers can fetch its tabs straight from
	 * its local activity manager.
	 */
	static InformationTabActivity openInformation() {
		EventsTabActivity events = AppHarness.start();
		InformationTabActivity info = AppHarness.menu(events, R.id.information, InformationTabActivity.class).get();
		AppHarness.settle();
		return info;
	}

	/**
	 * Returns the next intent started through the application, or null if the click started
	 * nothing. Reading an intent removes it from Robolectric's queue, so consecutive taps each get
	 * their own intent as long as every start is read.
	 */
	static Intent tap(View row, int id) {
		row.findViewById(id).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void rowsShowWhatEachContactHasAndTapsHandItToTheRightApp() throws Exception {
		ContactsListActivity contacts = (ContactsListActivity) openInformation().getLocalActivityManager().getActivity(ContactsListActivity.TAB_ID);
		ListView list = contacts.getListView();
		assertEquals(5, list.getAdapter().getCount());

		// address and phone
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Level 2, Example Building, Example Road\nMoore Park, NSW, 2021", ((TextView) row.findViewById(R.id.addresslabel)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.emailcontainer).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.urlcontainer).getVisibility());
		// The address tap opens a geo URI centred on the contact's coordinates, with zoom 14 and
		// the same point repeated as a labelled query.
		assertEquals("geo:-33.88802960829306,151.22445702552795?z=14&q=-33.88802960829306,151.22445702552795(SCG+Trust+Street+Administration)",
				tap(row, R.id.addresscontainer).getDataString());
		Intent dial = tap(row, R.id.phonecontainer);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:(02) 5550 0100", dial.getDataString());

		// phone and email, in the recycled row
		row = list.getAdapter().getView(2, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.addresscontainer).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.urlcontainer).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.emailcontainer).getVisibility());
		// Email goes through a chooser, and the actual send intent travels inside it as
		// EXTRA_INTENT.
		Intent mail = tap(row, R.id.emaillabel);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "tours@venue.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// phone and url
		row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.emailcontainer).getVisibility());
		Intent browse = tap(row, R.id.urlcontainer);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.venue.example/membership/", browse.getDataString());
	}
}
