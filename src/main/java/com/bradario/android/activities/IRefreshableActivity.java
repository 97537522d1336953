/*
 * Contract that lets a tab host refresh, query and identify a child activity, and that the
 * refreshable base classes use to fetch, parse and report failures.
 */
package com.bradario.android.activities;

import au.gov.pelvedex.scgt.controllers.ServiceHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public interface IRefreshableActivity {

	abstract void refreshContent();
	abstract boolean isRefreshing();
	abstract String getTabId();

	// the activity must implement these
	abstract ArrayList parseResults(JSONObject jsonResult);
	abstract void afterFault(Object fault);
	abstract void callService(ServiceHandler serviceHandler);
}
