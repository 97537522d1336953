// Stand-in for the Google Maps add-on's Overlay (a device library not on any registry): something
// placed on a MapView. Nothing is drawn, so draw does nothing.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
