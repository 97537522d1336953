/*
 * Robolectric tests of the all-events tab, which flatten its list into one string with the rows
 * helper and compare it with the server's events. They cover month grouping, a simulated process
 * restart with the server down, placeholder icons in recycled rows, and month headers under a
 * German locale.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class AllEventsListActivityTest {

	/**
	 * Renders every adapter position into a fresh row. A row with a visible month header adds a
	 * '== heading' line, and every row adds 'title | bottom text', so a row opening January prints
	 * '== January 2055' and then its event line.
	 */
	private static String rows(EventsTabActivity events) {
		ListView list = ((AllEventsListActivity) events.tabs.get(AllEventsListActivity.TAB_ID)).getListView();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.header).getVisibility() == View.VISIBLE) {
				shown.append("== ").append(((TextView) row.findViewById(R.id.blue_gradient_text)).getText()).append('\n');
			}
			shown.append(((TextView) row.findViewById(R.id.title)).getText()).append(" | ")
					.append(((TextView) row.findViewById(R.id.bottomtext)).getText()).append('\n');
		}
		return shown.toString();
	}

	@Test
	public void showsTheServersEventsByMonthAndKeepsThemOverARestart() {
		String shown = rows(AppHarness.start());
		assertTrue(shown, shown.startsWith("== January 2055\nTest Match: Australia v India | Test Cricket, Jan 4, 2055\n"));
		assertTrue(shown, shown.contains("A-League, Jan 23, 2055\n== February 2055\n"));
		assertTrue(shown, shown.endsWith("== March 2055\nSummer Concert at the SCG | Concert, Mar 6, 2055\n"));

		// a new process: a new injector, the same storage, and no server
		RoboGuice.util.reset();
		AppHarness.serverDown();
		// The server is down for the second launch, so equal output here can only come from stored
		// data.
		assertEquals(shown, rows(AppHarness.launch()));
	}

	@Test
	public void aRecycledRowOfAnEventWithoutAnImageShowsThePlaceholder() {
		ListView list = ((AllEventsListActivity) AppHarness.start().tabs.get(AllEventsListActivity.TAB_ID)).getListView();
		View row = list.getAdapter().getView(0, null, list);
		// Position 0's row is passed back as convertView for position 4, so the check shows the
		// adapter resets the icon instead of keeping the first event's image.
		list.getAdapter().getView(4, row, list);
		AppHarness.settle();
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		assertEquals(R.drawable.all_default_image_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "de")
	public void readsTheServersEnglishDatesWhateverTheDevicesLanguage() {
		// Only the heading is localised ("Januar"), while the dates behind it come from the
		// server's English text.
		assertTrue(rows(AppHarness.start()).startsWith("== Januar 2055\n"));
	}
}
