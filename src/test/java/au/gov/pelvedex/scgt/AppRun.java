/*
 * Starts the app through the harness, then prints the stored uid, the tab labels and each
 * all-events row, and draws the events screen to a PNG. It reads the uid from the preferences file
 * and key the app uses, takes the all-events tab from the events activity's tab map, and builds
 * each row through the adapter to read its group header and text.
 */
package au.gov.pelvedex.scgt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import au.gov.pelvedex.scgt.activities.AllEventsListActivity;
import au.gov.pelvedex.scgt.activities.EventsTabActivity;

import java.io.FileOutputStream;

import calendar.CalendarProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would (README: "Start the app"), against the portal stand-in, and
 * prints what the events section shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void start() throws Exception {
		// Registers a calendar provider under the calendar authority before the app starts, so any
		// calendar query during start gets this provider.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		EventsTabActivity events = AppHarness.start();
		System.out.println("uid: " + events.getSharedPreferences("SCGT_PREFS", 0).getString("uniqueId", null));

		TabWidget tabs = events.getTabHost().getTabWidget();
		StringBuilder names = new StringBuilder("tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			names.append(" [").append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabsText)).getText()).append("]");
		}
		System.out.println(names);

		AllEventsListActivity all = (AllEventsListActivity) events.tabs.get(AllEventsListActivity.TAB_ID);
		ListView list = all.getListView();
		ListAdapter adapter = list.getAdapter();
		System.out.println("all events: " + adapter.getCount() + " rows");
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			View header = row.findViewById(R.id.header);
			// Only rows whose header view is visible start a new group, so each header is printed
			// once per group.
			if (header.getVisibility() == View.VISIBLE) {
				System.out.println("== " + ((TextView) header.findViewById(R.id.blue_gradient_text)).getText());
			}
			System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.bottomtext)).getText());
		}

		View screen = events.getWindow().getDecorView();
		// Measuring and laying out at a fixed 480 by 800 gives the view tree its sizes before
		// drawing; without this the views would have no size. Drawing into a real bitmap relies on
		// the native graphics mode set on the class.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream fails if the target directory does not exist, since the path is
		// relative to the working directory.
		FileOutputStream out = new FileOutputStream("target/events-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/events-screen.png");
	}
}
