package au.gov.pelvedex.scgt.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.activities.GenericMapActivity;
import au.gov.pelvedex.scgt.config.TransportConstants;
import au.gov.pelvedex.scgt.lists.TransportInfoAdapter;
import au.gov.pelvedex.scgt.vo.LocationsList;
import au.gov.pelvedex.scgt.vo.TransportInfoVO;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**This class is responsible for drawing the overlay marks onto the map.*/
public class SCGMapOverlay extends ItemizedOverlay {
	
	private static final String TAG = "SCGMapOverlay";

	private Dialog dialog;

	public ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	
	private Drawable defaultMarker;
	
	/** The activity that holds the map view. */
	private GenericMapActivity mContext;
	
	/** the list of locations to be used for this map overlay */
	private LocationsList locations;

	/**
	 * Class constructor method for this class.
	 * 
	 * @param defaultMarker
	 *            Default marker to be used if nothing else is defined
	 */
	public SCGMapOverlay (Drawable defaultMarker, GenericMapActivity context, LocationsList locationsList) {
		// The base class receives the marker with its bounds anchored at the bottom centre, while
		// items added later get centred bounds from iconAtPreferredSize.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		this.locations = locationsList;
		// The same Drawable object is given centred bounds after the super call, so any item using
		// defaultMarker draws it centred on its point.
		this.defaultMarker = iconAtPreferredSize(defaultMarker);
	}

	/**
	 * Sets up an item to be overlaid on the map.
	 * 
	 * @param overlay
	 *            Overlay item to set up
	 * @param marker
	 *            Marker for the overlay item
	 */
	public void addOverlay(OverlayItem overlay, Drawable marker) {
		if (marker == null) {			
			overlay.setMarker(defaultMarker);
		} else {
			overlay.setMarker(iconAtPreferredSize(marker));
		}
		mOverlays.add(overlay);
		// populate() must run after every add so the base class re-reads size() and createItem();
		// without it new items are not drawn or tappable.
		populate();
	}
	
	/**
	 * Android by default renders a shadow for all the items on the map.
	 * This method is overridden so that shadows are not drawn at all.
	 */
	@Override
	public void draw (Canvas canvas, MapView mapView, boolean shadow) {
		// Only the non-shadow pass is forwarded, so no shadow is ever drawn.
		if (!shadow) {
			super.draw(canvas, mapView, false);
		}
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	/**
	 * Method which is called when the user taps the map.
	 * 
	 * @param index
	 *            Overlay item tapped
	 * 
	 * @return Flag to indicate if the tap event was handled
	 */
	@Override
	public boolean onTap(int index) {
		// The tap is reported as handled only when the item resolved to a transport category; a
		// simple marker popup still shows but returns false.
		boolean isTapped = true;
		Log.d("", "tap called");
		
		OverlayItem item = mOverlays.get(index);
		try {
			
			// the marker has a category as the snippet if it is a transport marker
			TransportConstants.Category category = TransportConstants.Category.valueOf(item.getSnippet());
			// The snippet must be exactly a Category constant name; any other text makes valueOf
			// throw and sends the tap to the simple details popup.
			showDialog(DialogType.TRANSPORT_INFO_LIST, index, locations.get(category), item.getPoint());
			
		} catch (Exception e) { // fall back to a simple marker details popup
			
			// Any exception from the transport path lands here too, including a category with no
			// list in locations.
			showDialog(DialogType.SIMPLE_MARKER_DETAILS, index, null, null);
			isTapped = false;
			
		}
		
		return isTapped;
	}

	/**
	 * Method to apply bounds to a marker, and have it drawn centred on a point.
	 * 
	 * @param icon
	 *            Marker to be bound
	 * 
	 * @return Bound marker
	 */
	private Drawable iconAtPreferredSize(Drawable icon) {
		// Bounds are half the intrinsic size each way, so a 40x30 icon gets (-20,-15,20,15) and is
		// centred on its point.
		int width = icon.getIntrinsicWidth() / 2;
		int height = icon.getIntrinsicHeight() / 2;
		icon.setBounds(-width, -height, width, height);
		return icon;
	}
	
	/**Shows the dialog box with the specified dialog type, supplying the dialog with additional optional parameters if necessary.*/
	private void showDialog(final DialogType type, final int overlayIndex, final Object extra, final GeoPoint thisPoint) {
		// The dialog field is overwritten on every call, so the click listener always dismisses
		// the dialog most recently shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		switch (type) {
		
		case TRANSPORT_INFO_LIST: {
			
			// Extra is expected to be the list for the tapped category; the title line below reads
			// element 0 whatever the size check found, so an empty list throws there.
			final ArrayList<TransportInfoVO> transportInfoList = (ArrayList<TransportInfoVO>) extra;
			boolean itemsHaveSameTitle = false;
			if (transportInfoList.size() > 0) {
				TransportInfoVO transportInfo = transportInfoList.get(0);
				// Titles are only compared when the first item travels towards the ground;
				// otherwise the adapter is told they differ.
				if (transportInfo.travelDirection == TransportConstants.Direction.TO_SCGT) {
					itemsHaveSameTitle = listItemsAllHaveSameTitle(transportInfoList);
				}
			}
			builder.setTitle(transportInfoList.get(0).category.displayName());
			ListView transportList = new ListView(mContext);
			final TransportInfoAdapter transportInfoAdapter = new TransportInfoAdapter(
					mContext,
					R.layout.transport_info_list_item,
					transportInfoList,
					itemsHaveSameTitle
			);
			transportList.setAdapter(transportInfoAdapter);
			transportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.d(TAG, "item" + position + " clicked");
					TransportInfoVO transportInfo = transportInfoList.get(position);
					dialog.dismiss();
					if (transportInfo.travelDirection == TransportConstants.Direction.FROM_SCGT) {
						// Outbound items route from the ground to the item, and other items route
						// from the tapped marker to the item.
						mContext.showRoute(TransportConstants.SCG_GeoLocation.toGeoPoint(), transportInfo.getGeoPoint());
					} else {
						mContext.showRoute(thisPoint, transportInfo.getGeoPoint());
					}
				}
				
			});
			builder.setView(transportList);
			dialog = builder.create();
			dialog.show();
					
		}; break;
		
		// This type has no branch body, so it shows nothing.
		case TRANSPORT_INFO_DETAILS: {
			
		}; break;
		
		case SIMPLE_MARKER_DETAILS:
			
			/**
			 * Construct the standard marker details.
			 */
			final OverlayItem item = mOverlays.get(overlayIndex);
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(item.getTitle());
			builder.setMessage(item.getSnippet());
			builder.setPositiveButton("Get Directions", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The comparison is by reference, so it is true only when the title is the
					// very same String object as the location name.
					if (item.getTitle() == TransportConstants.SCG_GeoLocation.name) {
						mContext.showRouteFromMyLocation(item.getPoint());
					} else {
						mContext.showRoute(TransportConstants.SCG_GeoLocation.toGeoPoint(), item
								.getPoint());
					}
				}

			});
			
			dialog = builder.create();
			dialog.show();
			break;
		
		}
	}

	/**Returns true if all the supplied transport info items have the same title.*/
	private boolean listItemsAllHaveSameTitle(ArrayList<TransportInfoVO> transportInfoList) {
		// An empty list counts as not all matching; a single item counts as matching.
		if (transportInfoList.size() != 0 ) {
			String firstTitle = transportInfoList.get(0).title;
			for (int i = 1; i < transportInfoList.size(); i++) {
				TransportInfoVO transportInfo = transportInfoList.get(i);
				String currentTitle = transportInfo.title;
				// A null title on a later item throws here.
				if( !currentTitle.equals(firstTitle) ) {
					Log.d(TAG, StringUtils.difference(currentTitle, firstTitle));
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	private enum DialogType {
		TRANSPORT_INFO_LIST, TRANSPORT_INFO_DETAILS, SIMPLE_MARKER_DETAILS
	}
}
