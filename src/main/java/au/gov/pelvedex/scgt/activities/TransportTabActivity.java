/*
 * Builds the transport section's tab host with one tab, which holds PublicTransportActivity and is
 * tagged with that activity's TAB_ID.
 */
package au.gov.pelvedex.scgt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.util.TabHostHelper;

import com.bradario.android.activities.TabActivityWithMenuAndRefreshButton;

/**
 * Tab host for the transport section: the public transport tab.
 */
public class TransportTabActivity extends TabActivityWithMenuAndRefreshButton
{
	private static final String TAG = "TransportTabActivity";
	private static String CONTEXT_ID = "transport";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_tab_layout_refresh);
		// Called right after the layout is set and before tabHost is used. The refresh layout is
		// used here, while VenueTabActivity uses the no-refresh one.
		afterSetContentView(CONTEXT_ID);

		tabHost.addTab(tabHost
				.newTabSpec(PublicTransportActivity.TAB_ID)
				.setIndicator(TabHostHelper.createTabView(tabHost.getContext(), getString(R.string.public_transport_tab_heading)))
				.setContent(new Intent(this, PublicTransportActivity.class)));
	}
}
