/*
 * Base for a tab's list activity that shows a cached StorableList through an ArrayAdapter,
 * refreshes it from the server and shows an ad. Unlike the plain variant, init does not start a
 * refresh; onResume does that when the list reports it is out of date. Results parsed in the
 * background update the list and notify the adapter. While a refresh runs, the empty-list text
 * shows the loading message. Tapping a row opens detailsClass with that row's item as an extra.
 */
package com.bradario.android.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;
import au.gov.pelvedex.scgt.views.AdView;

import com.google.inject.Inject;
import com.bradario.android.vo.StorableList;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.activity.RoboListActivity;
import roboguice.inject.InjectView;

/**
 * Support any activity that displays a stored list and refreshes it from the server
 */
@SuppressWarnings("unchecked")
public abstract class RefreshableListActivityWithAd extends RoboListActivity
		implements IRefreshableActivity {

	private static final String TAG = "RefreshableListActivityWithAd";

    @Inject DataController dataController;

	@InjectView(R.id.blue_gradient_text) TextView emptyListText;
    @InjectView(R.id.ad_layout) AdView adView;

	public StorableList list;
	public ArrayAdapter adapter = null;

	/**
	 * String resource ids; a value of 0 or less leaves the empty-list text unchanged for that
	 * state.
	 */
	private int loadingText;
	private int noItemsText;
	private TabActivityWithMenuAndRefreshButton parent;
	private String tabId = null;
	private boolean refreshing = false;
	private Class detailsClass;

	private int listVersion = 0;



	protected void init(int layoutResId, String tabId, StorableList list, int adCategory,
						int loadingText, int noItemsText, ArrayAdapter adapter, Class detailsClass) {

		// inflate the content view
		setContentView(layoutResId);
		this.tabId = tabId;
		this.loadingText = loadingText;
		this.noItemsText = noItemsText;
		this.adapter = adapter;
		this.list = list;
		this.detailsClass = detailsClass;
        adView.setUrl(dataController.getAdUrl(getString(adCategory)));
		
		// add ourselves to the parent
		if (getParent() instanceof TabActivityWithMenuAndRefreshButton) {
			parent = (TabActivityWithMenuAndRefreshButton) getParent();
			parent.tabs.put(tabId, this);
			parent.currentTabActivity = this;
		}


		// show the empty list text
		try {
            // A layout without this view yields null, so setText throws and is caught, and
            // emptyListText stays null so setRefreshing skips it.
            emptyListText = (TextView) findViewById(R.id.blue_gradient_text);
			emptyListText.setText(noItemsText);
		}
		catch(Exception e) {
			// do nothing - we may not have used a view with a text box if we didn't want an intro
		}
		// add the adapter
		setListAdapter(adapter);
        // Recording the version here keeps the first onResume from notifying the adapter for
        // nothing.
        listVersion = list.version;
	}

	protected void setRefreshing(boolean value) {
		refreshing = value;
		if(parent != null) {
			parent.startOrStopSpinner(tabId, refreshing);
		}
		if(emptyListText != null) {
			// The loading text shows during a refresh and the no-items text comes back after it,
			// so an empty list reads "loading" and then "no items".
			if(refreshing && loadingText > 0) {
				emptyListText.setText(loadingText);
			}
			else if(!refreshing && noItemsText > 0) {
				emptyListText.setText(noItemsText);
			}
		}
	}

	@Override
	public void refreshContent() {

		// request fresh content from the server asynchronously
		setRefreshing(true);
        // Stamped when the request starts; a fault puts it back to 0.
        list.lastRequested = System.currentTimeMillis();
		this.callService(new ServiceHandler(this) {

			private ArrayList newItems = null;

			public void onResultInBackground(JSONObject jsonResult) {
				newItems = parseResults(jsonResult);
			}

			public void onResult(JSONObject jsonResult) {
                String updateDate = null;
                try {
                     // Without a lastUpdateDate key the exception is swallowed and list.update
                     // receives a null date.
                     updateDate = jsonResult.getString("lastUpdateDate");
                }
                catch(JSONException e) {

                }
                list.update(newItems, updateDate);
				// When parsing gave null, the adapter is not notified and listVersion is not
				// advanced.
				if(newItems != null) {
					Log.d(TAG, "server responded with new data");
					adapter.notifyDataSetChanged();
					listVersion = list.version;
				}
				setRefreshing(false);
			}

			public void onFault(Object fault) {
				Log.e(TAG, "Fault: error contacting server, using stored list");
				Toast.makeText(RefreshableListActivityWithAd.this, R.string.error_contacting_server, Toast.LENGTH_SHORT).show();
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

	// Event handlers

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		// check if the list has changed locally
		if(listVersion != list.version) {
			Log.d(TAG, "list has changed locally, update the list adapter");
			adapter.notifyDataSetChanged();
			listVersion = list.version;
		}
        // requery from server if the cached list is stale
		if(list.isOutOfDate()) {
			Log.d(TAG, "cache is old, so requesting from server");
			refreshContent();
        }
        adView.showAd();
	}

	@Override
	protected void onListItemClick(@Nullable ListView l, @Nullable View v, int position, long id) {
		// Does nothing when no details class was given. Otherwise the item at the clicked
		// position, which must be Serializable, is passed under the key "item".
		if(detailsClass != null) {
			Log.d(TAG, "item " + position + " clicked");
			Intent i = new Intent(RefreshableListActivityWithAd.this, detailsClass);
			i.putExtra("item", (Serializable) list.get(position));
			startActivity(i);
		}
	}

}
