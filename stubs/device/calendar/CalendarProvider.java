/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which is part of
 * the device, not of the app: an in-memory ContentProvider with the three tables CalendarUtil uses.
 * Calendars (_id, calendar_displayname, visible, ...) are added by inserting into
 * CalendarContract.Calendars, as a device's accounts would add them; Events are inserted and
 * answered with content://com.android.calendar/events/<id>; Instances/when/<begin>/<end> lists one
 * instance per event (the event's columns plus event_id, begin, end) that overlaps the range.
 * A selection is one "column = ?" term, with its value as the selection arg.
 * Register it as the device would: Robolectric.setupContentProvider(CalendarProvider.class,
 * "com.android.calendar").
 */
package calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalendarProvider extends ContentProvider {

	private static final int CALENDARS = 1;
	private static final int EVENTS = 2;
	private static final int INSTANCES = 3;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
		MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
		MATCHER.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES);
	}

	private final List<Map<String, Object>> calendars = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : values.keySet()) {
			row.put(key, values.get(key));
		}
		// Calendars and events share one id counter here; on a device each table numbers its own
		// rows.
		long id = nextId++;
		row.put(BaseColumns._ID, id);
		switch (MATCHER.match(uri)) {
		case CALENDARS:
			// A new calendar is visible unless it says otherwise, as on a device.
			if (!row.containsKey(CalendarContract.Calendars.VISIBLE)) {
				row.put(CalendarContract.Calendars.VISIBLE, 1);
			}
			calendars.add(row);
			return ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id);
		case EVENTS:
			events.add(row);
			return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		switch (MATCHER.match(uri)) {
		case CALENDARS:
			rows.addAll(calendars);
			break;
		case INSTANCES:
			List<String> segments = uri.getPathSegments();
			long begin = Long.parseLong(segments.get(2));
			long end = Long.parseLong(segments.get(3));
			for (Map<String, Object> event : events) {
				long start = ((Number) event.get(CalendarContract.Events.DTSTART)).longValue();
				long stop = ((Number) event.get(CalendarContract.Events.DTEND)).longValue();
				// Each event gives one instance over its DTSTART to DTEND span; an RRULE is not
				// expanded, as the device provider would.
				if (start <= end && stop >= begin) {
					Map<String, Object> instance = new LinkedHashMap<String, Object>(event);
					instance.put(CalendarContract.Instances.EVENT_ID, event.get(BaseColumns._ID));
					instance.put(CalendarContract.Instances.BEGIN, start);
					instance.put(CalendarContract.Instances.END, stop);
					rows.add(instance);
				}
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		rows = select(rows, selection, selectionArgs);
		// A null projection fails here; the device provider then returns every column.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : rows) {
			MatrixCursor.RowBuilder builder = cursor.newRow();
			for (String column : projection) {
				builder.add(row.get(column));
			}
		}
		return cursor;
	}

	/** Keeps the rows matching a "(column = ?)" selection, compared as text. */
	private static List<Map<String, Object>> select(List<Map<String, Object>> rows, String selection,
			String[] selectionArgs) {
		if (selection == null) {
			return rows;
		}
		String column = selection.replaceAll("[()=?]", "").trim();
		List<Map<String, Object>> selected = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (selectionArgs[0].equals(String.valueOf(row.get(column)))) {
				selected.add(row);
			}
		}
		return selected;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete " + uri);
	}
}
