/*
 * Shows contact details. onCreate gives the base list screen the data controller's contact list
 * and a contact adapter over that same list; the adapter also gets the injected map helper for its
 * rows. Contacts are fetched through the settings call, and parseResults pulls the contacts out of
 * that reply.
 */
package au.gov.pelvedex.scgt.activities;

import android.os.Bundle;
import android.util.Log;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.Parser;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;
import au.gov.pelvedex.scgt.lists.ContactAdapter;
import au.gov.pelvedex.scgt.util.GoogleMaps;

import com.google.inject.Inject;
import com.bradario.android.activities.RefreshableListActivityWithAd;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Contact details with refresh and ad; each row opens a map, the dialler, a mail app or a browser.
 */
public class ContactsListActivity extends RefreshableListActivityWithAd
{
	private static final String TAG = "ContactsListActivity";
	public static final String TAB_ID = "contacts";
	@Inject
	IServiceController serviceController;
	@Inject
	DataController dataController;
	@Inject
	GoogleMaps googleMaps;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// Zero is passed for both the loading and the empty message ids, so no text resource is
		// named for those states. This layout differs from the generic list the other screens use.
		init(R.layout.information_contact_list, TAB_ID, dataController.contacts, R.string.ad_contacts, 0, 0, new ContactAdapter(this, R.layout.information_contact_list_item, dataController.contacts, googleMaps), null);
	}

	@Override
	public void callService(ServiceHandler serviceHandler)
	{
		// The settings reply carries the contacts. SplashActivity reads contacts from the
		// registration reply with the same parser.
		serviceController.getSettings(serviceHandler);
	}

	@Override
	public ArrayList parseResults(JSONObject jObject)
	{
		return Parser.parseContactsResult(jObject);
	}

	@Override
	public void afterFault(Object fault) {
	}
}
