/*
 * Builds history rows, each a titled header, a description and a wide image sized to the screen.
 * The constructor computes the image size once from the display width; getView sets the
 * ImageView's layout size to it and asks the server for an image of the same size through
 * ServerConstants.imageUrl and the lazy ImageLoader. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package au.gov.pelvedex.scgt.lists;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.config.ServerConstants;
import au.gov.pelvedex.scgt.views.BlueGradientView;
import au.gov.pelvedex.scgt.vo.HistoryVO;

import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<HistoryVO> {

	ArrayList<HistoryVO> history;
	private Activity activity = null;
	private final LayoutInflater inflator;
	public ImageLoader imageLoader = null;
	private int imageWidth = 0;
	private int imageHeight = 0;

    public HistoryAdapter(Context context, int textViewResourceId, ArrayList<HistoryVO> history) {
    	super(context, textViewResourceId, history);
        this.history = history;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        imageLoader = new ImageLoader(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // full screen width minus padding, at a 309:191 aspect ratio
        imageWidth = (int) (display.getWidth() - context.getResources().getDimension(R.dimen.padding) * 2);
        // E.g. a 720 px display with 16 px padding gives imageWidth 688 and imageHeight 688 * 191
        // / 309 = 425.3, truncated to 425. The size is fixed here and not recomputed later.
        imageHeight = (int) (imageWidth * 191f / 309f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BlueGradientView headerView;
        TextView headerTextView;
        TextView textView;
        ImageView imageView;
        
        if (convertView == null) {
        	convertView = inflator.inflate(R.layout.information_history_item, null);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            // The header view itself has id title; its text lives in the child with id
            // blue_gradient_text.
            viewHolder.headerView = (BlueGradientView) convertView.findViewById(R.id.title);
            viewHolder.headerTextView = (TextView) convertView.findViewById(R.id.blue_gradient_text);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.description);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            
            convertView.setTag(viewHolder);

            headerView = viewHolder.headerView;
            headerTextView = viewHolder.headerTextView;
            textView = viewHolder.textView;
            imageView = viewHolder.imageView;

        } else {
        	
            // recycle existing view if passed as parameter
            // This will save memory and time on Android
            // This only works if the base layout for all classes are exactly the same
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            headerView = viewHolder.headerView;
            headerTextView = viewHolder.headerTextView;
            textView = viewHolder.textView;
            imageView = viewHolder.imageView;
	   }
	    	
	   HistoryVO historyVO = history.get(position);

	   textView.setText(historyVO.description);
	   headerTextView.setText(historyVO.title);

		// The layout params are changed in place on every bind, so each row, new or recycled, gets
		// the same fixed size before its image is requested.
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = imageWidth;
		params.height = imageHeight;
	   if (historyVO.imageLocation != null) {
		   // The request uses exactly the computed size with the big default drawable; the null
		   // branch still goes through the loader with that drawable.
		   String historyImage = ServerConstants.imageUrl(historyVO.imageLocation, imageWidth, imageHeight);
		   imageLoader.DisplayImage(historyImage, activity, imageView, R.drawable.all_default_image_big);
	   } else {
		   imageLoader.DisplayImage(null, activity, imageView, R.drawable.all_default_image_big);
	   }
    	
      return convertView;
    }
    
	private static class ViewHolder {
        public BlueGradientView headerView;
        public TextView headerTextView;
        public TextView textView;
        public ImageView imageView;
    }

    

}
