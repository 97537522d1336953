package com.bradario.android.activities;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

import au.gov.pelvedex.scgt.R;

import java.util.HashMap;

/**
 * The refresh button's drawable must be an AnimationDrawable, or the cast in the spinner fails.
 */
public abstract class TabActivityWithMenuAndRefreshButton extends TabActivityWithMenu
		implements TabHost.OnTabChangeListener {
	private ImageButton refreshButton;

	public IRefreshableActivity currentTabActivity = null;
	public HashMap<String, IRefreshableActivity> tabs = new HashMap<String, IRefreshableActivity>();

	@Override
	protected void afterSetContentView(String contextId) {
		super.afterSetContentView(contextId);
		// Tab switches must update currentTabActivity so the refresh button targets the visible
		// tab.
		tabHost.setOnTabChangedListener(this);
		// prepare references to any UI components
		refreshButton = (ImageButton) findViewById(R.id.refresh_button);
	}

	@Override
	protected void onResume() {
		// open the tab active before switching to another activity
		if (currentTabActivity != null) {
			// Restores the tab last made current by a child's init or a tab change; this runs
			// before super.onResume.
			getTabHost().setCurrentTabByTag(currentTabActivity.getTabId());
		}
		super.onResume();
	}

	// Top menu bar event handlers

	public void refreshClickHandler(View v) {
		// Ignores clicks while a refresh is running, so requests never overlap.
		if (currentTabActivity != null && !currentTabActivity.isRefreshing()) {
			currentTabActivity.refreshContent();
		}
	}




	// tab event handler

	public void onTabChanged(String tabId) {
		// Tabs whose activities never registered clear currentTabActivity and stop the spinner.
		if (tabs.containsKey(tabId)) {
			currentTabActivity = tabs.get(tabId);
			startOrStopSpinner(currentTabActivity.isRefreshing());
		}
		else {
			// the current tab activity manages it's own spinner 
			// so set it to null
			currentTabActivity = null;
			   startOrStopSpinner(false);
		}
	}

	// If started animation while view has no focus, it will stop animation
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d(contextId, "has focus: "+hasFocus);
		runOnUiThread(new Runnable() {
			public void run() {
				startOrStopSpinner((currentTabActivity != null && currentTabActivity.isRefreshing()));
			}
		});
	}

	// Spinner

	public void startOrStopSpinner(String tabId, boolean start) {
		// Updates from tabs that are not current are dropped; their state is reapplied on tab
		// change.
		if(currentTabActivity != null && currentTabActivity.getTabId().equals(tabId)) {
			startOrStopSpinner(start);
		}
	}

	private void startOrStopSpinner(boolean start) {
		AnimationDrawable drawable = (AnimationDrawable) refreshButton.getDrawable();
		// Starts only with window focus; otherwise it stops and waits for onWindowFocusChanged.
		if(start && this.hasWindowFocus()) {
			drawable.start();
		}
		else {
			drawable.stop();
		}
	}
}
