/*
 * Checks that team choices are saved to the server when the teams list is left with back, and that
 * they show again when the list is reopened. It also checks that a failed save shows an error
 * toast. The teams screen is reached from the preferences screen, and its Intent is kept so the
 * list can be opened a second time.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import au.gov.pelvedex.scgt.*;
import au.gov.pelvedex.scgt.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeamsListActivityTest {

	@Test
	public void chosenTeamsAreSavedOnBackAndShownWhenReopened() {
		EventsTabActivity events = AppHarness.start();
		Preferences prefs = AppHarness.menu(events, R.id.preferences, Preferences.class).get();
		// Clicks the preference at position 1, which starts the teams list; the Intent it started
		// is captured for reopening.
		prefs.getListView().performItemClick(null, 1, 1);
		Intent teamsIntent = shadowOf(prefs).getNextStartedActivity();

		ListView list = open(teamsIntent).getListView();
		assertEquals("Brisbane Roar", ((TextView) list.getChildAt(1).findViewById(R.id.teamName)).getText().toString());
		assertFalse(box(list, 1).isChecked());
		box(list, 1).performClick();
		((Activity) list.getContext()).onBackPressed();
		awaitToast(events.getString(R.string.follow_team_preferences_saved));

		TeamsListActivity reopened = open(teamsIntent);
		assertFalse(box(reopened.getListView(), 0).isChecked());
		assertTrue(box(reopened.getListView(), 1).isChecked());

		// With the server down, the same back press must show the error toast instead, and portal
		// afterwards restores the server.
		AppHarness.serverDown();
		reopened.onBackPressed();
		awaitToast(events.getString(R.string.error_saving_follow_team_preferences));
		AppHarness.portal();
	}

	/**
	 * Builds the teams screen from the Intent and settles until the header text equals the
	 * no_teams string before returning.
	 */
	private static TeamsListActivity open(Intent intent) {
		TeamsListActivity teams = Robolectric.buildActivity(TeamsListActivity.class, intent).setup().get();
		TextView status = (TextView) teams.findViewById(R.id.blue_gradient_text);
		AppHarness.settleUntil(() -> status.getText().toString().equals(teams.getString(R.string.no_teams)));
		return teams;
	}

	/**
	 * getChildAt indexes the list's child views, so the rows must already be laid out when this is
	 * called.
	 */
	private static CheckBox box(ListView list, int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.checkbox);
	}

	/** Lets the followTeams call finish until the toast shows. */
	private static void awaitToast(String toast) {
		AppHarness.settleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}
}
