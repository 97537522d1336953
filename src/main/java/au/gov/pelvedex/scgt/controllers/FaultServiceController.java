/*
 * Service controller in which each overridden request first runs the inherited implementation and
 * then calls the handler's onFault with the same fixed message. Every overridden call therefore
 * ends in a fault callback, whatever the inherited call did. getSurveys and getHistory are not
 * overridden here and keep the inherited behaviour.
 */
package au.gov.pelvedex.scgt.controllers;

import au.gov.pelvedex.scgt.config.TransportConstants;

public class FaultServiceController extends BaseServiceController {

	/**
	 * Sets the inherited TAG field, so log lines from this controller carry its own name.
	 */
	public FaultServiceController() {
		TAG = "FaultServiceController";
	}

	@Override
	public void registerDevice(ServiceHandler handler) {
		// The inherited call runs first, so the handler may already have received its normal
		// callbacks before onFault arrives.
		super.registerDevice(handler);
		
		handler.onFault("test fault");
	}

	@Override
	public void registerC2DM(ServiceHandler handler, String deviceRegistrationID,
			boolean sendDeviceType) {
		super.registerC2DM(handler, deviceRegistrationID, sendDeviceType);
		
		handler.onFault("test fault");
	}

	@Override
	public void getSettings(ServiceHandler handler) {
		super.getSettings(handler);
		
		handler.onFault("test fault");
	}

	@Override
	public void getEvents(ServiceHandler handler) {
		super.getEvents(handler);
		
		handler.onFault("test fault");
	}

	@Override
	public void getMyEvents(ServiceHandler handler) {
		super.getMyEvents(handler);
		
		handler.onFault("test fault");
	}

	@Override
	public void getNews(ServiceHandler handler) {
		super.getNews(handler);
		
		handler.onFault("test fault");
	}

	@Override
	public void getTeams(ServiceHandler handler) {
		super.getTeams(handler);
		
		handler.onFault("test fault");
	}

	@Override
	public void followTeams(ServiceHandler handler, long[] teamIds) {
		super.followTeams(handler, teamIds);
		
		handler.onFault("test fault");
	}

	@Override
	public void subscribeToEvent(ServiceHandler handler, long eventId) {
		super.subscribeToEvent(handler, eventId);
		
		handler.onFault("test fault");
	}

	@Override
	public void unsubscribeFromEvent(ServiceHandler handler, long eventId) {
		super.unsubscribeFromEvent(handler, eventId);
		
		handler.onFault("test fault");
	}

	@Override
	public void getCarParkStatus(ServiceHandler handler) {
		super.getCarParkStatus(handler);
		
		handler.onFault("test fault");
	}

	@Override
	public void getRewards(ServiceHandler handler) {
		super.getRewards(handler);
		
		handler.onFault("test fault");
	}

	@Override
	public void redeemReward(ServiceHandler handler, String rewardId) {
		super.redeemReward(handler, rewardId);
		
		handler.onFault("test fault");
	}

	@Override
	public void getTransportInfo(ServiceHandler handler,
			TransportConstants.Category transportCategory, TransportConstants.Direction direction) {
		super.getTransportInfo(handler, transportCategory, direction);
		
		handler.onFault("test fault");
	}

}
