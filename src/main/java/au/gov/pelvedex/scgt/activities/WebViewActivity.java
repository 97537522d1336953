/*
 * Loads one page in a WebView with JavaScript on. The slide direction chosen in onCreate is kept
 * in a field so that onBackPressed can play the matching exit.
 */
package au.gov.pelvedex.scgt.activities;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.gov.pelvedex.scgt.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Shows the page of the "url" extra; the "animation" extra picks how it slides in and out.
 */
public class WebViewActivity extends RoboActivity
{
	private static final String TAG = "WebViewActivity";

	public enum Animation
	{
		UP
	}

	@InjectView(R.id.webview)
	WebView webView;
	private Animation animation;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing extra gives null, which is not UP, so the left and right slides are the
		// default.
		animation = (Animation) getIntent().getSerializableExtra("animation");
		if (animation == Animation.UP)
		{
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
		else
		{
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		setContentView(R.layout.generic_webview);

		String url = getIntent().getStringExtra("url");
		Log.d(TAG, "loading: " + url);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Set after super.onBackPressed so the exit transition matches the entry: the up slide
		// pairs with the down slide, and the left slide with the right slide.
		if (animation == Animation.UP)
		{
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
		}
		else
		{
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
