/*
 * Shows the user's events as a refreshable list with an ad. The same dataController.myEvents list
 * is given to the base class and to the EventAdapter, and clicking an item opens
 * EventDetailsActivity. callService requests the events and parseResults turns the JSON reply into
 * the list. When a refresh ends, reminders and calendar event mappings are brought in line with
 * the new data, and leaving the screen marks event updates as viewed.
 */
package au.gov.pelvedex.scgt.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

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

public class MyEventsListActivity extends RefreshableListActivityWithAd
{
	protected static final String	TAG			= "MyEventsListActivity";
	public static final String TAB_ID = "my_events";
	@Inject
	IServiceController				serviceController;
	@Inject
	DataController					dataController;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");

		super.onCreate(savedInstanceState);
		// The same myEvents list is passed as the data source and as the adapter's backing list.
		init(R.layout.generic_list, TAB_ID, dataController.myEvents, R.string.ad_my_events, R.string.loading_my_events, R.string.no_my_events, new EventAdapter(this, R.layout.events_list_item, dataController.myEvents), EventDetailsActivity.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onListItemClick(@Nullable ListView l, @Nullable View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	protected void onPause()
	{
		Log.d(TAG, "onPause()");
		// The base pause runs before updates are marked as viewed.
		super.onPause();
		// Mark the updates to my events as viewed when leaving this list
		dataController.setMyEventsUpdatesToViewed();		
	}

	@Override
	public void callService(ServiceHandler serviceHandler)
	{
				
		serviceController.getMyEvents(serviceHandler);
	}

	@Override
	public ArrayList parseResults(JSONObject jObject)
	{
		// Parses the events JSON with the flag set to true, unlike any other list here.
		return Parser.parseEventsResult(jObject, true);
	}

	@Override
	protected void setRefreshing(boolean refreshing)
	{
		super.setRefreshing(refreshing);
		// Runs only when a refresh has finished, after the base class has updated its own state.
		if(!refreshing) {
			dataController.updateReminders(); //update any events that have been joined or unjoined to create or delete reminders			
			dataController.updateCalendarEventMappings(); //delete any calendarEventMappings that are no longer valid for this user	
		}
	}
	
	/**
	 * No extra handling is done when the service call fails.
	 */
	@Override
	public void afterFault(Object fault) {
	}
}
