/*
 * Wraps one private SharedPreferences file as typed storage and holds the key constants that
 * DataController imports statically. Each put opens a fresh editor, writes one key and commits it
 * straight away. Objects are turned into strings by ObjectSerializer before storing and turned
 * back on read. The context comes from an injected provider on every call; when it cannot be
 * provided, writes are logged and dropped and the typed reads fall back to the caller's default.
 */
package au.gov.pelvedex.scgt.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import au.gov.pelvedex.scgt.util.ObjectSerializer;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.ProvisionException;
import com.google.inject.Singleton;

import java.io.IOException;
import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

@Singleton
public class LocalStorageController {
	/**
	 * Every key below lives in this file, separate from the default shared preferences that
	 * updateReminders reads.
	 */
	public static final String PREFS_NAME = "SCGT_PREFS";
	public static final String TAG = "LocalStorageController";
	public static final String EVENTS_KEY = "events";
	public static final String MY_EVENTS_KEY = "myEvents";
	public static final String TEAMS_KEY = "teams";
	public static final String SURVEYS_KEY = "surveys";
	public static final String REWARDS_KEY = "rewards";
	public static final String SFS_MAP_URL_KEY = "sfsMapURLKey";
	public static final String SCG_MAP_URL_KEY = "scgMapURLKey";
	public static final String UID_KEY = "uniqueId";
	public static final String NEWS_KEY = "news";
	public static final String C2DM_ID_KEY = "c2dmIdKey";
	public static final String CONTACTS_KEY = "contacts";
	public static final String HISTORY_INFO_KEY = "history";
	public static final String TRANSPORT_INFO_KEY = "transportInfo";
	public static final String CAR_PARKS_KEY = "carParksKey";
	public static final String CURRENT_LOCATION = "currentLocation";
	public static final String APP_VERSION = "appVersion";
	public static final String MY_EVENTS_HAS_UPDATES = "myEventsHasUpdates";
	public static final String SURVEYS_HAS_UPDATES = "surveysHasUpdates";
	public static final String EVENT_REMINDER_MAPPING_KEY = "eventReminderMapping";
	public static final String CALENDAR_EVENTS_MAPPING_KEY = "calendarEventsMapping";
	public static final String RESENT_DEVICE_TOKEN_KEY = "resentDeviceToken";

	/**
	 * Provider of the current context.
	 */
	@Inject
	Provider<Context> contextProvider;

	/**
	 * Fetches the preferences anew from the provider on each call, so a ProvisionException
	 * surfaces here when storage is used rather than at injection.
	 */
	private SharedPreferences getPrefs() {
		return contextProvider.get().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getEditor() {
		return contextProvider.get()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	}

	/**
	 * Clear all values in storage.
	 */
	public void clear() {
		try {
			// Removes every key in this file only; the default shared preferences are untouched.
			SharedPreferences.Editor e = getEditor();
			e.clear();
			// commit writes synchronously on the calling thread.
			e.commit();
		} catch (ProvisionException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * value must not be null: it is unboxed when passed to the editor, and the resulting
	 * NullPointerException is not caught; putFloat has the same rule.
	 */
	public void putBoolean(String key, Boolean value) {
		try {
			SharedPreferences.Editor e = getEditor();
			e.putBoolean(key, value);
			e.commit();
		} catch (ProvisionException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void putFloat(String key, Float value) {
		try {
			SharedPreferences.Editor e = getEditor();
			e.putFloat(key, value);
			e.commit();
		} catch (ProvisionException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void putInt(String key, int value) {
		try {
			SharedPreferences.Editor e = getEditor();
			e.putInt(key, value);
			e.commit();
		} catch (ProvisionException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void putLong(String key, long value) {
		try {
			SharedPreferences.Editor e = getEditor();
			e.putLong(key, value);
			e.commit();
		} catch (ProvisionException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void putString(String key, String value) {
		try {
			SharedPreferences.Editor e = getEditor();
			e.putString(key, value);
			e.commit();
		} catch (ProvisionException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * The object is stored as its serialized string; if serializing throws IOException, nothing is
	 * written and the old value stays.
	 */
	public void putObject(String key, Serializable object) {
		try {
			SharedPreferences.Editor e = getEditor();
			e.putString(key, ObjectSerializer.serialize(object));
			e.commit();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (ProvisionException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Returns the stored value, or defaultValue when the key is absent or no context can be
	 * provided.
	 */
	public Boolean getBoolean(String key, Boolean defaultValue) {
		Boolean value = defaultValue;

		try {
			value = getPrefs().getBoolean(key, defaultValue);
		} catch (ProvisionException e) {
			// No context available; keep the default.
		}

		return value;
	}

	public Float getFloat(String key, Float defaultValue) {
		Float value = defaultValue;

		try {
			value = getPrefs().getFloat(key, defaultValue);
		} catch (ProvisionException e) {
			// No context available; keep the default.
		}

		return value;
	}

	public int getInt(String key, int defaultValue) {
		int value = defaultValue;

		try {
			value = getPrefs().getInt(key, defaultValue);
		} catch (ProvisionException e) {
			// No context available; keep the default.
		}

		return value;
	}

	public long getLong(String key, long defaultValue) {
		long value = defaultValue;

		try {
			value = getPrefs().getLong(key, defaultValue);
		} catch (ProvisionException e) {
			// No context available; keep the default.
		}

		return value;
	}

	/**
	 * defaultValue may be null, so a missing key can yield null.
	 */
	public String getString(String key, @Nullable String defaultValue) {
		String value = defaultValue;

		try {
			value = getPrefs().getString(key, defaultValue);
		} catch (ProvisionException e) {
			// No context available; keep the default.
		}

		return value;
	}

	/**
	 * A missing key returns defaultValue itself, not a copy, and a stored string that fails to
	 * deserialize is logged and also yields the default. Only IOException is caught, so a
	 * ProvisionException from getPrefs reaches the caller.
	 */
	public Object getObject(String key, @Nullable Serializable defaultValue) {
		Object value = defaultValue;

		try {
			String valueStr = getPrefs().getString(key, null);
			if (valueStr != null) {
				value = ObjectSerializer.deserialize(valueStr);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}

		return value;
	}
}
