// Stand-in for the Google Maps add-on's MapActivity (a device library not on any registry): the
// base activity for screens holding a MapView. The lifecycle is Activity's own.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Whether the map currently shows route information. */
	protected abstract boolean isRouteDisplayed();
}
