/*
 * Lists rewards the user can redeem. onCreate gives the base screen the data controller's reward
 * list and a reward adapter over that same list, and callService with parseResults fetches and
 * converts the rewards. redeemReward sends the redeem request only from the dialog's positive
 * button. Only after the server's result does it change the shared list, save it and refresh the
 * rows.
 */
package au.gov.pelvedex.scgt.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.Parser;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;
import au.gov.pelvedex.scgt.lists.RewardAdapter;

import com.google.inject.Inject;
import com.bradario.android.activities.RefreshableListActivityWithAd;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Reward list with refresh and ad; a reward is redeemed on the server after the user confirms.
 */
public class RewardsListActivity extends RefreshableListActivityWithAd
{
	private static final String TAG = "RewardsListActivity";
	public static final String TAB_ID = "rewards";
	@Inject
	IServiceController serviceController;
	@Inject
	DataController dataController;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		init(R.layout.generic_list, TAB_ID, dataController.rewards, R.string.ad_rewards, R.string.loading_rewards, R.string.no_rewards, new RewardAdapter(this, R.layout.interactive_reward_list_item, dataController.rewards), null);
	}

	/**
	 * Asks first; only a confirmed reward is redeemed, and it leaves the list once the server
	 * answers.
	 */
	public void redeemReward(final String id) {
		// The negative button has no listener, so cancelling only closes the dialog and nothing is
		// sent.
		new AlertDialog.Builder(this)
				.setTitle(R.string.confirm_redeem_reward_title)
				.setMessage(R.string.confirm_redeem_reward)
				.setPositiveButton(R.string.confirm_redeem_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only onResult is overridden on this handler, so a fault takes the
						// handler's default path and the list is left as it was.
						serviceController.redeemReward(new ServiceHandler(RewardsListActivity.this) {
							public void onResult(JSONObject jResult) {
								Log.d(TAG, "redeemed reward " + id);
								// The shared list is changed first, then saved, then the adapter
								// is notified. This way the stored copy and the visible rows both
								// match the server.
								dataController.redeemReward(id);
								dataController.rewards.save();
								adapter.notifyDataSetChanged();
								Toast.makeText(RewardsListActivity.this, R.string.successfully_redeemed, Toast.LENGTH_LONG).show();
							}
						}, id);
					}
				})
				.setNegativeButton(R.string.cancel_button, null)
				.show();
	}

	@Override
	public void callService(ServiceHandler serviceHandler)
	{
		serviceController.getRewards(serviceHandler);
	}

	@Override
	public ArrayList parseResults(JSONObject jObject)
	{
		return Parser.parseRewardsResult(jObject);
	}

	@Override
	public void afterFault(Object fault) {
	}
}
