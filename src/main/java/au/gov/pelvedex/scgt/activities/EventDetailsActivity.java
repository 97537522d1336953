/*
 * Shows one event received under the "item" extra and lets the user subscribe or unsubscribe, open
 * its ticketing link, and add it to or view it in a device calendar. onCreate reads the event,
 * builds a match or concert header above the bottom container, and wires the three buttons.
 * Subscription clicks go through serviceController to the handler, which flips isSubscribed,
 * records the change with dataController and re-enables the button. The progress dialog opened on
 * click is dismissed only in the handler's two callbacks. The calendar icon is refreshed by a
 * background task on every resume and directly after a calendar event is created.
 */
package au.gov.pelvedex.scgt.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.config.ServerConstants;
import au.gov.pelvedex.scgt.controllers.DataController;
import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.ServiceHandler;
import au.gov.pelvedex.scgt.util.BitmapDrawableNoMinimumSize;
import au.gov.pelvedex.scgt.util.CalendarUtil;
import au.gov.pelvedex.scgt.vo.EventVO;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class EventDetailsActivity extends RoboActivity {
	private static final String TAG = "EventDetailsActivity";
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int PROGRESS_DIALOG = 1;
	static final int CALENDAR_PICKER_DIALOG = 2;
	protected ImageLoader imageLoader = null;
	private HashMap<Long,Long> calendarEventMappings;
	/**
	 * Pixel sizes read once from dimension resources and used both for the image request URLs and
	 * as the requested image dimensions.
	 */
	private int teamImageSize = 0;
	private int locationImageSize = 0;
	
	private EventVO event;
	/**
	 * True when the event is followed through a team or subscribed directly; only handler.onResult
	 * changes it, so a failed request leaves it as it was.
	 */
	private boolean isSubscribed;
	
	@Inject
	IServiceController serviceController;

	@InjectView(R.id.blue_gradient_text) TextView event_name;

    @InjectView(R.id.event_is_team_follow) TextView event_is_team_follow;
	@InjectView(R.id.event_add_remove_button) Button event_button;
    @InjectView(R.id.event_get_tickets_button) ImageButton ticketing_button;
	@InjectView(R.id.event_add_to_calendar_button) ImageButton calendar_button;

	@InjectView(R.id.events_details_top_container) RelativeLayout event_top_container;
	@InjectView(R.id.events_details_bottom_container) RelativeLayout event_bottom_container;

	@Inject
	DataController dataController;
	
	@Inject
	LayoutInflater inflater;

    @Inject
    CalendarUtil calendarUtil;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // Slide in new activity
        setContentView(R.layout.events_event_details);

        // Hiding 'Add to Calendar' Button if Android Version is Lower than 4.0 as not supported
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            calendar_button.setVisibility(View.GONE);
        }

        imageLoader = new ImageLoader(this);
        teamImageSize = (int) getResources().getDimension(R.dimen.team_height);
        locationImageSize = (int) getResources().getDimension(R.dimen.location_height);

        // The launcher must put a serializable EventVO under "item", as
        // EventsTabActivity.handleIntent does; without extras this line throws.
        event = (EventVO) getIntent().getExtras().getSerializable("item");

        // Determine if the user has already subscribed to the event
        isSubscribed = event.isTeamFollow || event.isSubscribedTo;

        // Set the event name
        event_name.setText(event.titleString());

        // Set up the "Add/Remove event" subscription button
        event_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(PROGRESS_DIALOG);
                // Half opacity and disabled state block a second request while one is pending;
                // refreshButtonState restores both in either handler callback.
                event_button.getBackground().setAlpha(127);
                event_button.setEnabled(false);
                // The current state decides the direction of the request; the flag itself flips
                // only once the server answers.
                if (isSubscribed)
                    serviceController.unsubscribeFromEvent(handler, event.eventId);
                else
                    serviceController.subscribeToEvent(handler, event.eventId);
            }
        });

        // Configure the ticketing button based the ticket URL being null or not
        boolean ticketingUrlIsPresent = event.ticketingURL != null;
        // The button is hidden when there is no URL, so the listener that parses the URL is
        // attached only when one exists.
        ticketing_button.setVisibility(ticketingUrlIsPresent ? View.VISIBLE : View.GONE);
        if (ticketingUrlIsPresent) {
            ticketing_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(event.ticketingURL));
                    startActivity(i);
                }
            });
        }

        // Set up the "Calendar" button
        calendar_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An existing calendar entry is opened instead of creating a duplicate.
                if (calendarUtil.calendarEventExists(event)) {
                    // View current event
                    calendarUtil.viewCalendarEvent(event);
                } else {
                    // Retrieve all calendar accounts on the device
                    calendarUtil.retrieveCalendars();

                    // retrieveCalendars repopulates calendarUtil.calendars, which both this switch
                    // and the picker dialog read.
                    switch (calendarUtil.calendars.size()) {
                        case 0:
                            // No calendars: Prompt user to add a calendar account on their device
                            Toast.makeText(EventDetailsActivity.this, R.string.no_calendar_message, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            // One calendar: Add directly to that calendar
                            createCalendarEvent(calendarUtil.calendars.get(0).id);
                            break;
                        default:
                            // More than one calendar: Prompt user to choose a calendar
                            showDialog(CALENDAR_PICKER_DIALOG);
                            break;
                    }

                }
            }
        });

        // Configure the "Add/Remove event" subscription button
        refreshButtonState();

        // For team-follow events the label replaces the add/remove button, so such events cannot
        // be unsubscribed from this screen.
        event_is_team_follow.setVisibility(event.isTeamFollow ? View.VISIBLE : View.GONE);
        event_button.setVisibility(event.isTeamFollow ? View.GONE : View.VISIBLE);

        final View topView = event.isMatchEvent() ? matchEventTopView() : concertEventTopView();
        RelativeLayout.LayoutParams topViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchoring the header above the bottom container keeps the two from overlapping inside
        // the top container.
        topViewLayoutParams.addRule(RelativeLayout.ABOVE, R.id.events_details_bottom_container);
        event_top_container.addView(topView, topViewLayoutParams);

        BitmapDrawable bmpd = new BitmapDrawableNoMinimumSize(EventDetailsActivity.this.getResources(), R.drawable.all_background_image_cropped);
        event_top_container.setBackgroundDrawable(bmpd);

        TextView event_times_label = (TextView)(findViewById(R.id.event_times_label));
        TextView event_times = (TextView)(findViewById(R.id.event_times));
        TextView event_tickets_label = (TextView)(findViewById(R.id.event_tickets_label));
        TextView event_tickets = (TextView)(findViewById(R.id.event_tickets));
        TextView event_details = (TextView)(findViewById(R.id.event_description));

        // Times are shown only for match events with a non-empty times string; otherwise the label
        // and value keep the visibility set in the layout.
        if (event.isMatchEvent()) {
            String eventTimesString = event.getEventTimes();
            if (!eventTimesString.equals("")){
                event_times.setText(eventTimesString);
                event_times.setVisibility( View.VISIBLE);
                event_times_label.setVisibility(View.VISIBLE);
            }
        }

        // Ticket info and description follow the same pattern: their views change only when
        // isEmpty reports content.
        if (!event.isEmpty(event.ticketInfo)) {
            event_tickets.setText(event.ticketInfo);
            event_tickets.setVisibility(View.VISIBLE);
            event_tickets_label.setVisibility(View.VISIBLE);
        }

        if (!event.isEmpty(event.description)) {
            event_details.setText(event.description);
            event_details.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The calendar event can change outside this activity, so refresh the calendar button on resume
        RefreshCalendarButtonTask task = new RefreshCalendarButtonTask(this);
        // The calendar lookup runs off the main thread; the icon is set in onPostExecute on the
        // main thread.
        task.execute(event);
    }

    /**
     * Picks the remove icon when subscribed and the add icon otherwise, and undoes the dimming and
     * disabling done by the click listener.
     */
    private void refreshButtonState() {
        event_button.setCompoundDrawablesWithIntrinsicBounds(isSubscribed ? R.drawable.event_details_remove_icon : R.drawable.event_details_add_icon, 0, 0, 0);
        event_button.getBackground().setAlpha(255);
        event_button.setEnabled(true);
    }

	/**
	 * Builds the match header; every image is requested at teamImageSize square, including the
	 * location image, and the loader is called only for non-null image names.
	 */
	private View matchEventTopView() {
		View view = inflater.inflate(R.layout.events_match_top, null);

		TextView league = (TextView) view.findViewById(R.id.event_league);
		league.setText(event.leagueString(""));
		
		TextView event_date_time = (TextView) view.findViewById(R.id.event_datetime);
		event_date_time.setText(event.eventTime + ", " + event.formattedDetailsDate);
		
		ImageView location_image = (ImageView) view.findViewById(R.id.event_location_image);
		if (event.locationImage != null)
			imageLoader.DisplayImage(ServerConstants.imageUrl(event.locationImage, teamImageSize, teamImageSize), this, location_image, R.drawable.all_default_image_team);

		ImageView home_team_image = (ImageView) view.findViewById(R.id.home_team_image);
		if (event.homeTeamImage != null)
			imageLoader.DisplayImage(ServerConstants.imageUrl(event.homeTeamImage, teamImageSize, teamImageSize), this, home_team_image, R.drawable.all_default_image_team);
			
		ImageView away_team_image = (ImageView) view.findViewById(R.id.away_team_image);
		if (event.awayTeamImage != null)
			imageLoader.DisplayImage(ServerConstants.imageUrl(event.awayTeamImage, teamImageSize, teamImageSize), this, away_team_image, R.drawable.all_default_image_team);
		
		return view;
	}

	/**
	 * Builds the concert header, sizing the event image from the screen width before requesting
	 * it.
	 */
	private View concertEventTopView() {
		View view = inflater.inflate(R.layout.events_concert_top, null);
				
		ImageView event_image = (ImageView) view.findViewById(R.id.event_image);

        // Image takes half the screen width less a density-scaled margin, keeping a 309:191 ratio
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Example: a 720 px wide display at density 2 gives 360 − 12.6 = 347.4, truncated to 347;
        // height is 347 × 191 / 309 = 214.49, truncated to 214.
        final int expectedWidth = (int)(display.getWidth() / 2f - 6.3f * metrics.density);
        final int expectedHeight = (int)(expectedWidth * 191f / 309f);

        // The view is sized before loading so it matches the dimensions sent in the image URL.
        event_image.getLayoutParams().width = expectedWidth;
        event_image.getLayoutParams().height = expectedHeight;

        if (event.image != null) {
            imageLoader.DisplayImage(ServerConstants.imageUrl(event.image, expectedWidth, expectedHeight), this, event_image, R.drawable.all_default_image_concert);
        }

		TextView event_date_time = (TextView) view.findViewById(R.id.event_datetime);
		event_date_time.setText(event.eventTime + ", " + event.formattedDetailsDate);

        ImageView location_image = (ImageView) view.findViewById(R.id.event_location_image);
        if (event.locationImage != null)
            imageLoader.DisplayImage(ServerConstants.imageUrl(event.locationImage, locationImageSize, locationImageSize), this, location_image, R.drawable.all_default_image_location);

		return view;
	}
	
	/**
	 * Receives the result of both subscribe and unsubscribe requests made from the add/remove
	 * button.
	 */
	private ServiceHandler handler = new ServiceHandler(this) {
		public void onResult(JSONObject jo) {
			// The flag is flipped before changeSubscription so dataController stores the new
			// state.
			isSubscribed = !isSubscribed;
			dataController.changeSubscription(event.eventId, isSubscribed);
			refreshButtonState();
			
			Log.d(TAG, "successfully " + (isSubscribed ? "subscribed to" : "unsubscribed from") + " event id:" + event.eventId);

			dismissDialog(PROGRESS_DIALOG);
		}

		public void onFault(Object jo) {
			Log.d(TAG, "fault:" + jo.toString());
			// Here isSubscribed still holds the old state, so the wording is the reverse of the
			// success log.
			Log.e(TAG, "could not " + (isSubscribed ? "unsubscribe from" : "subscribe to") + " event id:" + event.eventId);

			// Re-enables the button with the unchanged state so the user can retry.
			refreshButtonState();
			Toast.makeText(EventDetailsActivity.this, R.string.error_contacting_server, Toast.LENGTH_SHORT).show();

			dismissDialog(PROGRESS_DIALOG);
		}
	};

    /**
     * Checks for an existing calendar entry in the background, using the outer activity's
     * calendarUtil and refreshCalendarButton.
     */
    private class RefreshCalendarButtonTask extends AsyncTask<EventVO, Void, Boolean> {

        private Context context;

        public RefreshCalendarButtonTask(Context context) {
            this.context = context;
        }

        protected Boolean doInBackground(EventVO... event) {
            // Only the first event passed to execute is checked; onResume always passes exactly
            // one.
            return calendarUtil.calendarEventExists(event[0], context);
        }

        protected void onPostExecute(Boolean result) {
            refreshCalendarButton(result);
        }

    }

    /**
     * Creates the entry in the chosen calendar, then checks again whether it exists to decide the
     * icon, showing an error toast when it does not.
     */
    private void createCalendarEvent(String calendarId) {
        // Create event
        calendarUtil.createAndViewCalendarEvent(event, calendarId);

        // Confirm calendar event exists and set button
        if (calendarUtil.calendarEventExists(event)) {
            refreshCalendarButton(true);
        } else {
            Toast.makeText(EventDetailsActivity.this, R.string.error_creating_calendar_event_message, Toast.LENGTH_SHORT).show();
            refreshCalendarButton(false);
        }
    }

    private void refreshCalendarButton(boolean calendarEventExists) {
        calendar_button.setImageResource(calendarEventExists ? R.drawable.event_details_calendar_active_icon : R.drawable.event_details_calendar_icon);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide animation used on entry.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); // Slide new activity back to original position
    }
	
	
	// -----------------------------------------------------------------------------------
	// Dialogs

	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch(id) {
	    case PROGRESS_DIALOG:
	        ProgressDialog progressDialog = new ProgressDialog(this);
	        progressDialog.setMessage(getString(R.string.progress_dialog));
	        // Not cancellable, so only the handler callbacks close it.
	        progressDialog.setCancelable(false);
	        dialog = progressDialog;
	        break;
	    case CALENDAR_PICKER_DIALOG:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.calendar_picker_label)
                    .setItems(calendarUtil.getCalendarNameList(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            if (calendarUtil.calendars.size() > which) {
                                createCalendarEvent(calendarUtil.calendars.get(which).id);
                            } else {
                                Toast.makeText(EventDetailsActivity.this, "Unable to create calendar event", Toast.LENGTH_SHORT).show(); // This should never happen
                            }
                        }
                    });
            dialog = builder.create();
	        break;
	    default:
	        // Unknown ids return null, so no dialog is shown.
	        dialog = null;
	    }
	    return dialog;
	}

}
