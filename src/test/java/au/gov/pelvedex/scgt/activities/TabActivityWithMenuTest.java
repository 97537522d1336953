/*
 * Checks that each menu item starts its section's screen, and that the refresh spinner runs only
 * while the visible tab is refreshing. awaitRefreshed waits out a tab's initial load, so the later
 * spinner states come from the refresh click alone.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.*;

import au.gov.pelvedex.scgt.*;
import au.gov.pelvedex.scgt.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabActivityWithMenuTest {

	@Test
	public void menuOpensEachSectionAndTheSpinnerFollowsTheVisibleTab() {
		EventsTabActivity events = AppHarness.start();
		// items and sections are parallel arrays: the menu item at each index must start the class
		// at the same index.
		int[] items = { R.id.events, R.id.transportation, R.id.venue, R.id.interactive, R.id.information, R.id.preferences };
		Class<?>[] sections = { EventsTabActivity.class, TransportTabActivity.class, VenueTabActivity.class,
				InteractiveTabActivity.class, InformationTabActivity.class, Preferences.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf((Activity) events).clickMenuItem(items[i]);
			assertEquals(sections[i].getName(), shadowOf((Activity) events).getNextStartedActivity().getComponent().getClassName());
		}

		TabHost tabs = events.getTabHost();
		awaitRefreshed(events, "all_events");
		events.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
		tabs.setCurrentTabByTag("news");
		awaitRefreshed(events, "news");
		tabs.setCurrentTabByTag("all_events");
		ImageButton refresh = (ImageButton) events.findViewById(R.id.refresh_button);
		// The refresh button's drawable is an AnimationDrawable, and its isRunning state is what
		// the spinner checks read.
		AnimationDrawable spinner = (AnimationDrawable) refresh.getDrawable();
		assertFalse(spinner.isRunning());
		refresh.performClick();
		assertTrue(spinner.isRunning());
		// Switching to a tab that is not refreshing stops the animation, and switching back
		// restarts it while the all_events refresh is still running.
		tabs.setCurrentTabByTag("news");
		assertFalse(spinner.isRunning());
		tabs.setCurrentTabByTag("all_events");
		assertTrue(spinner.isRunning());
		awaitRefreshed(events, "all_events");
		assertFalse(spinner.isRunning());
	}

	/**
	 * Settles pending work until the named tab's activity reports it is no longer refreshing.
	 */
	private static void awaitRefreshed(EventsTabActivity events, String tab) {
		AppHarness.settleUntil(() -> !events.tabs.get(tab).isRefreshing());
	}
}
