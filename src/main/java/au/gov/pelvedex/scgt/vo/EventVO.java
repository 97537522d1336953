package au.gov.pelvedex.scgt.vo;

import android.util.Log;

import au.gov.pelvedex.scgt.config.ServerConstants;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventVO extends ViewObject implements Comparable<EventVO> {
	@SerializedName("description")
	public String description;
	@SerializedName("title")
    public String title;
    @SerializedName("eventId")
    public long eventId;
    @SerializedName("dow")
    public String dow;
    @SerializedName("eventDate")
    public String eventDate;
    public String formattedDate;
    public String formattedDateMonth;
    public String formattedDetailsDate;
    @SerializedName("eventTime")
    public String eventTime;
    @SerializedName("image")
    public String image;
    @SerializedName("isSubscribed")
    public boolean isSubscribedTo;
    @SerializedName("teamFollow")
    public boolean isTeamFollow;
    @SerializedName("hasChanges")
    public boolean hasChanges;
    @SerializedName("link")
    public String link;
    @SerializedName("location")
    public String location;
    @SerializedName("locationImage")
    public String locationImage;
    @SerializedName("ticketingURL")
    public String ticketingURL;
    @SerializedName("ticketInfo")
    public String ticketInfo;

    @SerializedName("type")
    public ServerConstants.EventType type;
    @SerializedName("league")
    public String league;
    @SerializedName("gateOpenTime")
    public String gateOpenTime;
    @SerializedName("homeTeam")
    public String homeTeam;
    @SerializedName("awayTeam")
    public String awayTeam;
    @SerializedName("homeTeamImage")
    public String homeTeamImage;
    @SerializedName("awayTeamImage")
    public String awayTeamImage;

    protected Date eventDateObj;

    private static final String TAG = "EventVO";

    private static final String SCG = "Sydney Cricket Ground";
    private static final String SFS = "Sydney Football Stadium";

    /**
     * Expects a date such as "14 Oct 2011" followed by a time such as "8:00pm", in English whatever
     * the device's language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mmaa", Locale.ENGLISH);

    /**
     * Two events are equal when the id and the title (null allowed on both) match; hashCode is not
     * overridden, so these objects do not behave as keys in hash collections.
     */
    @Override
    public boolean equals(Object aThat) {
        //check for reference equality
        if (this == aThat) return true;

        //type check and cast
        if (!(aThat instanceof EventVO)) return false;
        EventVO that = (EventVO) aThat;

        //compare significant fields
        return (
                this.eventId == that.eventId &&
                ((this.title == null && that.title == null) || (this.title != null && this.title.equals(that.title))));

    }

    public boolean isMatchEvent() {
        return type == ServerConstants.EventType.MATCH;
    }

    public String titleString() {
        //Note - we use match details instead of the title for Matches
        return isMatchEvent() && !isEmpty(homeTeam) && !isEmpty(awayTeam) ?
                homeTeam + " v " + awayTeam : title;
    }

    public String leagueString(String suffix) {
        // Match events show the league plus suffix, or nothing when the league is empty; every
        // other type shows "Concert".
        return isMatchEvent() ? isEmpty(league) ? "" : league + suffix : "Concert" + suffix;
    }

    /**
     * Orders events by their event date. Returns zero if either date
     * cannot be compared.
     *
     * @param anotherEvent
     *            the EventVO object to be compared.
     * @return a negative integer, zero, or a positive integer as this event
     *         is earlier than, at the same time as, or later than the specified event.
     */
    @Override
    public int compareTo(EventVO anotherEvent) {
        // A missing date on either side is logged and treated as equal.
        int comparison = 0;
        try {
            comparison = eventDateObj.compareTo(anotherEvent.eventDateObj);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return comparison;
    }

    public Date getEventDate() {
        return eventDateObj;
    }

    public void parseDate() {
        try {
            if (eventDate == null) throw new Exception("eventDate is null!");

            // Dates are parsed in the device's current time zone.
            dateFormat.setTimeZone(Calendar.getInstance().getTimeZone());

            //try to parse the date together with the event time
            try {
                eventDateObj = dateFormat.parse(eventDate + " " + eventTime);
            } catch (Exception ex) {
                //if there is no eventTime, assume this is a 'to be confirmed' (TBC) event
                eventDateObj = dateFormat.parse(eventDate + " 12:00am");
            }

            //setup the formatted date for display
            formattedDate = new SimpleDateFormat("MMM d, yyyy").format(eventDateObj);

            //format the month and year
            formattedDateMonth = new SimpleDateFormat("MMMM yyyy").format(eventDateObj);

            //format the details date
            formattedDetailsDate = new SimpleDateFormat("EEEE, d MMMM, yyyy").format(eventDateObj);

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            // On failure all three display strings fall back to the raw date text, and
            // eventDateObj may remain null.
            formattedDate = eventDate;
            formattedDateMonth = eventDate;
            formattedDetailsDate = eventDate;
        }
    }

    public static EventVO getTestEvent() {
        EventVO event = new EventVO();
        event.eventId = 32;
        event.title = "my test event";
        event.description = "an event just created to do some testing";
        event.dow = "Monday";
        event.eventDate = "14 Oct 2011";
        event.eventTime = "8:00pm";
        event.isSubscribedTo = false;
        event.link = "http://google.com";
        event.location = "somewhere";
        event.ticketingURL = "http://tickertek.com.au";
        event.parseDate();
        return event;
    }

    public boolean isEmpty(String s) {
        return s == null || s.equals("");
    }

    public long getStartTime() {
        // TBC events start 1 ms after midnight.
        return eventDateObj.getTime() + (isTBC() ? 1 : 0); //Make sure it's not zero so it has a date part, even for TBCs
    }
    public long getEndTime() {
        //Assume 2 hours after eventDate
        //if it's a TBC, assume it lasts until the end of the day
        return eventDateObj.getTime() + (isTBC() ? 86399998 : 2 * 60 * 60 * 1000);
    }


    /**
     * True for exactly local midnight; an event really set for 12:00am is also treated as TBC.
     */
    public boolean isTBC() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(eventDateObj.getTime());
        return cal.get(Calendar.HOUR_OF_DAY) == 0 &&
            cal.get(Calendar.MINUTE) == 0 &&
            cal.get(Calendar.SECOND) == 0 &&
            cal.get(Calendar.MILLISECOND) == 0;
    }

    public String getEventTimes() {
        //only display event times for match events, listing the gate open
        //time and the event time where they are not empty
        String eventTimes = "";
        if (isMatchEvent()) {
            if (!isEmpty(gateOpenTime))
                eventTimes += gateOpenTime + " Gates open";
            if (!isEmpty(eventTime)) {
                if (!isEmpty(gateOpenTime))
                    eventTimes += "\n";
                eventTimes += eventTime + " Match starts";
            }
        }
        return eventTimes;
    }

    public String getCalendarDescription() {
        String eventTimes = getEventTimes();
        return description +
                (isEmpty(eventTimes) ? "" : "\n\nEvent Times\n" + eventTimes)
                + "\n\n" + getCustomAppUri();
    }

    public String getCustomAppUri() {
        return link + "?eventID=" + eventId;
    }

}
