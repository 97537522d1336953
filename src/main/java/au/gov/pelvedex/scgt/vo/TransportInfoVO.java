/*
 * Holds one transport stop or point read from JSON, carrying its own coordinates and those of the
 * group it belongs to. Its helpers turn the point's own latitude and longitude, not the group's,
 * into a location object or a maps GeoPoint, and they build a display label.
 */
package au.gov.pelvedex.scgt.vo;

import au.gov.pelvedex.scgt.config.TransportConstants;

import com.google.android.maps.GeoPoint;
import com.google.gson.annotations.SerializedName;

public class TransportInfoVO extends ViewObject {
	
	@SerializedName("groupName")
	public String categoryName;
	
	@SerializedName("groupLatitude")
	public double categoryLatitude;
	
	@SerializedName("groupLongitude")
	public double categoryLongitude;
	
	@SerializedName("groupKey")
	public TransportConstants.Category category;

	@SerializedName("latitude")
	public double latitude;

	@SerializedName("longitude")
	public double longitude;

	@SerializedName("title")
	public String title;
	
	@SerializedName("description")
	public String description;
	
	/**
	 * Starts as TO_SCGT when the object is constructed, before any value is assigned.
	 */
	@SerializedName("direction")
	public TransportConstants.Direction travelDirection = TransportConstants.Direction.TO_SCGT;
	
	@SerializedName("route")
	public String route;
	
	@SerializedName("street")
	public String street;
	
	@SerializedName("stand")
	public String stand;
	
	@SerializedName("bus")
	public String bus; 
	

	public TransportConstants.GeoLocation getGeoLocation(){
		return new TransportConstants.GeoLocation(latitude,longitude);
	}
	
	public GeoPoint getGeoPoint(){
		// GeoPoint takes microdegrees as ints, so degrees are scaled by a million and truncated
		// toward zero; a latitude of 2.5 becomes 2500000.
		return new GeoPoint((int)(latitude*1E6), (int)(longitude*1E6));
	}
	
	public String displayName() {
		// A null or empty stand gives just the title; otherwise the label is title, " - ", stand,
		// so title "Stop A" with stand "3" gives "Stop A - 3".
		if(stand==null || stand.equals("")){
			return title;
		}
		return title + " - "+stand;
	}
}
