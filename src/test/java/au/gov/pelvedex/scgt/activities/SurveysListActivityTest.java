/*
 * Covers the surveys tab. Its rows show each survey's title and reward, a tap opens the survey's
 * page in WebViewActivity, and a survey push brings the surveys tab to the front with a list
 * reloaded from the server. openInteractive is shared with RewardsListActivityTest to start the
 * app and reach the interactive screen through its menu.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.C2DMReceiver;
import au.gov.pelvedex.scgt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SurveysListActivityTest {

	/**
	 * Starts the app, opens the interactive screen from the menu and settles pending work,
	 * returning the controller so that callers can also pause and resume the screen.
	 */
	static ActivityController<InteractiveTabActivity> openInteractive() {
		EventsTabActivity events = AppHarness.start();
		ActivityController<InteractiveTabActivity> controller = AppHarness.menu(events, R.id.interactive, InteractiveTabActivity.class);
		AppHarness.settle();
		return controller;
	}

	@Test
	public void listsSurveysWithTheirRewardsAndOpensTheTappedSurveysPage() throws Exception {
		SurveysListActivity surveys = (SurveysListActivity) openInteractive().get().tabs.get(SurveysListActivity.TAB_ID);
		ListView list = surveys.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Da mix survey", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Reward: Mixed rolls of rick", ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());

		// The item click is expected to start WebViewActivity with the survey's address in the url
		// extra.
		shadowOf(list).performItemClick(2);
		Intent page = shadowOf(surveys).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.youtube.com/watch?v=WQgLNUq0ktI", page.getStringExtra("url"));
	}

	@Test
	public void aSurveyPushBringsBackTheSurveysTabWithAFreshList() throws Exception {
		ActivityController<InteractiveTabActivity> controller = openInteractive();
		InteractiveTabActivity host = controller.get();
		host.getTabHost().setCurrentTabByTag(RewardsListActivity.TAB_ID);
		AppHarness.settle();
		// Pausing before the push means the push's effect on the chosen tab shows only when the
		// screen resumes.
		controller.pause();
		SurveysListActivity surveys = (SurveysListActivity) host.tabs.get(SurveysListActivity.TAB_ID);
		// Dropping one entry leaves 2 rows, so the later count of 3 can only come from a fresh
		// load.
		surveys.list.remove(0); // the stored list is behind the server's

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "survey")
				.putExtra("title", "New survey").putExtra("message", "Tell us what you think");
		// Delivers the push to the receiver through startCommand, then idles every looper so that
		// any work it posted runs before the screen resumes.
		Robolectric.buildService(C2DMReceiver.class, push).create().startCommand(0, 1);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}

		controller.resume();
		// The rewards tab was current before the push, so this shows the push switched tabs.
		assertEquals(SurveysListActivity.TAB_ID, host.getTabHost().getCurrentTabTag());
		AppHarness.settle();
		assertEquals(3, surveys.getListView().getAdapter().getCount());
	}
}
