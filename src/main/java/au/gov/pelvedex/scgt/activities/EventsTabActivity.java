/*
 * Hosts three tabs (all events, my events, news) and opens an event's details when the current
 * intent names an event. onResume resets cached event lists when my events has updates, handles
 * the current intent, then clears it so each intent is handled once. onNewIntent only stores the
 * new intent and leaves handling to the following onResume. The event id comes from EVENT_ID_EXTRA
 * or from the text after the last '=' of the data or calendar custom app URI, and it is matched
 * against dataController.events.
 */
package au.gov.pelvedex.scgt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.util.TabHostHelper;
import au.gov.pelvedex.scgt.vo.EventVO;

import com.google.inject.Inject;
import com.bradario.android.activities.TabActivityWithMenuAndRefreshButton;

public class EventsTabActivity extends TabActivityWithMenuAndRefreshButton {

	public static final String EVENT_ID_EXTRA = "EVENT_ID_EXTRA";
	private static final String TAG = "EventsTabActivity";
	private static final String CONTEXT_ID = "events";

	@Inject
	DataController dataController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_tab_layout_refresh);
		afterSetContentView(CONTEXT_ID);

		// The data controller is initialised before the tab activities are created.
		dataController.init();

		tabHost.addTab(tabHost
				.newTabSpec(AllEventsListActivity.TAB_ID)
				.setIndicator(
						TabHostHelper.createTabView(tabHost.getContext(),
								getString(R.string.all_events_tab_heading)))
				.setContent(new Intent(this, AllEventsListActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(MyEventsListActivity.TAB_ID)
				.setIndicator(
						TabHostHelper.createTabView(tabHost.getContext(),
								getString(R.string.my_events_tab_heading)))
				.setContent(new Intent(this, MyEventsListActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(NewsListActivity.TAB_ID)
				.setIndicator(
						TabHostHelper.createTabView(tabHost.getContext(),
								getString(R.string.news_tab_heading)))
				.setContent(new Intent(this, NewsListActivity.class)));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		/*
		 * When we are a singleTop activity, we should use the same instance for
		 * new intents, rather than recreating it
		 */
		setIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			String uri = intent.getData() != null ? intent.getData()
					.toString() : "";
			Bundle extras = intent.getExtras();
			// Any extras bundle enters this branch; without an id or URI, uri stays empty, no '='
			// is found and the id stays 0.
			if (extras != null || uri.contains("eventID")) {
				long eventId = 0;
				if (extras != null && extras.containsKey(EVENT_ID_EXTRA)) {
					// An explicit id selects My Events, while an id from a URI selects All Events.
					tabHost.setCurrentTabByTag(MyEventsListActivity.TAB_ID);
					eventId = extras.getLong(EVENT_ID_EXTRA);
				} else {
					tabHost.setCurrentTabByTag(AllEventsListActivity.TAB_ID);
					if (extras != null && extras.containsKey(CalendarContract.EXTRA_CUSTOM_APP_URI))
						uri = extras.getString(CalendarContract.EXTRA_CUSTOM_APP_URI);
					// Example: a URI ending "eventID=42" yields the substring "42" and id 42;
					// index > 0 rejects both a missing '=' and a leading one.
					int index = uri.lastIndexOf('=');
					if (index > 0)
						try {
							eventId = Long.parseLong(uri.substring(index + 1,
									uri.length()));
						} catch (NumberFormatException e) {
							// An empty or non-numeric id keeps event id 0, which opens nothing.
							Log.e(TAG, e.getMessage());
						}
				}

				// The first event with a matching id opens and the scan stops; no match opens
				// nothing.
				for (EventVO event : dataController.events) {
					if (event.eventId == eventId) {
						Intent i = new Intent(this, EventDetailsActivity.class);
						i.putExtra("item", event);
						startActivity(i);
						return;
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");

		/* We toggle hasUpdates as soon as we read it. */
		if (dataController.getMyEventsHasUpdates()) {
			Log.d(TAG, "my events has updates");
			// Both lists are reset before switching to My Events.
			dataController.events.reset();
			dataController.myEvents.reset();
			getTabHost().setCurrentTabByTag(MyEventsListActivity.TAB_ID);
			dataController.setMyEventsHasUpdates(false);
		}

		handleIntent(getIntent());
		// in case this activity is given another intent, this one won't be
		// reused.
		setIntent(null);

		// The intent is handled before super.onResume runs.
		super.onResume();
	}

}
