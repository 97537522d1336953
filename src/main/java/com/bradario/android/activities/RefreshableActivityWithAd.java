/*
 * Base for a tab's activity that shows a cached StorableList, reloads it from the server and shows
 * an ad. A subclass calls init, which sets the layout, registers the activity with a tab-host
 * parent and starts a refresh. A refresh stamps the request time and hands a handler to the
 * subclass's callService. The handler parses in the background, then updates the list and lays out
 * the view when the result arrives. onResume lays out again when the list's version has moved, and
 * refreshes when the cache is out of date.
 */
package com.bradario.android.activities;

import android.util.Log;
import android.widget.Toast;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;
import au.gov.pelvedex.scgt.views.AdView;

import com.google.inject.Inject;
import com.bradario.android.vo.StorableList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Support any activity that displays a stored list and refreshes it from the server
 */
@SuppressWarnings("unchecked")
public abstract class RefreshableActivityWithAd extends RoboActivity
		implements IRefreshableActivity {

	private static final String TAG = "RefreshableActivityWithAd";

    @Inject DataController dataController;

	@InjectView(R.id.ad_layout) AdView adView;

	protected StorableList list;

	private TabActivityWithMenuAndRefreshButton parent;
	private String tabId = null;
	private boolean refreshing = false;

	/**
	 * Version of the list the view was last laid out from; onResume compares it to spot changes
	 * made elsewhere.
	 */
	private int listVersion = 0;



	protected void init(int layoutResId, String tabId, StorableList list, int adCategory) {

		// inflate the content view
		setContentView(layoutResId);
		this.tabId = tabId;
		this.list = list;
        adView.setUrl(dataController.getAdUrl(getString(adCategory)));

        // add ourselves to the parent
		if (getParent() instanceof TabActivityWithMenuAndRefreshButton) {
			// Registering under tabId lets the parent route refresh clicks to this activity and
			// drive its spinner.
			parent = (TabActivityWithMenuAndRefreshButton) getParent();
			parent.tabs.put(tabId, this);
			parent.currentTabActivity = this;
		}

		layoutView();

		// requery from server
		refreshContent();
	}

	/**
	 * Keeps the flag and the parent's spinner in step; the parent animates only while this tab is
	 * its current one.
	 */
	private void setRefreshing(boolean value) {
		refreshing = value;
		if(parent != null) {
			parent.startOrStopSpinner(tabId, refreshing);
		}
	}

	@Override
	public void refreshContent() {

		// request fresh content from the server asynchronously
		setRefreshing(true);
        // Stamped before the call starts, and onFault sets it back to 0.
        list.lastRequested = System.currentTimeMillis();
		this.callService(new ServiceHandler(this) {

			private ArrayList newItems = null;

			public void onResultInBackground(JSONObject jsonResult) {
				newItems = parseResults(jsonResult);
			}

			public void onResult(JSONObject jsonResult) {
                String updateDate = null;
                try {
                     // A missing lastUpdateDate key throws and leaves updateDate null, and that
                     // null is still passed to list.update.
                     updateDate = jsonResult.getString("lastUpdateDate");
                }
                catch(JSONException e) {

                }
                list.update(newItems, updateDate);
				if(newItems != null) {
					Log.d(TAG, "server responded with new data");
					layoutView();
				}
				setRefreshing(false);
			}

			public void onFault(Object fault) {
				Log.e(TAG, "Fault: error contacting server, using stored list");
				Toast.makeText(RefreshableActivityWithAd.this, R.string.error_contacting_server, Toast.LENGTH_SHORT).show();
                list.lastRequested = 0;
				setRefreshing(false);
				afterFault(fault);
			}
		});
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public String getTabId() {
		return tabId;
	}

	protected void layoutView() {
        listVersion = list.version;
	}

	// Event handlers

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		// check if the list has changed locally
		if(listVersion != list.version) {
			Log.d(TAG, "list has changed locally, update the view");
			layoutView();
		}

		if(list.isOutOfDate()) {
			Log.d(TAG, "cache is old, so requesting from server");
			refreshContent();
		}
        adView.showAd();
	}


}
