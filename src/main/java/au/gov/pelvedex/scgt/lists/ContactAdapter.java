/*
 * Builds one list row per ContactVO: a name plus up to four tappable sections for address, phone,
 * email and web link. getView inflates the row layout only when no recycled view is given, caches
 * its children in a ViewHolder stored as the view's tag, then fills the sections from the contact
 * and hides any whose field is null. A divider above a section shows only when an earlier section
 * is visible, so the first visible section never has a line above it. Taps go to the GoogleMaps
 * helper or start intents on the Activity passed in.
 */
package au.gov.pelvedex.scgt.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.util.GoogleMaps;
import au.gov.pelvedex.scgt.vo.ContactVO;

import java.util.ArrayList;

public class ContactAdapter extends ArrayAdapter<ContactVO> {

	private static final String TAG = "ContactAdapter";
	private ArrayList<ContactVO> contacts;
	/**
	 * Held so the click handlers can call startActivity; the same object is also passed to super
	 * as the adapter's context.
	 */
	private final Activity context;
	private final GoogleMaps googleMaps;
	private final LayoutInflater inflator;

    /**
     * The list is the same object handed to ArrayAdapter, so contacts.get(position) in getView
     * reads what the adapter holds.
     */
    public ContactAdapter(Activity context, int textViewResourceId, ArrayList<ContactVO> contacts, GoogleMaps googleMaps) {
    	super(context, textViewResourceId, contacts);
        this.contacts = contacts;
        this.context = context;
        this.googleMaps = googleMaps;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	
    	// Final so each click listener created below captures this row's contact, not whichever
    	// contact a recycled view showed before.
    	final ContactVO contact = contacts.get(position);
        TextView titleLabel;
        RelativeLayout addressContainer;
        TextView addressLabel;
        RelativeLayout phoneContainer;
        TextView phoneLabel;
        View phoneSeparator;
        RelativeLayout emailContainer;
        TextView emailLabel;
        View emailSeparator;
        RelativeLayout urlContainer;
        TextView urlLabel;
        View urlSeparator;
        
        // A null convertView means nothing can be recycled; otherwise the tag is cast to
        // ViewHolder, which holds only if every view handed back came from this layout.
        if (convertView == null) {
        	convertView = inflator.inflate(R.layout.information_contact_list_item, null);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleLabel = (TextView) convertView.findViewById(R.id.contactname);
            viewHolder.addressContainer = (RelativeLayout) convertView.findViewById(R.id.addresscontainer);
            viewHolder.addressLabel = (TextView) convertView.findViewById(R.id.addresslabel);
            viewHolder.phoneContainer = (RelativeLayout) convertView.findViewById(R.id.phonecontainer);
            viewHolder.phoneLabel = (TextView) convertView.findViewById(R.id.phonelabel);
            viewHolder.phoneSeparator = convertView.findViewById(R.id.phonedivider);
            viewHolder.emailContainer = (RelativeLayout) convertView.findViewById(R.id.emailcontainer);
            viewHolder.emailLabel = (TextView) convertView.findViewById(R.id.emaillabel);
            viewHolder.emailSeparator = convertView.findViewById(R.id.emaildivider);
            viewHolder.urlContainer = (RelativeLayout) convertView.findViewById(R.id.urlcontainer);
            viewHolder.urlLabel = (TextView) convertView.findViewById(R.id.urllabel);
            viewHolder.urlSeparator = convertView.findViewById(R.id.urldivider);
            
            convertView.setTag(viewHolder);

            titleLabel = viewHolder.titleLabel;
            addressContainer = viewHolder.addressContainer;
            addressLabel = viewHolder.addressLabel;
            phoneContainer = viewHolder.phoneContainer;
            phoneLabel = viewHolder.phoneLabel;
            phoneSeparator = viewHolder.phoneSeparator;
            emailContainer = viewHolder.emailContainer;
            emailLabel = viewHolder.emailLabel;
            emailSeparator = viewHolder.emailSeparator;
            urlContainer = viewHolder.urlContainer;
            urlLabel = viewHolder.urlLabel;
            urlSeparator = viewHolder.urlSeparator;

        } else {
        	
            // recycle existing view if passed as parameter
            // This will save memory and time on Android
            // This only works if the base layout for all classes are exactly the same
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            titleLabel = viewHolder.titleLabel;
            addressContainer = viewHolder.addressContainer;
            addressLabel = viewHolder.addressLabel;
            phoneContainer = viewHolder.phoneContainer;
            phoneLabel = viewHolder.phoneLabel;
            phoneSeparator = viewHolder.phoneSeparator;
            emailContainer = viewHolder.emailContainer;
            emailLabel = viewHolder.emailLabel;
            emailSeparator = viewHolder.emailSeparator;
            urlContainer = viewHolder.urlContainer;
            urlLabel = viewHolder.urlLabel;
            urlSeparator = viewHolder.urlSeparator;
	   }
	    
	   titleLabel.setText(contact.name);
	   // Every section is set on each bind, shown or gone, because a recycled row keeps the
	   // previous contact's visibility and listeners; a gone container can't be tapped, so a
	   // leftover listener on it is never reached.
	   if (contact.addressData != null) {
		   addressLabel.setText(contact.formatAddress());
		   addressContainer.setVisibility(RelativeLayout.VISIBLE);
		   // Replaced on each bind; the location is read from contact.getGeoLocation when tapped,
		   // not when bound.
		   addressContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				googleMaps.showLocation(contact.getGeoLocation());
			}
		});
	   } else {
		   addressContainer.setVisibility(RelativeLayout.GONE);
	   }
   
	   if (contact.phone != null) {
		   phoneLabel.setText(contact.phone);
		   phoneContainer.setVisibility(RelativeLayout.VISIBLE);
		   // Phone is the second section, so its divider depends only on the address; e.g. a
		   // contact with phone and url but no address shows no line above the phone and one above
		   // the url.
		   phoneSeparator.setVisibility((contact.addressData != null) ? View.VISIBLE : View.GONE);
		   phoneContainer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// ACTION_DIAL opens the dialer with the number from the "tel:" URI filled in;
					// it does not place the call.
					context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.phone)));
				}
			});
	   } else {
		   phoneContainer.setVisibility(RelativeLayout.GONE);
	   }
	   
	   if (contact.email != null) {
		   emailLabel.setText(contact.email);
		   emailContainer.setVisibility(RelativeLayout.VISIBLE);
		   // Visible when the address or the phone section is showing above it.
		   emailSeparator.setVisibility((contact.addressData != null || contact.phone != null) ? View.VISIBLE : View.GONE);
		   // Set on the label, so the label is the tap target for this section.
		   emailLabel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// EXTRA_EMAIL takes an array, here holding the one address; createChooser
					// lists the apps that can take the intent under the title "Send mail...".
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("plain/text");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact.email});
					context.startActivity(Intent.createChooser(intent, "Send mail..."));
				}
			});
	   } else {
		   emailContainer.setVisibility(RelativeLayout.GONE);
	   }
	   
	   if (contact.url != null) {
		   urlLabel.setText(contact.url);
		   urlContainer.setVisibility(RelativeLayout.VISIBLE);
		   // The last section shows its divider if any of the three before it is visible.
		   urlSeparator.setVisibility((contact.addressData != null || contact.phone != null || contact.email != null) ? View.VISIBLE : View.GONE);
		   urlContainer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(contact.url));
					context.startActivity(intent);
				}
			});
	   } else {
		   urlContainer.setVisibility(RelativeLayout.GONE);
	   }
    	
      return convertView;
    }
    
	/**
	 * One holder is created per inflated row and lives in its tag, so recycled rows skip
	 * findViewById.
	 */
	private static class ViewHolder {
        public TextView titleLabel;
        public RelativeLayout addressContainer;
        public TextView addressLabel;
        public RelativeLayout phoneContainer;
        public TextView phoneLabel;
        public View phoneSeparator;
        public RelativeLayout emailContainer;
        public TextView emailLabel;
        public View emailSeparator;
        public RelativeLayout urlContainer;
        public TextView urlLabel;
        public View urlSeparator;
    }
}
