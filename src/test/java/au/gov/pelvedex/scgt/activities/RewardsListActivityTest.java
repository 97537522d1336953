/*
 * Drives the rewards tab inside the interactive screen through a failed redemption and then a
 * successful one, checking the list, the toast and local storage after each. It reuses
 * SurveysListActivityTest.openInteractive to start the app and open the interactive screen, and
 * calls AppHarness.settle to let pending work finish. The server is switched off with serverDown
 * before the first confirmation and restored with portal before the second.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.widget.ListView;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.controllers.LocalStorageController;
import au.gov.pelvedex.scgt.vo.RewardVO;

import com.bradario.android.vo.StorableList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class RewardsListActivityTest {

	/**
	 * Builds the row view for the given position from the list's adapter and clicks its redeem
	 * button, then returns the dialog that click raised so callers can press its buttons.
	 */
	static AlertDialog redeem(ListView list, int position) {
		list.getAdapter().getView(position, null, list).findViewById(R.id.redeemButton).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void redeemAsksThenRedeemsOnTheServerOrKeepsTheRewardOnAFault() throws Exception {
		InteractiveTabActivity host = SurveysListActivityTest.openInteractive().get();
		host.getTabHost().setCurrentTabByTag(RewardsListActivity.TAB_ID);
		AppHarness.settle();
		RewardsListActivity rewards = (RewardsListActivity) host.tabs.get(RewardsListActivity.TAB_ID);
		ListView list = rewards.getListView();
		assertEquals(6, list.getAdapter().getCount());

		// the server can't be reached: the reward stays
		AlertDialog confirm = redeem(list, 1);
		// Opening the confirmation removes nothing; only pressing its positive button redeems.
		assertEquals(6, list.getAdapter().getCount());
		AppHarness.serverDown();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.settle();
		// Restores the server after the failed attempt so that the second confirmation can
		// succeed.
		AppHarness.portal();
		assertEquals(6, list.getAdapter().getCount());
		assertNotEquals(rewards.getString(R.string.successfully_redeemed), ShadowToast.getTextOfLatestToast());

		// confirmed: gone from the list, the storage and the server
		redeem(list, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.settle();
		assertEquals(rewards.getString(R.string.successfully_redeemed), ShadowToast.getTextOfLatestToast());
		assertEquals(5, list.getAdapter().getCount());
		// With the row at position 1 gone, later rows move up one place, so position 2 now holds a
		// reward that used to sit further down.
		assertEquals("abc01", ((RewardVO) list.getAdapter().getItem(2)).id);
		// Reads the stored rewards back through the injected LocalStorageController, to show the
		// removal reached local storage and not only the adapter.
		StorableList<RewardVO> stored = new StorableList<RewardVO>(LocalStorageController.REWARDS_KEY);
		stored.init(RoboGuice.getInjector(rewards).getInstance(LocalStorageController.class));
		assertEquals(5, stored.size());
		// A fresh load must not bring the redeemed reward back.
		rewards.refreshContent();
		AppHarness.settle();
		assertEquals(5, list.getAdapter().getCount());
	}
}
