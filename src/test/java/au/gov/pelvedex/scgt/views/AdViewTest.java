/*
 * Robolectric test that opens every menu section from the app's first screen and checks each tab's
 * ad WebView loaded the ad URL for its category. It then opens the map from the public transport
 * tab and checks the map's ad URL. It also checks that the map ad shows once its page finishes,
 * hides by itself after at least 4.9 seconds, reappears through showAd and hides at once through
 * its close button. AdPageWebView replaces every WebView's documentHasImages, so the ad's image
 * check always answers yes.
 */
package au.gov.pelvedex.scgt.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.View;
import android.webkit.WebView;

import au.gov.pelvedex.scgt.*;
import au.gov.pelvedex.scgt.activities.*;
import au.gov.pelvedex.scgt.config.ServerConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdViewTest.AdPageWebView.class)
public class AdViewTest {

	/** The device's WebView answering documentHasImages for the ad page, which holds an image. */
	@Implements(WebView.class)
	public static class AdPageWebView extends ShadowWebView {
		@Implementation
		public void documentHasImages(Message response) {
			// WebView reports the answer in arg1, where 1 means the page has images.
			response.arg1 = 1;
			// Delivers the reply to the asker's handler; it runs once the main looper is idled.
			response.sendToTarget();
		}
	}

	@Test
	public void eachScreenLoadsItsCategoryAdWhichShowsForAWhileAndCloses() throws Exception {
		Activity events = AppHarness.start();
		String uid = events.getSharedPreferences("SCGT_PREFS", 0).getString("uniqueId", null);
		int[] items = { R.id.events, R.id.interactive, R.id.information, R.id.transportation };
		// Each row pairs a tab tag with its ad category, hence the step of 2. For example, row 0
		// maps news to news, my_events to myevents and all_events to events.
		String[][] tabs = { { "news", "news", "my_events", "myevents", "all_events", "events" }, { "rewards", "rewards",
				"surveys", "surveys" }, { "about", "aboutus", "contacts", "contacts" }, { "publicTransport", "publictransport" } };
		TabActivity host = null;
		for (int i = 0; i < items.length; i++) {
			shadowOf(events).clickMenuItem(items[i]);
			Intent section = shadowOf(events).getNextStartedActivity();
			// Builds the activity the menu click asked to start, with that intent, and casts it to
			// a tab host.
			host = (TabActivity) Robolectric.buildActivity(Class.forName(section.getComponent().getClassName()).asSubclass(Activity.class), section).setup().get();
			for (int t = 0; t < tabs[i].length; t += 2) {
				host.getTabHost().setCurrentTabByTag(tabs[i][t]);
				assertEquals(ServerConstants.adUrl(uid, tabs[i][t + 1]), shadowOf(web(host.getCurrentActivity())).getLastLoadedUrl());
			}
		}
		// After the loop, host is the transportation section.
		PublicTransportActivity transport = (PublicTransportActivity) host.getLocalActivityManager().getActivity("publicTransport");
		AppHarness.settleUntil(() -> !transport.isRefreshing());
		transport.findViewById(R.id.get_me_there).performClick();
		Activity map = Robolectric.buildActivity(GenericMapActivity.class, shadowOf((Activity) host).getNextStartedActivity()).setup().get();
		WebView web = web(map);
		assertEquals(ServerConstants.adUrl(uid, "mapview"), shadowOf(web).getLastLoadedUrl());

		AdView ad = (AdView) map.findViewById(R.id.ad_layout);
		// The shadow only records the URL, so the page-finished callback is called by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		long shown = System.currentTimeMillis();
		AppHarness.settleUntil(() -> ad.getVisibility() == View.GONE);
		// The ad stayed up for at least 4.9 seconds of wall-clock time.
		assertTrue(System.currentTimeMillis() - shown >= 4900);
		ad.showAd();
		assertEquals(View.VISIBLE, ad.getVisibility());
		ad.findViewById(R.id.closeButton).performClick();
		assertEquals(View.GONE, ad.getVisibility());
	}

	private static WebView web(Activity screen) {
		// Every screen's ad WebView shares the adImage id.
		return (WebView) screen.findViewById(R.id.adImage);
	}
}
