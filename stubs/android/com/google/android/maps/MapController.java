// Stand-in for the Google Maps add-on's MapController (a device library not on any registry):
// keeps the zoom level and centre its MapView is asked to show.
package com.google.android.maps;

public class MapController {

	private int zoom;
	private GeoPoint center;

	MapController() {
	}

	/** Sets the zoom level and returns it. */
	public int setZoom(int zoomLevel) {
		// Any level is kept here; the add-on clamps it to its supported range.
		zoom = zoomLevel;
		return zoom;
	}

	/** Moves the centre of the map to the given point (at once, as nothing is animated). */
	public void animateTo(GeoPoint point) {
		center = point;
	}
}
