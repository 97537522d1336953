/*
 * Public transport screen with three buttons over the transport data, loaded into
 * dataController.transportInfo through callService and parseResults. The get-me-there and
 * get-me-home buttons open GenericMapActivity with the matching MapType, but only when no refresh
 * is running; otherwise they show a loading toast. The third button opens WebViewActivity on the
 * transport info URL with an upward slide. Each layoutView pass clears the stored there and home
 * location lists.
 */
package au.gov.pelvedex.scgt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.config.ServerConstants;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.Parser;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;

import com.google.inject.Inject;
import com.bradario.android.activities.RefreshableActivityWithAd;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class PublicTransportActivity extends RefreshableActivityWithAd
{
	private static final String TAG = "PublicTransportActivity";
	public static final String TAB_ID = "publicTransport";
	@InjectView(R.id.get_me_there)
	ImageButton getMeThereButton;
	@InjectView(R.id.get_me_home)
	ImageButton getMeHomeButton;
	@InjectView(R.id.advanced_trip_planner)
	ImageButton advancedTripButton;
	@Inject
	IServiceController serviceController;
	@Inject
	DataController dataController;

	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		
		super.onCreate(savedInstanceState);
		// Hands the layout, tab id, shared transport list and ad key to the base class before the
		// buttons are wired.
		init(R.layout.transport_public_transport, TAB_ID, dataController.transportInfo, R.string.ad_public_transport);

		getMeThereButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// No map is opened while a refresh is in progress; a loading toast is shown
				// instead.
				if (isRefreshing())
				{
					Toast.makeText(PublicTransportActivity.this, R.string.loading_transport, Toast.LENGTH_LONG).show();
				}
				else
				{
					Intent i = new Intent(PublicTransportActivity.this, GenericMapActivity.class);
					// Passed as a Serializable enum under the key GenericMapActivity reads; no
					// "zoom" extra is set, so the map opens at level 16.
					i.putExtra("overlayType", GenericMapActivity.MapType.GET_ME_THERE);
					startActivity(i);
				}
			}
		});

		getMeHomeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (isRefreshing())
				{
					Toast.makeText(PublicTransportActivity.this, R.string.loading_transport, Toast.LENGTH_LONG).show();
				}
				else
				{
					Intent i = new Intent(PublicTransportActivity.this, GenericMapActivity.class);
					// Same check and key as the other button, with the GET_ME_HOME type.
					i.putExtra("overlayType", GenericMapActivity.MapType.GET_ME_HOME);
					startActivity(i);
				}
			}
		});

		advancedTripButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Unlike the map buttons, this one opens even while a refresh is running.
				Intent i = new Intent(PublicTransportActivity.this, WebViewActivity.class);
				i.putExtra("url", ServerConstants.TRANSPORT_INFO_URL);
				// Tells WebViewActivity to slide the page in upwards.
				i.putExtra("animation", WebViewActivity.Animation.UP);
				startActivity(i);
			}
		});
	}

	@Override
	public void callService(ServiceHandler serviceHandler)
	{
		// Both filter arguments are null here.
		serviceController.getTransportInfo(serviceHandler, null, null);
	}

	@Override
	public ArrayList parseResults(JSONObject jObject)
	{
		return Parser.parseTransportInfoResult(jObject);
	}
	
	@Override
	public void afterFault(Object fault) {
	}

	/**
	 * Clears the stored location lists for the GetMeThere and GetMeHome views,
	 * so the map is built from the latest data.
	 */	
	@Override
	protected void layoutView()
	{
		super.layoutView();
		// Runs after the base layout on every layout pass, so both lists are emptied each time.
		dataController.gettingHomeLocations.clear();
		dataController.gettingThereLocations.clear();
	}
}
