/*
 * Builds the venue section's tab host with two tabs. Each tab is a WebViewActivity loading a map
 * URL that the data controller looks up by file name; SplashActivity stores those URLs from the
 * registration reply.
 */
package au.gov.pelvedex.scgt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.config.ApplicationConstants;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.util.TabHostHelper;

import com.google.inject.Inject;
import com.bradario.android.activities.TabActivityWithMenu;

/**
 * Tab host for the venue maps of the two grounds, from the URLs the server gave.
 */
public class VenueTabActivity extends TabActivityWithMenu
{
	private static final String TAG = "VenueTabActivity";
	private static String CONTEXT_ID = "venue";
	@Inject
	DataController dataController;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_tab_layout_norefresh);
		afterSetContentView(CONTEXT_ID);

		tabHost.addTab(tabHost
				.newTabSpec("scg")
				.setIndicator(TabHostHelper.createTabView(tabHost.getContext(), getString(R.string.scg_tab_heading)))
				.setContent(new Intent(this, WebViewActivity.class).putExtra("url", dataController.getCurrentMapUrl(ApplicationConstants.SCG_MAP_FILENAME))));

		tabHost.addTab(tabHost
				.newTabSpec("sfs")
				.setIndicator(TabHostHelper.createTabView(tabHost.getContext(), getString(R.string.sfs_tab_heading)))
				.setContent(new Intent(this, WebViewActivity.class).putExtra("url", dataController.getCurrentMapUrl(ApplicationConstants.SFS_MAP_FILENAME))));
	}
}
