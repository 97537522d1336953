/*
 * A preference screen that shows a push-notification checkbox and a link to the teams list, and
 * turns checkbox changes into C2DM registration calls when the screen is left. onResume sets the
 * checkbox from whether DataController holds a C2DM id. onPause compares that same id with the
 * checkbox, then registers or unregisters, and always asks DataController to update reminders. On
 * API level 7 and below the checkbox is disabled, so it keeps the value set in onResume and no
 * registration call follows.
 */
package au.gov.pelvedex.scgt.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.activities.TeamsListActivity;
import au.gov.pelvedex.scgt.controllers.DataController;

import com.google.android.c2dm.C2DMessaging;
import com.google.inject.Inject;
import com.google.inject.Provider;

import roboguice.activity.RoboPreferenceActivity;
import roboguice.inject.InjectPreference;

@SuppressWarnings("deprecation")
public class Preferences extends RoboPreferenceActivity {
   private static final String TAG = "Preferences";

   @Inject
   Provider<Context> contextProvider;
   @Inject
   DataController dataController;

   @InjectPreference("getUpdatesPref")
   CheckBoxPreference getNotifications;
   @InjectPreference("teamsPrefScreen")
   Preference teamsPreference;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      Log.d(TAG, "onCreate()");
      super.onCreate(savedInstanceState);
      // The XML loaded here defines the keys getUpdatesPref and teamsPrefScreen that the two
      // injected preference fields refer to.
      addPreferencesFromResource(R.xml.preferences);

      // No C2D messaging on API level 7 and below
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
         getNotifications.setEnabled(false);
      }

      teamsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
         @Override
         public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(contextProvider.get(), TeamsListActivity.class));
            // Returning true marks the click as handled.
            return true;
         }
      });
   }

   @Override
   protected void onResume() {
      Log.d(TAG, "onResume()");
      super.onResume();
      // The checked state mirrors the current registration, not a stored preference value.
      getNotifications.setChecked(dataController.getC2DMId() != null);
   }

   @Override
   protected void onPause() {
      Log.d(TAG, "onPause()");
      super.onPause();

      // Getting push notifications enabled / disabled.
      boolean registered = (dataController.getC2DMId() != null);
      // A call happens only when the checkbox and the registration disagree. If the user leaves
      // the checkbox as it was, neither branch runs.
      if (registered && !getNotifications.isChecked()) {
         C2DMessaging.unregister(getBaseContext());
      }
      else if (!registered && getNotifications.isChecked()) {
         C2DMessaging.register(getBaseContext(), "push.sender@mail.example");
      }

      // Update reminders.
      dataController.updateReminders();
   }
}
