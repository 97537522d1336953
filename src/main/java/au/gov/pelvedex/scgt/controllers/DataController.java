/*
 * Holds the app's in-memory data model and mirrors it to LocalStorageController. Ten
 * StorableLists, a calendar mapping and the current location are loaded by init and written back
 * through save calls and setters. The uid and last version are cached in fields and read from
 * storage only on first use, while flags and map URLs go straight to storage on every call.
 * updateReminders turns the events in myEvents into AlarmManager broadcasts to ReminderReceiver,
 * and records which event ids got alarms so the next run can cancel them.
 */
package au.gov.pelvedex.scgt.controllers;

import static au.gov.pelvedex.scgt.controllers.LocalStorageController.*;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import au.gov.pelvedex.scgt.activities.EventsTabActivity;
import au.gov.pelvedex.scgt.activities.GenericMapActivity;
import au.gov.pelvedex.scgt.config.ApplicationConstants;
import au.gov.pelvedex.scgt.config.ServerConstants;
import au.gov.pelvedex.scgt.config.TransportConstants;
import au.gov.pelvedex.scgt.services.ReminderReceiver;
import au.gov.pelvedex.scgt.vo.CarParkVO;
import au.gov.pelvedex.scgt.vo.ContactVO;
import au.gov.pelvedex.scgt.vo.EventVO;
import au.gov.pelvedex.scgt.vo.HistoryVO;
import au.gov.pelvedex.scgt.vo.LocationsList;
import au.gov.pelvedex.scgt.vo.NewsVO;
import au.gov.pelvedex.scgt.vo.RewardVO;
import au.gov.pelvedex.scgt.vo.SurveyVO;
import au.gov.pelvedex.scgt.vo.TeamVO;
import au.gov.pelvedex.scgt.vo.TransportInfoVO;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.bradario.android.vo.StorableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Maintain the application's data model.
 */
@Singleton
public class DataController {

	public static final String TAG = "DataController";

  /**
   * Fallback map image addresses that getCurrentMapUrl returns when no URL is stored under the
   * matching key.
   */
  public static final String EMBEDDED_SCG_URL = "http://maps.example/resource/groundMap.png";
  public static final String EMBEDDED_SFS_URL = "http://maps.example/resource/stadiumMap.png";

  /**
   * 86,400 seconds times 1,000 gives 86,400,000 ms, which fits in an int before widening to long;
   * the week and fortnight values, 604,800,000 and 1,209,600,000 ms, are multiplied as longs.
   */
  public static final long ONE_DAY_MILLIS = 86400 * 1000;
	public static final long ONE_WEEK_MILLIS = ONE_DAY_MILLIS * 7;
	public static final long TWO_WEEKS_MILLIS = ONE_DAY_MILLIS * 14;

	/**
	 * Provider of the current context.
	 */
	@Inject
	Provider<Context> contextProvider;

	/**
	 * Local storage controller, injected by Guice.
	 */
	@Inject
	LocalStorageController localStorageController;

	/**
	 * Each list is built with its storage key and gets the storage controller only when init
	 * passes it in.
	 */
	public final StorableList<EventVO> events = new StorableList<EventVO>(
			EVENTS_KEY);

	/**
	 * Events the user has subscribed to; changeSubscription adds or removes entries to match
	 * isSubscribedTo, and updateReminders schedules alarms from it.
	 */
	public final StorableList<EventVO> myEvents = new StorableList<EventVO>(
			MY_EVENTS_KEY);

	public final StorableList<NewsVO> news = new StorableList<NewsVO>(NEWS_KEY);

	public final StorableList<TeamVO> teams = new StorableList<TeamVO>(
			TEAMS_KEY);

	public final StorableList<SurveyVO> surveys = new StorableList<SurveyVO>(
			SURVEYS_KEY);

	public final StorableList<RewardVO> rewards = new StorableList<RewardVO>(
			REWARDS_KEY);

	public final StorableList<ContactVO> contacts = new StorableList<ContactVO>(
			CONTACTS_KEY);
	
	public final StorableList<HistoryVO> historyInfo = new StorableList<HistoryVO>(
			HISTORY_INFO_KEY);
	
	public final StorableList<TransportInfoVO> transportInfo = new StorableList<TransportInfoVO>(
			TRANSPORT_INFO_KEY);

	public final StorableList<CarParkVO> carParks = new StorableList<CarParkVO>(
			CAR_PARKS_KEY);

	/**
	 * Maps an event id to a stored long. It is final, so getCalendarEventMappings refills the same
	 * object in place and updateCalendarEventMappings prunes it; only setCalendarEventMappings
	 * writes it back.
	 */
	public final HashMap<Long, Long> calendarEventsMapping = new HashMap<Long, Long>();

	/**
	 * Last known position, restored from storage in init and persisted by each setter; null means
	 * no position is known.
	 */
	public TransportConstants.GeoLocation currentLocation = null;

	/**
	 * This class never sets it to true; only clearCurrentLocation resets it to false.
	 */
	public boolean currentLocationChanged = false;

	private boolean initialised = false;

	/**
	 * Cache for getUid; null means not yet read, so a missing stored id is looked up again on
	 * every call.
	 */
	private String uid = null;

	/**
	 * Cache for getLastVersionNumberRan; zero means not yet read, so a stored zero is read again
	 * on each call.
	 */
	private int version = 0;

  /**
   * Per-direction caches that getLocationsList fills from transportInfo on first demand; once they
   * hold anything, this class does not rebuild them.
   */
  public final LocationsList gettingThereLocations = new LocationsList();
  public final LocationsList gettingHomeLocations = new LocationsList();


	/**
	 * Non-clearing init: loads stored state the first time and does nothing on later calls.
	 */
	public void init() {
		init(false);
	}

	public void init(boolean clear) {
		Log.d(TAG, "init(" + clear + ")");
		// Later calls do nothing once any earlier call has initialised the controller, except a
		// call with clear set to true, which resets it.
		if (!initialised || clear) {
			initialised = true;

			// Every list receives the same storage controller and clear flag.
			events.init(localStorageController, clear);
			myEvents.init(localStorageController, clear);
			news.init(localStorageController, clear);
			teams.init(localStorageController, clear);
			surveys.init(localStorageController, clear);
			rewards.init(localStorageController, clear);
			contacts.init(localStorageController, clear);
			carParks.init(localStorageController, clear);
			historyInfo.init(localStorageController, clear);
			transportInfo.init(localStorageController, clear);

			// Stored calendar mappings are loaded only on a normal start; a clearing init leaves
			// the in-memory map as it was.
			if (!clear) {
				getCalendarEventMappings();
			}

			// Clearing wipes every key in the preferences file, including the C2DM id, version,
			// flags and map URLs, then drops the cached uid and the current location.
			if (clear) {
				localStorageController.clear();
				currentLocation = null;
				uid = null;
			} else {
				// Restores the serialized GeoLocation; null when nothing was stored.
				currentLocation = (TransportConstants.GeoLocation) localStorageController.getObject(
						CURRENT_LOCATION, null);
			}
		}
	}

	public String getC2DMId() {
		return localStorageController.getString(C2DM_ID_KEY, null);
	}

	public void setC2DMId(String c2dmId) {
		localStorageController.putString(C2DM_ID_KEY, c2dmId);
	}

	/**
	 * Returns the cached id, reading storage on first use; may return null when none has been
	 * stored.
	 */
	public String getUid() {
		if (uid == null) {
			uid = localStorageController.getString(UID_KEY, null);
		}

		return uid;
	}

	/**
	 * Storage is written only when the id differs from the cached one or nothing is cached yet, so
	 * passing null while the cache is null still stores null.
	 */
	public void setUid(String uid) {
		if (this.uid == null || !this.uid.equals(uid)) {
			this.uid = uid;
			localStorageController.putString(UID_KEY, this.uid);
		}

	}

	public int getLastVersionNumberRan() {
		// Zero serves both as the not-loaded marker and as the default when nothing is stored.
		if (version == 0) {
			version = localStorageController.getInt(APP_VERSION, 0);
		}

		return version;
	}

	public void setLastVersionNumberRan(int version) {
		// Each new version is kept and stored; setting the version already held stores nothing.
		if (this.version != version) {
			this.version = version;
			localStorageController.putInt(APP_VERSION, version);
		}
	}

	/**
	 * Update flags are not cached: each read and write goes straight to storage, and reads default
	 * to false.
	 */
	public boolean getMyEventsHasUpdates() {
		return localStorageController.getBoolean(MY_EVENTS_HAS_UPDATES, false);
	}

	public void setMyEventsHasUpdates(boolean myEventsHasUpdates) {
		localStorageController.putBoolean(MY_EVENTS_HAS_UPDATES,
				myEventsHasUpdates);
	}

	public boolean getSurveysHasUpdates() {
		return localStorageController.getBoolean(SURVEYS_HAS_UPDATES, false);
	}

	public void setSurveysHasUpdates(boolean surveysHasUpdates) {
		localStorageController.putBoolean(SURVEYS_HAS_UPDATES,
				surveysHasUpdates);
	}

	/**
	 * Linear scan of events that returns the first entry with the id, or null when none matches.
	 */
	public EventVO getEvent(long eventId) {
		EventVO event = null;
		for (EventVO e : events) {
			if (e.eventId == eventId) {
				event = e;
				break;
			}
		}
		return event;
	}

	/**
	 * Finds the first event with the id and flips its isSubscribedTo only if it differs, then
	 * separately makes myEvents membership match subscribe. Subscribing to an event that is
	 * already flagged but missing from myEvents skips the events save, yet still adds, sorts and
	 * saves myEvents. An unknown id changes nothing and is logged as an error.
	 */
	public void changeSubscription(long eventId, boolean subscribe) {
		boolean eventFound = false;

		for (EventVO event : events) {
			if (event.eventId == eventId) {
				eventFound = true;
				if (event.isSubscribedTo != subscribe) {
					event.isSubscribedTo = subscribe;
					// The events list is saved only when a flag actually changed.
					events.save();
					Log.d(TAG,
							"now "
									+ (subscribe ? "subscribed to"
											: "unsubscribed from") + " event:"
									+ eventId);
				}

				// Membership is tested with contains, so it rests on EventVO's equality; the
				// object taken from events is the one added or removed.
				boolean contains = myEvents.contains(event); 
				if (subscribe && !contains) {
					myEvents.add(event);
					Log.d(TAG, "sorting myEvents");
					// Sorting uses EventVO's natural ordering and runs before the save, so the
					// stored order matches.
					Collections.sort(myEvents);
					myEvents.save();
					Log.d(TAG, "event:" + eventId + " added to my events");
				} else if (!subscribe && contains) {
					myEvents.remove(event);
					myEvents.save();
					Log.d(TAG, "event:" + eventId + " removed from my events");
				}

				// Only the first matching event is handled.
				break;
			}
		}

		if (!eventFound) {
			Log.e(TAG, "event:" + eventId + " was not found in events");
		}
	}

	/**
	 * Removes the first reward whose id equals the argument; an unmatched id does nothing.
	 */
	public void redeemReward(String id) {
		for (RewardVO reward : rewards) {
			if (reward.id.equals(id)) {
				// Breaking straight after the removal stops the loop before its iterator moves
				// over the changed list.
				rewards.remove(reward);
				break;
			}
		}
	}

	/**
	 * Clears hasChanges on every subscribed event, then saves the list once rather than once per
	 * event.
	 */
	public void setMyEventsUpdatesToViewed() {
		for (EventVO event : myEvents) {
			event.hasChanges = false;
		}

		myEvents.save();
	}

  /**
   * TO_SCGT selects the getting-there cache; any other direction, null included, selects the
   * getting-home cache. An empty cache is filled with the transportInfo entries whose
   * travelDirection equals the requested one, so if none match it stays empty and is scanned again
   * on the next call.
   */
  public LocationsList getLocationsList(TransportConstants.Direction travelDirection) {
    LocationsList locations = (travelDirection == TransportConstants.Direction.TO_SCGT)
      ? gettingThereLocations
      : gettingHomeLocations;

    if (locations.isEmpty()) {
      for (TransportInfoVO ti : transportInfo) {
        if (ti.travelDirection == travelDirection) {
          locations.add(ti);
        }
      }
    }

    return locations;
  }
	

	/**
	 * Maps the two route map types onto getLocationsList; any other type gets a new, uncached
	 * empty list. A null mapType throws NullPointerException at the switch.
	 */
	public LocationsList getLocations(GenericMapActivity.MapType mapType) {
		LocationsList locations;
		
		switch (mapType) {
		case GET_ME_THERE:
      locations = getLocationsList(TransportConstants.Direction.TO_SCGT);
			break;
		case GET_ME_HOME:
      locations = getLocationsList(TransportConstants.Direction.FROM_SCGT);
			break;
    default:
			locations = new LocationsList();
		}

		return locations;
	}

	/**
	 * Updates the field and persists it at once, so the value survives to the next init.
	 */
	public void setCurrentLocation(TransportConstants.GeoLocation location) {
		currentLocation = location;
		localStorageController.putObject(CURRENT_LOCATION, currentLocation);
	}

	/**
	 * A null fix clears the location; otherwise only latitude and longitude are kept.
	 */
	public void setCurrentLocation(Location location) {
		if (location == null) {
			clearCurrentLocation();
		} else {
			setCurrentLocation(new TransportConstants.GeoLocation(location.getLatitude(), location
					.getLongitude()));
		}
	}

	/**
	 * Besides storing null, this also resets currentLocationChanged.
	 */
	public void clearCurrentLocation() {
		currentLocation = null;
		localStorageController.putObject(CURRENT_LOCATION, currentLocation);
		currentLocationChanged = false;
	}

	/**
	 * Returns null unless both the ad identifier and a uid are present; the uid comes through
	 * getUid, so it may be loaded from storage.
	 */
	public String getAdUrl(String adIdentifier) {
		String url = null;

		String uid = getUid();
		if (adIdentifier != null && uid != null) {
			url = ServerConstants.adUrl(uid, adIdentifier);
		}

		return url;
	}

	/**
	 * A known map identifier returns the stored URL or, when none is stored, the matching embedded
	 * default; any other identifier, null included, returns null.
	 */
	public String getCurrentMapUrl(String mapIdentifier) {
		String url = null;

    if (ApplicationConstants.SFS_MAP_FILENAME.equals(mapIdentifier)) {
			url = localStorageController.getString(SFS_MAP_URL_KEY,
          EMBEDDED_SFS_URL);
    } else if (ApplicationConstants.SCG_MAP_FILENAME.equals(mapIdentifier)) {
			url = localStorageController.getString(SCG_MAP_URL_KEY,
          EMBEDDED_SCG_URL);
		}

		return url;
	}

	/**
	 * Identifiers other than the two known map names are ignored.
	 */
	public void setCurrentMapUrl(String mapIdentifier, String url) {
		if (ApplicationConstants.SFS_MAP_FILENAME.equals(mapIdentifier)) {
			localStorageController.putString(SFS_MAP_URL_KEY, url);
		} else if (ApplicationConstants.SCG_MAP_FILENAME.equals(mapIdentifier)) {
			localStorageController.putString(SCG_MAP_URL_KEY, url);
		}
	}

	/**
	 * Rebuilds every event reminder alarm from scratch. It reads the three reminder preferences,
	 * which default to on, from the default shared preferences rather than the app's own file. It
	 * then cancels each alarm recorded last time, schedules new ones for events in myEvents, and
	 * stores the ids that got at least one alarm.
	 */
	public void updateReminders() {
		Context context = contextProvider.get();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean wantOneDayReminders = prefs.getBoolean("reminderOneDay", true);
		boolean wantOneWeekReminders = prefs.getBoolean("reminderOneWeek", true);
		boolean wantTwoWeekReminders = prefs.getBoolean("reminderTwoWeeks",
				true);

		// Event ID's with reminders.
		ArrayList<Long> eventReminders = (ArrayList<Long>) localStorageController
				.getObject(EVENT_REMINDER_MAPPING_KEY, new ArrayList<Long>());

		// Cancel all existing "event" reminders that might be set.
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancelling needs no event. The pending intent is matched by its data URI, which holds
		// only the id and period, so all three periods are cancelled for every recorded id.
		for (long eventId : eventReminders) {
			mgr.cancel(reminderIntentHelper(context, ONE_DAY_MILLIS, eventId,
					null));
			mgr.cancel(reminderIntentHelper(context, ONE_WEEK_MILLIS, eventId,
					null));
			mgr.cancel(reminderIntentHelper(context, TWO_WEEKS_MILLIS, eventId,
					null));
		}

		// Remove everything from the previous reminders. From here on out in
		// this function we'll start adding to the list of reminders for events
		// that we will remind
		// people about.
		eventReminders.clear();

		// If we want any kinds of reminders...
		if (wantOneDayReminders || wantOneWeekReminders
				|| wantTwoWeekReminders) {
			// now is taken once, so every comparison in the loop uses the same instant.
			long now = System.currentTimeMillis();

			// Loop through the current events.
			for (EventVO e : myEvents) {
				boolean addEventIdToReminder = false;
				// Worked example: an event ten days away gets a one-day alarm nine days from now
				// and a one-week alarm three days from now; its two-week time lies four days in
				// the past, so that alarm is not set.
				long eventDate = e.getEventDate().getTime();

				// Events with a time still to be confirmed are treated as
				// starting at midday.
				if (e.isTBC()) {
					eventDate = eventDate + (12 * 60 * 60 * 1000);
				}

				// If a reminder should be scheduled for a certain number of
				// days before the event,
				// and if the reminder to be scheduled for that is in the
				// future, then add a reminder for that number of days before.
				if (wantOneDayReminders && ((eventDate - ONE_DAY_MILLIS) > now)) {
					addEventIdToReminder = true;
					PendingIntent intent = reminderIntentHelper(context,
							ONE_DAY_MILLIS, e.eventId, e);
					// RTC_WAKEUP fires at the wall-clock time and wakes the device.
					mgr.set(AlarmManager.RTC_WAKEUP, eventDate
							- ONE_DAY_MILLIS, intent);
				}
				if (wantOneWeekReminders
						&& ((eventDate - ONE_WEEK_MILLIS) > now)) {
					addEventIdToReminder = true;
					PendingIntent intent = reminderIntentHelper(context,
							ONE_WEEK_MILLIS, e.eventId, e);
					mgr.set(AlarmManager.RTC_WAKEUP, eventDate
							- ONE_WEEK_MILLIS, intent);
				}
				if (wantTwoWeekReminders
						&& ((eventDate - TWO_WEEKS_MILLIS) > now)) {
					addEventIdToReminder = true;
					PendingIntent intent = reminderIntentHelper(context,
							TWO_WEEKS_MILLIS, e.eventId, e);
					mgr.set(AlarmManager.RTC_WAKEUP, eventDate
							- TWO_WEEKS_MILLIS, intent);
				}
				// Only events that got at least one alarm are recorded, so the next run knows
				// which ids to cancel.
				if (addEventIdToReminder) {
					eventReminders.add(e.eventId);
				}
			}
		}
		
		// Saved even when empty, so turning all reminders off also clears the record.
		localStorageController.putObject(EVENT_REMINDER_MAPPING_KEY,
				eventReminders);
	}

	/**
	 * Builds the broadcast to ReminderReceiver for one event and period. Pass a null event to get
	 * a matching intent for cancelling, since extras do not count when pending intents are
	 * matched.
	 */
	private PendingIntent reminderIntentHelper(Context context,
			long reminderPeriod, long eventId, EventVO event) {
		Intent intent = new Intent(context, ReminderReceiver.class);
		// Distinct data per event and period keeps each reminder's pending
		// intent separate.
		Uri data = Uri.parse("eventId=" + eventId + "&millisBefore="
				+ reminderPeriod);
		intent.setData(data);
		if (event != null) {
			intent.putExtra(EventsTabActivity.EVENT_ID_EXTRA, event.eventId);
			intent.putExtra(ReminderReceiver.EVENT_TITLE_EXTRA, event.title);
			intent.putExtra(ReminderReceiver.MILLISECONDS_BEFORE_EVENT,
					reminderPeriod);
		}
		// Every reminder shares request code 0, so only the data URI tells them apart;
		// FLAG_CANCEL_CURRENT drops any existing matching pending intent so the new extras take
		// effect.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	
	/**
	 * Loads the stored map into calendarEventsMapping, replacing its contents in place; an empty
	 * map is used when nothing is stored.
	 */
	public void getCalendarEventMappings() {
		HashMap<Long, Long> syncedEventMap = (HashMap<Long, Long>) localStorageController
				.getObject(CALENDAR_EVENTS_MAPPING_KEY, new HashMap<Long, Long>());
		calendarEventsMapping.clear();
		calendarEventsMapping.putAll(syncedEventMap);
	}
	
	/**
	 * Persists the whole current map under one key.
	 */
	public void setCalendarEventMappings() {
		localStorageController.putObject(CALENDAR_EVENTS_MAPPING_KEY,
				calendarEventsMapping);
	}
	
	/**
	 * Drops mappings whose event id is no longer in events. A copy is taken first because the live
	 * map is cleared before refilling. The result is not stored until setCalendarEventMappings is
	 * called.
	 */
	public void updateCalendarEventMappings() {
		HashMap<Long, Long> temp = new HashMap<Long, Long>();
		temp.putAll(calendarEventsMapping);
		calendarEventsMapping.clear();
		
		for(EventVO event : events) {
			if (temp.containsKey(event.eventId)) {
				calendarEventsMapping.put(event.eventId, temp.get(event.eventId));
			}
		}
	}

	public boolean getResentDeviceToken() {
		return localStorageController.getBoolean(RESENT_DEVICE_TOKEN_KEY, false);
	}
	
	public void setResentDeviceToken(boolean resent) {
		localStorageController.putBoolean(RESENT_DEVICE_TOKEN_KEY, resent);
	}
	
}
