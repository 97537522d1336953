/*
 * Lists the history pages. onCreate gives the base list screen the data controller's history list
 * and a history adapter built over that same list. callService asks the server for the history
 * using the handler it is given. parseResults turns the JSON reply into list items.
 */
package au.gov.pelvedex.scgt.activities;

import android.os.Bundle;
import android.util.Log;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.Parser;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;
import au.gov.pelvedex.scgt.lists.HistoryAdapter;

import com.google.inject.Inject;
import com.bradario.android.activities.RefreshableListActivityWithAd;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * The history pages, each with its title, text and image.
 */
public class AboutActivity extends RefreshableListActivityWithAd
{
	private static final String TAG = "AboutActivity";
	public static final String TAB_ID = "about";
	@Inject
	IServiceController serviceController;
	@Inject
	DataController dataController;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// The last argument is null, so no details screen is named for a tapped row. Both init and
		// the adapter get dataController.historyInfo, so one list backs the rows.
		init(R.layout.generic_list, TAB_ID, dataController.historyInfo, R.string.ad_about_us, R.string.loading_history, R.string.no_history, new HistoryAdapter(this, R.layout.information_history_item, dataController.historyInfo), null);
	}

	@Override
	public void callService(ServiceHandler serviceHandler)
	{
		serviceController.getHistory(serviceHandler);
	}

	@Override
	public ArrayList parseResults(JSONObject jObject)
	{
		return Parser.parseHistoryResult(jObject);
	}

	@Override
	public void afterFault(Object fault) {
	}
}
