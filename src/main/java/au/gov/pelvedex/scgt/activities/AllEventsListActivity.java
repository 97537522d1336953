/*
 * Shows every event. onCreate gives the base list screen the data controller's event list, an
 * event adapter over that same list, and EventDetailsActivity as the screen for a tapped row.
 * callService requests the events from the server, and parseResults converts the JSON reply into
 * event items.
 */
package au.gov.pelvedex.scgt.activities;

import android.os.Bundle;
import android.util.Log;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.Parser;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;
import au.gov.pelvedex.scgt.lists.EventAdapter;

import com.google.inject.Inject;
import com.bradario.android.activities.RefreshableListActivityWithAd;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * List of all events, grouped by month, with refresh, ad and an event details screen on item click.
 */
public class AllEventsListActivity extends RefreshableListActivityWithAd
{
	private static final String TAG = "AllEventsListActivity";
	public static final String TAB_ID = "all_events";
	@Inject
	IServiceController serviceController;
	@Inject
	DataController dataController;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");

		super.onCreate(savedInstanceState);
		// The adapter and init both get dataController.events, so the rows and the screen's data
		// are one list.
		init(R.layout.generic_list, TAB_ID, dataController.events, R.string.ad_events, R.string.loading_events, R.string.no_events, new EventAdapter(this, R.layout.events_list_item, dataController.events), EventDetailsActivity.class);
	}

	@Override
	public void callService(ServiceHandler serviceHandler)
	{
		serviceController.getEvents(serviceHandler);
	}

	@Override
	public ArrayList parseResults(JSONObject jObject)
	{
		// The parser's boolean argument is fixed at false on this screen.
		return Parser.parseEventsResult(jObject, false);
	}

	@Override
	public void afterFault(Object fault) {
	}
}
