// Stand-in for the C2DM push client library's C2DMessaging (Google's Cloud to Device Messaging
// client, not on any registry). It also stands in for the push service itself, which answers a
// (un)register request with a REGISTRATION intent to the app's <package>.C2DMReceiver service.
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class C2DMessaging {

	private static final String TAG = "C2DMessaging";

	/** Asks for a registration id; it arrives later through the receiver's onRegistered. */
	public static void register(Context context, String senderId) {
		Intent intent = registrationIntent(context);
		String registrationId = "c2dm-" + UUID.randomUUID().toString();
		intent.putExtra(C2DMBaseReceiver.EXTRA_REGISTRATION_ID, registrationId);
		Log.d(TAG, "register for " + senderId + ": " + registrationId);
		context.startService(intent);
	}

	/** Drops the registration; the receiver's onUnregistered follows. */
	public static void unregister(Context context) {
		Intent intent = registrationIntent(context);
		intent.putExtra(C2DMBaseReceiver.EXTRA_UNREGISTERED, context.getPackageName());
		Log.d(TAG, "unregister " + context.getPackageName());
		context.startService(intent);
	}

	private static Intent registrationIntent(Context context) {
		Intent intent = new Intent(C2DMBaseReceiver.REGISTRATION_ACTION);
		intent.setClassName(context, context.getPackageName() + ".C2DMReceiver");
		return intent;
	}
}
