/*
 * Sets up a tab screen with two tabs, a contacts list and an about page, each one hosting its own
 * activity through an intent. The layout is set and afterSetContentView is called with the
 * "information" context id before tabHost is used.
 */
package au.gov.pelvedex.scgt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.util.TabHostHelper;

import com.bradario.android.activities.TabActivityWithMenu;

public class InformationTabActivity extends TabActivityWithMenu
{
	private static String TAG = "InformationTabActivity";
	/**
	 * Context id handed to afterSetContentView for this tab screen.
	 */
	private static String CONTEXT_ID = "information";

	/**
	 * Override the function to add the tabs, either statically or dynamically
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_tab_layout_norefresh);
		afterSetContentView(CONTEXT_ID);

		// Add the tabs
		tabHost.addTab(tabHost
				.newTabSpec(ContactsListActivity.TAB_ID)
				.setIndicator(TabHostHelper.createTabView(tabHost.getContext(), getString(R.string.contact_us_tab_heading)))
				.setContent(new Intent(this, ContactsListActivity.class)));

		// Tabs show in the order they are added: contacts first, then about.
		tabHost.addTab(tabHost
				.newTabSpec(AboutActivity.TAB_ID)
				.setIndicator(TabHostHelper.createTabView(tabHost.getContext(), getString(R.string.about_us_tab_heading)))
				.setContent(new Intent(this, AboutActivity.class)));
	}
}
