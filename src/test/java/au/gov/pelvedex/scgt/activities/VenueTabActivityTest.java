/*
 * Checks which map address each venue tab's web view loads. After registration these are the
 * addresses the server gave; when the screen is opened without registration they are the embedded
 * DataController addresses.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VenueTabActivityTest {

	@Test
	public void tabsShowTheMapUrlsTheServerGaveAtRegistration() {
		EventsTabActivity events = AppHarness.start();
		VenueTabActivity venue = AppHarness.menu(events, R.id.venue, VenueTabActivity.class).get();
		// The server's map address is expected wrapped in the portal's image-scaling address, with
		// the source escaped as a query parameter and a 1024 by 768 size.
		assertEquals("http://portal-server.example/portal/action.do?a=imageUtil&url=http%3A%2F%2Fapp-server.example%2Fscg%2Fresource%2FscgMap.png&w=1024&h=768&method=SCALE", loadedUrl(venue, "scg"));
		assertEquals("http://portal-server.example/portal/action.do?a=imageUtil&url=http%3A%2F%2Fapp-server.example%2Fscg%2Fresource%2FsfsMap.png&w=1024&h=768&method=SCALE", loadedUrl(venue, "sfs"));
	}

	@Test
	public void beforeRegistrationTheTabsShowTheEmbeddedMaps() {
		// Built directly, without AppHarness.start, so no registration has happened.
		VenueTabActivity venue = Robolectric.buildActivity(VenueTabActivity.class).setup().get();
		assertEquals(DataController.EMBEDDED_SCG_URL, loadedUrl(venue, "scg"));
		assertEquals(DataController.EMBEDDED_SFS_URL, loadedUrl(venue, "sfs"));
	}

	/**
	 * Switches to the tab so its child activity exists, then reads the last URL loaded into that
	 * child's web view.
	 */
	private static String loadedUrl(VenueTabActivity venue, String tab) {
		venue.getTabHost().setCurrentTabByTag(tab);
		Activity page = venue.getLocalActivityManager().getActivity(tab);
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}
}
