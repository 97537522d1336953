// Stand-in for the Google Maps add-on's ItemizedOverlay (a device library not on any registry):
// an overlay of OverlayItems that a subclass supplies through size() and createItem(int), read
// in by populate(). Nothing is drawn; a tap on an item is a call to onTap(index).
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	/**
	 * defaultMarker is dropped here; the add-on draws unmarked items with it.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Sets the drawable's bounds so the bottom centre of its intrinsic size is at 0,0. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		int left = -width / 2;
		drawable.setBounds(left, -height, left + width, 0);
		return drawable;
	}

	/** Reads the items again from size() and createItem(int). */
	protected final void populate() {
		int count = size();
		for (int i = 0; i < count; i++) {
			createItem(i);
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Called when the item at the given index is tapped; returns whether the tap was handled. */
	public boolean onTap(int index) {
		return false;
	}
}
