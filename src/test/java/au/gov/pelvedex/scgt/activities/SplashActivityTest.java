/*
 * Checks that the first start registers the device and keeps the server's answer, meaning the uid,
 * the map address and the contacts. It then checks that a later splash screen skips registration,
 * goes straight to the events screen and keeps the same uid. The service controller's call stack
 * is cleared between the two starts, so the second half sees only calls made by the splash screen.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.config.ApplicationConstants;
import au.gov.pelvedex.scgt.controllers.BaseServiceController;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void firstStartRegistersKeepsTheAnswerAndASecondStartDoesNot() {
		EventsTabActivity events = AppHarness.start();
		DataController data = RoboGuice.getInjector(events).getInstance(DataController.class);
		IServiceController service = RoboGuice.getInjector(events).getInstance(IServiceController.class);
		String uid = data.getUid();
		assertNotNull(uid);
		assertTrue(data.getCurrentMapUrl(ApplicationConstants.SCG_MAP_FILENAME).startsWith("http://portal-server.example/"));
		assertEquals(5, data.contacts.size());
		// Adding one to indexOf gives 1 only when REGISTER_DEVICE is the first call (index 0 plus
		// 1); a missing call gives -1 plus 1, which is 0.
		assertEquals(1, service.callStack().indexOf(BaseServiceController.REGISTER_DEVICE) + 1);

		service.clearLastCalled();
		// setup() runs the splash screen through create, start and resume, so any redirect has
		// already been issued when it returns.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(EventsTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(uid, data.getUid());
		// An empty call stack shows the second start made no server call at all.
		assertTrue(service.callStack().isEmpty());
	}
}
