package au.gov.pelvedex.scgt.controllers;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.config.ServerConstants;
import au.gov.pelvedex.scgt.config.TransportConstants;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends every request as a typed JSON envelope to a single endpoint. Each call needs the device
 * uid from DataController, and the base-class call runs first in every override.
 */
@Singleton
public class RealServiceController extends BaseServiceController {
	private static final String TAG = "RealServiceController";

	@Inject
	DataController dataController;

	public RealServiceController() {

	}

	@Override
	public boolean isMockController() {
		return false;
	}

	@Override
	public void registerDevice(ServiceHandler handler) {
		super.registerDevice(handler);

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("systemType", "ANDROID");
		// A fresh random token is sent each time, so repeated registrations never send the same
		// token.
		properties.put("deviceToken", UUID.randomUUID().toString());
		CallService callService = new CallService("register-device", handler);
		callService.execute(properties);
	}

	@Override
	public void registerC2DM(ServiceHandler handler, String deviceToken, boolean sendDeviceType) {
		super.registerC2DM(handler, deviceToken, sendDeviceType);
		// Without a uid every call reports "No UID" to the handler.
		if (dataController.getUid() != null) {
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("deviceToken", deviceToken);
			properties.put("deviceUniqueId", dataController.getUid());

			if (sendDeviceType) {
				properties.put("systemType", "ANDROID");
			}

			CallService callService = new CallService("update-device-token", handler);
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make registerC2DM() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void getSettings(ServiceHandler handler) {
		super.getSettings(handler);
		if (dataController.getUid() != null) {
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("deviceUniqueId", dataController.getUid());

			CallService callService = new CallService("get-contact-details", handler);
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getSettings() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void getEvents(ServiceHandler handler) {
		super.getEvents(handler);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());
			// lastUpdateDate is sent only when a previous fetch stored one, so the first call asks
			// for everything.
			if (dataController.events.getLastUpdated() != null) {
				properties.put("lastUpdateDate", dataController.events.getLastUpdated());
			}

			CallService callService = new CallService("get-events", handler);
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getEvents() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void getMyEvents(ServiceHandler handler) {
		super.getMyEvents(handler);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());
			if (dataController.myEvents.getLastUpdated() != null) {
				properties.put("lastUpdateDate", dataController.myEvents.getLastUpdated());
			}

			CallService callService = new CallService("get-subscribed-events", handler);
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getMyEvents() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void subscribeToEvent(ServiceHandler handler, long eventId) {
		super.subscribeToEvent(handler, eventId);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());
			// The id is sent as a string rather than a number.
			properties.put("eventId", String.valueOf(eventId));

			CallService callService = new CallService("subscribe-to-event", handler);
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make subscribeToEvent() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void unsubscribeFromEvent(ServiceHandler handler, long eventId) {
		super.unsubscribeFromEvent(handler, eventId);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());
			properties.put("eventId", String.valueOf(eventId));

			CallService callService = new CallService("unsubscribe-from-event", handler);
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make unsubscribeFromEvent() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void getNews(ServiceHandler handler) {
		super.getNews(handler);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());
			if (dataController.news.getLastUpdated() != null) {
				properties.put("lastUpdateDate", dataController.news.getLastUpdated());
			}

			CallService callService = new CallService("get-news", handler);
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getNews() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void getTeams(ServiceHandler handler) {
		super.getTeams(handler);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());

			CallService callService = new CallService("get-teams", handler);
			Log.d(TAG, "Calling get-teams");
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getTeams() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void followTeams(ServiceHandler handler, long[] teamIds) {
		super.followTeams(handler, teamIds);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());
			JSONArray teamsJSON = new JSONArray();
			for (long id : teamIds) {
				teamsJSON.put(id);
			}
			// Team ids travel as a JSON array nested inside the properties object.
			properties.put("teamIDs", teamsJSON);

			CallService callService = new CallService("follow-teams", handler);
			Log.d(TAG, "Calling follow-teams");
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make followTeams() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void getCarParkStatus(ServiceHandler handler) {
		super.getCarParkStatus(handler);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());

			CallService callService = new CallService("get-carpark-status", handler);
			Log.d(TAG, "Calling get-carpark-status");
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getCarParkStatus() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void getSurveys(ServiceHandler handler) {
		super.getSurveys(handler);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());

			CallService callService = new CallService("get-surveys", handler);
			Log.d(TAG, "Calling get-surveys");
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getSurveys() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void getRewards(ServiceHandler handler) {
		super.getRewards(handler);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());

			CallService callService = new CallService("get-rewards", handler);
			Log.d(TAG, "Calling get-rewards");
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getRewards() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void getHistory(ServiceHandler handler) {
		super.getHistory(handler);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());

			CallService callService = new CallService("get-history-info", handler);
			Log.d(TAG, "Calling get-history-info");
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getHistory() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void redeemReward(ServiceHandler handler, String rewardId) {
		super.redeemReward(handler, rewardId);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());
			properties.put("rewardId", rewardId);

			CallService callService = new CallService("redeem-reward", handler);
			Log.d(TAG, "Calling redeem-reward");
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make redeemReward() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	@Override
	public void getTransportInfo(ServiceHandler handler, TransportConstants.Category groupId,
			TransportConstants.Direction direction) {
		super.getTransportInfo(handler, groupId, direction);
		Map<String, Object> properties = new HashMap<String, Object>();
		if (dataController.getUid() != null) {
			properties.put("deviceUniqueId", dataController.getUid());
			// Null group or direction are left out of the request rather than sent as null.
			if (groupId != null){
				properties.put("group", groupId.toString());
			}
			if (direction != null){
				properties.put("direction", direction.toString());
			}

			CallService callService = new CallService("get-transport-info", handler);
			Log.d(TAG, "Calling get-transport-info");
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getTransportInfo() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	/**
	 * Runs one service call off the UI thread. The result is either the parsed JSONObject or, on
	 * an exception, the message string; hasFailed tells onPostExecute which one it has.
	 */
	private class CallService extends AsyncTask<Map<String, Object>, Void, Object> {
		private String type;
		private ServiceHandler handler;
		private boolean hasFailed = false;

		public CallService(String type) {
			this.type = type;
		}

		public CallService(String type, ServiceHandler handler) {
			this.type = type;
			this.handler = handler;
		}

		@Override
		protected Object doInBackground(Map<String, Object>... params) {
			Object result;

			try {
				Map<String, Object> properties = params[0];

				URL url = null;
				url = new URL(ServerConstants.SERVER_URL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setAllowUserInteraction(false);
				// The header says form-encoded, but the body written is the raw JSON envelope.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = connection.getOutputStream();
				OutputStreamWriter wr = new OutputStreamWriter(os, "UTF-8");
				JSONObject postVars = new JSONObject();
				postVars.put("type", type);

				// Body example: {"type":"get-teams","properties":{"deviceUniqueId":"..."}}.
				postVars.put("properties", new JSONObject(properties));
				String postVarsString = postVars.toString();
				Log.d(TAG, "OUT: curl -d'" + postVarsString + "' " + ServerConstants.SERVER_URL);
				wr.write(postVarsString);
				wr.close();
				os.close();

				connection.getResponseCode();

				// Any status other than 200 is thrown as an IOException and ends in the failure
				// path.
				if (connection.getResponseCode() != 200) {
					throw new IOException("Response code:" + connection.getResponseCode() + " Message:"
							+ connection.getResponseMessage());
				}

				BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				String line;
				StringBuilder builder = new StringBuilder();

				while ((line = rd.readLine()) != null) {
					// readLine drops the line breaks, which JSON parsing does not need.
					builder.append(line);
				}
				rd.close();
				String res = builder.toString();
				Log.d(TAG, "IN:  " + res);
				result = new JSONObject(res);
				if (handler != null) {
					JSONObject jResult = ((JSONObject) result);
					// A "code" field in the response marks a service error
					if (jResult.has("code")) {
						// A service error is not passed to onResultInBackground; onPostExecute
						// handles it on the UI thread.
						hasFailed = true;
					} else {
						// This runs on the background thread, so UI work belongs in onResult
						// instead.
						handler.onResultInBackground((JSONObject) result);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				hasFailed = true;
				result = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final Object result) {
			if (handler != null) {
				if (!hasFailed) {
					handler.onResult((JSONObject) result);
				} else {
					try {
						JSONObject jResult = (JSONObject) result;

						// A FATAL_ERROR resets the data controller and closes the caller, except
						// when the request was a device-token update. If result is a string from
						// an exception, the cast fails and the handler gets the generic "Error".
						if (jResult.get("name").equals("FATAL_ERROR")
								&& (!jResult.get("type").equals("update-device-token"))){
							Activity c = handler.callerActivity;
							if (c != null) {
								Toast.makeText(c, R.string.fatal_error, Toast.LENGTH_LONG).show();
							}
							// The reset still runs when there is no caller activity.
							dataController.init(true);
							if (c != null) {
								c.finish();
							}
						} else {
							handler.onFault(jResult.get("details"));
						}

					} catch (Exception ex) {
						handler.onFault("Error");
					}
				}
			}
		}
	}
}
