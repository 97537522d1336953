/*
 * Builds survey rows showing the survey's name and, when it carries a named reward, a line
 * formatted from the reward_for_survey string. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package au.gov.pelvedex.scgt.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.vo.SurveyVO;

import java.util.ArrayList;

public class SurveyAdapter extends ArrayAdapter<SurveyVO> {

	private static final String TAG = "SurveyAdapter";
	private ArrayList<SurveyVO> surveys;
	private final LayoutInflater inflator;

    public SurveyAdapter(Context context, int textViewResourceId, ArrayList<SurveyVO> surveys) {
    	super(context, textViewResourceId, surveys);
        this.surveys = surveys;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView nameTextView;
        TextView bottomText;
        
        if (convertView == null) {
        	convertView = inflator.inflate(R.layout.interactive_survey_list_item, null);
        	// Here the children are looked up into the locals first and then copied into the
        	// holder.
        	nameTextView = (TextView) convertView.findViewById(R.id.title);
        	bottomText = (TextView) convertView.findViewById(R.id.bottomtext);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameTextView = nameTextView;
            viewHolder.bottomText = bottomText;
            
            convertView.setTag(viewHolder);

        } else {
        	
            // recycle existing view if passed as parameter
            // This will save memory and time on Android
            // This only works if the base layout for all classes are exactly the same
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            nameTextView = viewHolder.nameTextView;
            bottomText = viewHolder.bottomText;
	   }
	    	
	   // position indexes the list passed to the constructor, the same one ArrayAdapter holds.
	   SurveyVO surveyItem = surveys.get(position);
	   nameTextView.setText(surveyItem.name);
	   // Needs both a reward object and a reward name; with either missing the line is cleared.
	   if (surveyItem.reward != null && surveyItem.reward.name != null) {
		   bottomText.setText(getContext().getResources().getString(R.string.reward_for_survey, surveyItem.reward.name));
	   } else {
		   // Set to the empty string rather than left alone, because a recycled row would
		   // otherwise keep the previous survey's reward text.
		   bottomText.setText("");
	   }
    	
      return convertView;
    }
    
	private static class ViewHolder {
        public TextView nameTextView;
        public TextView bottomText;
    }

}
