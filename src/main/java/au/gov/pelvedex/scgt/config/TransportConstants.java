/*
 * Defines the travel directions and pickup categories used for transport queries, the stadium's
 * fixed location, and a serializable latitude and longitude holder that converts itself to the
 * maps library's GeoPoint.
 */
package au.gov.pelvedex.scgt.config;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

public class TransportConstants {
	public enum Direction { FROM_SCGT, TO_SCGT };
	public enum Category { MARTIN_PLACE("Martin Place"), MUSEUM_STATION("Museum Station"),
		CENTRAL_STATION("Central Station"), CIRCULAR_QUAY("Circular Quay"),
		BONDI_JUNCTION("Bondi Junction Interchange"), TAXI("Taxi");
		
		private final String name;
		
		private Category(String s) {
			name = s;
		}
		public String displayName() {
			return name;
		}
	};

	public static final String SCG_Location_Description = "Sydney Cricket Ground and Sydney Football Stadium";
	public static final GeoLocation SCG_GeoLocation = new GeoLocation(-33.8916678, 151.2248218, "SCG");
	
	
	
	@SuppressWarnings("serial")
	public static class GeoLocation implements Serializable {
		public double latitude;
		public double longitude;
		public String name;
		/**
		 * This constructor leaves name null.
		 */
		public GeoLocation(double latitude, double longitude) {
			super();
			this.latitude = latitude;
			this.longitude = longitude;
		}
		public GeoLocation(double latitude, double longitude, String name) {
			super();
			this.latitude = latitude;
			this.longitude = longitude;
			this.name = name;
		}
				
		public GeoPoint toGeoPoint() {
			// GeoPoint takes integer microdegrees, and the int cast truncates toward zero instead
			// of rounding. For example, SCG_GeoLocation becomes -33891667 and 151224821, from
			// -33891667.8 and 151224821.8.
			return new GeoPoint((int)(latitude * 1e6), (int)(longitude * 1e6));
		}
	}
	
}
