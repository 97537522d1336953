// Stand-in for the Google Maps add-on's OverlayItem (a device library not on any registry): one
// marked point on the map with a title, a snippet and an optional marker drawable.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** The marker set on this item (the same for every state), or null for the overlay's default. */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}
}
