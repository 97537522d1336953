package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTabActivityTest {

	@Test
	public void startsEachTabActivityAndRegistersIt() {
		EventsTabActivity host = Robolectric.buildActivity(EventsTabActivity.class).setup().get();
		host.getTabHost().setCurrentTabByTag("my_events");
		host.getTabHost().setCurrentTabByTag("news");

		assertEquals(3, host.getTabHost().getTabWidget().getTabCount());
		assertTrue(host.tabs.get("all_events") instanceof AllEventsListActivity);
		assertTrue(host.tabs.get("my_events") instanceof MyEventsListActivity);
		assertTrue(host.tabs.get("news") instanceof NewsListActivity);
		assertEquals(host.tabs.get("news"), host.currentTabActivity);
	}
}
