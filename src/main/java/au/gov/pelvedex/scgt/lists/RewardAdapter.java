/*
 * Builds reward rows with a title, a description and a redeem button. The constructor takes a
 * RewardsListActivity rather than any Context because the button calls back into its redeemReward
 * with the reward's id. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package au.gov.pelvedex.scgt.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.activities.RewardsListActivity;
import au.gov.pelvedex.scgt.vo.RewardVO;

import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;

public class RewardAdapter extends ArrayAdapter<RewardVO> {

	private static final String TAG = "RewardAdapter";
	private ArrayList<RewardVO> rewards;
	private final LayoutInflater inflator;
	public ImageLoader imageLoader = null;
	/**
	 * The same object passed to super as the adapter's context, kept with its own type so
	 * redeemReward can be called on it.
	 */
	private RewardsListActivity mContext;

    public RewardAdapter(RewardsListActivity context, int textViewResourceId, ArrayList<RewardVO> rewards) {
    	super(context, textViewResourceId, rewards);
        this.rewards = rewards;
        mContext = context;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView nameTextView;
        TextView bottomTextView;
        // Declared as TextView: Button is a TextView subclass, so the cast below fits the holder
        // field.
        TextView redeemButton;
        
        if (convertView == null) {
        	convertView = inflator.inflate(R.layout.interactive_reward_list_item, null);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.bottomTextView = (TextView) convertView.findViewById(R.id.bottomtext);
            viewHolder.redeemButton = (Button) convertView.findViewById(R.id.redeemButton);
            
            convertView.setTag(viewHolder);

            nameTextView = viewHolder.nameTextView;
            bottomTextView = viewHolder.bottomTextView;
            redeemButton = viewHolder.redeemButton;

        } else {
        	
            // recycle existing view if passed as parameter
            // This will save memory and time on Android
            // This only works if the base layout for all classes are exactly the same
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            nameTextView = viewHolder.nameTextView;
            bottomTextView = viewHolder.bottomTextView;
            redeemButton = viewHolder.redeemButton;
	   }
	    	
	   // Final so the button listener captures this row's reward.
	   final RewardVO reward = rewards.get(position);
	   // Both null and the empty string count as no provider; e.g. name "Cap" with provider "Club"
	   // goes through the reward_title format string, while an empty provider shows just "Cap".
	   if (reward.provider != null && !"".equals(reward.provider)) {
		   nameTextView.setText(getContext().getString(R.string.reward_title, reward.name, reward.provider));
	   } else {
		   nameTextView.setText(reward.name);
	   }
	   bottomTextView.setText(reward.description);
	   // Replaced on every bind; otherwise a recycled button would still redeem the reward its row
	   // showed before.
	   redeemButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mContext.redeemReward(reward.id);
		}
	});
    	
      return convertView;
    }
    
	private static class ViewHolder {
        public TextView nameTextView;
        public TextView bottomTextView;
        public TextView redeemButton;
    }

}
