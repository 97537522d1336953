/*
 * Lets the user pick teams to follow. onCreate builds an inline adapter over dataController.teams
 * whose check boxes write straight into each TeamVO. It then requests the team list and updates
 * the shared list from the reply. onBackPressed gathers the ids of the ticked teams and sends them
 * with followTeams, and the shared list is saved only when the server confirms. The empty-list
 * text shows the loading message first, then the no-teams message after either a result or a
 * fault.
 */
package au.gov.pelvedex.scgt.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.Parser;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;
import au.gov.pelvedex.scgt.vo.TeamVO;

import com.google.inject.Inject;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import roboguice.activity.RoboListActivity;
import roboguice.inject.InjectView;

/**
 * Teams to follow, each with a check box from its follow state; the chosen teams are sent to the
 * server when the user leaves the list.
 */
public class TeamsListActivity extends RoboListActivity
{
	private static final String TAG = "TeamsListActivity";
	@Inject
	IServiceController serviceController;
	@Inject
	DataController dataController;
	@InjectView(R.id.blue_gradient_text)
	TextView emptyListText;

	private ArrayAdapter<TeamVO> adapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.preferences_team_list);

		adapter = new ArrayAdapter<TeamVO>(this, R.layout.preferences_team_list_item, dataController.teams) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so the text, the checked state and the click listener are all
				// set again on every call for the team at this position; otherwise a reused row
				// would keep the previous team's listener.
				if (convertView == null) {
					convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preferences_team_list_item, null);
				}
				final TeamVO team = getItem(position);
				final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				((TextView) convertView.findViewById(R.id.teamName)).setText(team.name);
				checkbox.setChecked(team.isSubscribedTo);
				checkbox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The tick changes the shared TeamVO in memory only; nothing is sent until
						// Back is pressed.
						team.isSubscribedTo = checkbox.isChecked();
					}
				});
				return convertView;
			}
		};
		setListAdapter(adapter);

		emptyListText.setText(R.string.loading_teams);
		serviceController.getTeams(new ServiceHandler(this) {
			public void onResult(JSONObject jResult) {
				ArrayList<TeamVO> teams = Parser.parseTeamsResult(jResult);
				// The adapter wraps dataController.teams, so notifying after update redraws the
				// rows from the changed list.
				dataController.teams.update(teams, null);
				adapter.notifyDataSetChanged();
				emptyListText.setText(R.string.no_teams);
			}

			public void onFault(Object fault) {
				Toast.makeText(TeamsListActivity.this, R.string.error_contacting_server, Toast.LENGTH_SHORT).show();
				emptyListText.setText(R.string.no_teams);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Send the chosen teams; the answer arrives after this list has closed.
		ArrayList<Long> chosen = new ArrayList<Long>();
		for (TeamVO team : dataController.teams) {
			if (team.isSubscribedTo) {
				chosen.add(team.teamId);
			}
		}
		// Copies the boxed ids into the primitive array that followTeams takes. For example,
		// ticking the teams with ids 4 and 7 gives {4, 7} of length 2. With none ticked, an empty
		// array is still sent.
		long[] teamIds = new long[chosen.size()];
		for (int i = 0; i < teamIds.length; i++) {
			teamIds[i] = chosen.get(i);
		}
		// The handler keeps the application context rather than the activity, because this screen
		// finishes right after the request is made and the toasts still need a context.
		final Context context = getApplicationContext();
		serviceController.followTeams(new ServiceHandler() {
			public void onResult(JSONObject jResult) {
				// Only a confirmed request saves the ticks. On a fault the in-memory ticks stay as
				// they are but are not saved.
				dataController.teams.save();
				Toast.makeText(context, R.string.follow_team_preferences_saved, Toast.LENGTH_SHORT).show();
			}

			public void onFault(Object fault) {
				Log.e(TAG, "could not save teams: " + fault);
				Toast.makeText(context, R.string.error_saving_follow_team_preferences, Toast.LENGTH_SHORT).show();
			}
		}, teamIds);
		super.onBackPressed();
		// The exit transition is set after super.onBackPressed and mirrors the left slide set in
		// onCreate.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
