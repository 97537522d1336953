/*
 * Handles reminder broadcasts that carry an event id, a title and the time left before the event,
 * and posts a status-bar notification for them. Tapping the notification opens EventsTabActivity
 * for that event. The notification text comes from formatMillis, which splits the millisecond
 * offset into weeks down to milliseconds through appendTimeVal. The result code is set to OK
 * whether or not the intent had extras.
 */
package au.gov.pelvedex.scgt.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.activities.EventsTabActivity;
import au.gov.pelvedex.scgt.controllers.DataController;

import com.google.inject.Inject;

public class ReminderReceiver extends BroadcastReceiver {
   /**
    * Built from BroadcastReceiver rather than this class, so log lines carry the tag
    * "BroadcastReceiver".
    */
   public static final String TAG = BroadcastReceiver.class.getSimpleName();

   public static final String EVENT_TITLE_EXTRA = "EVENT_TITLE_EXTRA";
   public static final String MILLISECONDS_BEFORE_EVENT = "MILLISECONDS_BEFORE_EVENT";

   private static final int SECOND = 1000;
   private static final int MINUTE = 60 * SECOND;
   private static final int HOUR = 60 * MINUTE;
   private static final int DAY = 24 * HOUR;
   /**
    * A week is 604,800,000 ms, which still fits in an int. Dividing a long by these constants is
    * done in long arithmetic.
    */
   private static final int WEEK = 7 * DAY;

   @Inject
   DataController dataController;

   @Override
   public void onReceive(Context context, Intent intent) {
      Log.d(TAG, "blah got intent");
      Bundle bundle = intent.getExtras();
      // An intent without extras posts nothing but still gets RESULT_OK below.
      if (bundle != null) {
         // Bundle.getLong yields 0 for a missing key, so the event id and the offset both default
         // to 0.
         long eventId = bundle.getLong(EventsTabActivity.EVENT_ID_EXTRA);
         String eventTitle = bundle.getString(EVENT_TITLE_EXTRA);
         long timeBefore = bundle.getLong(MILLISECONDS_BEFORE_EVENT);

         NotificationManager notificationManager = (NotificationManager) context
             .getSystemService(Context.NOTIFICATION_SERVICE);
         Notification notification = new Notification(R.drawable.icon, eventTitle,
             System.currentTimeMillis());
         // With auto-cancel set, the notification is dismissed when it is tapped.
         notification.flags |= Notification.FLAG_AUTO_CANCEL;

         Log.d(TAG, "onReceive() " + eventId + " : " + eventTitle + " : "
             + formatMillis(timeBefore));
         Intent clickNotificationIntent = new Intent(context, EventsTabActivity.class);
         clickNotificationIntent.putExtra(EventsTabActivity.EVENT_ID_EXTRA, eventId);
         // CLEAR_TOP brings an existing EventsTabActivity to the front, closing the activities
         // above it, instead of stacking a new one.
         clickNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
             | Intent.FLAG_ACTIVITY_CLEAR_TOP);
         notification.setLatestEventInfo(context, eventTitle, formatMillis(timeBefore), PendingIntent
             .getActivity(context, (int) eventId, clickNotificationIntent, 0));
         // The id is the event id cast to int, so a later reminder for the same event replaces the
         // earlier notification.
         notificationManager.notify((int) eventId, notification);
      }
      setResultCode(Activity.RESULT_OK);
   }

   /**
    * Zero gives "now". Otherwise each unit takes the quotient and passes on the remainder. For
    * example, 90,061,001 ms gives "in 1 day 1 hour 1 minute 1 second 1 millisecond ", with a
    * trailing space. A negative offset yields only "in ", because every part is zero or negative.
    */
   protected String formatMillis(long millis) {
      String formatted;
      if (millis == 0) {
         formatted = "now";
      }
      else {
         StringBuffer sb = new StringBuffer();
         sb.append("in ");

         sb = appendTimeVal(sb, "week", millis / WEEK);
         millis = millis % WEEK;

         sb = appendTimeVal(sb, "day", millis / DAY);
         millis = millis % DAY;

         sb = appendTimeVal(sb, "hour", millis / HOUR);
         millis = millis % HOUR;

         sb = appendTimeVal(sb, "minute", millis / MINUTE);
         millis = millis % MINUTE;

         sb = appendTimeVal(sb, "second", millis / SECOND);
         millis = millis % SECOND;

         sb = appendTimeVal(sb, "millisecond", millis);
         formatted = sb.toString();
      }
      return formatted;
   }

   /**
    * Appends "<value> <field>", adds "s" when the value is above 1, and ends with a space. A value
    * of zero or below appends nothing. The same buffer is returned.
    */
   protected StringBuffer appendTimeVal(StringBuffer sb, String field, long value) {
      if (value > 0) {
         sb.append(value).append(" ").append(field);
         if (value > 1) {
            sb.append("s");
         }
         sb.append(" ");
      }
      return sb;
   }
}
