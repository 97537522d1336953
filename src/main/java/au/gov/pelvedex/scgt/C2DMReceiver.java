/*
 * Handles push messaging for the app. On registration it saves the registration id in shared
 * preferences and starts a timer that sends the id to the server at once and then every 30
 * seconds, until a reply arrives or the retries run out. An "event" or "survey" message posts a
 * notification that opens the matching tab activity and sets that type's update flag in
 * preferences. Unregistering clears the saved id. onCreate injects the service controller, which
 * the timer task depends on, and the retry counter and timer are fields shared by onRegistered and
 * the task.
 */
package au.gov.pelvedex.scgt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import au.gov.pelvedex.scgt.activities.EventsTabActivity;
import au.gov.pelvedex.scgt.activities.InteractiveTabActivity;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.LocalStorageController;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import roboguice.RoboGuice;

public class C2DMReceiver extends C2DMBaseReceiver {
	
	private static final String TAG = "C2DMReceiver";

	/**
	 * Each type reuses a fixed id, so a newer message of the same type replaces the older
	 * notification instead of adding another.
	 */
	public static final int EVENTS_NOTIFICATION_ID = 0;
	public static final int SURVEY_NOTIFICATION_ID = 1;

	/**
	 * The maximum number of times to retry sending the key to the server
	 */
	private static final int MAX_RETRYS = 10;
	/**
	 * Hands the sender account to the base receiver.
	 */
	public C2DMReceiver() {
		super("push.sender@mail.example");
		}
	/**
	 * Send attempts left; onRegistered resets it and each fault takes one off.
	 */
	private int retrys = MAX_RETRYS;
	
	@Inject IServiceController serviceController;

	@Override
	public void onCreate() {
		super.onCreate();
		// Fills the @Inject fields, including serviceController, which the send task calls.
		RoboGuice.injectMembers(getApplication(), this);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Reads the extras without a null check, so a message must carry them; a type other than
		// "event" or "survey" posts nothing.
		String type = intent.getExtras().getString("type");
		final String title = intent.getExtras().getString("title");
		final String message = intent.getExtras().getString("message");

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.icon;
		CharSequence tickerText = title;

		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		// The notification goes away once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent;
		PendingIntent contentIntent;

		Log.d(TAG, "onMessage() "+type+" : "+title+" : "+message);
		
		if (type != null) {
			if (type.equals("event")) {
				notificationIntent = new Intent(context, EventsTabActivity.class);
				// NEW_TASK is needed because the activity is started from outside an activity
				// context.
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

				notification.setLatestEventInfo(context, title, message, contentIntent);
				manager.notify(EVENTS_NOTIFICATION_ID, notification);
				
				// The flag is written with commit(), which saves synchronously, so the tabs can
				// show that events have updates.
				SharedPreferences.Editor prefsEditor = context.getSharedPreferences(LocalStorageController.PREFS_NAME, Context.MODE_PRIVATE).edit();
				prefsEditor.putBoolean(LocalStorageController.MY_EVENTS_HAS_UPDATES, true);
				prefsEditor.commit();
				
			}
			else if (type.equals("survey")) {
				notificationIntent = new Intent(context, InteractiveTabActivity.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

				notification.setLatestEventInfo(context, title, message, contentIntent);
				manager.notify(SURVEY_NOTIFICATION_ID, notification);
				
				SharedPreferences.Editor prefsEditor = context.getSharedPreferences(LocalStorageController.PREFS_NAME, Context.MODE_PRIVATE).edit();
				prefsEditor.putBoolean(LocalStorageController.SURVEYS_HAS_UPDATES, true);
				prefsEditor.commit();
			}
		}

	}

	@Override
	public void onRegistered(Context context, String registrationId) throws IOException {
		Log.d(TAG, "onRegistered()" + registrationId);
		
		super.onRegistered(context, registrationId);
		
		// Store the id in a preference
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(LocalStorageController.PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefsEditor.putString(LocalStorageController.C2DM_ID_KEY, registrationId);
		prefsEditor.commit();
		// Stopping the previous timer means a repeated registration does not leave an older sender
		// still running.
		if(timer != null)
			timer.cancel();
		
		timer = new Timer();
		retrys = MAX_RETRYS;
		
		task = new SendRegistrationIdToServer(registrationId);
		// Zero delay sends at once, then a retry follows every 30000 ms.
		timer.scheduleAtFixedRate(new SendRegistrationIdToServer(registrationId), 0, 30000);

	}
	protected SendRegistrationIdToServer task;
	protected Timer timer;
	
	class SendRegistrationIdToServer extends TimerTask {
		private String registrationId;
		// The timer this task is scheduled on, kept so that stopping the task also ends its thread.
		private final Timer ownTimer = timer;
		public SendRegistrationIdToServer(String registrationId){
			this.registrationId = registrationId;
		}
		
		@Override
		public void run() {
			serviceController.registerC2DM(new ServiceHandler() {
				
				@Override
				public void onResult(JSONObject jsonResult) {
					// A reply with a "code" key is logged as an error, but cancel() is called
					// either way.
					if(jsonResult.has("code")){
						Log.e(TAG, "Error communicating with server");
						
					}else {
						Log.d(TAG, "Successfully sent c2dm id to server");
					}
					
					cancel();
				}
				
				@Override
				public void onFault(Object fault) {
					// With MAX_RETRYS at 10, the tenth fault in a row brings the count to 0 and
					// calls cancel(). Earlier faults leave the timer to try again on its next
					// tick.
					retrys--;
					if(retrys <= 0 ){
						Log.d(TAG, "ran out of retrys, lets give up.");
						cancel();
					}else {
						Log.d(TAG, "Failed to send c2dm id to server, retrying in 30000 milliseconds");

					}
				}
			}, registrationId, false);
		}

		@Override
		public boolean cancel() {
			// Clears the receiver's task reference before stopping this task's schedule and the
			// timer's thread.
			task = null;
			ownTimer.cancel();
			return super.cancel();
		}
		
		
		
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.d(TAG, "onError():" + errorId);
	}

	@Override
	public void onUnregistered(Context context) {
		Log.d(TAG, "onUnregistered()");
		super.onUnregistered(context);
		
		// Clear the id from the preference
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(LocalStorageController.PREFS_NAME, Context.MODE_PRIVATE).edit();
		// Storing null under the key removes the saved id.
		prefsEditor.putString(LocalStorageController.C2DM_ID_KEY, null);
		prefsEditor.commit();
	}
	
	
	
	
}
