/*
 * Builds event rows with a title, a line joining leagues and date, a server-fetched icon, and a
 * month header shown only where the month changes. The constructor reads the icon size once;
 * getView asks ServerConstants.imageUrl for an image of that size and hands it to the lazy
 * ImageLoader. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package au.gov.pelvedex.scgt.lists;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.config.ServerConstants;
import au.gov.pelvedex.scgt.views.BlueGradientView;
import au.gov.pelvedex.scgt.vo.EventVO;

import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;

public class EventAdapter extends ArrayAdapter<EventVO> {

	private static final String TAG = "EventAdapter";
	private ArrayList<EventVO> events;
	private Activity activity = null;
	private final LayoutInflater inflator;
	public ImageLoader imageLoader = null;
	private int iconWidth;
	private int iconHeight;

    public EventAdapter(Context context, int textViewResourceId, ArrayList<EventVO> events) {
    	super(context, textViewResourceId, events);
        this.events = events;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        imageLoader = new ImageLoader(context);
        // Pixel sizes from dimension resources, truncated by the cast. The same size is requested
        // from the server in getView.
        iconWidth = (int) context.getResources().getDimension(R.dimen.icon_width);
        iconHeight = (int) context.getResources().getDimension(R.dimen.icon_height);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BlueGradientView headerView;
        TextView headerTextView;
        TextView nameTextView;
        TextView bottomText;
        ImageView iconView;
        
        
        if (convertView == null) {
        	convertView = inflator.inflate(R.layout.events_list_item, null);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.headerView = (BlueGradientView) convertView.findViewById(R.id.header);
            viewHolder.headerTextView = (TextView) convertView.findViewById(R.id.blue_gradient_text);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.bottomText = (TextView) convertView.findViewById(R.id.bottomtext);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            
            convertView.setTag(viewHolder);

            headerView = viewHolder.headerView;
            headerTextView = viewHolder.headerTextView;
            nameTextView = viewHolder.nameTextView;
            bottomText = viewHolder.bottomText;
            iconView = viewHolder.iconView;

        } else {
        	
            // recycle existing view if passed as parameter
            // This will save memory and time on Android
            // This only works if the base layout for all classes are exactly the same
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            headerView = viewHolder.headerView;
            headerTextView = viewHolder.headerTextView;
            nameTextView = viewHolder.nameTextView;
            bottomText = viewHolder.bottomText;
            iconView = viewHolder.iconView;
	   }
	    	
	   EventVO event = events.get(position);
	   // If the row layout has no header view, findViewById returned null and the header step is
	   // skipped.
	   if (headerView != null) {
		   // show a month header only where the month changes from the previous event
		   boolean showHeader = true;
		   // Compares with the event just above; e.g. months March, March, April at positions 0 to
		   // 2 put a header at 0 and 2 only. Headers group correctly only when the list is ordered
		   // by month, since a month that reappears later gets a second header.
		   if (position > 0) {
			   EventVO previousEvent = events.get(position - 1);
			   // compareTo gives 0 only for identical strings, so this is an exact, case-sensitive
			   // match on the formatted month text.
			   showHeader = (previousEvent.formattedDateMonth.compareTo(event.formattedDateMonth) != 0);
		   }
		   if (showHeader) {
			   headerView.setVisibility(View.VISIBLE);
			   headerTextView.setText(event.formattedDateMonth);
		   } else {
			   // Set to GONE explicitly so a header left on a recycled row from its previous event
			   // disappears.
			   headerView.setVisibility(View.GONE);
		   }
	   } 
	   
	   // The two strings are joined with nothing added between them here.
	   bottomText.setText(event.leagueString(", ") + event.formattedDate);
	   nameTextView.setText(event.title);
	   if (event.image != null) {
		   String eventImage = ServerConstants.imageUrl(event.image, iconWidth, iconHeight);
		   // The URL asks for the icon size read in the constructor, and the default icon drawable
		   // goes with it; the null branch still calls the loader with the same drawable.
		   imageLoader.DisplayImage(eventImage, activity, iconView, R.drawable.all_default_image_icon);
	   } else {
		   imageLoader.DisplayImage(null, activity, iconView, R.drawable.all_default_image_icon);
	   }
    	
      return convertView;
    }
    
	private static class ViewHolder {
        public BlueGradientView headerView;
        public TextView headerTextView;
        public TextView nameTextView;
        public TextView bottomText;
        public ImageView iconView;
    }

    

}
