/*
 * Gets one location fix and delivers it through a LocationResult callback. getLocation checks the
 * GPS and network providers, registers listeners for the enabled ones and starts a 20-second
 * timer. The first GPS fix, or a network fix when GPS is off, is delivered at once and all
 * listening stops. If the timer fires first, GetLastLocation takes the newest last-known fix and
 * posts it through resultHandler. timer, locationManager, locationResult and location are shared
 * by these paths, and stopListening relies on a prior getLocation call that started listening.
 */
package au.gov.pelvedex.scgt.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {
   Timer timer;
   LocationManager locationManager;
   LocationResult locationResult;
   /**
    * If isProviderEnabled throws, the flag keeps its previous value, which is false on the first
    * call.
    */
   boolean gps_enabled = false;
   boolean network_enabled = false;

   public boolean getLocation(Context context, LocationResult result) {
      locationResult = result;
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

      try {
         gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      }
      catch (Exception ex) {
      }
      try {
         network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      }
      catch (Exception ex) {
      }

      // With both providers off, the last known fix of the best enabled fine-accuracy provider (null
      // when none is enabled) is returned at once, and false tells the caller no listening started.
      if ((!gps_enabled) && (!network_enabled)) {
         Criteria criteria = new Criteria();
         criteria.setAccuracy(Criteria.ACCURACY_FINE);
         String provider = locationManager.getBestProvider(criteria, true);
         Log.d(TAG, "best provider: " + provider);
         result.gotLocation(provider != null ? locationManager.getLastKnownLocation(provider) : null);
         return false;
      }

      if (gps_enabled) {
         // A minimum time and distance of 0 request updates as often as the provider gives them.
         locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
             locationListenerGps);
      }
      if (network_enabled) {
         locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
             locationListenerNetwork);
      }
      timer = new Timer();
      // This is the fallback: after 20,000 ms, GetLastLocation uses the last known fixes instead.
      timer.schedule(new GetLastLocation(), 20000);
      return true;
   }

   public void stopListening() {
      Log.d(TAG, "cancelling timer");
      timer.cancel();
      locationManager.removeUpdates(locationListenerGps);
      locationManager.removeUpdates(locationListenerNetwork);
   }

   LocationListener locationListenerGps = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
         Log.d(TAG, "got gps location");
         // The timer is cancelled so that the fallback does not deliver a second result after this
         // fix.
         timer.cancel();
         locationResult.gotLocation(location);
         locationManager.removeUpdates(this);
         locationManager.removeUpdates(locationListenerNetwork);
      }

      @Override
      public void onProviderDisabled(String provider) {
      }

      @Override
      public void onProviderEnabled(String provider) {
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
      }
   };

   LocationListener locationListenerNetwork = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
         Log.d(TAG, "got network location");
         // With GPS enabled, network fixes are ignored, and the result comes from GPS or from the
         // timer.
         if (!gps_enabled) {
            timer.cancel();
            locationResult.gotLocation(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(locationListenerGps);
         }
      }

      @Override
      public void onProviderDisabled(String provider) {
      }

      @Override
      public void onProviderEnabled(String provider) {
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
      }
   };

   /**
    * Runs on the Timer's thread, so the result is passed through resultHandler rather than to
    * locationResult directly. The newer fix wins, and a tie goes to the network fix. For example,
    * a GPS time of 1000 against a network time of 2000 picks the network fix.
    */
   class GetLastLocation extends TimerTask {
      @Override
      public void run() {
         Log.d(TAG, "starting timer");
         locationManager.removeUpdates(locationListenerGps);
         locationManager.removeUpdates(locationListenerNetwork);

         Location net_loc = null, gps_loc = null;
         if (gps_enabled) {
            gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
         }
         if (network_enabled) {
            net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
         }

         if (gps_loc != null && net_loc != null) {
            if (gps_loc.getTime() > net_loc.getTime()) {
               location = gps_loc;
            }
            else {
               location = net_loc;
            }
            resultHandler.sendEmptyMessage(DIALOG_OK);
         }
         else if (gps_loc != null) {
            location = gps_loc;
            resultHandler.sendEmptyMessage(DIALOG_OK);
         }
         else if (net_loc != null) {
            location = net_loc;
            resultHandler.sendEmptyMessage(DIALOG_OK);
         }
         else {
            // Every branch sends DIALOG_OK, so the caller gets exactly one callback, with null
            // when no fix is known.
            location = null;
            resultHandler.sendEmptyMessage(DIALOG_OK);
         }
      }
   }

   public static abstract class LocationResult {
      public abstract void gotLocation(Location location);
   }

   /**
    * Written on the timer thread and read in resultHandler.
    */
   Location location;
   private static final String TAG = "MyLocation";

   /**
    * A Handler created here is bound to the Looper of the thread that constructs MyLocation, so
    * the callback runs on that thread.
    */
   private Handler resultHandler = new Handler() {
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case DIALOG_OK:
               locationResult.gotLocation(location);
               break;
         }
      }
   };

   /**
    * The only message code resultHandler handles.
    */
   protected static final int DIALOG_OK = 0;
}
