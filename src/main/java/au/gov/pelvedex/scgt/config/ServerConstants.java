/*
 * Collects the portal's address, the names of its services and the field names exchanged with each
 * one, grouped beneath the service they belong to, plus three helpers that build complete URLs for
 * ads, scaled images and trip plans. Everything is a constant or a static method, so nothing here
 * holds state. The service names are bare tokens such as get-news, and no method here joins them
 * to SERVER_URL. The three helpers put SERVER_BASE into a format string and fill in their
 * arguments.
 */
package au.gov.pelvedex.scgt.config;

import android.util.Log;

import java.net.URLEncoder;

public class ServerConstants {

	/**
	 * Prefix for SERVER_URL and for the adUrl, imageUrl and tripPlannerUrl formats. Because it is
	 * concatenated into each format string, it must not contain a percent sign, which
	 * String.format would read as a specifier.
	 */
	final public static String SERVER_BASE = "http://portal-server.example";
	/**
	 * Every service call and the ad, image and trip planner urls below are resolved against this
	 * base, so changing the host here moves them all.
	 */
	final public static String SERVER_URL = ServerConstants.SERVER_BASE + "/api";
	final static public String C2DM_SERVER_ID = "push-sender@mail.example";
	final static public String DEVICE_UNIQUE_ID_PROPERTY = "deviceUniqueId";
	final static public String REWARD_ID_PROPERTY = "rewardId";
	final static public String LAST_UPDATE_DATE_PROPERTY = "lastUpdateDate";
	final static public String TEAM_IDS_PROPERTY = "teamIDs";
	final static public String DEVICE_TOKEN = "deviceToken";

	/**
	 * Values keep declaration order, so MATCH has ordinal 0 and CONCERT 1. Inserting or reordering
	 * values changes ordinal() and compareTo results for any code that relies on them.
	 */
	public enum EventType { MATCH, CONCERT };

	/*
	 * Service: Register device
	 */
	final static public String REGISTER_DEVICE = "register-device";

	/*
	 * Service: Get contact details
	 */
	final static public String GET_SETTINGS = "get-contact-details";
	/**
	 * Several values repeat across groups: CAR_PARK_LATITUDE and CONTACT_LATITUDE are both
	 * latitude, and CAR_PARK_DESCRIPTION and HISTORY_DESCRIPTION are both description. A constant
	 * therefore shows which object a field is read from, and is not unique as a string.
	 */
	final static public String UNIQUE_NUMBER_KEY = "uniqueNumber";
	final static public String TYPE_KEY = "type";
	final static public String SYSTEM_SETTINGS_KEY = "systemSettings";
	final static public String CONTACTS_KEY = "contactDetails";
	final static public String HISTORY_KEY = "historyInfo";
	final static public String CAR_PARKS_KEY = "carParks";
	final static public String UPDATED_DATE_KEY = "updatedDate";
	final static public String CAR_PARK_NAME = "name";
	final static public String CAR_PARK_LATITUDE = "latitude";
	final static public String CAR_PARK_LONGITUDE = "longitude";
	final static public String CAR_PARK_DESCRIPTION = "description";
	final static public String CAR_PARK_STATUS = "status";
	final static public String CAR_PARK_STATUS_DESCRIPTION = "statusDescription";
	final static public String CAR_PARK_ROUTE = "route";
	final static public String CONTACT_LABEL = "label";
	final static public String CONTACT_LATITUDE = "latitude";
	final static public String CONTACT_LONGITUDE = "longitude";
	final static public String CONTACT_ADDRESS = "address";
	final static public String CONTACT_PHONE = "phone";
	final static public String CONTACT_EMAIL = "email";
	final static public String CONTACT_URL = "url";
	final static public String SYSTEM_SETTINGS_SCGURL = "scgMapPNGURL";
	final static public String SYSTEM_SETTINGS_SFSURL = "sfsMapPNGURL";

	final static public String HISTORY_TITLE = "title";
	final static public String HISTORY_ID = "id";
	final static public String HISTORY_IMAGE_LOCATION = "imageLocation";
	final static public String HISTORY_DESCRIPTION = "description";

	/*
	 * Service: Get transport info
	 */
	final static public String GET_TRANSPORT_INFO = "get-transport-info";
	/**
	 * An absolute address that is not built from SERVER_BASE, so moving the portal host leaves it
	 * unchanged.
	 */
	final static public String TRANSPORT_INFO_URL = "http://www.131500.com.au";
	final static public String TRANSPORT_INFO_KEY = "transportInfo";
	final static public String TRANSPORT_GROUP_KEY = "groupKey";
	final static public String TRANSPORT_GROUP_NAME = "groupName";
	final static public String TRANSPORT_GROUP_LATITUDE = "groupLatitude";
	final static public String TRANSPORT_GROUP_LONGITUDE = "groupLongitude";
	final static public String TRANSPORT_GROUP = "group";

	final static public String TRANSPORT_TITLE = "title";
	final static public String TRANSPORT_DESCRIPTION = "description";
	final static public String TRANSPORT_ROUTE = "route";
	final static public String TRANSPORT_STREET = "street";
	final static public String TRANSPORT_STAND = "stand";
	final static public String TRANSPORT_BUS = "bus";
	final static public String TRANSPORT_DIRECTION = "direction";
	final static public String TRANSPORT_LATITUDE = "latitude";
	final static public String TRANSPORT_LONGITUDE = "longitude";

	/*
	 * Service: Get news from Portal
	 */
	final static public String GET_NEWS = "get-news";
	/**
	 * NEWS_DOW has the same value, dow, as EVENT_DOW.
	 */
	final static public String NEWS_KEY = "news";
	final static public String NEWS_ID = "newsId";
	final static public String NEWS_DOW = "dow";
	final static public String NEWS_DATE = "newsDate";
	final static public String NEWS_TITLE = "title";
	final static public String NEWS_LINK = "link";
	final static public String NEWS_DESCRIPTION = "description";
	final static public String NEWS_IMAGE = "enclosureImageURL";

	/*
	 * Service: Get teams for following
	 */
	final static public String GET_TEAMS = "get-teams";
	/**
	 * TEAM_IS_SUBSCRIBED_TO and EVENT_IS_SUBSCRIBED_TO are both isSubscribed, and TEAM_NAME has
	 * the same value as CAR_PARK_NAME, SURVEY_NAME and ERROR_NAME.
	 */
	final static public String TEAMS_KEY = "teams";
	final static public String TEAM_ID = "teamId";
	final static public String TEAM_NAME = "name";
	final static public String TEAM_IS_SUBSCRIBED_TO = "isSubscribed";

	/*
	 * Service: Follow teams
	 */
	final static public String FOLLOW_TEAMS = "follow-teams";

	/*
	 * Service: Subscribe to Event
	 */
	final static public String SUBSCRIBE_TO_EVENT = "subscribe-to-event";

	/*
	 * Service: Unsubscribe from Event
	 */
	final static public String UNSUBSCRIBE_FROM_EVENT = "unsubscribe-from-event";
	/*
	 * Service: Register for Notifications
	 */
	final static public String REGISTER_ANDROID = "update-device-token";

	/*
	 * Service: Get events from Portal
	 */
	final static public String GET_EVENTS = "get-events";
	final static public String EVENTS_KEY = "events";
	final static public String EVENT_ID = "eventId";
	final static public String EVENT_HAS_CHANGES = "hasChanges";
	final static public String EVENT_TIME = "eventTime";
	final static public String EVENT_GATE_OPEN_TIME = "gateOpenTime";
	final static public String EVENT_DATE = "eventDate";
	final static public String EVENT_TITLE = "title";
	final static public String EVENT_DESCRIPTION = "description";
	final static public String EVENT_LINK = "link";
	final static public String EVENT_LOCATION = "location";
	final static public String EVENT_TICKETING_URL = "ticketingURL";
	final static public String EVENT_TICKET_INFO = "ticketInfo";
	final static public String EVENT_DOW = "dow";
	final static public String EVENT_HOME_TEAM = "homeTeam";
	final static public String EVENT_AWAY_TEAM = "awayTeam";
	final static public String EVENT_TYPE = "type";
	final static public String EVENT_LEAGUE = "league";
	final static public String EVENT_IS_TEAM_FOLLOW = "teamFollow";
	final static public String EVENT_IS_SUBSCRIBED_TO = "isSubscribed";
	final static public String EVENT_IMAGE = "image";
	final static public String EVENT_HOME_TEAM_IMAGE = "homeTeamImage";
	final static public String EVENT_AWAY_TEAM_IMAGE = "awayTeamImage";
	final static public String EVENT_LOCATION_IMAGE = "locationImage";

	/*
	 * Service: Get subscribed events from Portal
	 */
	final static public String GET_MY_EVENTS = "get-subscribed-events";
	/**
	 * Same string as EVENTS_KEY, so subscribed events and all events are read under one key name.
	 * Changing one of the two without the other makes them differ.
	 */
	final static public String MY_EVENTS_KEY = "events";

	/*
	 * Service: Get car park availability
	 */
	final static public String GET_CAR_PARK_STATUS = "get-carpark-status";

	/*
	 * Service: Get surveys
	 */
	final static public String GET_SURVEYS = "get-surveys";
	final static public String SURVEYS_KEY = "surveys";
	final static public String SURVEY_ID = "id";
	final static public String SURVEY_NAME = "name";
	final static public String SURVEY_URI = "uri";
	final static public String SURVEY_REWARD = "reward";

	/*
	 * Service: Get rewards
	 */
	final static public String GET_REWARDS = "get-rewards";
	final static public String REWARDS_KEY = "rewards";
	final static public String REWARD_NAME = "rewardName";
	final static public String REWARD_PROVIDER = "rewardProvider";
	/**
	 * Same value as REWARD_ID_PROPERTY, so a reward id kept as a property and a reward id read
	 * from a reward use one name.
	 */
	final static public String REWARD_ID = "rewardId";
	final static public String REWARD_DESCRIPTION = "rewardDescription";

	/*
	 * Service: Get history
	 */
	final static public String GET_HISTORY_INFO = "get-history-info";

	/*
	 * Service: Redeem a reward
	 */
	final static public String REDEEM_REWARD = "redeem-reward";

	/*
	 * Error codes and details
	 */
	final static public String ERROR_CODE_KEY = "code";
	final static public String ERROR_NAME = "name";
	final static public String ERROR_DESCRIPTION_KEY = "description";
	final static public String ERROR_DETAILS_KEY = "details";

	/**
	 * Get the web url for the advertising
	 * 
	 * @param uniqueId unique device id
	 * @param adCategory advertising category
	 * @return the advertising url
	 */
	public static final String adUrl(String uniqueId, String adCategory) {
		// Example: adUrl("abc", "sport") gives SERVER_BASE followed by
		// /portal/action.do?a=ad&deviceUniqueId=abc&category=sport. Both arguments go in through
		// %s without encoding, so they must already be valid in a query string, and a null
		// argument prints as the text null.
		return String.format(SERVER_BASE + "/portal/action.do?a=ad&deviceUniqueId=%s&category=%s",
				uniqueId, adCategory);
	}

	public static final String imageUrl(String url, int width, int height) {
		String imageUrl = String.format(SERVER_BASE + "/portal/action.do?a=imageUtil&url=%s&w=%s&h=%s&method=SCALE",
				URLEncoder.encode(url), width, height);
		// Every generated URL is written to the debug log under the tag ImageResize.
		Log.d("ImageResize", imageUrl);
		return imageUrl;
	}

	
	/** 
	 * Get the url required to create a new trip plan.
	 * 
	 * @param identifier application id or other identifying reference
	 */
    public static final String tripPlannerUrl(String identifier) {
    	// identifier goes in unencoded, so tripPlannerUrl("A1") gives SERVER_BASE +
    	// /trip/planner.do?ref=A1, and characters such as & or a space pass through unchanged.
    	return String.format(SERVER_BASE + "/trip/planner.do?ref=%s", identifier);
    }

}
