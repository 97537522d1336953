/*
 * Builds one row per transport entry from a recycled or newly inflated view. setText fills each
 * line and hides it when its text is null or empty.
 */
package au.gov.pelvedex.scgt.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.vo.TransportInfoVO;

import java.util.ArrayList;

/**
 * Stop rows of a transport marker: the stop's name, or its stand when all stops share one title,
 * then its route and bus lines; empty lines are hidden.
 */
public class TransportInfoAdapter extends ArrayAdapter<TransportInfoVO> {

	private static final String TAG = "TransportInfoAdapter";
	private ArrayList<TransportInfoVO> transportInfo;
	private final LayoutInflater inflator;
	private boolean itemsHaveSameTitle;

    public TransportInfoAdapter(Context context, int textViewResourceId, ArrayList<TransportInfoVO> transportInfo, boolean itemsHaveSameTitle) {
    	super(context, textViewResourceId, transportInfo);
        this.transportInfo = transportInfo;
        this.itemsHaveSameTitle = itemsHaveSameTitle;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	convertView = inflator.inflate(R.layout.transport_info_list_item, null);
        }
	   // Reads from the same list passed to the superclass, so positions line up with the
	   // adapter's count.
	   TransportInfoVO info = transportInfo.get(position);
	   // Example: with shared titles and stand "B", the title view shows "B" and the stand view is
	   // hidden. With a null or empty stand, or with titles not shared, the title shows info.title
	   // and the stand line shows the stand if there is one.
	   boolean showStandOnly = itemsHaveSameTitle && info.stand != null && !info.stand.equals("");
	   setText(convertView, R.id.title, showStandOnly ? info.stand : info.title);
	   setText(convertView, R.id.stand, showStandOnly ? null : info.stand);
	   setText(convertView, R.id.route, info.route);
	   setText(convertView, R.id.bus, info.bus);
      return convertView;
    }

	private void setText(View row, int id, String text) {
		TextView textView = (TextView) row.findViewById(id);
		textView.setText(text);
		// GONE rather than INVISIBLE, so a hidden line takes no space in the row.
		textView.setVisibility(text == null || text.equals("") ? View.GONE : View.VISIBLE);
	}
}
