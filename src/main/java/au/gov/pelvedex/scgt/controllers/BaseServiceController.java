/*
 * Each overridden service method does nothing but log its label and append it to an in-memory
 * list, so a caller can check which calls were made and in what order. The handlers and other
 * arguments passed in are never used or called back. isMockController reports true.
 */
package au.gov.pelvedex.scgt.controllers;

import android.util.Log;

import au.gov.pelvedex.scgt.config.TransportConstants;

import java.util.ArrayList;

public class BaseServiceController implements IServiceController {
	/**
	 * A protected instance field that is not final, so a subclass can assign its own tag for these
	 * log lines.
	 */
	protected String TAG = "BaseServiceController";
	
	// Individual service calls
	public static final String REGISTER_C2DM = "registerC2DM()";
	/**
	 * These labels are method-style strings used only for logging and for the call list.
	 * REGISTER_DEVICE and the others here differ in value from the like-named service tokens in
	 * ServerConstants.
	 */
	public static final String REGISTER_DEVICE = "registerDevice()";
	public static final String GET_SETTINGS = "getSettings()";
	public static final String GET_EVENTS = "getEvents()";
	public static final String GET_MY_EVENTS = "getMyEvents()";
	public static final String SUBSCRIBE_TO_EVENT = "subscribeToEvent()";
	public static final String UNSUBSCRIBE_FROM_EVENT = "unsubscribeFromEvent()";
	public static final String GET_TEAMS = "getTeams()";
	public static final String FOLLOW_TEAMS = "followTeams()";
	public static final String GET_SURVEYS = "getSurveys()";
	/**
	 * getCarParkStatus records this label, not one named after itself.
	 */
	public static final String GET_CARPARK_AVAILABILITIES = "getCarParkAvailabilities()";
	public static final String GET_TRANSPORT_INFO = "getTransportInfo()";
	public static final String GET_NEWS = "getNews()";
	public static final String GET_HISTORY = "getHistory()";
	public static final String GET_REWARDS = "getRewards()";
	public static final String REDEEM_REWARD = "redeemReward()";

	/**
	 * Grows by one entry per call until clearLastCalled empties it. It is an unsynchronized
	 * ArrayList, so calls from more than one thread must be coordinated by the caller.
	 */
	private ArrayList<String> callStack = new ArrayList<String>();

	// Getters and setters
	@Override
	public ArrayList<String> callStack() {
		// Returns the live list, not a copy, so a caller that changes it also changes what
		// lastCall reports.
		return callStack;
	}
	@Override
	public void clearLastCalled() {
		// Empties the whole history, not only the newest entry.
		callStack.clear();
	}
	@Override
	public String lastCall() {
		// Gives null when nothing has been recorded. Otherwise it gives the newest label, for
		// example getTeams() after getNews then getTeams.
		return callStack().size() == 0 ? null : callStack.get(callStack.size() - 1);
	}

	// Utility methods
	@Override
	public boolean isMockController() {
		return true;
	}

	/**
	 * Dummy method that does nothing except keep track of method calls.
	 */
	@Override
	public void registerDevice(ServiceHandler handler) {
		Log.d(TAG, REGISTER_DEVICE);
		callStack.add(REGISTER_DEVICE);
	}
	@Override
	public void registerC2DM(ServiceHandler handler, String deviceRegistrationID, boolean sendDeviceType) {
		Log.d(TAG, REGISTER_C2DM);
		callStack.add(REGISTER_C2DM);
	}
	@Override
	public void getSettings(ServiceHandler handler) {
		Log.d(TAG, GET_SETTINGS);
		callStack.add(GET_SETTINGS);
	}
	@Override
	public void getEvents(ServiceHandler handler) {
		Log.d(TAG, GET_EVENTS);
		callStack.add(GET_EVENTS);
	}
	@Override
	public void getMyEvents(ServiceHandler handler) {
		Log.d(TAG, GET_MY_EVENTS);
		callStack.add(GET_MY_EVENTS);
	}
	@Override
	public void getNews(ServiceHandler handler) {
		Log.d(TAG, GET_NEWS);
		callStack.add(GET_NEWS);
	}
	@Override
	public void getTeams(ServiceHandler handler) {
		Log.d(TAG, GET_TEAMS);
		callStack.add(GET_TEAMS);
	}
	@Override
	public void followTeams(ServiceHandler handler, long[] teamIDs) {
		Log.d(TAG, FOLLOW_TEAMS);
		callStack.add(FOLLOW_TEAMS);
	}
	@Override
	public void subscribeToEvent(ServiceHandler handler, long eventId) {
		Log.d(TAG, SUBSCRIBE_TO_EVENT);
		callStack.add(SUBSCRIBE_TO_EVENT);
	}
	@Override
	public void getSurveys(ServiceHandler handler) {
		Log.d(TAG, GET_SURVEYS);
		callStack.add(GET_SURVEYS);
	}
	@Override
	public void unsubscribeFromEvent(ServiceHandler handler, long eventId) {
		Log.d(TAG, UNSUBSCRIBE_FROM_EVENT);
		callStack.add(UNSUBSCRIBE_FROM_EVENT);
	}
	@Override
	public void getCarParkStatus(ServiceHandler handler) {
		Log.d(TAG, GET_CARPARK_AVAILABILITIES);
		callStack.add(GET_CARPARK_AVAILABILITIES);
	}

	@Override
	public void getRewards(ServiceHandler handler) {
		Log.d(TAG, GET_REWARDS);
		callStack.add(GET_REWARDS);
	}

	@Override
	public void getHistory(ServiceHandler handler) {
		Log.d(TAG, GET_HISTORY);
		callStack.add(GET_HISTORY);
	}

	@Override
	public void redeemReward(ServiceHandler handler, String rewardId) {
		Log.d(TAG, REDEEM_REWARD);
		callStack.add(REDEEM_REWARD);
	}

	@Override
	public void getTransportInfo(ServiceHandler handler, TransportConstants.Category category, TransportConstants.Direction direction) {
		Log.d(TAG, GET_TRANSPORT_INFO);
		callStack.add(GET_TRANSPORT_INFO);
	}


}
