package au.gov.pelvedex.scgt.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import au.gov.pelvedex.scgt.config.TransportConstants;

import com.google.android.maps.GeoPoint;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jetbrains.annotations.Nullable;

/**
 * Builds a map URI in the field uri, then launches it with an ACTION_VIEW intent. showRoute builds
 * a walking-directions web URL with an optional start and destination. showAddress builds a geo
 * query centred on a given point. showLocation builds a geo point with an optional label. Each
 * entry point writes uri before startActivity reads it, so on this singleton the field carries
 * state between the two steps.
 */
@Singleton
public class GoogleMaps {
   private static final String TAG = "GoogleMaps";

   @Inject
   Provider<Context> contextProvider;

   private String uri;

   /**
    * A null start or destination is simply left out of the URL.
    */
   public void showRoute(@Nullable GeoPoint start, GeoPoint destination) {
      setMapsUri(GeoPointToString(start), GeoPointToString(destination));
      startActivity();
   }

   public void showAddress(String address, TransportConstants.GeoLocation center) {
      try {
         // If UTF-8 encoding fails, nothing is launched.
         String encodedAddress = URLEncoder.encode(address, "utf-8");
         uri = "geo:" + center.latitude + "," + center.longitude + "?q=" + encodedAddress;
         startActivity();
      }
      catch (UnsupportedEncodingException e) {
      }
   }

   public void showLocation(TransportConstants.GeoLocation geoLocation) {
      String latLon = GeoLocationToLatLon(geoLocation);
      // z=14 sets the zoom, and repeating the point in q places a pin there.
      uri = "geo:" + latLon + "?z=14&q=" + latLon;
      if (geoLocation.name != null) {
         // The label sits inside parentheses in the geo query, so any parentheses in the name
         // become brackets first. For example, "Hall (North)" becomes "Hall [North]".
         uri += "(" + URLEncoder.encode(geoLocation.name.replace('(', '[').replace(')', ']')) + ")";
      }
      startActivity();
   }

   /**
    * Launch failures, such as no app handling the URI, are only logged.
    */
   private void startActivity() {
      try {
         Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
         contextProvider.get().startActivity(intent);
      }
      catch (Exception ex) {
         Log.d(TAG, ex.getMessage());
      }
   }

   private void setMapsUri(String start, String destination) {
      // dirflg=w asks for walking directions.
      uri = "http://maps.google.com/maps?dirflg=w";
      if (start != null) {
         uri += "&saddr=" + start;
      }
      if (destination != null) {
         uri += "&daddr=" + destination;
      }
   }

   private String GeoPointToString(GeoPoint geoPoint) {
      String strGeoPoint = null;
      if (geoPoint != null) {
         // E6 values are microdegrees. For example, -27470000 / 1E6 gives -27.47.
         strGeoPoint = (geoPoint.getLatitudeE6() / 1E6) + "," + (geoPoint.getLongitudeE6() / 1E6);
      }
      return strGeoPoint;
   }

   private String GeoLocationToLatLon(TransportConstants.GeoLocation geoLocation) {
      String latLon = null;
      // A latitude or longitude of exactly 0 is treated as unset, and null is returned.
      if (geoLocation != null && geoLocation.latitude != 0 && geoLocation.longitude != 0) {
         latLon = geoLocation.latitude + "," + geoLocation.longitude;
      }
      return latLon;
   }
}
