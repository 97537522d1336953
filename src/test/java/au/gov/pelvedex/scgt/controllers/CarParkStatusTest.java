/*
 * Asks the service controller for car park status, and the background callback parses the answer
 * with Parser.parseCarParksResult. A latch lets the test thread wait for that callback, because
 * the result arrives on another thread.
 */
package au.gov.pelvedex.scgt.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.activities.EventsTabActivity;
import au.gov.pelvedex.scgt.vo.CarParkVO;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class CarParkStatusTest {

	private final ArrayList<CarParkVO> carParks = new ArrayList<CarParkVO>();
	/**
	 * Counted down once by the callback; a count of 1 means a single answer releases the wait.
	 */
	private final CountDownLatch answered = new CountDownLatch(1);

	@Test
	public void theStatusOfEachCarParkArrivesFromTheServer() throws Exception {
		EventsTabActivity events = AppHarness.start();
		RoboGuice.getInjector(events).getInstance(IServiceController.class).getCarParkStatus(new ServiceHandler(events) {
			public void onResultInBackground(JSONObject jResult) {
				carParks.addAll(Parser.parseCarParksResult(jResult));
				answered.countDown();
			}
		});
		// Fails instead of hanging if no answer arrives within 15 seconds.
		assertTrue(answered.await(15, TimeUnit.SECONDS));
		assertEquals(5, carParks.size());
		CarParkVO ep2 = carParks.get(1);
		assertEquals("EP2 FULL Via Moore Park Rd & Eastern Distributor from North", ep2.name + " " + ep2.status + " " + ep2.route);
		// A delta of 0 demands the exact parsed latitude.
		assertEquals(-33.88828343791355, ep2.latitude, 0);
		assertEquals(CarParkVO.Status.CLOSED, carParks.get(4).status);
	}
}
