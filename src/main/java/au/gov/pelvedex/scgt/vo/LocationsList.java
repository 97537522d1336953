package au.gov.pelvedex.scgt.vo;

import au.gov.pelvedex.scgt.config.TransportConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a list of {@link TransportInfoVO} classes that have been organised into categories.
 */
public class LocationsList {
	
	/** A map of the category to all the transport info vo objects that belong to it */
	public HashMap<TransportConstants.Category, ArrayList<TransportInfoVO>> categorisedLocations = new HashMap<TransportConstants.Category, ArrayList<TransportInfoVO>>();
	
	/** List of all the transport info vo objects that have no category */
	public ArrayList<TransportInfoVO> uncategorisedLocations = new ArrayList<TransportInfoVO>();
	
	/** List of categories and their associated info */
	public HashMap<TransportConstants.Category, TransportConstants.GeoLocation> categories = new HashMap<TransportConstants.Category, TransportConstants.GeoLocation>();
	
	/** Clears all locations and categories */
	public void clear() {
		categorisedLocations.clear();
		uncategorisedLocations.clear();
		categories.clear();
	}
	
	/** Adds a transport info to the list of locations.*/
	public void add(TransportInfoVO transportInfo) {
		if (transportInfo.category != null) {
			ArrayList<TransportInfoVO> list;
			// A new list is created the first time a category is seen and stored under it.
			if (categorisedLocations.containsKey(transportInfo.category)) {
				list = categorisedLocations.get(transportInfo.category);
			} else {
				list = new ArrayList<TransportInfoVO>();
			}
			list.add(transportInfo);
			categorisedLocations.put(transportInfo.category, list);
			
			// The first item of a category sets its location and name; later items do not change
			// it.
			if (!categories.containsKey(transportInfo.category)) {
				categories.put(transportInfo.category, new TransportConstants.GeoLocation(transportInfo.categoryLatitude, transportInfo.categoryLongitude, transportInfo.categoryName));
			}
		} else {
			uncategorisedLocations.add(transportInfo);
		}
	}
	
	/**Returns true if there are no locations in this list.*/
	public boolean isEmpty() {
		return categorisedLocations.isEmpty() && uncategorisedLocations.isEmpty();
	}
	
	/**Returns the category info of this list.*/
	public HashMap<TransportConstants.Category, TransportConstants.GeoLocation> categories() {
		return this.categories;
	}
	
	/**Returns all the locations stored under a particular category.*/
	public ArrayList<TransportInfoVO> get(TransportConstants.Category category) {
		// A category that was never added returns null, not an empty list.
		return category == null? uncategorisedLocations : categorisedLocations.get(category);
	}
	
	/**Returns the number of locations in this list.*/
	public int size() {
		int size = uncategorisedLocations.size();
		for (ArrayList<TransportInfoVO> list : categorisedLocations.values()) {
			size += list.size();
		}
		return size;
	}
	
}
