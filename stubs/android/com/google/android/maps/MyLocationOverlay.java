// Stand-in for the Google Maps add-on's MyLocationOverlay (a device library not on any
// registry): reports the device's last known fix from the LocationManager while enabled.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {

	private final Context context;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
	}

	/** Starts reporting the location; returns whether the GPS or network provider is enabled. */
	public boolean enableMyLocation() {
		// This only sets a flag; the add-on also starts listening for location updates.
		enabled = true;
		LocationManager manager = locationManager();
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public void disableMyLocation() {
		enabled = false;
	}

	/** The last known fix (GPS, else network) while enabled; null when disabled or unknown. */
	public GeoPoint getMyLocation() {
		if (!enabled) {
			return null;
		}
		LocationManager manager = locationManager();
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location == null) {
			return null;
		}
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
