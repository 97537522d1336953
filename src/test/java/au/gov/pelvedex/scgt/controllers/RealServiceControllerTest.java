/*
 * Shows two ways a refresh can fail. A fault while the server is down keeps the stored events,
 * shows the error toast and ends the refreshing state. A fatal error clears the uid, the events
 * and the shared preferences and finishes the current tab.
 */
package au.gov.pelvedex.scgt.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.activities.EventsTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class RealServiceControllerTest {

	@Test
	public void aFaultKeepsTheStoredListAndShowsTheErrorToast() {
		EventsTabActivity events = AppHarness.start();
		DataController data = RoboGuice.getInjector(events).getInstance(DataController.class);
		assertEquals(7, data.events.size());

		AppHarness.serverDown();
		events.refreshClickHandler(null);
		AppHarness.settle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_contacting_server), ShadowToast.getTextOfLatestToast());
		assertEquals(7, data.events.size());
		// lastRequested is expected to stay 0 after the failed refresh.
		assertEquals(0, data.events.lastRequested);
		assertTrue(!events.currentTabActivity.isRefreshing());
	}

	@Test
	public void aFatalErrorResetsLocalDataAndClosesTheScreen() {
		EventsTabActivity events = AppHarness.start();
		DataController data = RoboGuice.getInjector(events).getInstance(DataController.class);
		// The changed uid is what leads to the fatal error toast checked below.
		data.setUid("unknown-device");

		events.refreshClickHandler(null);
		AppHarness.settle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fatal_error), ShadowToast.getTextOfLatestToast());
		assertTrue(((Activity) events.currentTabActivity).isFinishing());
		assertNull(data.getUid());
		assertEquals(0, data.events.size());
		// Every key in the app's preference file must be gone after the reset.
		assertTrue(events.getSharedPreferences(LocalStorageController.PREFS_NAME, 0).getAll().isEmpty());
	}
}
