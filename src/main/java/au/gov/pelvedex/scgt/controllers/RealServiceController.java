/*
 * Sends each app request to the server as a background HTTP POST and hands the JSON reply back
 * through a ServiceHandler. Every public call first runs its base-class version. Then, for every
 * call except registerDevice, it checks that dataController holds a uid: with one it builds a
 * property map and starts a new CallService, without one it faults at once. CallService posts the
 * type and properties as JSON and reads the reply. It calls onResultInBackground on the worker
 * thread, then onResult or onFault on the main thread, and a fatal server error outside Android
 * registration resets dataController and closes the calling activity.
 */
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
 * A single Guice-managed instance. dataController is field-injected, so none of the calls below
 * can run before injection has happened.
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

	/**
	 * The only call made without a uid. It sends a fresh random UUID as the device token, so each
	 * call registers a different token, together with the fixed system type ANDROID.
	 */
	@Override
	public void registerDevice(ServiceHandler handler) {
		super.registerDevice(handler);

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("systemType", "ANDROID");
		properties.put(ServerConstants.DEVICE_TOKEN, UUID.randomUUID().toString());
		CallService callService = new CallService(ServerConstants.REGISTER_DEVICE, handler);
		callService.execute(properties);
	}

	@Override
	public void registerC2DM(ServiceHandler handler, String deviceToken, boolean sendDeviceType) {
		super.registerC2DM(handler, deviceToken, sendDeviceType);
		// Without a uid every call reports "No UID" to the handler.
		if (dataController.getUid() != null) {
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put(ServerConstants.DEVICE_TOKEN, deviceToken);
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());

			// The system type is optional for this call and is sent only when the caller asks for
			// it.
			if (sendDeviceType) {
				properties.put("systemType", "ANDROID");
			}

			CallService callService = new CallService(ServerConstants.REGISTER_ANDROID, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());

			CallService callService = new CallService(ServerConstants.GET_SETTINGS, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());
			// The cached last-updated value of events is sent only when it is present. When it is
			// null, the key is left out rather than sent as null.
			if (dataController.events.getLastUpdated() != null) {
				properties.put(ServerConstants.LAST_UPDATE_DATE_PROPERTY, dataController.events.getLastUpdated());
			}

			CallService callService = new CallService(ServerConstants.GET_EVENTS, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());
			// Reads the last-updated value kept by myEvents, not the one kept by events.
			if (dataController.myEvents.getLastUpdated() != null) {
				properties.put(ServerConstants.LAST_UPDATE_DATE_PROPERTY, dataController.myEvents.getLastUpdated());
			}

			CallService callService = new CallService(ServerConstants.GET_MY_EVENTS, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());
			// Event ids are sent as decimal strings, so 42 becomes "42", while followTeams sends
			// team ids as JSON numbers.
			properties.put(ServerConstants.EVENT_ID, String.valueOf(eventId));

			CallService callService = new CallService(ServerConstants.SUBSCRIBE_TO_EVENT, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());
			properties.put(ServerConstants.EVENT_ID, String.valueOf(eventId));

			CallService callService = new CallService(ServerConstants.UNSUBSCRIBE_FROM_EVENT, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());
			// Like getEvents, this sends the news last-updated value only when one has been
			// cached.
			if (dataController.news.getLastUpdated() != null) {
				properties.put(ServerConstants.LAST_UPDATE_DATE_PROPERTY, dataController.news.getLastUpdated());
			}

			CallService callService = new CallService(ServerConstants.GET_NEWS, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());

			CallService callService = new CallService(ServerConstants.GET_TEAMS, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());
			// All ids go in one JSON array, so ids 3 and 7 become [3,7]. An empty teamIds still
			// sends [] and makes the request.
			JSONArray teamsJSON = new JSONArray();
			for (long id : teamIds) {
				teamsJSON.put(id);
			}
			properties.put(ServerConstants.TEAM_IDS_PROPERTY, teamsJSON);

			CallService callService = new CallService(ServerConstants.FOLLOW_TEAMS, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());

			CallService callService = new CallService(ServerConstants.GET_CAR_PARK_STATUS, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());

			CallService callService = new CallService(ServerConstants.GET_SURVEYS, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());

			CallService callService = new CallService(ServerConstants.GET_REWARDS, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());

			CallService callService = new CallService(ServerConstants.GET_HISTORY_INFO, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());
			properties.put(ServerConstants.REWARD_ID_PROPERTY, rewardId);

			CallService callService = new CallService(ServerConstants.REDEEM_REWARD, handler);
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
			properties.put(ServerConstants.DEVICE_UNIQUE_ID_PROPERTY, dataController.getUid());
			// Group and direction are each optional. A null one is left out, and a set one is sent
			// as its toString text.
			if (groupId != null){
				properties.put(ServerConstants.TRANSPORT_GROUP, groupId.toString());
			}
			if (direction != null){
				properties.put(ServerConstants.TRANSPORT_DIRECTION, direction.toString());
			}

			CallService callService = new CallService(ServerConstants.GET_TRANSPORT_INFO, handler);
			Log.d(TAG, "Calling get-transport-info");
			callService.execute(properties);
		} else {
			Log.e(TAG, "Can not make getTransportInfo() call, no uid exists");
			handler.onFault("No UID");
		}
	}

	/**
	 * A one-shot AsyncTask for a single request. type names the server operation, handler receives
	 * the outcome, and hasFailed carries the failure state from doInBackground to onPostExecute.
	 * Each call creates a new instance, since an AsyncTask can be executed only once.
	 */
	private class CallService extends AsyncTask<Map<String, Object>, Void, Object> {
		private String type;
		private ServiceHandler handler;
		private boolean hasFailed = false;

		/**
		 * Without a handler the request is still sent, but no callback hears about the reply or
		 * any failure.
		 */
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

				URL url = new URL(ServerConstants.SERVER_URL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setAllowUserInteraction(false);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The body has to be fully written and closed before getResponseCode, which
				// completes the request and waits for the reply.
				OutputStream os = connection.getOutputStream();
				OutputStreamWriter wr = new OutputStreamWriter(os, "UTF-8");
				JSONObject postVars = new JSONObject();
				postVars.put(ServerConstants.TYPE_KEY, type);

				postVars.put("properties", new JSONObject(properties));
				String postVarsString = postVars.toString();
				Log.d(TAG, "OUT: curl -d'" + postVarsString + "' " + ServerConstants.SERVER_URL);
				wr.write(postVarsString);
				wr.close();
				os.close();

				// Any status other than 200 becomes an exception so it takes the same path as
				// network errors, where result becomes the message string.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("Response code:" + connection.getResponseCode() + " Message:"
							+ connection.getResponseMessage());
				}

				BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				String line;
				StringBuilder builder = new StringBuilder();

				// readLine strips line breaks, so a multi-line reply is joined into one string
				// before it is parsed as JSON.
				while ((line = rd.readLine()) != null) {
					builder.append(line);
				}
				rd.close();
				String res = builder.toString();
				Log.d(TAG, "IN:  " + res);
				result = new JSONObject(res);
				// onResultInBackground runs here on the worker thread, before onResult runs on the
				// main thread, so heavy work in it does not block the UI.
				if (handler != null) {
					JSONObject jResult = (JSONObject) result;
					// A "code" field in the response marks a service error
					if (jResult.has(ServerConstants.ERROR_CODE_KEY)) {
						// The error reply stays in result so that onPostExecute can read its error
						// name, type and details.
						hasFailed = true;
					} else {
						handler.onResultInBackground(jResult);
					}
				}
			} catch (Exception e) {
				// The empty-string prefix makes a null message log as "null" instead of being
				// passed to Log.e as null.
				Log.e(TAG, "" + e.getMessage());
				hasFailed = true;
				// On this path result is a String, not a JSONObject. The cast in onPostExecute
				// then fails, and the handler gets the generic "Error" fault.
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
			// This runs on the main thread, which is why toasts and finishing the activity can
			// happen here.
			if (handler != null) {
				if (!hasFailed) {
					handler.onResult((JSONObject) result);
				} else {
					try {
						JSONObject jResult = (JSONObject) result;

						// FATAL_ERROR leads to a reset unless the reply's own type field equals
						// the Android registration type; that case goes to onFault like any other
						// error. If either field is missing, get throws and the handler receives
						// "Error".
						if (jResult.get(ServerConstants.ERROR_NAME).equals("FATAL_ERROR")
								&& (!jResult.get(ServerConstants.TYPE_KEY).equals(ServerConstants.REGISTER_ANDROID))){
							Activity c = handler.callerActivity;
							if (c != null) {
								Toast.makeText(c, R.string.fatal_error, Toast.LENGTH_LONG).show();
							}
							// The reset still happens when the handler has no activity; the null
							// checks only skip the toast and finish.
							dataController.init(true);
							if (c != null) {
								c.finish();
							}
						} else {
							// The handler gets the server's details value unchanged, and onFault
							// shows it through toString.
							handler.onFault(jResult.get(ServerConstants.ERROR_DETAILS_KEY));
						}

					} catch (Exception ex) {
						handler.onFault("Error");
					}
				}
			}
		}
	}
}
