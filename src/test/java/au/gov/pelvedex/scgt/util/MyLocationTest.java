/*
 * Tests MyLocation against the shadowed LocationManager. A GPS fix passed to DataController
 * survives a RoboGuice reset and re-init, and clearing that fix survives a reset as well. Network
 * fixes are reported only while GPS is off. Each simulated fix is delivered by idling the main
 * looper after simulateLocation.
 */
package au.gov.pelvedex.scgt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import au.gov.pelvedex.scgt.controllers.DataController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	/**
	 * Last location handed to the callback in the second test; stays null until a fix arrives.
	 */
	private Location got;

	@Test
	public void aFixIsKeptAsTheCurrentLocationAcrossARestartUntilCleared() {
		MyLocation myLocation = new MyLocation();
		// getLocation is expected to return true while a provider is available.
		assertTrue(myLocation.getLocation(app, new MyLocation.LocationResult() {
			public void gotLocation(Location location) {
				dataController().setCurrentLocation(location);
			}
		}));
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, -33.9));
		shadowOf(Looper.getMainLooper()).idle();
		// Resetting RoboGuice drops the injected DataController, so the next instance must load
		// the fix from storage in init.
		RoboGuice.util.reset();
		DataController restarted = dataController();
		restarted.init();
		assertEquals(-33.9, restarted.currentLocation.latitude, 0);

		// Clearing with null must also persist: after another reset and init, currentLocation is
		// null.
		restarted.setCurrentLocation((Location) null);
		RoboGuice.util.reset();
		dataController().init();
		assertNull(dataController().currentLocation);
	}

	@Test
	public void networkFixesCountOnlyWhileGpsIsOff() {
		MyLocation.LocationResult result = new MyLocation.LocationResult() {
			public void gotLocation(Location location) {
				got = location;
			}
		};
		// Network is switched on without turning GPS off, so the network fix at -33.8 must not
		// reach the callback.
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		MyLocation withGps = new MyLocation();
		withGps.getLocation(app, result);
		locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, -33.8));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(got);
		// Stops this instance so it does not receive the next fix.
		withGps.stopListening();

		// With GPS off, the network fix at -33.7 is reported.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		new MyLocation().getLocation(app, result);
		locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, -33.7));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-33.7, got.getLatitude(), 0);

		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers off, getLocation returns false.
		assertFalse(new MyLocation().getLocation(app, result));
	}

	private DataController dataController() {
		return RoboGuice.getInjector(app).getInstance(DataController.class);
	}

	/**
	 * Builds a fix at the given latitude, with a fixed longitude and the current time.
	 */
	private static Location fix(String provider, double latitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(151.2);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
