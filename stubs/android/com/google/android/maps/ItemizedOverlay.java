// Stand-in for the Google Maps add-on's ItemizedOverlay (a device library not on any registry):
// an overlay of OverlayItems that a subclass supplies through size() and createItem(int), read
// in by populate(). Nothing is drawn; a tap on an item is a call to onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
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
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** The item read in at the given index by the last populate(). */
	public final Item getItem(int position) {
		return items.get(position);
	}

	/** Called when the item at the given index is tapped; returns whether the tap was handled. */
	public boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
	}
}
