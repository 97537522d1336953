/*
 * Stands in for the remote service by answering every request with canned JSON built from the
 * string constants below, so screens can be exercised without a network. Most overridden methods
 * first call the superclass version, then wrap a constant, or a list built from one, in a
 * JSONObject whose "type" names the request, and hand it to a new CallService task. That task
 * waits about a second on a worker thread and calls the handler's onResultInBackground there. It
 * then calls onResult on the main thread, or onFault when the response or the work failed.
 * registerDevice and registerC2DM answer straight away on the calling thread instead. TODAY and
 * IN_A_FEW_MINS are computed once when the class loads, so the first event keeps the same date and
 * time for the life of the process.
 */
package au.gov.pelvedex.scgt.controllers;

import android.os.AsyncTask;
import android.util.Log;

import au.gov.pelvedex.scgt.config.TransportConstants;

import com.google.android.maps.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves up mock data for testing.
 */
public class MockServiceController extends BaseServiceController {

    /**
     * Formats the current date with a two-digit day, an English three-letter month and a
     * four-digit year, matching the "eventDate" form of the other events. Because it is evaluated
     * during class initialisation, a process that stays alive past midnight keeps reporting the
     * earlier day.
     */
    public static final String TODAY = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
    /**
     * Adds 5 * 60 * 1000 = 300000 ms to the clock at class load and formats the result in 12-hour
     * form with an AM/PM marker. The first event therefore starts five minutes after the class was
     * first touched, not five minutes after each request.
     */
    public static final String IN_A_FEW_MINS = new SimpleDateFormat("hh:mmaa", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + (5 * 60 * 1000)));

    /**
     * Nine event objects with "eventId" 10 to 18 in one JSON array; getEvents returns them all and
     * getMyEvents keeps only those whose "isSubscribed" is true. The first entry's date and time
     * are spliced in from TODAY and IN_A_FEW_MINS, so there is always one event about to begin.
     * The rest use fixed literal dates. Each entry carries the same key set, so the parsing code
     * sees every field on every event.
     */
    public static final String EVENT_LIST_JSON = "[" +
            "{" +
            "\"eventDate\": \"" + MockServiceController.TODAY + "\"," +
            "\"title\": \"A-League: Sydney FC v Adelaide United\"," +
            "\"eventId\": 10," +
            "\"teamFollow\": false," +
            "\"image\": \"http://www.venue.example/IgnitionSuite/uploads/images/sydneyfc_logo_58.jpg\"," +
            "\"location\": \"Sydney Football Stadium\"," +
            "\"description\": \"A-League: Sydney FC v Adelaide United\"," +
            "\"link\": \"http://www.venue.example/events-lib/events_sydneyfc_v_adelaide_22dec2012/\"," +
            "\"gateOpenTime\":\"6:00am\"," +
            "\"eventTime\": \"" + MockServiceController.IN_A_FEW_MINS + "\"," +
            "\"dow\": \"Thursday\"," +
            "\"isSubscribed\": true," +
            "\"ticketingInfo\": \"get tickets ok?\"," +
            "\"ticketingURL\": \"http://premier.ticketek.com.au/\"," +
            "\"type\": \"MATCH\"," +
            "\"league\":\"Soccer\"," +
            "\"awayTeam\":\"Team A\"," +
            "\"homeTeam\":\"Team B\"" +
            "}," +
            "{" +
            "\"eventDate\": \"27 Dec 2012\"," +
            "\"title\": \"T20 Big Bash League: Sydney Sixers v Melbourne Stars\"," +
            "\"eventId\": 11," +
            "\"teamFollow\": false," +
            "\"image\": \"http://www.venue.example/IgnitionSuite/uploads/images/SixersEventIcon.jpg\"," +
            "\"location\": \"Sydney Cricket Ground\"," +
            "\"description\": \"Tuesday 27th December 2012 7:00pm - Sydney Cricket Ground\"," +
            "\"link\": \"http://www.venue.example/events-lib/sydney-sixers-v-melbourne-stars/\"," +
            "\"gateOpenTime\":\"6:00am\"," +
            "\"eventTime\": \"7:00pm\"," +
            "\"dow\": \"Tuesday\"," +
            "\"isSubscribed\": true," +
            "\"ticketingInfo\": \"get tickets ok?\"," +
            "\"ticketingURL\": \"http://premier.ticketek.com.au/\"," +
            "\"type\": \"MATCH\"," +
            "\"league\":\"Soccer\"," +
            "\"awayTeam\":\"Team A\"," +
            "\"homeTeam\":\"Team B\"" +
            "}," +
            "{" +
            "\"eventDate\": \"29 Dec 2012\"," +
            "\"title\": \"A-League: Sydney FC v Melbourne Heart\"," +
            "\"eventId\": 12," +
            "\"teamFollow\": true," +
            "\"image\": \"http://www.venue.example/IgnitionSuite/uploads/images/sydneyfc_logo_58.jpg\"," +
            "\"location\": \"Sydney Football Stadium\"," +
            "\"description\": \"A-League: Sydney FC v Melbourne Heart\"," +
            "\"link\": \"http://www.venue.example/events-lib/events_sydneyfc_v_melbourneheart_29dec2012/\"," +
            "\"gateOpenTime\":\"6:00am\"," +
            "\"eventTime\": \"7:30pm\"," +
            "\"dow\": \"Thursday\"," +
            "\"isSubscribed\": true," +
            "\"ticketingInfo\": \"get tickets ok?\"," +
            "\"ticketingURL\": \"http://premier.ticketek.com.au/\"," +
            "\"type\": \"MATCH\"," +
            "\"league\":\"Soccer\"," +
            "\"awayTeam\":\"Team A\"," +
            "\"homeTeam\":\"Team B\"" +
            "}," +
            "{" +
            "\"eventDate\": \"03 Jan 2013\"," +
            "\"title\": \"Test Match: Australia v India\"," +
            "\"eventId\": 13," +
            "\"teamFollow\": true," +
            "\"image\": \"http://www.venue.example/IgnitionSuite/uploads/images/SCGeventlogo size.jpg\"," +
            "\"location\": \"Sydney Cricket Ground\"," +
            "\"description\": \"TEST MATCH: Australia v India\"," +
            "\"link\": \"http://www.venue.example/events-lib/events-testmatch-ausvindia/\"," +
            "\"gateOpenTime\":\"6:00am\"," +
            "\"eventTime\": \"10:30am\"," +
            "\"dow\": \"Tuesday\"," +
            "\"isSubscribed\": false," +
            "\"ticketingInfo\": \"get tickets ok?\"," +
            "\"ticketingURL\": \"http://premier.ticketek.com.au/\"," +
            "\"type\": \"MATCH\"," +
            "\"league\":\"Soccer\"," +
            "\"awayTeam\":\"Team A\"," +
            "\"homeTeam\":\"Team B\"" +
            "}," +
            "{" +
            "\"eventDate\": \"08 Jan 2013\"," +
            "\"title\": \"A-League: Sydney FC v Central Coast Mariners\"," +
            "\"eventId\": 14," +
            "\"teamFollow\": true," +
            "\"image\": \"http://www.venue.example/IgnitionSuite/uploads/images/sydneyfc_logo_58.jpg\"," +
            "\"location\": \"Sydney Football Stadium\"," +
            "\"description\": \"A-League: Sydney FC v Central Coast Mariners\"," +
            "\"link\": \"http://www.venue.example/events-lib/events_sydneyfc_v_centralcoastmariners_8jan2013/\"," +
            "\"gateOpenTime\":\"6:00am\"," +
            "\"eventTime\": \"4:00pm\"," +
            "\"dow\": \"Sunday\"," +
            "\"isSubscribed\": false," +
            "\"ticketingInfo\": \"get tickets ok?\"," +
            "\"ticketingURL\": \"http://premier.ticketek.com.au/\"," +
            "\"type\": \"MATCH\"," +
            "\"league\":\"Soccer\"," +
            "\"awayTeam\":\"Team A\"," +
            "\"homeTeam\":\"Team B\"" +
            "}," +
            "{" +
            "\"eventDate\": \"18 Jan 2013\"," +
            "\"title\": \"T20 Big Bash League: Sydney Sixers v Perth Scorchers\"," +
            "\"eventId\": 15," +
            "\"teamFollow\": false," +
            "\"image\": \"http://www.venue.example/IgnitionSuite/uploads/images/SixersEventIcon.jpg\"," +
            "\"location\": \"Sydney Cricket Ground\"," +
            "\"description\": \"Wednesday 18th January 2013 Time TBC - Sydney Cricket Ground\"," +
            "\"link\": \"http://www.venue.example/events-lib/sydney-sixers-v-perth-scorchers/\"," +
            "\"gateOpenTime\":\"6:00am\"," +
            "\"eventTime\": \"3:00pm\"," +
            "\"dow\": \"Wednesday\"," +
            "\"isSubscribed\": false," +
            "\"ticketingInfo\": \"get tickets ok?\"," +
            "\"ticketingURL\": \"http://premier.ticketek.com.au/\"," +
            "\"type\": \"MATCH\"," +
            "\"league\":\"Soccer\"," +
            "\"awayTeam\":\"Team A\"," +
            "\"homeTeam\":\"Team B\"" +
            "}," +
            "{" +
            "\"eventDate\": \"22 Jan 2013\"," +
            "\"title\": \"A-League: Sydney FC v Gold Coast United\"," +
            "\"eventId\": 16," +
            "\"teamFollow\": true," +
            "\"image\": \"http://www.venue.example/IgnitionSuite/uploads/images/sydneyfc_logo_58.jpg\"," +
            "\"location\": \"Sydney Football Stadium\"," +
            "\"description\": \"A-League: Sydney FC v Gold Coast United\"," +
            "\"link\": \"http://www.venue.example/events-lib/events_sydneyfc_v_gold-coast-united_22jan2013/\"," +
            "\"gateOpenTime\":\"6:00am\"," +
            "\"eventTime\": \"5:00pm\"," +
            "\"dow\": \"Sunday\"," +
            "\"isSubscribed\": false," +
            "\"ticketingInfo\": \"get tickets ok?\"," +
            "\"ticketingURL\": \"http://premier.ticketek.com.au/\"," +
            "\"type\": \"MATCH\"," +
            "\"league\":\"Soccer\"," +
            "\"awayTeam\":\"Team A\"," +
            "\"homeTeam\":\"Team B\"" +
            "}," +
            "{" +
            "\"eventDate\": \"05 Feb 2013\"," +
            "\"title\": \"A-League: Sydney FC v Newcastle Jets\"," +
            "\"eventId\": 17," +
            "\"teamFollow\": true," +
            "\"image\": \"http://www.venue.example/IgnitionSuite/uploads/images/sydneyfc_logo_58.jpg\"," +
            "\"location\": \"Sydney Football Stadium\"," +
            "\"description\": \"A-League: Sydney FC v Newcastle Jets\"," +
            "\"link\": \"http://www.venue.example/events-lib/events_sydneyfc_v_newcastle_5feb2013/\"," +
            "\"gateOpenTime\":\"6:00am\"," +
            "\"eventTime\": \"5:00pm\"," +
            "\"dow\": \"Sunday\"," +
            "\"isSubscribed\": false," +
            "\"ticketingInfo\": \"get tickets ok?\"," +
            "\"ticketingURL\": \"http://premier.ticketek.com.au/\"," +
            "\"type\": \"MATCH\"," +
            "\"league\":\"Soccer\"," +
            "\"awayTeam\":\"Team A\"," +
            "\"homeTeam\":\"Team B\"" +
            "}," +
            "{" +
            "\"eventDate\": \"11 Feb 2013\"," +
            "\"title\": \"A-League: Sydney FC v Perth Glory\"," +
            "\"eventId\": 18," +
            "\"teamFollow\": true," +
            "\"image\": \"http://www.venue.example/IgnitionSuite/uploads/images/sydneyfc_logo_58.jpg\"," +
            "\"location\": \"Sydney Football Stadium\"," +
            "\"description\": \"A-League: Sydney FC v Perth Glory\"," +
            "\"link\": \"http://www.venue.example/events-lib/events_sydneyfc_v_perthglory_11feb2013/\"," +
            "\"gateOpenTime\":\"6:00am\"," +
            "\"eventTime\": \"7:45pm\"," +
            "\"dow\": \"Saturday\"," +
            "\"isSubscribed\": true," +
            "\"ticketingInfo\": \"get tickets ok?\"," +
            "\"ticketingURL\": \"http://premier.ticketek.com.au/\"," +
            "\"type\": \"MATCH\"," +
            "\"league\":\"Soccer\"," +
            "\"awayTeam\":\"Team A\"," +
            "\"homeTeam\":\"Team B\"" +
            "}" +
            "]";
    public static final String TRANSPORT_JSON = "[\n" +
            "        {\n" +
            "            \"groupName\": \"Central Railway Station\",\n" +
            "            \"bus\": \"378\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"groupLatitude\": \"-33.873651\",\n" +
            "            \"street\": \"Eddy Ave\",\n" +
            "            \"groupLongitude\": \"151.2068896\",\n" +
            "            \"title\": \"Central Station (Eddy Ave)\",\n" +
            "            \"stand\": \"Stand A\",\n" +
            "            \"route\": \"Via Oxford St to Greens Rd for a short walk to Moore Park\",\n" +
            "            \"description\": \"Services run every 10 mins (day time) and 10-20 mins (early morning and evenings), seven days\",\n" +
            "            \"groupKey\": \"CENTRAL_STATION\",\n" +
            "            \"longitude\": \"151.2074319\",\n" +
            "            \"latitude\": \"-33.8822474\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Central Railway Station\",\n" +
            "            \"bus\": \"339, 374, 376, 391\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"groupLatitude\": \"-33.873651\",\n" +
            "            \"street\": \"Eddy Ave\",\n" +
            "            \"groupLongitude\": \"151.2068896\",\n" +
            "            \"title\": \"Central Station (Eddy Ave)\",\n" +
            "            \"stand\": \"Stand C\",\n" +
            "            \"route\": \"Via Anzac Parade to Moore Park\",\n" +
            "            \"description\": \"Services run every 10 mins (day time) and 10-20 mins (early morning and evenings), seven days\",\n" +
            "            \"groupKey\": \"CENTRAL_STATION\",\n" +
            "            \"longitude\": \"151.2069768\",\n" +
            "            \"latitude\": \"-33.8819986\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Central Railway Station\",\n" +
            "            \"bus\": \"372, 393, 395\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"groupLatitude\": \"-33.873651\",\n" +
            "            \"street\": \"Railway Square/Lee St\",\n" +
            "            \"groupLongitude\": \"151.2068896\",\n" +
            "            \"title\": \"Central Station (Railway Square/Lee St)\",\n" +
            "            \"stand\": \"Stand A\",\n" +
            "            \"route\": \"Via Cleveland St to Moore Park\",\n" +
            "            \"description\": \"Services run every 10 mins (day time) and 10-20 mins (early morning and evenings), seven days\",\n" +
            "            \"groupKey\": \"CENTRAL_STATION\",\n" +
            "            \"longitude\": \"151.2034764\",\n" +
            "            \"latitude\": \"-33.8837288\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Circular Quay Railway Station\",\n" +
            "            \"bus\": \"373, 374, 376, 377, 392, 394, 396, 397, 398, 399  (PRE-PAY ONLY, 7 AM\u20137 PM, Mon-Fri)\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"groupLatitude\": \"-33.8618579\",\n" +
            "            \"street\": \"Alfred St\",\n" +
            "            \"groupLongitude\": \"151.2105461\",\n" +
            "            \"title\": \"Circular Quay (Alfred St)\",\n" +
            "            \"stand\": \"Stand D\",\n" +
            "            \"route\": \"Via Philips St, Elizabeth St and Anzac Parade to Moore Park\",\n" +
            "            \"description\": \"Services run every 10 mins (day time) and 10-20 mins (early morning and evenings), seven days\",\n" +
            "            \"groupKey\": \"CIRCULAR_QUAY\",\n" +
            "            \"longitude\": \"151.21184\",\n" +
            "            \"latitude\": \"-33.8616027\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Circular Quay Railway Station\",\n" +
            "            \"bus\": \"380, (333 - Pre-pay only)\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"groupLatitude\": \"-33.8618579\",\n" +
            "            \"street\": \"Alfred St\",\n" +
            "            \"groupLongitude\": \"151.2105461\",\n" +
            "            \"title\": \"Circular Quay (Alfred St)\",\n" +
            "            \"stand\": \"Stand E\",\n" +
            "            \"route\": \"Via Oxford St to Greens Rd for a short walk to Moore Park\",\n" +
            "            \"description\": \"Services run every 15 mins (day time) and 15-30 mins (early morning and evenings), seven days\",\n" +
            "            \"groupKey\": \"CIRCULAR_QUAY\",\n" +
            "            \"longitude\": \"151.21184\",\n" +
            "            \"latitude\": \"-33.8616027\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Martin Place, Sydney\",\n" +
            "            \"title\": \"Elizabeth St & Martin Place\",\n" +
            "            \"bus\": \"373, 374, 376, 377, 392, 394, 396, 397, 398, 399 (PRE-PAY ONLY, 7 AM\u20137 PM, Mon-Fri)\",\n" +
            "            \"groupLatitude\": \"-33.867789\",\n" +
            "            \"groupKey\": \"MARTIN_PLACE\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"description\": \"Services run every 10 mins (day time) and 10-20 mins (early morning and evenings), seven days\",\n" +
            "            \"route\": \"Via Philip St, Elizabeth St and Anzac Parade to Moore Park\",\n" +
            "            \"street\": \"Martin Place\",\n" +
            "            \"groupLongitude\": \"151.2105754\",\n" +
            "            \"longitude\": \"151.210684\",\n" +
            "            \"latitude\": \"-33.8675\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Martin Place, Sydney\",\n" +
            "            \"title\": \"Elizabeth St & Martin Place\",\n" +
            "            \"bus\": \"380 (333 - Pre-pay only)\",\n" +
            "            \"groupLatitude\": \"-33.867789\",\n" +
            "            \"groupKey\": \"MARTIN_PLACE\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"description\": \"Services run every 15 mins (day time) and 15-30 mins (early morning and evenings), seven days\",\n" +
            "            \"route\": \"Via Oxford St to Greens Rd for a short walk to Moore Park\",\n" +
            "            \"street\": \"Martin Place\",\n" +
            "            \"groupLongitude\": \"151.2105754\",\n" +
            "            \"longitude\": \"151.210684\",\n" +
            "            \"latitude\": \"-33.8675\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Museum Railway Station\",\n" +
            "            \"title\": \"Museum (Elizabeth St)\",\n" +
            "            \"bus\": \"373, 374, 376, 377, 392, 394, 396, 397, 398, 399 (PRE-PAY ONLY, 7 AM\u20137 PM, Mon-Fri)\",\n" +
            "            \"groupLatitude\": \"-33.8762168\",\n" +
            "            \"groupKey\": \"MUSEUM_STATION\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"description\": \"Services run every 10 mins (day time) and 10-20 mins (early morning and evenings), seven days\",\n" +
            "            \"route\": \"Via Philip St, Elizabeth St and Anzac Parade to Moore Park\",\n" +
            "            \"street\": \"Elizabeth St\",\n" +
            "            \"groupLongitude\": \"151.2097344\",\n" +
            "            \"longitude\": \"151.210397\",\n" +
            "            \"latitude\": \"-33.876709\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Museum Railway Station\",\n" +
            "            \"title\": \"Museum (Elizabeth St)\",\n" +
            "            \"bus\": \"380\",\n" +
            "            \"groupLatitude\": \"-33.8762168\",\n" +
            "            \"groupKey\": \"MUSEUM_STATION\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"description\": \"Services run every 15 mins (day time) and 15-30 mins (early morning and evenings), seven days\",\n" +
            "            \"route\": \"Via Oxford St to Greens Rd for a short walk to Moore Park\",\n" +
            "            \"street\": \"Elizabeth St\",\n" +
            "            \"groupLongitude\": \"151.2097344\",\n" +
            "            \"longitude\": \"151.210397\",\n" +
            "            \"latitude\": \"-33.876709\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Bondi Junction Railway Station\",\n" +
            "            \"title\": \"Bondi Junction Interchange\",\n" +
            "            \"bus\": \"378, 380 (333 - Pre-pay only)\",\n" +
            "            \"stand\": \"Stand N\",\n" +
            "            \"groupLatitude\": \"-33.891238\",\n" +
            "            \"groupKey\": \"BONDI_JUNCTION\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"description\": \"Services run every 10 mins (day time) and 15-30 mins (early morning and evenings), seven days\",\n" +
            "            \"route\": \"Via Oxford St to Oatley Rd for a short walk to Moore Park\",\n" +
            "            \"groupLongitude\": \"151.248562\",\n" +
            "            \"longitude\": \"151.247937\",\n" +
            "            \"latitude\": \"-33.89092\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Bondi Junction Railway Station\",\n" +
            "            \"title\": \"Bondi Junction Interchange\",\n" +
            "            \"bus\": \"352\",\n" +
            "            \"stand\": \"Stand H\",\n" +
            "            \"groupLatitude\": \"-33.891238\",\n" +
            "            \"groupKey\": \"BONDI_JUNCTION\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"description\": \"Services run every 20 mins (day time) and 15-30 mins (early morning and evenings)\",\n" +
            "            \"route\": \"Via Oxford St to Oatley Rd for a short walk to Moore Park\",\n" +
            "            \"groupLongitude\": \"151.248562\",\n" +
            "            \"longitude\": \"151.248264\",\n" +
            "            \"latitude\": \"-33.890991\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Bondi Junction Railway Station\",\n" +
            "            \"title\": \"Bondi Junction Interchange\",\n" +
            "            \"bus\": \"355\",\n" +
            "            \"stand\": \"Stand H\",\n" +
            "            \"groupLatitude\": \"-33.891238\",\n" +
            "            \"groupKey\": \"BONDI_JUNCTION\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"description\": \"Services run every 30 mins (day time) and 30-40 mins (early morning and evenings), seven days\",\n" +
            "            \"route\": \"Via Cook Rd and Lang Rd to Moore Park\",\n" +
            "            \"groupLongitude\": \"151.248562\",\n" +
            "            \"longitude\": \"151.248264\",\n" +
            "            \"latitude\": \"-33.890991\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Central Railway Station\",\n" +
            "            \"title\": \"Express Shuttle Buses\",\n" +
            "            \"groupLatitude\": \"-33.873651\",\n" +
            "            \"groupKey\": \"CENTRAL_STATION\",\n" +
            "            \"direction\": \"TO_SCGT\",\n" +
            "            \"description\": \"On event days, express shuttle buses run every 5 mins from Chalmers St at Central Station to Moore Park. If trackwork is in progress, please refer to signage at Central Station. The buses have dedicated 'bus only' lanes to ensure a speedy trip. 'Moore Park Link' - Combined train/bus tickets are available to get you to and from Moore Park on a single ticket. 'Moore Park Link' is available from most CityRail stations with a ticket office.\",\n" +
            "            \"street\": \"Chalmers St\",\n" +
            "            \"groupLongitude\": \"151.2068896\",\n" +
            "            \"longitude\": \"151.207371\",\n" +
            "            \"latitude\": \"-33.884592\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Central Railway Station\",\n" +
            "            \"title\": \"Moore Park Bus Station\",\n" +
            "            \"bus\": \"Route 1\",\n" +
            "            \"groupLatitude\": \"-33.873651\",\n" +
            "            \"groupKey\": \"CENTRAL_STATION\",\n" +
            "            \"direction\": \"FROM_SCGT\",\n" +
            "            \"description\": \"On event days, express shuttle buses run from Moore Park to Central Station. \",\n" +
            "            \"groupLongitude\": \"151.2068896\",\n" +
            "            \"longitude\": \"151.222998\",\n" +
            "            \"latitude\": \"-33.891674\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Circular Quay Railway Station\",\n" +
            "            \"title\": \"Moore Park Bus Station\",\n" +
            "            \"bus\": \"Route 3\",\n" +
            "            \"groupLatitude\": \"-33.8618579\",\n" +
            "            \"groupKey\": \"CIRCULAR_QUAY\",\n" +
            "            \"direction\": \"FROM_SCGT\",\n" +
            "            \"description\": \"On selected event days, express shuttle buses run from Moore Park to Circular Quay.\",\n" +
            "            \"groupLongitude\": \"151.2105461\",\n" +
            "            \"longitude\": \"151.222998\",\n" +
            "            \"latitude\": \"-33.891674\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Martin Place, Sydney\",\n" +
            "            \"title\": \"Bus Stop (Cnr Cleveland St & Anzac Parade)\",\n" +
            "            \"bus\": \"391, 392, 394, 396, 397, 399\",\n" +
            "            \"groupLatitude\": \"-33.867789\",\n" +
            "            \"groupKey\": \"MARTIN_PLACE\",\n" +
            "            \"direction\": \"FROM_SCGT\",\n" +
            "            \"description\": \"Services run every 5-10 mins\",\n" +
            "            \"route\": \"Via Anzac Parade, Oxford St to Elizabeth St near Martin Place\",\n" +
            "            \"street\": \"Anzac Parade/Cleveland St\",\n" +
            "            \"groupLongitude\": \"151.2105754\",\n" +
            "            \"longitude\": \"151.221509\",\n" +
            "            \"latitude\": \"-33.895796\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Museum Railway Station\",\n" +
            "            \"title\": \"Bus Stop (Cnr Cleveland St & Anzac Parade)\",\n" +
            "            \"bus\": \"391, 392, 394, 396, 397, 399, M10, M50\",\n" +
            "            \"groupLatitude\": \"-33.8762168\",\n" +
            "            \"groupKey\": \"MUSEUM_STATION\",\n" +
            "            \"direction\": \"FROM_SCGT\",\n" +
            "            \"description\": \"Services run every 5-10 mins\",\n" +
            "            \"route\": \"Via Anzac Parade, Oxford St to Elizabeth St near Bathurst St for a short walk to Museum Station\",\n" +
            "            \"street\": \"Anzac Parade/Cleveland St\",\n" +
            "            \"groupLongitude\": \"151.2097344\",\n" +
            "            \"longitude\": \"151.221509\",\n" +
            "            \"latitude\": \"-33.895796\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Bondi Junction Railway Station\",\n" +
            "            \"title\": \"Bus Stop (Cnr Cook Rd & Centennial Ln)\",\n" +
            "            \"bus\": \"355\",\n" +
            "            \"groupLatitude\": \"-33.891238\",\n" +
            "            \"groupKey\": \"BONDI_JUNCTION\",\n" +
            "            \"direction\": \"FROM_SCGT\",\n" +
            "            \"description\": \"Services run every 30 mins (day time) and 30-40 mins (early morning and evenings), seven days\",\n" +
            "            \"route\": \"Via Cook Rd and Oxford St to Bondi Junction Interchange\",\n" +
            "            \"groupLongitude\": \"151.248562\",\n" +
            "            \"longitude\": \"151.231632\",\n" +
            "            \"latitude\": \"-33.890276\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"Taxi Stand (Cnr Moore Park Rd & Regent St)\",\n" +
            "            \"direction\": \"FROM_SCGT\",\n" +
            "            \"description\": \"\",\n" +
            "            \"longitude\": \"151.225401\",\n" +
            "            \"latitude\": \"-33.887718\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"title\": \"Taxi Stand (Errol Flynn Blvd)\",\n" +
            "            \"direction\": \"FROM_SCGT\",\n" +
            "            \"description\": \"A permanent taxi rank is located in the Entertainment Quarter on Errol Flynn Boulevard (opposite the Hordern Pavillion)\",\n" +
            "            \"longitude\": \"151.224947\",\n" +
            "            \"latitude\": \"-33.894227\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"groupName\": \"Martin Place, Sydney\",\n" +
            "            \"title\": \"Bus Stop (Bus Roadway nr Lang Rd)\",\n" +
            "            \"bus\": \"339, 373, 374, 376, 377\",\n" +
            "            \"groupLatitude\": \"-33.867789\",\n" +
            "            \"groupKey\": \"MARTIN_PLACE\",\n" +
            "            \"direction\": \"FROM_SCGT\",\n" +
            "            \"description\": \"Services run every 5-10 mins\",\n" +
            "            \"route\": \"Via Anzac Parade, Oxford St to Elizabeth St near Martin Place\",\n" +
            "            \"street\": \"Lang Rd\",\n" +
            "            \"groupLongitude\": \"151.2105754\",\n" +
            "            \"longitude\": \"151.221893\",\n" +
            "            \"latitude\": \"-33.895978\"\n" +
            "        }\n" +
            "    ]";

    /**
     * Three surveys, each holding a nested "reward" object. Their reward ids "123", "321" and
     * "132" also appear in REWARDS_JSON, so a reward reached through a survey can be matched
     * against the rewards list by id.
     */
    public static final String SURVEYS_JSON = "[" +
            "{\"id\":\"1\",\"name\":\"The first survey\",\"uri\":\"http://www.youtube.com/watch?v=dQw4w9WgXcQ\",\"reward\": {\"rewardId\":\"123\",\"rewardName\":\"One roll of rick\",\"rewardProvider\":\"Demo Grill\",\"rewardDescription\":\"This is Awesome\"}}," +
            "{\"id\":\"2\",\"name\":\"The thirtieth survey\",\"uri\":\"http://www.youtube.com/watch?v=dQw4w9WgXcQ\",\"reward\": {\"rewardId\":\"321\",\"rewardName\":\"Two rolls of rick\",\"rewardProvider\":\"Demo Grill\",\"rewardDescription\":\"This is still Awesome\"}}," +
            "{\"id\":\"3\",\"name\":\"Da mix survey\",\"uri\":\"http://www.youtube.com/watch?v=WQgLNUq0ktI\",\"reward\": {\"rewardId\":\"132\",\"rewardName\":\"Mixed rolls of rick\",\"rewardProvider\":\"Demo Grill\",\"rewardDescription\":\"This is now more Awesome\"}}" +
            "]";
    /**
     * Eight rewards; the first three repeat the rewards nested in SURVEYS_JSON, in reverse order,
     * and the other five appear only here. Ids are strings throughout, mixing digits-only and
     * letter-prefixed forms.
     */
    public static final String REWARDS_JSON = "[" +
            "{\"rewardId\":\"132\",\"rewardName\":\"Mixed rolls of rick\",\"rewardProvider\":\"Demo Grill\",\"rewardDescription\":\"This is now more Awesome\"}," +
            "{\"rewardId\":\"321\",\"rewardName\":\"Two rolls of rick\",\"rewardProvider\":\"Demo Grill\",\"rewardDescription\":\"This is still Awesome\"}," +
            "{\"rewardId\":\"123\",\"rewardName\":\"One roll of rick\",\"rewardProvider\":\"Demo Grill\",\"rewardDescription\":\"This is Awesome\"}," +
            "{\"rewardId\":\"abc01\",\"rewardName\":\"The first reward\",\"rewardProvider\":\"Sample Grill\",\"rewardDescription\":\"A free kebab\"}," +
            "{\"rewardId\":\"abc02\",\"rewardName\":\"The second reward\",\"rewardProvider\":\"Silly mid on\",\"rewardDescription\":\"Something silly\"}," +
            "{\"rewardId\":\"abc03\",\"rewardName\":\"The third reward\",\"rewardProvider\":\"Sample Grill\",\"rewardDescription\":\"A free burger\"}," +
            "{\"rewardId\":\"abc04\",\"rewardName\":\"The fourth reward\",\"rewardProvider\":\"Sample Grill\",\"rewardDescription\":\"Half price smoothie\"}," +
            "{\"rewardId\":\"abc05\",\"rewardName\":\"The fifth reward\",\"rewardProvider\":\"Refreshments\",\"rewardDescription\":\"BEER!\"}" +
            "]";
    /**
     * A complete response object with its own "type", so getCarParkStatus parses and sends it
     * without wrapping. Its five car parks each carry a different "status" (OPEN, FULL, UNKNOWN,
     * AVAILABLE, CLOSED), which lets one response exercise every status value at once. Coordinates
     * are JSON strings, not numbers.
     */
    public static final String CARPARK_JSON = "{\"type\":\"get-carpark-status\",\"carParks\":[{\"status\":\"OPEN\",\"description\":\"Gold Members and authorised vehicles only, parking fees apply on event days.\",\"route\":\"Via Moore Park Rd & Eastern Distributor from North\",\"name\":\"MP1\",\"longitude\":\"151.22335195541382\",\"latitude\":\"-33.88810531194312\"},{\"status\":\"FULL\",\"description\":\"Public parking on event days only, parking fees of $20 apply.\",\"route\":\"Via Moore Park Rd & Eastern Distributor from North\",\"name\":\"EP2\",\"longitude\":\"151.22112035751343\",\"latitude\":\"-33.88828343791355\"},{\"status\":\"UNKNOWN\",\"description\":\"Public parking on most event days, parking fees apply.\",\"route\":\"Via Lang Rd & Anzac Prd from South\",\"name\":\"EP3\",\"longitude\":\"151.22263312339783\",\"latitude\":\"-33.89400108395621\"},{\"status\":\"AVAILABLE\",\"description\":\"Public parking, parking fees apply.\",\"route\":\"Via Lang Rd & Anzac Prd from South\",\"name\":\"Entertainment Quarter\",\"longitude\":\"151.2247712\",\"latitude\":\"-33.896065\"},{\"status\":\"CLOSED\",\"description\":\"Public parking for selected events only, parking fees apply.\",\"route\":\"Via Anzac Prd, South Dowling St & Cleveland St\",\"name\":\"Sydney Boys High School\",\"longitude\":\"151.218854\",\"latitude\":\"-33.892779\"}]}";

    /**
     * Five headlines; getNews turns the index of each into its "newsId" (0 to 4) and reuses the
     * text for both title and description.
     */
    public static final String[] NEWS_TITLES = {"VALE: Keith Holman, MBE", "Lets turn the SFS blue", "SCG magic leaves mark on English spinner", "2011 Cricket Art Prize winner and finalists on display at SCG", "Sydney FC stars united - we are ready for 2011/12"};
    /**
     * Two names; getTeams assigns them "teamId" 0 and 1 by position in this array.
     */
    public static final String[] TEAM_NAMES = {"Sydney FC", "Brisbane Roar"};
    /**
     * A one-element array holding a title, a long description and an image location. The Java
     * source writes \\n, so the JSON text contains the escape \n and the parsed description holds
     * real line breaks between paragraphs.
     */
    public static final String HISTORY_JSON = "[{" +
            "       \"title\": \"History Info\",\n" +
            "        \"description\": \"Steeped in sporting history, the Sydney Cricket Ground has been providing a wealth of entertainment for over 150 years. Every famous Australian cricketer, league and rugby footballer has competed within its precincts, as have numerous other sporting stars. The SCG itself is historic, with the Members Pavilion (1886) and Ladies Stand (1896) among the nation`s architectural treasures.\\n\\nThe Sydney Cricket Ground and Sydney Sports Ground were brought under the control of one amalgamated trust - the Sydney Cricket & Sports Ground Trust in 1951. One of the Trust`s goals is to be an effective custodian of the heritage and traditions of our grounds and the sports they support. \\n\\nThe SCG Museum opened its doors to the public in 1977, on the first day of the Third Test between Australia and Pakistan. Prior to the opening, the SCG and Sydney Sports Ground actively collected items, predominantly photographs. Official acquisitions began in 1976.\\n\\nThe Sydney Football Stadium was built on the land of the old Sydney Sports Ground, and opened on 24th January 1988. It was a major Bicentennial project and was specially designed to bring spectators close to the sidelines of the football field.\",\n" +
            "        \"imageLocation\": \"http://dev-server.example:8080/scg/resource/scg-c1895.jpg\"\n" +
            "}]";
    /**
     * Not final, unlike the constants above, and parsed afresh by registerDevice and getSettings
     * on every call. Assigning a new string here therefore changes every later settings response.
     * It holds four map resource locations, a PNG and a PDF for each of two maps.
     */
    public static String SYSTEM_SETTINGS_JSON = "{\n" +
            "    \"sfsMapPNGURL\":\"http://app-server.example/scg/resource/sfsMap.png\",\n" +
            "    \"sfsMapPDFURL\":\"http://app-server.example/scg/resource/sfsMap.pdf\",\n" +
            "    \"scgMapPDFURL\":\"http://app-server.example/scg/resource/scgMap.pdf\",\n" +
            "    \"scgMapPNGURL\":\"http://app-server.example/scg/resource/scgMap.png\"\n" +
            "}";
    /**
     * Also mutable and re-parsed per call, like SYSTEM_SETTINGS_JSON. The array has five contact
     * entries; only the first has a nested "address" object and only one has an "email", so
     * "phone" and "label" are the only keys every entry shares. Tabs and blank lines inside the
     * string are whitespace to the JSON parser. Inside the address, "suburb" appears twice with
     * the same value.
     */
    public static String CONTACT_DETAILS_JSON = "[\n" +
            " \n" +
            "    { \"address\":{\"suburb\":\"Moore Park\",\n" +
            "\t\t\t\"suburb\": \"Moore Park\",\n" +
            "           \"state\":\"NSW\",\n" +
            "\t\t\t\"longitude\": \"151.22445702552795\",\n" +
            "\t\t\t\"latitude\": \"-33.88802960829306\",\n" +
            "           \"postcode\":\"2021\",\n" +
            "           \"addressLine2\":\"Example Road\",\n" +
            "           \"addressLine1\":\"Level 2, Example Building\",\n" +
            "           \"country\":\"Australia\"\n" +
            "           },\n" +
            "      \"phone\":\"(02) 5550 0100\",\n" +
            "      \"label\":\"SCG Trust Street Administration\"},\n" +
            " \n" +
            "    { \"phone\":\"1800 555 001\",\n" +
            "      \"label\":\"Membership Sales\" },\n" +
            " \n" +
            "    { \"phone\":\"1300 555 002\",\n" +
            "      \"email\":\"tours@venue.example\",\n" +
            "      \"label\":\"Tour Experience (book a tour)\" },\n" +
            " \n" +
            "    { \"phone\":\"1800 555 003\",\n" +
            "      \"label\":\"Corporate Hospitality\" },\n" +
            " \n" +
            "    { \"phone\":\"131 500\",\n" +
            "      \"label\":\"Public Transport Hotline\" }\n" +
            "]";

    /**
     * GeoPoint takes latitude and longitude in integer microdegrees, so (0, 0) is the point where
     * the equator meets the prime meridian. It is a public static field that any code can replace.
     */
    public static GeoPoint dummyLocation = new GeoPoint(0, 0);

    /**
     * Only sets the inherited TAG, which every Log call in this class and in CallService uses as
     * its log tag.
     */
    public MockServiceController() {
        TAG = "MockServiceController";
    }

    /**
     * Replies synchronously: onResult runs on the caller's thread before this method returns, with
     * no delay and no onResultInBackground call, unlike the CallService path. The response merges
     * a device number with the same settings and contacts that getSettings returns.
     */
    @Override
    public void registerDevice(ServiceHandler handler) {
        super.registerDevice(handler);
        try {
            JSONObject result = new JSONObject();
            result.put("type", "register-device");
            // A fixed literal, so every call and every install receives the same device number.
            result.put("uniqueNumber", "EDB7042462A55C20A9981B0AEAB609B7");
            result.put("systemSettings", new JSONObject(SYSTEM_SETTINGS_JSON));
            result.put("contactDetails", new JSONArray(CONTACT_DETAILS_JSON));

            handler.onResult(result);

        } catch (Exception e) {
            // On a parse failure the handler is never called, so a caller waiting on onResult or
            // onFault gets no reply at all.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The registration id and device-type flag reach only the superclass call; the mock reply does
     * not depend on them.
     */
    @Override
    public void registerC2DM(ServiceHandler handler, String deviceRegistrationID, boolean sendDeviceType) {
        super.registerC2DM(handler, deviceRegistrationID, sendDeviceType);
        try {
            JSONObject result = new JSONObject();

            // An empty object with no "type" key, delivered synchronously on the calling thread,
            // the same way as registerDevice.
            handler.onResult(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Same settings and contact payload as registerDevice, minus the device number, but delivered
     * through CallService. It therefore arrives after the one-second delay, with
     * onResultInBackground running before onResult.
     */
    @Override
    public void getSettings(ServiceHandler handler) {
        super.getSettings(handler);
        try {
            JSONObject result = new JSONObject();
            result.put("type", "get-contact-details");
            result.put("systemSettings", new JSONObject(SYSTEM_SETTINGS_JSON));
            result.put("contactDetails", new JSONArray(CONTACT_DETAILS_JSON));

            // A fresh task is built for each request because an AsyncTask instance can be executed
            // only once; a second execute on the same task throws IllegalStateException.
            CallService task = new CallService(handler);
            task.execute(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns every event regardless of subscription state. Parsing and building are in separate
     * try blocks, so a failure in either still sends a response rather than nothing.
     */
    @Override
    public void getEvents(ServiceHandler handler) {
        super.getEvents(handler);
        // Starts as an empty array so that, if EVENT_LIST_JSON fails to parse, the response still
        // carries an "events" array with zero entries instead of a missing key.
        JSONArray eventsArray = new JSONArray();
        try {
            eventsArray = new JSONArray(EVENT_LIST_JSON);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        JSONObject result = new JSONObject();
        try {
            result.put("type", "get-events");
            // A fixed timestamp string, so any freshness check on "updatedDate" sees the same
            // value on every call.
            result.put("updatedDate", "2011-10-14 10:47:00");
            result.put("events", eventsArray);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // Runs even when building the result failed partway, in which case the handler receives
        // whatever keys were added before the error.
        CallService task = new CallService(handler);
        task.execute(result);
    }

    /**
     * Re-parses EVENT_LIST_JSON each time and keeps subscribed events. With the shown data that is
     * the four events with ids 10, 11, 12 and 18. Because nothing is stored, subscribeToEvent and
     * unsubscribeFromEvent never change what this returns.
     */
    @Override
    public void getMyEvents(ServiceHandler handler) {
        super.getMyEvents(handler);
        JSONArray myEventsArray = new JSONArray();
        try {
            JSONArray eventsArray = new JSONArray(EVENT_LIST_JSON);
            // The cast to JSONObject holds because every element of EVENT_LIST_JSON is an object;
            // an element of another type would throw and end the loop, leaving only the events
            // collected so far.
            for (int i = 0; i < eventsArray.length(); i++) {
                JSONObject jsonEvent = (JSONObject) eventsArray.get(i);
                // The has check means an event without the key counts as unsubscribed. getBoolean
                // still throws if the key holds a value that is neither a boolean nor
                // "true"/"false".
                if (jsonEvent.has("isSubscribed") && jsonEvent.getBoolean("isSubscribed")) {
                    myEventsArray.put(jsonEvent);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        JSONObject result = new JSONObject();
        try {
            result.put("type", "get-subscribed-events");
            result.put("updatedDate", "2011-10-14 10:47:00");
            result.put("events", myEventsArray);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // Sleeps on whichever thread called this method, before the task starts. Together with
        // CallService's one-second pause, onResult arrives about three seconds after the call. If
        // the caller is the main thread, the interface is frozen for the first two.
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // Created only after the sleep, so the task's own one-second delay starts counting after
        // the two-second pause.
        CallService task = new CallService(handler);
        task.execute(result);

    }

    /**
     * Builds one news item per entry of NEWS_TITLES rather than parsing a JSON constant. With five
     * titles that gives newsId 0 to 4, all sharing the same day, date and image.
     */
    @Override
    public void getNews(ServiceHandler handler) {
        super.getNews(handler);
        try {
            JSONArray newsArray = new JSONArray();
            JSONObject obj;
            // The loop index doubles as the item id, so reordering NEWS_TITLES changes which id
            // each headline gets.
            for (int i = 0; i < NEWS_TITLES.length; i++) {
                obj = new JSONObject();
                obj.put("newsId", i);
                obj.put("title", NEWS_TITLES[i]);
                // An empty link string, not a missing key, so code reading "link" gets "" rather
                // than an error.
                obj.put("link", "");
                obj.put("description", NEWS_TITLES[i]);
                obj.put("dow", "Monday");
                obj.put("newsDate", "Oct 14th 2011");
                obj.put("enclosureImageURL", "http://www.venue.example/IgnitionSuite/uploads/images/IgnitionSuite_Image(160).gif");
                newsArray.put(obj);
            }
            JSONObject result = new JSONObject();
            result.put("type", "get-events");
            result.put("updatedDate", "2011-10-14 10:47:00");
            result.put("news", newsArray);

            // The task is started inside the try, so an exception while building items means no
            // task runs and the handler hears nothing.
            CallService task = new CallService(handler);
            task.execute(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Wraps the parsed HISTORY_JSON array under "historyInfo". Unlike most methods here, a parse
     * failure is reported to the handler instead of only logged.
     */
    @Override
    public void getHistory(ServiceHandler handler) {
        super.getHistory(handler);

        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "get-history-info");
            // HISTORY_JSON is a JSON array, so it is parsed with JSONArray; parsing it as a
            // JSONObject would throw.
            obj.put("historyInfo", new JSONArray(HISTORY_JSON));
            CallService task = new CallService(handler);
            task.execute(obj);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            // Passes the exception object itself, whereas CallService passes a message string or a
            // "details" value. onFault can therefore receive different kinds of argument from this
            // class.
            handler.onFault(e);
        }
    }

    /**
     * Builds two teams from TEAM_NAMES with ids 0 and 1. Any failure is both logged and sent to
     * onFault, like getHistory.
     */
    @Override
    public void getTeams(ServiceHandler handler) {
        super.getTeams(handler);

        try {
            JSONArray teamsArray = new JSONArray();
            JSONObject obj;
            for (int i = 0; i < TEAM_NAMES.length; i++) {
                obj = new JSONObject();
                obj.put("teamId", i);
                obj.put("name", TEAM_NAMES[i]);
                // Always false, and nothing records followTeams calls, so the teams list shows no
                // team as followed however often followTeams is called.
                obj.put("isSubscribed", false);
                teamsArray.put(obj);
            }
            JSONObject result = new JSONObject();
            result.put("type", "get-teams");
            result.put("teams", teamsArray);

            CallService task = new CallService(handler);
            task.execute(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Sends the exception itself, synchronously on the calling thread, since the task was
            // never started.
            handler.onFault(e);
        }
    }

    /**
     * The team ids go only to the superclass call; the reply carries nothing but its type and
     * changes no stored state.
     */
    @Override
    public void followTeams(ServiceHandler handler, long[] teamIds) {
        super.followTeams(handler, teamIds);
        try {
            JSONObject result = new JSONObject();
            result.put("type", "follow-teams");
            CallService task = new CallService(handler);
            task.execute(result);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends the three surveys from SURVEYS_JSON, nested rewards included, under "surveys".
     */
    @Override
    public void getSurveys(ServiceHandler handler) {
        super.getSurveys(handler);

        try {
            JSONObject result = new JSONObject();
            result.put("type", "get-surveys");
            // Parsed on each call, so every reply holds new JSON objects that the handler can
            // change without affecting the next reply.
            result.put("surveys", new JSONArray(SURVEYS_JSON));
            CallService task = new CallService(handler);
            task.execute(result);
        } catch (Exception e) {
            Log.e(TAG, "Error" + e.getMessage());
        }

    }

    /**
     * Replies with only a type; the event id is not recorded, so getMyEvents keeps returning the
     * same four events afterwards.
     */
    @Override
    public void subscribeToEvent(ServiceHandler handler, long eventId) {
        super.subscribeToEvent(handler, eventId);

        try {
            JSONObject result = new JSONObject();
            result.put("type", "subscribe-to-event");
            CallService task = new CallService(handler);
            task.execute(result);

        } catch (Exception e) {
            Log.e(TAG, "Error" + e.getMessage());
        }
    }

    /**
     * Mirror of subscribeToEvent: a type-only reply with no change to the subscribed set built by
     * getMyEvents.
     */
    @Override
    public void unsubscribeFromEvent(ServiceHandler handler, long eventId) {
        super.unsubscribeFromEvent(handler, eventId);

        try {
            JSONObject result = new JSONObject();
            result.put("type", "unsubscribe-from-event");
            CallService task = new CallService(handler);
            task.execute(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * The only method that sends a constant unchanged, because CARPARK_JSON already carries its
     * own "type" and "carParks" keys.
     */
    @Override
    public void getCarParkStatus(ServiceHandler handler) {
        super.getCarParkStatus(handler);
        try {
            CallService task = new CallService(handler);
            Log.d(TAG, "Calling get-carpark-status");
            // A parse failure throws before execute, so the task never starts and the handler is
            // not called.
            task.execute(new JSONObject(CARPARK_JSON));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends all eight entries of REWARDS_JSON under "rewards"; redeeming one does not remove it
     * from later replies.
     */
    @Override
    public void getRewards(ServiceHandler handler) {
        super.getRewards(handler);

        try {
            JSONObject result = new JSONObject();
            result.put("type", "get-rewards");
            result.put("rewards", new JSONArray(REWARDS_JSON));
            CallService task = new CallService(handler);
            task.execute(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * The reward id goes only to the superclass call; the reply has just a type.
     */
    @Override
    public void redeemReward(ServiceHandler handler, String rewardId) {
        super.redeemReward(handler, rewardId);
        try {
            JSONObject result = new JSONObject();
            result.put("type", "redeem-reward");
            CallService task = new CallService(handler);
            task.execute(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The category and direction are passed only to the superclass call. The reply always holds
     * all twenty-one entries, both directions mixed, so no filtering happens in this method.
     */
    @Override
    public void getTransportInfo(ServiceHandler handler, TransportConstants.Category transportCategory, TransportConstants.Direction direction) {
        super.getTransportInfo(handler, transportCategory, direction);

        try {
            JSONObject result = new JSONObject();
            result.put("type", "get-transport-info");
            // Parsed fresh per call, like the other array constants, so each reply owns its own
            // objects.
            result.put("transportInfo", new JSONArray(TRANSPORT_JSON));
            CallService task = new CallService(handler);
            task.execute(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Delivers a canned response to the handler after a short delay; a response
     * carrying a "code" entry is reported as a fault with its "details".
     */
    private class CallService extends AsyncTask<JSONObject, Void, Object> {

        /**
         * Set on the worker thread in doInBackground and read in onPostExecute on the main thread.
         * AsyncTask runs these callbacks in order and makes writes in doInBackground visible to
         * onPostExecute, so a plain field is enough to carry the outcome.
         */
        private boolean hasFailed = false;
        /**
         * May be null; then the task still sleeps and returns its input, but no callback of any
         * kind is made.
         */
        private ServiceHandler handler;

        /**
         * Each request gets its own task and handler, so concurrent requests do not share outcome
         * state.
         */
        public CallService(ServiceHandler handler) {
            this.handler = handler;
        }

        /**
         * Returns either the response object, a fault value taken from it, or an exception
         * message. hasFailed tells onPostExecute which of these it got.
         */
        @Override
        protected Object doInBackground(JSONObject... post) {
            Object o;
            try {
                // Simulates network latency on the worker thread. An interrupt throws here and is
                // handled like any other failure, reaching onFault with the exception's message.
                Thread.sleep(1000);
                // Only the first argument is used; every caller here passes exactly one object.
                JSONObject object = post[0];
                o = object;
                // Without a handler the "code" check is skipped, so even an error-shaped response
                // is returned as a plain result and then dropped in onPostExecute.
                if (handler != null) {
                    // Treats any response with a top-level "code" key as a server error and
                    // forwards its "details" value instead of the whole object. If "details" is
                    // missing, get throws and the catch below reports that message instead. None
                    // of the responses built in this class has a top-level "code".
                    if (object.has("code")) {
                        hasFailed = true;
                        o = object.get("details");
                    } else {
                        // Called on the worker thread, so the handler may do slow work on the data
                        // here. It runs before onResult, which later receives the same object on
                        // the main thread.
                        handler.onResultInBackground(object);
                    }
                }
            } catch (Exception e) {
                // Catches failures from the sleep, from reading "details" and from the handler's
                // own onResultInBackground. All of them become faults carrying only the message
                // text.
                Log.d(TAG, e.getMessage());
                hasFailed = true;
                o = e.getMessage();
            }
            // On success this is the same object that was passed in, not a copy.
            return o;
        }

        /**
         * Adds nothing to the default. A cancelled task skips onPostExecute, so neither onResult
         * nor onFault is called.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the main thread once doInBackground returns, so handler callbacks here can touch
         * views.
         */
        @Override
        protected void onPostExecute(Object jsonOrString) {
            if (handler != null) {
                // A fault receives either the "details" value or an exception message string,
                // never the full response object.
                if (hasFailed) {
                    handler.onFault(jsonOrString);
                } else {
                    // The cast holds because, when hasFailed is false, doInBackground returned the
                    // original JSONObject.
                    handler.onResult((JSONObject) jsonOrString);
                }
            }
        }
    }
}
