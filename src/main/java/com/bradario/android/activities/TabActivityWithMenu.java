/*
 * Base for the app's top-level tab screens. It prepares the TabHost with a divider and provides
 * the options menu that jumps between the app's sections and preferences. A subclass must call
 * afterSetContentView right after setContentView, because tabHost stays null until then.
 * menuClickHandler lets a button in the layout open the same menu.
 */
package com.bradario.android.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.activities.EventsTabActivity;
import au.gov.pelvedex.scgt.activities.InformationTabActivity;
import au.gov.pelvedex.scgt.activities.InteractiveTabActivity;
import au.gov.pelvedex.scgt.activities.TransportTabActivity;
import au.gov.pelvedex.scgt.activities.VenueTabActivity;
import au.gov.pelvedex.scgt.preferences.Preferences;

import roboguice.activity.RoboTabActivity;

public abstract class TabActivityWithMenu extends RoboTabActivity {
	protected TabHost tabHost;
	/**
	 * Set by afterSetContentView; the refresh-button subclass uses it as its log tag.
	 */
	protected String contextId = null;

	/**
	 * Call this method from any subclass's onCreate() method immediately after setContentView(...)
	 * Sets up the tab host and adds a divider drawable between the tabs.
	 */
	protected void afterSetContentView(String contextId) {
		this.contextId = contextId;
		tabHost = getTabHost();
		tabHost.setup();
		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
	}

	// Menu

	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known item starts its section's activity and reports the event as handled; any
		// other id goes to the superclass.
		switch (item.getItemId()) {
		case R.id.events:
			startActivity(new Intent(this, EventsTabActivity.class));
			break;
		case R.id.transportation:
			startActivity(new Intent(this,  TransportTabActivity.class));
			break;
		case R.id.venue:
			startActivity(new Intent(this, VenueTabActivity.class));
			break;
		case R.id.interactive:
			startActivity(new Intent(this, InteractiveTabActivity.class));
			break;
		case R.id.information:
			startActivity(new Intent(this, InformationTabActivity.class));
			break;
		case R.id.preferences:
			startActivity(new Intent(this, Preferences.class));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	// Top menu bar event handlers
	
	public void menuClickHandler(View v) {
		openOptionsMenu();
	}
}
