/*
 * Connects app events to the Android calendar provider: it lists visible calendars, inserts
 * events, opens the calendar app on an event or a day, and checks that an inserted event still
 * exists. App event ids are linked to calendar event ids through
 * dataController.calendarEventsMapping. Methods that change this map call setCalendarEventMappings
 * afterwards. getCalendarNameList reads the list that retrieveCalendars filled, so
 * retrieveCalendars has to run first.
 */
package au.gov.pelvedex.scgt.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract;
import android.util.Log;

import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.vo.CalendarVO;
import au.gov.pelvedex.scgt.vo.EventVO;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@Singleton
public class CalendarUtil {
   private static final String TAG = "CalendarUtil";

   @Inject
   Provider<Context> contextProvider;

   @Inject
   DataController dataController;

   public static final String[] CALENDAR_PROJECTION = new String[] { BaseColumns._ID,
       CalendarContract.Calendars.CALENDAR_DISPLAY_NAME };
   private static final int CALENDAR_PROJECTION_ID_INDEX = 0;
   /**
    * These indexes match the column order of CALENDAR_PROJECTION.
    */
   private static final int PROJECTION_DISPLAY_NAME_INDEX = 1;

   /**
    * Only the row count matters to calendarEventExists, so one column is enough.
    */
   public static final String INSTANCE_PROJECTION[] = new String[] { CalendarContract.Instances.EVENT_ID };

   /**
    * Filled by retrieveCalendars, and replaced on each call.
    */
   public ArrayList<CalendarVO> calendars = new ArrayList<CalendarVO>();

   public void retrieveCalendars() {
      Context context = contextProvider.get();
      ContentResolver cr = context.getContentResolver();

      // Keeps only calendars whose VISIBLE column equals 1.
      String selection = "(" + CalendarContract.Calendars.VISIBLE + " = ?)";
      String[] selectionArgs = new String[] { "1" };

      Cursor c = cr.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, selection,
          selectionArgs, null);

      // The list is cleared before the try, so a failed query leaves it empty rather than stale.
      calendars.clear();
      try {
         if (c.getCount() > 0) {
            while (c.moveToNext()) {
               String id = c.getString(CALENDAR_PROJECTION_ID_INDEX);
               String name = c.getString(PROJECTION_DISPLAY_NAME_INDEX);
               calendars.add(new CalendarVO(id, name));
            }
         }
         c.close();
      }
      catch (Exception ex) {
         Log.e(TAG, ex.getMessage());
      }
   }

   /**
    * Names keep the order of calendars, so index i of a chosen name maps back to calendars.get(i).
    */
   public CharSequence[] getCalendarNameList() {
      CharSequence[] list = new CharSequence[calendars.size()];
      for (int i = 0; i < calendars.size(); i++) {
         list[i] = calendars.get(i).displayName;
      }
      return list;
   }

   /**
    * A mapped id above 0 is opened directly. Otherwise any entry is removed, a new event is
    * inserted, and the mapping is stored and opened only if the insert returns a positive id. This
    * method does not check that a mapped event still exists in the provider; calendarEventExists
    * does that. The mapping is saved on every path.
    */
   public void createAndViewCalendarEvent(EventVO event, String calendarId) {
      long calendarEventId = 0;
      if (dataController.calendarEventsMapping.containsKey(event.eventId)) {
         calendarEventId = dataController.calendarEventsMapping.get(event.eventId);
      }
      if (calendarEventId > 0) {
         viewCalendarEvent(event, calendarEventId);
      }
      else {
         dataController.calendarEventsMapping.remove(event.eventId);
         calendarEventId = createCalendarEvent(event, calendarId);
         if (calendarEventId > 0) {
            dataController.calendarEventsMapping.put(event.eventId, calendarEventId);
            viewCalendarEvent(event, calendarEventId);
         }
      }
      dataController.setCalendarEventMappings();
   }

   /**
    * Returns 0 when the insert or the id parsing fails, for example when the returned URI is null.
    */
   public long createCalendarEvent(EventVO event, String calendarId) {
      long calendarEventId = 0;
      try {
         Context context = contextProvider.get();
         ContentResolver cr = context.getContentResolver();
         ContentValues values = new ContentValues();
         values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
         // The time zone is the device default, read through Calendar.
         values.put(CalendarContract.Events.EVENT_TIMEZONE, getCurrentTimeZone().getID());
         values.put(CalendarContract.Events.DTSTART, event.getStartTime());
         values.put(CalendarContract.Events.DTEND, event.getEndTime());
         values.put(CalendarContract.Events.TITLE, event.title);
         values.put(CalendarContract.Events.DESCRIPTION, event.getCalendarDescription());
         values.put(CalendarContract.Events.EVENT_LOCATION, event.location);
         values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
         // The package name and custom URI let the calendar app show a link back into this app for
         // the event.
         values.put(CalendarContract.Events.CUSTOM_APP_URI, event.getCustomAppUri());
         Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
         calendarEventId = Long.parseLong(uri.getLastPathSegment());
      }
      catch (Exception ex) {
         Log.d(TAG, ex.getMessage());
      }
      return calendarEventId;
   }

   /**
    * Opens the mapped calendar event if there is one, otherwise the calendar's day view at the
    * event start.
    */
   public void viewCalendarEvent(EventVO event) {
      try {
         if (dataController.calendarEventsMapping.containsKey(event.eventId)) {
            viewCalendarEvent(event, dataController.calendarEventsMapping.get(event.eventId));
         }
         else {
            viewCalendarEventDay(event);
         }
      }
      catch (Exception ex) {
         Log.d(TAG, ex.getMessage());
      }
   }

   public void viewCalendarEvent(EventVO event, long calendarEventId) {
      try {
         Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, calendarEventId);
         Intent intent = new Intent(Intent.ACTION_VIEW)
             .setData(uri)
             .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartTime())
             .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndTime());
         // NEW_TASK allows the start from a context that may not be an Activity.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         contextProvider.get().startActivity(intent);
      }
      catch (Exception ex) {
         Log.d(TAG, ex.getMessage());
      }
   }

   public void viewCalendarEventDay(EventVO event) {
      try {
         Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
         builder.appendPath("time");
         ContentUris.appendId(builder, event.getStartTime());
         Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
         contextProvider.get().startActivity(intent);
      }
      catch (Exception ex) {
         Log.d(TAG, ex.getMessage());
      }
   }

   public boolean calendarEventExists(EventVO event) {
      return calendarEventExists(event, contextProvider.get());
   }

   /**
    * An unmapped event returns false without a query. A mapped one is looked up among the
    * Instances in the window from the event's start to its end, and it counts as existing only
    * when exactly one row matches. When it does not exist, the mapping entry is removed and saved,
    * so the next createAndViewCalendarEvent inserts the event again.
    */
   public boolean calendarEventExists(EventVO event, Context context) {
      boolean exists = false;
      if (dataController.calendarEventsMapping.containsKey(event.eventId)) {
         ContentResolver cr = context.getContentResolver();
         String selection = CalendarContract.Instances.EVENT_ID + " = ?";
         String[] selectionArgs = new String[] { dataController.calendarEventsMapping.get(
             event.eventId).toString() };

         Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
         ContentUris.appendId(builder, event.getStartTime());
         ContentUris.appendId(builder, event.getEndTime());
         Cursor c = cr.query(builder.build(), INSTANCE_PROJECTION, selection, selectionArgs, null);

         exists = (c.getCount() == 1);
         c.close();
         if (!exists) {
            dataController.calendarEventsMapping.remove(event.eventId);
            dataController.setCalendarEventMappings();
         }
      }
      return exists;
   }

   public static TimeZone getCurrentTimeZone() {
      Calendar cal = Calendar.getInstance();
      return cal.getTimeZone();
   }
}
