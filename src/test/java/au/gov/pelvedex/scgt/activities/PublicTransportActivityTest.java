/*
 * Robolectric tests of the public transport tab's two map buttons. openTransport opens the
 * transport screen from the events menu and keeps its PublicTransportActivity in a field the
 * helpers share, so it must run first. openMap builds the map the button asks for and returns its
 * stop overlay, and tap and nextUri then pick a group and read the directions URL it produced. The
 * tests cover routes to and from the ground, the loading toast while stops refresh, and the toast
 * shown when no location is known.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.util.SCGMapOverlay;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicTransportActivityTest {

	/**
	 * Set by openTransport and read by awaitRefresh, openMap and nextUri.
	 */
	private PublicTransportActivity transport;

	@Test
	public void getMeThereListsAGroupsStopsAndPickingOneGivesWalkingDirections() {
		TransportTabActivity host = openTransport();
		host.findViewById(R.id.refresh_button).performClick();
		// When pressed while the refresh is still running, the button only shows a toast and
		// starts no map.
		transport.findViewById(R.id.get_me_there).performClick();
		assertEquals(transport.getString(R.string.loading_transport), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(transport).getNextStartedActivity());
		awaitRefresh();

		SCGMapOverlay overlay = openMap(R.id.get_me_there);
		assertEquals(6, overlay.size());
		tap(overlay, "CENTRAL_STATION");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Central Station", shadowOf(dialog).getTitle());
		ListView stops = (ListView) shadowOf(dialog).getView();
		assertEquals(3, stops.getCount());
		TextView title = (TextView) stops.getAdapter().getView(1, null, stops).findViewById(R.id.title);
		assertEquals("Central Station (Railway Square/Lee St)", title.getText().toString());
		// Picking stop 1 starts a walking (dirflg=w) maps.google.com route between two coordinate
		// pairs, and the test compares the whole URL.
		stops.performItemClick(null, 1, 1);
		assertEquals("http://maps.google.com/maps?dirflg=w&saddr=-33.873651,151.206889&daddr=-33.883728,151.203476", nextUri());

		transport.findViewById(R.id.advanced_trip_planner).performClick();
		assertEquals("http://www.131500.com.au", shadowOf(transport).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void getMeHomeShowsTaxiStandsInBlueAndRoutesToTheGroundFromTheUsersLocation() {
		openTransport();
		SCGMapOverlay overlay = openMap(R.id.get_me_home);
		assertEquals(8, overlay.size());
		assertEquals(R.drawable.transport_map_icon_blue, shadowOf(overlay.mOverlays.get(5).getMarker(0)).getCreatedFromResId());
		tap(overlay, "CENTRAL_STATION");
		ListView stops = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		stops.performItemClick(null, 0, 0);
		assertEquals("http://maps.google.com/maps?dirflg=w&saddr=-33.891667,151.224821&daddr=-33.891674,151.222998", nextUri());

		// Item 7 asks for confirmation. With no location known yet, accepting only shows a toast
		// and starts nothing.
		overlay.onTap(7);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.settle();
		assertEquals(transport.getString(R.string.no_current_location), ShadowToast.getTextOfLatestToast());
		assertNull(nextUri());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-33.87);
		here.setLongitude(151.2);
		// Once a GPS location is simulated, the same tap routes from -33.87,151.2 to the ground.
		shadowOf((LocationManager) transport.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		overlay.onTap(7);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.settle();
		assertEquals("http://maps.google.com/maps?dirflg=w&saddr=-33.87,151.2&daddr=-33.891667,151.224821", nextUri());
	}

	private TransportTabActivity openTransport() {
		EventsTabActivity events = AppHarness.start();
		TransportTabActivity host = AppHarness.menu(events, R.id.transportation, TransportTabActivity.class).get();
		transport = (PublicTransportActivity) host.tabs.get(PublicTransportActivity.TAB_ID);
		awaitRefresh();
		return host;
	}

	private void awaitRefresh() {
		AppHarness.settleUntil(() -> !transport.isRefreshing());
	}

	private SCGMapOverlay openMap(int button) {
		transport.findViewById(button).performClick();
		GenericMapActivity map = Robolectric.buildActivity(GenericMapActivity.class, shadowOf(transport).getNextStartedActivity()).setup().get();
		// Index 1 of the map's overlays is cast to SCGMapOverlay, so the tests rely on the map
		// putting the stop overlay in that slot.
		return (SCGMapOverlay) ((MapView) map.findViewById(R.id.mapview)).getOverlays().get(1);
	}

	/**
	 * Taps every item whose snippet equals the group name, so a group with several items is tapped
	 * once per item.
	 */
	private static void tap(SCGMapOverlay overlay, String group) {
		for (int i = 0; i < overlay.size(); i++) {
			if (group.equals(overlay.mOverlays.get(i).getSnippet())) {
				overlay.onTap(i);
			}
		}
	}

	/**
	 * Consumes the next started intent and returns its data string, or null when nothing was
	 * started.
	 */
	private String nextUri() {
		android.content.Intent next = shadowOf(transport).getNextStartedActivity();
		return next == null ? null : next.getDataString();
	}
}
