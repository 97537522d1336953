package au.gov.pelvedex.scgt.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable of a resource that asks for no minimum size, so a background never stretches
 * its view.
 */
public class BitmapDrawableNoMinimumSize extends BitmapDrawable {

	public BitmapDrawableNoMinimumSize(Resources res, int resId) {
		super(res, BitmapFactory.decodeResource(res, resId));
	}

	@Override
	public int getMinimumWidth() {
		// A zero minimum lets the view size itself from its content, not from the bitmap's pixel
		// size.
		return 0;
	}

	@Override
	public int getMinimumHeight() {
		return 0;
	}
}
