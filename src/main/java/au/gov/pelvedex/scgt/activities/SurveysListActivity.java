/*
 * Lists surveys. onCreate gives the base screen the data controller's survey list and a survey
 * adapter over it, callService fetches the surveys, and parseResults converts the reply. init gets
 * null for a details screen, so a tap is handled here instead: it opens the survey's uri in
 * WebViewActivity.
 */
package au.gov.pelvedex.scgt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.Parser;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;
import au.gov.pelvedex.scgt.lists.SurveyAdapter;

import com.google.inject.Inject;
import com.bradario.android.activities.RefreshableListActivityWithAd;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Survey list with refresh and ad; a tapped survey opens its page in WebViewActivity.
 */
public class SurveysListActivity extends RefreshableListActivityWithAd
{
	private static final String TAG = "SurveysListActivity";
	public static final String TAB_ID = "surveys";
	@Inject
	IServiceController serviceController;
	@Inject
	DataController dataController;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		init(R.layout.generic_list, TAB_ID, dataController.surveys, R.string.ad_surveys, R.string.loading_surveys, R.string.no_surveys, new SurveyAdapter(this, R.layout.interactive_survey_list_item, dataController.surveys), null);
	}

	@Override
	protected void onListItemClick(@Nullable ListView l, @Nullable View v, int position, long id) {
		Log.d(TAG, "survey " + position + " clicked");
		Intent i = new Intent(this, WebViewActivity.class);
		// position indexes dataController.surveys, the same list the adapter shows, so the tapped
		// row and the survey match. The "url" key is the extra that WebViewActivity reads.
		i.putExtra("url", dataController.surveys.get(position).uri);
		startActivity(i);
	}

	@Override
	public void callService(ServiceHandler serviceHandler)
	{
		serviceController.getSurveys(serviceHandler);
	}

	@Override
	public ArrayList parseResults(JSONObject jObject)
	{
		return Parser.parseSurveysResult(jObject);
	}

	@Override
	public void afterFault(Object fault) {
	}
}
