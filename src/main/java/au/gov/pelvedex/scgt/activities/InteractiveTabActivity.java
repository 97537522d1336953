/*
 * Sets up a tab screen for surveys and rewards, using the base class with a refresh button. On
 * each resume it asks DataController whether surveys have updates; if so it resets the survey
 * data, moves to the surveys tab and clears the flag, all before the base class resume runs.
 */
package au.gov.pelvedex.scgt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.util.TabHostHelper;

import com.google.inject.Inject;
import com.bradario.android.activities.TabActivityWithMenuAndRefreshButton;

public class InteractiveTabActivity extends TabActivityWithMenuAndRefreshButton
{
	private static final String TAG = "InteractiveTabActivity";
	private static String CONTEXT_ID = "interactive";
	/**
	 * Shared store that holds the survey data and its has-updates flag.
	 */
	@Inject
	DataController		dataController;

	/**
	 * Override the function to add the tabs, either statically or dynamically
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_tab_layout_refresh);
		afterSetContentView(CONTEXT_ID);

		// Add the tabs
		tabHost.addTab(tabHost
				.newTabSpec(SurveysListActivity.TAB_ID)
				.setIndicator(TabHostHelper.createTabView(tabHost.getContext(), getString(R.string.surveys_tab_heading)))
				.setContent(new Intent(this, SurveysListActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec(RewardsListActivity.TAB_ID)
				.setIndicator(TabHostHelper.createTabView(tabHost.getContext(), getString(R.string.rewards_tab_heading)))
				.setContent(new Intent(this, RewardsListActivity.class)));
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		/*
		 * If the surveys have updates, reset them and switch to the surveys tab.
		 */
		if(dataController.getSurveysHasUpdates()) {
			Log.d(TAG, "surveys has updates");
			// Resets the stored survey data before the tab switch, so the surveys tab is not left
			// showing the old contents.
			dataController.surveys.reset();
			getTabHost().setCurrentTabByTag(SurveysListActivity.TAB_ID);
			// Clears the flag so later resumes don't reset the surveys and switch tabs again.
			dataController.setSurveysHasUpdates(false);
		}		
		// The base resume runs last, after any tab switch has been made.
		super.onResume();
	}
}
