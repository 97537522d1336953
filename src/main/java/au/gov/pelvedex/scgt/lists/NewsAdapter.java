/*
 * Builds news rows with a title and an icon. The icon URL comes from the item's enclosureImageUrl
 * and the icon size read once in the constructor, and is loaded through the lazy ImageLoader with
 * a default drawable. Rows are recycled through a ViewHolder kept in the view's tag.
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
import au.gov.pelvedex.scgt.vo.NewsVO;

import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter<NewsVO> {

	ArrayList<NewsVO> news;
	private Activity activity = null;
	private final LayoutInflater inflator;
	public ImageLoader imageLoader = null;
	private int iconWidth;
	private int iconHeight;

    public NewsAdapter(Context context, int textViewResourceId, ArrayList<NewsVO> news) {
    	super(context, textViewResourceId, news);
        this.news = news;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        imageLoader = new ImageLoader(context);
        // getDimension returns pixels and the cast truncates, e.g. 48.75 becomes 48; the same pair
        // is sent to ServerConstants.imageUrl for every row.
        iconWidth = (int) context.getResources().getDimension(R.dimen.icon_width);
        iconHeight = (int) context.getResources().getDimension(R.dimen.icon_height);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView nameTextView;
        ImageView iconView;
        
        
        if (convertView == null) {
        	// Inflated only when the list has no view to recycle; later binds reuse it through the
        	// tag.
        	convertView = inflator.inflate(R.layout.events_news_list_item, null);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            
            convertView.setTag(viewHolder);

            nameTextView = viewHolder.nameTextView;
            iconView = viewHolder.iconView;

        } else {
        	
            // recycle existing view if passed as parameter
            // This will save memory and time on Android
            // This only works if the base layout for all classes are exactly the same
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            nameTextView = viewHolder.nameTextView;
            iconView = viewHolder.iconView;
	   }
	    	
	   NewsVO newsItem = news.get(position);
	   nameTextView.setText(newsItem.title);
	   // A null URL skips ServerConstants.imageUrl but still calls the loader with the default
	   // icon.
	   if (newsItem.enclosureImageUrl != null) {
		   String newsImage = ServerConstants.imageUrl(newsItem.enclosureImageUrl, iconWidth, iconHeight);
		   imageLoader.DisplayImage(newsImage, activity, iconView, R.drawable.all_default_image_icon);
	   } else {
		   imageLoader.DisplayImage(null, activity, iconView, R.drawable.all_default_image_icon);
	   }
    	
      return convertView;
    }
    
	private static class ViewHolder {
        public TextView nameTextView;
        public ImageView iconView;
    }

}
