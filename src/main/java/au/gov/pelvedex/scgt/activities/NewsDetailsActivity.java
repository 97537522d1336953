/*
 * Shows one news item passed in as the Serializable "item" extra: its title, date, HTML
 * description with tappable links, and a header image sized to fill the screen width less padding.
 * The image is requested from the server at exactly the computed pixel size.
 */
package au.gov.pelvedex.scgt.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.config.ServerConstants;
import au.gov.pelvedex.scgt.vo.NewsVO;

import com.fedorvlasov.lazylist.ImageLoader;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class NewsDetailsActivity extends RoboActivity
{
	private static final String TAG = "NewsDetailsActivity";
	@InjectView(R.id.blue_gradient_text)
	TextView news_title;
	@InjectView(R.id.news_date)
	TextView news_date;
	@InjectView(R.id.news_description)
	TextView news_description;
	@InjectView(R.id.news_image)
	ImageView news_image;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.events_news_details);
		// The intent must carry a NewsVO under "item".
		NewsVO item = (NewsVO) getIntent().getExtras().getSerializable("item");

		news_title.setText(item.title);
		news_date.setText(item.newsDate);
		// Turns list items into bullets and line breaks before HTML parsing, e.g. "<li>A</li>"
		// becomes " • A<br/>".
		String parsedText = item.description.replaceAll("<li>", " \u2022 ").replaceAll("</li>", "<br/>");		
		news_description.setText(Html.fromHtml(parsedText));
		// Lets the links inside the description be tapped.
		news_description.setMovementMethod(LinkMovementMethod.getInstance());
	    WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE); 
	    Display display = window.getDefaultDisplay();
           
		// Use width and padding to scale image to correct aspect ratio
		// Based on original ratio of 309 width x 191 height
		int width = (int)(display.getWidth() - (2.0F * getResources().getDimension(R.dimen.padding)));
		// Keep aspect ratio constant
		int height = (int)((width * 191.0F) / 309.0F);

		// Define the exact dimensions of the padded image
		news_image.getLayoutParams().width = width;
		// Example: a 480 px wide display with 10 px padding gives width 460 and height 460 × 191 /
		// 309 = 284.3, truncated to 284.
		news_image.getLayoutParams().height = height;

		// Without an image URL nothing is loaded, but the view keeps the size set above.
		if(item.enclosureImageUrl != null) {
			ImageLoader imageLoader = new ImageLoader(this);
			// Get the image at exactly this size
			String imageUrl = ServerConstants.imageUrl(item.enclosureImageUrl, width, height);
			// The default big image is shown until the download finishes.
			imageLoader.DisplayImage(imageUrl, this, news_image, R.drawable.all_default_image_big);
		} 
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super so the closing slide mirrors the left push used on entry.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
