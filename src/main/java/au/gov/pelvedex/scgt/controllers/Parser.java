/*
 * Turns JSON replies from the server into lists of value objects, plus one map of settings. Each
 * list method looks for its own top-level key and maps every element of that array with Gson.
 * Events and transport entries get a small fix-up after mapping. A missing key gives null and an
 * empty array gives an empty list. Any failure while parsing, even on the last element, throws
 * away the whole list and gives null, so callers must tell null apart from empty.
 */
package au.gov.pelvedex.scgt.controllers;

import android.util.Log;

import au.gov.pelvedex.scgt.config.ApplicationConstants;
import au.gov.pelvedex.scgt.config.ServerConstants;
import au.gov.pelvedex.scgt.vo.CarParkVO;
import au.gov.pelvedex.scgt.vo.ContactVO;
import au.gov.pelvedex.scgt.vo.EventVO;
import au.gov.pelvedex.scgt.vo.HistoryVO;
import au.gov.pelvedex.scgt.vo.NewsVO;
import au.gov.pelvedex.scgt.vo.RewardVO;
import au.gov.pelvedex.scgt.vo.SurveyVO;
import au.gov.pelvedex.scgt.vo.TeamVO;
import au.gov.pelvedex.scgt.vo.TransportInfoVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser {
	private static final String TAG = "Parser";

	/**
	 * Passing myEvents as true marks every parsed event as subscribed; with false, each event
	 * keeps the isSubscribedTo value that Gson read from its JSON.
	 */
	public static final ArrayList<EventVO> parseEventsResult(JSONObject jResult, boolean myEvents) {
		ArrayList<EventVO> events = null;
		if (jResult.has(ServerConstants.EVENTS_KEY)) {
			events = new ArrayList<EventVO>();
			try {
				JSONArray jArray = jResult.getJSONArray(ServerConstants.EVENTS_KEY);
				Gson gson = new Gson();

				// Gson reads from text here, so each org.json element is turned back into a string
				// with toString before it is mapped.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);

					EventVO event = gson.fromJson(jObj.toString(), EventVO.class);
					// parseDate needs the fields Gson has just filled in; if it throws, the catch
					// below drops the whole list, not just this event.
					event.parseDate();
					// This is an OR, not a plain assignment: an event already marked subscribed in
					// the JSON stays subscribed when myEvents is false.
					event.isSubscribedTo = event.isSubscribedTo || myEvents;

					events.add(event);

					Log.d(TAG, "Parsed event: [" + event.title + "]");
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
				// The result is set to null rather than kept as the partial list, so a half-parsed
				// reply is not returned.
				events = null;
			}
		}
		return events;
	}

	/**
	 * Same pattern as the events parser but with no fix-up: one NewsVO per array element, in array
	 * order, or null on a missing key or any failure.
	 */
	public static final ArrayList<NewsVO> parseNewsResult(JSONObject jResult) {
		ArrayList<NewsVO> news = null;
		if (jResult.has(ServerConstants.NEWS_KEY)) {
			try {
				news = new ArrayList<NewsVO>();
				JSONArray jArray = jResult.getJSONArray(ServerConstants.NEWS_KEY);
				Gson gson = new Gson();

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);

					NewsVO item = gson.fromJson(jObj.toString(), NewsVO.class);
					news.add(item);

					Log.d(TAG, "Parsed news item: [" + item.title + "]");
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
				news = null;
			}
		}
		return news;
	}

	/**
	 * Unlike the list parsers there is no has() check. A missing settings object makes
	 * getJSONObject throw, and the outer catch then returns null.
	 */
	public static final HashMap<String, String> parseSystemSettings(JSONObject jResult) {
		HashMap<String, String> result;
		try {
			result = new HashMap<String, String>();
			JSONObject jObj = jResult.getJSONObject(ServerConstants.SYSTEM_SETTINGS_KEY);

			// Each URL is read in its own try, so a missing or non-string entry only leaves that
			// filename out. Once the settings object exists, the map comes back non-null but may
			// be empty.
			try {
				String url = jObj.getString(ServerConstants.SYSTEM_SETTINGS_SFSURL);
				// The map key is the local filename constant, and the value is the URL the server
				// gave for it.
				result.put(ApplicationConstants.SFS_MAP_FILENAME, url);
				Log.d(TAG, "Parsed sfs.png: [" + url + "]");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			try {
				String url = jObj.getString(ServerConstants.SYSTEM_SETTINGS_SCGURL);
				result.put(ApplicationConstants.SCG_MAP_FILENAME, url);
				Log.d(TAG, "Parsed scg.png: [" + url + "]");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * A contacts reply missing the key gives null; a present but empty array gives an empty list.
	 */
	public static final ArrayList<ContactVO> parseContactsResult(JSONObject jResult) {
		ArrayList<ContactVO> result = null;
		if (jResult.has(ServerConstants.CONTACTS_KEY)) {
			try {
				result = new ArrayList<ContactVO>();
				JSONArray jArray = jResult.getJSONArray(ServerConstants.CONTACTS_KEY);
				Gson gson = new Gson();

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);

					ContactVO contact = gson.fromJson(jObj.toString(), ContactVO.class);
					result.add(contact);

					Log.d(TAG, "Parsed contact: [" + contact.name + "]");
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
				result = null;
			}
		}
		return result;
	}

	/**
	 * The log line uses HistoryVO.toString, so what it prints depends on that class rather than on
	 * a single field.
	 */
	public static final ArrayList<HistoryVO> parseHistoryResult(JSONObject jResult) {
		ArrayList<HistoryVO> result = null;
		if (jResult.has(ServerConstants.HISTORY_KEY)) {
			try {
				result = new ArrayList<HistoryVO>();
				JSONArray jArray = jResult.getJSONArray(ServerConstants.HISTORY_KEY);
				Gson gson = new Gson();

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					HistoryVO history = gson.fromJson(jObj.toString(), HistoryVO.class);
					result.add(history);

					Log.d(TAG, "Parsed history item: [" + history.toString() + "]");
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
				result = null;
			}
		}
		return result;
	}

	/**
	 * Teams follow the same all-or-nothing rule: one bad element makes the whole result null.
	 */
	public static final ArrayList<TeamVO> parseTeamsResult(JSONObject jResult) {
		ArrayList<TeamVO> result = null;
		if (jResult.has(ServerConstants.TEAMS_KEY)) {
			try {
				result = new ArrayList<TeamVO>();
				JSONArray jArray = jResult.getJSONArray(ServerConstants.TEAMS_KEY);
				Gson gson = new Gson();

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);

					TeamVO team = gson.fromJson(jObj.toString(), TeamVO.class);
					result.add(team);

					Log.d(TAG, "Parsed team: [" + team.name + "]");
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
				result = null;
			}
		}
		return result;
	}

	public static final ArrayList<SurveyVO> parseSurveysResult(JSONObject jResult) {
		ArrayList<SurveyVO> result = null;
		if (jResult.has(ServerConstants.SURVEYS_KEY)) {
			try {
				// Here the array is fetched before the list is created. A key whose value is not
				// an array still ends in null, the same outcome as the other parsers.
				JSONArray surveysArray = jResult.getJSONArray(ServerConstants.SURVEYS_KEY);
				result = new ArrayList<SurveyVO>();
				Gson gson = new Gson();

				for (int i = 0; i < surveysArray.length(); i++) {
					JSONObject jObj = surveysArray.getJSONObject(i);
					SurveyVO survey = gson.fromJson(jObj.toString(), SurveyVO.class);
					result.add(survey);

					Log.d(TAG, "Parsed survey: [" + survey.name + "]");
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
				result = null;
			}
		}
		return result;
	}

	public static final ArrayList<RewardVO> parseRewardsResult(JSONObject jResult) {
		ArrayList<RewardVO> result = null;
		if (jResult.has(ServerConstants.REWARDS_KEY)) {
			try {
				result = new ArrayList<RewardVO>();
				JSONArray rewardsArray = jResult.getJSONArray(ServerConstants.REWARDS_KEY);
				Gson gson = new Gson();

				for (int i = 0; i < rewardsArray.length(); i++) {
					JSONObject jObj = rewardsArray.getJSONObject(i);
					RewardVO reward = gson.fromJson(jObj.toString(), RewardVO.class);

					// Logging comes before add here; a failure in either step still makes the
					// whole result null.
					Log.d(TAG, "Parsed reward: [" + reward.name + "]");

					result.add(reward);
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
				result = null;
			}
		}
		return result;
	}

	/**
	 * The declared return type is a raw ArrayList; its elements are CarParkVO.
	 */
	public static final ArrayList parseCarParksResult(JSONObject jResult) {
		ArrayList<CarParkVO> result = null;
		if (jResult.has(ServerConstants.CAR_PARKS_KEY)) {
			try {
				result = new ArrayList<CarParkVO>();
				JSONArray carParkArray = jResult.getJSONArray(ServerConstants.CAR_PARKS_KEY);
				Gson gson = new Gson();

				for (int i = 0; i < carParkArray.length(); i++) {
					JSONObject jObj = carParkArray.getJSONObject(i);
					CarParkVO carPark = gson.fromJson(jObj.toString(), CarParkVO.class);
					result.add(carPark);

					Log.d(TAG, "Parsed carpark: [" + carPark.name + "]");
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
				result = null;
			}
		}
		return result;
	}

	public static final ArrayList parseTransportInfoResult(JSONObject jResult) {
		ArrayList<TransportInfoVO> result = null;
		if (jResult.has(ServerConstants.TRANSPORT_INFO_KEY)) {
			try {
				result = new ArrayList<TransportInfoVO>();
				JSONArray jsonArray = jResult.getJSONArray(ServerConstants.TRANSPORT_INFO_KEY);
				Gson gson = new Gson();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObj = jsonArray.getJSONObject(i);
					TransportInfoVO transportInfo = gson.fromJson(jObj.toString(), TransportInfoVO.class);
					// Adds a prefix with no space, so "389" becomes "Buses:389". A null bus stays
					// null rather than turning into "Buses:null".
					transportInfo.bus = (transportInfo.bus != null) ? "Buses:" + transportInfo.bus : null;
					result.add(transportInfo);

					Log.d(TAG, "Parsed transportInfo: [" + transportInfo.title + "]");
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
				result = null;
			}
		}
		return result;
	}
}
