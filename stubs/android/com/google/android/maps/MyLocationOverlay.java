// Stand-in for the Google Maps add-on's MyLocationOverlay (a device library not on any
// registry): reports the device's last known fix from the LocationManager while enabled.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class MyLocationOverlay extends Overlay {

	private static final String TAG = "MyLocationOverlay";

	private final Context context;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
	}

	/** Starts reporting the location; returns whether the GPS or network provider is enabled. */
	public boolean enableMyLocation() {
		enabled = true;
		LocationManager manager = locationManager();
		if (manager == null) {
			return false;
		}
		try {
			return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			Log.w(TAG, "no permission to read location providers", e);
			return false;
		}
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
		if (manager == null) {
			return null;
		}
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location == null) {
				return null;
			}
			return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		} catch (SecurityException e) {
			Log.w(TAG, "no permission to read the location", e);
			return null;
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
