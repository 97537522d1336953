/*
 * Contract for service controllers. Each request method takes a ServiceHandler and returns void,
 * so results have to come back through the handler. The first four methods describe the controller
 * itself rather than making requests.
 */
package au.gov.pelvedex.scgt.controllers;

import au.gov.pelvedex.scgt.config.TransportConstants;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public interface IServiceController {

	//
	// ALL SERVICES
	//
	public boolean isMockController();
	public String lastCall();
	public void clearLastCalled();
	
	public ArrayList<String> callStack();

	//
	// BASE SERVICE CONTROLLER
	//
	public void registerDevice(ServiceHandler handler);
	public void registerC2DM(ServiceHandler handler, String deviceRegistrationID, boolean sendDeviceType);

	// 
	// SETTINGS SERVICES
	//
	public void getSettings(ServiceHandler handler);

	//
	// EVENTS SERVICES
	//
	public void getEvents(ServiceHandler handler);
	public void getMyEvents(ServiceHandler handler);	
	public void getNews(ServiceHandler handler);
	public void getTeams(ServiceHandler handler);
	public void getSurveys(ServiceHandler handler);
	public void getHistory(ServiceHandler handler);

  //
	// EVENT MANAGEMENT SERVICES
	//
	public void followTeams(ServiceHandler handler, long[] teamIds);
	public void subscribeToEvent(ServiceHandler handler, long eventId);
	public void unsubscribeFromEvent(ServiceHandler handler, long eventId);

	//
	// CAR PARK SERVICES
	//
	public void getCarParkStatus(ServiceHandler handler);

	//
	// REWARDS SERVICES
	//
	public void getRewards(ServiceHandler handler);
	public void redeemReward(ServiceHandler handler, String rewardId);
	
	//	
	// TRANSPORT INFO SERVICES
	//
	public void getTransportInfo(ServiceHandler handler, @Nullable TransportConstants.Category transportCategory, @Nullable TransportConstants.Direction direction);

}
