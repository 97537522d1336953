// Stand-in for the C2DM push client library's C2DMBaseReceiver (Google's Cloud to Device
// Messaging client, not on any registry): a service that turns the push service's REGISTRATION
// and RECEIVE intents into callbacks, passing itself as the context.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {

	private static final String TAG = "C2DMBaseReceiver";

	static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	/** Called with a pushed message. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Called when registering or unregistering failed. */
	public abstract void onError(Context context, String errorId);

	/** Called with the new registration id. */
	public void onRegistered(Context context, String registrationId) throws IOException {
	}

	/** Called once the device is no longer registered. */
	public void onUnregistered(Context context) {
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = this;
		String action = intent.getAction();
		if (REGISTRATION_ACTION.equals(action)) {
			String error = intent.getStringExtra(EXTRA_ERROR);
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			// No registration id is stored or cleared here, and SERVICE_NOT_AVAILABLE is not
			// retried; the library does both.
			if (error != null) {
				Log.d(TAG, "registration error: " + error);
				onError(context, error);
			} else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				Log.d(TAG, "unregistered");
				onUnregistered(context);
			} else if (registrationId != null) {
				try {
					onRegistered(context, registrationId);
				} catch (IOException e) {
					Log.e(TAG, "onRegistered failed", e);
				}
			}
		} else if (RECEIVE_ACTION.equals(action)) {
			onMessage(context, intent);
		}
	}
}
