/*
 * Starts the app. It calls dataController.init before reading the uid, and when a uid is already
 * stored it goes straight to the events tabs. Otherwise it registers the device with the server.
 * On success it stores the uid, each map URL from the system settings and the contacts, then opens
 * the events section. A fault shows an error toast and closes this screen.
 */
package au.gov.pelvedex.scgt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.config.ServerConstants;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.Parser;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.activity.RoboActivity;

/**
 * The app's start: registers the device on its first run, keeping the uid, the map URLs and the
 * contacts from the answer, then opens the events section.
 */
public class SplashActivity extends RoboActivity
{
	private static final String TAG = "SplashActivity";
	@Inject
	IServiceController serviceController;
	@Inject
	DataController dataController;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		dataController.init();

		if (dataController.getUid() != null)
		{
			openEvents();
			return;
		}
		serviceController.registerDevice(new ServiceHandler(this) {
			public void onResult(JSONObject jResult) {
				try {
					// The uid is set first. If the unique-number key is missing, the JSONException
					// goes to onFault and nothing else is stored.
					dataController.setUid(jResult.getString(ServerConstants.UNIQUE_NUMBER_KEY));
				} catch (JSONException e) {
					onFault(e.getMessage());
					return;
				}
				// A null settings map is skipped. Each entry is stored as a map file name and its
				// URL, which VenueTabActivity later reads back through getCurrentMapUrl.
				HashMap<String, String> settings = Parser.parseSystemSettings(jResult);
				if (settings != null) {
					for (Map.Entry<String, String> entry : settings.entrySet()) {
						dataController.setCurrentMapUrl(entry.getKey(), entry.getValue());
					}
				}
				dataController.contacts.update(Parser.parseContactsResult(jResult), null);
				openEvents();
			}

			public void onFault(Object fault) {
				Log.e(TAG, "could not register device: " + fault);
				Toast.makeText(SplashActivity.this, R.string.error_contacting_server, Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	private void openEvents()
	{
		startActivity(new Intent(this, EventsTabActivity.class));
		// finish removes the splash screen from the back stack, so Back from the events section
		// does not return here.
		finish();
	}
}
