/*
 * Shows a map centred on the SCG with pins for transport locations, for one of two travel
 * directions chosen by the "overlayType" extra. onCreate reads the extras, sets the layout, fills
 * the header and instructions, turns on the device-location overlay and builds one SCGMapOverlay
 * that holds the category pins, the taxi stand pins and the SCG pin. onResume and onPause switch
 * location updates on and off, and a back press plays the mirror of the slide used on entry.
 * Requests to show a place or a route are handed to the injected GoogleMaps helper.
 */
package au.gov.pelvedex.scgt.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.config.TransportConstants;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.MockServiceController;
import au.gov.pelvedex.scgt.util.GoogleMaps;
import au.gov.pelvedex.scgt.util.SCGMapOverlay;
import au.gov.pelvedex.scgt.views.AdView;
import au.gov.pelvedex.scgt.vo.LocationsList;
import au.gov.pelvedex.scgt.vo.TransportInfoVO;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import roboguice.activity.RoboMapActivity;
import roboguice.inject.InjectView;

public class GenericMapActivity extends RoboMapActivity
{
	private static final String TAG = "GenericMapActivity";
	/**
	 * Dialog id handled by onCreateDialog, which builds a progress dialog with the
	 * current-location message for it.
	 */
	final static int PROGRESS_DIALOG = 1;
	@InjectView(R.id.mapview)
	MapView mapView;
	@InjectView(R.id.ad_layout)
	AdView adView;
	@InjectView(R.id.instructions)
	TextView instructionalText;
	@InjectView(R.id.blue_gradient_text)
	TextView headerText;
	@Inject
	IServiceController serviceController;
	@Inject
	GoogleMaps googleMaps;
	@Inject
	DataController dataController;
	/**
	 * Created in onCreate; kept so onResume and onPause can turn location updates on and off and
	 * so showRouteFromMyLocation can read the last fix.
	 */
	private MyLocationOverlay myLocationOverlay;
	/**
	 * Read from the "overlayType" extra; it picks the texts, the locations loaded, and the slide
	 * direction both on entry and on back press.
	 */
	private MapType mapType;
	
	public enum MapType
	{
		GET_ME_THERE,
		GET_ME_HOME
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		Bundle extras = getIntent().getExtras();
		// The caller puts the MapType enum in as a Serializable extra, so it is read back with a
		// cast; the intent must carry extras here.
		mapType = (MapType) extras.get("overlayType");

		// Set the content view
		setContentView(R.layout.generic_mapview);

		// The ad URL is looked up by the map screen's ad key string.
		adView.setUrl(dataController.getAdUrl(getString(R.string.ad_mapview)));

		// Configure the map view
		mapView.setSatellite(false);
		mapView.setTraffic(false);
		mapView.setBuiltInZoomControls(true);
		// Falls back to zoom level 16 when the caller passes no "zoom" extra, as
		// PublicTransportActivity does.
		mapView.getController().setZoom(extras.containsKey("zoom") ? extras.getInt("zoom") : 16);

		// Configure the overlays
		List<Overlay> mapOverlays = mapView.getOverlays();

		switch (mapType)
		{
			case GET_ME_THERE:
			case GET_ME_HOME:
				// Both directions share this branch; the flag picks the entry slide (left push for
				// GET_ME_THERE, right push for GET_ME_HOME) and which header and instruction
				// strings are shown.
				boolean isGetMeThere = mapType == MapType.GET_ME_THERE;
				if (isGetMeThere)
				{
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else
				{
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}

				headerText.setText(isGetMeThere ? R.string.public_transport_get_me_there_label : R.string.public_transport_get_me_home_label);
				instructionalText.setText(isGetMeThere ? R.string.public_transport_get_me_there_instructions : R.string.public_transport_get_me_home_instructions);
				instructionalText.setVisibility(View.VISIBLE);
				myLocationOverlay = new MyLocationOverlay(this, mapView);
				myLocationOverlay.enableMyLocation();
				mapOverlays.add(myLocationOverlay);

				GeoPoint SCG = TransportConstants.SCG_GeoLocation.toGeoPoint();
				// Move to the SCG
				Log.d(TAG, "animating to SCG");
				// Centres the map on the SCG with an animated pan.
				mapView.getController().animateTo(SCG);

				// Locations are taken from DataController for the current direction and feed the
				// overlay built next.
				LocationsList locations = dataController.getLocations(mapType);
				Log.d(TAG, mapType + " : " + locations.size() + " locations loaded ");
				SCGMapOverlay overlay = new SCGMapOverlay(getResources().getDrawable(R.drawable.transport_map_icon), this, locations);

				// Each category entry gives one pin, titled with the location name and described
				// by the category; passing null keeps the overlay's default marker.
				for (Map.Entry<TransportConstants.Category, TransportConstants.GeoLocation> entry : locations.categories().entrySet())
				{
					TransportConstants.Category category = entry.getKey();
					TransportConstants.GeoLocation location = entry.getValue();
					OverlayItem overlayItem = new OverlayItem(location.toGeoPoint(), location.name, category.toString());
					overlay.addOverlay(overlayItem, null);
				}

				// Entries kept under the null key are drawn as taxi stands with the blue marker;
				// an empty or absent list adds nothing.
				ArrayList<TransportInfoVO> taxiStands = locations.get(null);
				if (taxiStands != null && taxiStands.size() > 0)
				{
					for (TransportInfoVO info : taxiStands)
					{
						OverlayItem overlayItem = new OverlayItem(info.getGeoLocation().toGeoPoint(), info.displayName(), info.description);
						Drawable drawable = getResources().getDrawable(R.drawable.transport_map_icon_blue);
						overlay.addOverlay(overlayItem, drawable);					
					}
				}
				// Add the SCG overlay
				overlay.addOverlay(new OverlayItem(SCG, TransportConstants.SCG_GeoLocation.name, TransportConstants.SCG_Location_Description), getResources().getDrawable(R.drawable.transport_maps_pin_scg));
				// Add the location overlay to the map
				mapOverlays.add(overlay);
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d(TAG, "onResume()");
		if (myLocationOverlay != null)
		{
			// Turns location updates back on after onPause turned them off.
			myLocationOverlay.enableMyLocation();
		}
		adView.showAd();
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		// No route is drawn on this map.
		return false;
	}

	@Override
	public void onPause()
	{
		// Stops location updates while the screen is not in front.
		if (myLocationOverlay != null)
		{
			myLocationOverlay.disableMyLocation();
		}
		super.onPause();
	}

	/**
	 * Capture the event where the user presses the back button
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		switch (mapType)
		{
			case GET_ME_THERE:
				// Mirrors the entry slide: GET_ME_THERE came in with a left push, so it leaves
				// with a right push, and GET_ME_HOME does the reverse.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case GET_ME_HOME:
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
		}
	}

	public void showMapLocation(TransportConstants.GeoLocation location)
	{
		googleMaps.showLocation(location);
	}

	public void showRoute(GeoPoint from, GeoPoint to)
	{
		googleMaps.showRoute(from, to);
	}

	public void showRouteFromMyLocation(GeoPoint toLocation)
	{
		// Null until the overlay has a fix for the device.
		GeoPoint myLocation = myLocationOverlay.getMyLocation();
		if (myLocation == null)
		{
			// With the mock controller, a route from a fixed dummy point is shown; the no-location
			// toast is shown in both cases.
			if (serviceController.isMockController())
			{
				googleMaps.showRoute(MockServiceController.dummyLocation, toLocation);
			}
			Toast.makeText(this, R.string.no_current_location, Toast.LENGTH_LONG).show();
		}
		else
		{
			googleMaps.showRoute(myLocationOverlay.getMyLocation(), toLocation);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			case PROGRESS_DIALOG:
				dialog = new ProgressDialog(this);
				((ProgressDialog) dialog).setMessage(this.getString(R.string.current_location_progress_dialog));
				break;
			// Any other id yields no dialog.
			default:
				dialog = null;
		}

		return dialog;
	}
}
