/*
 * Shows the news list with an ad and a refresh action. The dataController.news list backs both the
 * base class and the NewsAdapter, and clicking an item opens NewsDetailsActivity. callService
 * fetches news through the service controller and parseResults turns the JSON reply into NewsVO
 * items for that list.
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
import au.gov.pelvedex.scgt.lists.NewsAdapter;

import com.google.inject.Inject;
import com.bradario.android.activities.RefreshableListActivityWithAd;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class NewsListActivity extends RefreshableListActivityWithAd
{
	private static final String TAG = "NewsListActivity";
	public static final String TAB_ID = "news";
	@Inject
	IServiceController serviceController;
	@Inject
	DataController dataController;

	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// Hands the layout, tab id, shared news list, ad key, loading and empty messages, adapter
		// and details screen to the base class.
		init(R.layout.generic_list, TAB_ID, dataController.news, R.string.ad_news, R.string.loading_news, R.string.no_news, new NewsAdapter(this, R.layout.events_news_list_item, dataController.news), NewsDetailsActivity.class);
	}


	@Override
	public void callService(ServiceHandler serviceHandler)
	{
	    // The reply reaches the handler and then parseResults.
	    serviceController.getNews(serviceHandler);
	}

	@Override
	public ArrayList parseResults(JSONObject jObject)
	{
		return Parser.parseNewsResult(jObject);
	}

	@Override
	protected void onListItemClick(@Nullable ListView l, @Nullable View v, int position, long id) {
		// Only the base click handling runs.
		super.onListItemClick(l, v, position, id);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * No extra handling is done when the service call fails.
	 */
	@Override
	public void afterFault(Object fault) {
	}

}
