/*
 * Keeps an ArrayList mirrored in local storage, saving the element array under its key and the
 * last update string under the key plus "Updated". A call to init attaches the storage controller
 * and reloads the stored items, and must come before reset, update or save can reach storage.
 * update replaces the contents and saves them. Each load or save bumps version, so readers can
 * detect changes.
 */
package com.bradario.android.vo;

import android.util.Log;

import au.gov.pelvedex.scgt.config.ApplicationConstants;
import au.gov.pelvedex.scgt.controllers.LocalStorageController;

import java.util.ArrayList;

/**
 * Keeps an in-memory list synchronised with local storage.
 */
public class StorableList<E> extends ArrayList<E> {

    private String TAG = "StorableList";

    private String localStorageKey = null;

    private String lastUpdated = null;

    /**
     * Millisecond timestamp checked by isOutOfDate; reset puts it back to 0, which makes the list
     * stale at once.
     */
    public long lastRequested = 0;

    public int version = 0;

    private LocalStorageController localStorageController;

    public StorableList(String localStorageKey) {
        this.localStorageKey = localStorageKey;
    }

    public void reset() {
        // Reuses the controller from the last init, which is null before any init; the reset
        // branch guards against that.
        init(localStorageController, true);
    }

    /**
     * Load the collection from local storage.
     */
    public void init(LocalStorageController localStorageController) {
        init(localStorageController, false);
    }
    public void init(LocalStorageController localStorageController, boolean reset) {
        Log.d(TAG, localStorageKey+" init("+reset+")");
        
        this.localStorageController = localStorageController;

        this.clear();

        if (reset) {
            if (localStorageController != null) {
                localStorageController.putString(localStorageKey+"Updated", null);
            }
            lastUpdated = null;
            lastRequested = 0;
        }
        else {
            try {
                // An empty store yields null, so the for-each throws the NullPointerException
                // caught below, as does a null controller.
                E[] array = (E[]) (Object[]) localStorageController.getObject(localStorageKey, null);
                for (E item : array) {
                    this.add(item);
                }
            }
            catch (NullPointerException npe) {
                Log.d(TAG, "Local storage is empty for: "+localStorageKey);
            }
            catch (Exception e) {
                Log.e(TAG, "got exception loading from localStorage: " + e.getMessage());
            }
        }

        // Bumped even when loading fails, so each init counts as a change.
        version++;
    }

    /**
     * Replace the collection with the given list and record the update date.
     */
    public void update(ArrayList updateList, String updateDateStr) {

        if (localStorageController == null) {
            lastUpdated = null;
        }
        else if (lastUpdated == null || !lastUpdated.equals(updateDateStr)) {
            lastUpdated = updateDateStr;
            localStorageController.putString(localStorageKey+"Updated", lastUpdated);
        }


        // A null list records only the date and keeps the current items.
        if (updateList != null) {
            this.clear();
            this.addAll(updateList);
            save();
        }
    }

    public void save() {

        if (localStorageController != null) {
            localStorageController.putObject(localStorageKey, this.toArray());
        }

        version++;
    }

    public boolean isOutOfDate() {
        // Out of date once the cache lifetime has passed since lastRequested; with lastRequested
        // at 0 this is always true.
        return System.currentTimeMillis() - ApplicationConstants.CACHE_LIFETIME > lastRequested;
    }

    public String getLastUpdated() {
        if (localStorageController == null) {
            lastUpdated = null;
        }
        else if (lastUpdated == null) {
            // Read from storage once, then served from the field until reset clears it.
            lastUpdated = localStorageController.getString(localStorageKey+"Updated", null);
        }
        return lastUpdated;
    }
}
