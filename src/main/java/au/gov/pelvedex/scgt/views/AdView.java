/*
 * Shows a web-hosted ad in an embedded WebView that appears for a fixed interval and then hides
 * itself. Callers set the address with setUrl and then call showAd. The first call loads the page.
 * When loading finishes while the parent is on screen, the WebView is asked whether the page has
 * images, and the answer reaches resultHandler, which makes the view visible and starts HideAdTask
 * to hide it again. Later showAd calls reuse the loaded page, and the state field ties these steps
 * together.
 */
package au.gov.pelvedex.scgt.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import au.gov.pelvedex.scgt.R;
import au.gov.pelvedex.scgt.activities.WebViewActivity;
import au.gov.pelvedex.scgt.config.ApplicationConstants;

public class AdView extends RelativeLayout {
	
	private static final String TAG = "AdView";
	
	private WebView webView;
	private String url;
	/**
	 * Read and written from WebView callbacks as well as from showAd; no code returns it to
	 * INITIALIZING, so the page is loaded at most once per view, and FAILED is final.
	 */
	private volatile AdState state = AdState.INITIALIZING;

	/**
	 * The pending hide timer, or null; kept so that a new showing or the close button can cancel
	 * it.
	 */
	private HideAdTask task = null;
	private ImageButton closeButton;

	/**
	 * Receives the reply to documentHasImages; a page with no images is marked failed and never
	 * shown.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.arg1 is non-zero if the ad document has images
			if (msg.arg1 == 0) {
				state = AdState.FAILED;
			} else {
				showThenHideWebView();
			}

		}

	};

	private enum AdState {
		INITIALIZING, LOADING, LOADED, FAILED
	};

	/** Constructor required by Android */
	public AdView(Context context) {
		super(context);
		init(context);
	}

	/** Constructor required by Android */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** Constructor required by Android */
	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.generic_ad_view, this);

		// initial visibility of the ad view is GONE so that it can disappear
		// completely when not in use
		setVisibility(GONE);

		webView = (WebView) findViewById(R.id.adImage);
		closeButton = (ImageButton) findViewById(R.id.closeButton);

		if (webView != null && closeButton != null) {

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (task != null) {
						task.cancel(true);
					}
					setVisibility(GONE);
				}

			});

			WindowManager w = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
			Display d = w.getDefaultDisplay();
			int width = d.getWidth();
			// autofit screen to phone size
			Double pct = 100.0 * width / ApplicationConstants.AD_IMAGE_WIDTH;

			// Scales the page so that an ad AD_IMAGE_WIDTH pixels wide fills the screen width; a
			// screen twice that width gives a scale of 200 percent.
			webView.setInitialScale(pct.intValue());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Any link the ad navigates to opens in WebViewActivity, and returning true
					// keeps the banner on its own page.
					Context context = getContext();
					Intent i = new Intent(context, WebViewActivity.class);
					i.putExtra("url", url);
					context.startActivity(i);

					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// Hides the view whenever a page starts loading, so half-rendered content is
					// not shown.
					AdView.this.setVisibility(GONE);
				}

				@Override
				public void onPageFinished(WebView v, String url) {
					Log.d(TAG, "onPageFinished(): " + url);
					// Only the first finished load counts, and the blank page loaded after an
					// error is not shown, because the state is FAILED by then.
					if (state == AdState.LOADING) {
						state = AdState.LOADED;
						// If the parent is not shown, the state still becomes LOADED, so the next
						// showAd displays the ad directly.
						if (((View) getParent()).isShown()) {
							// view is visible, so let's show the Ad once the
							// WebView renders
							Message message = new Message();
							message.setTarget(resultHandler);
							webView.documentHasImages(message);
							requestLayout();
						}
					}
				}

				@Override
				public void onReceivedError(WebView v, int errorCode,
						String desc, String failUrl) {
					Log.d(TAG, "Failed to load url: " + failUrl + " - "
							+ errorCode + " " + desc);
					webView.loadData("", "text/html", "UTF-8");
					setVisibility(GONE);
					state = AdState.FAILED;
				}

			});

		} else {
			Log.e(TAG, "Unable to initialise adView");
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void showAd() {
		if (url != null) {
			// In LOADING or FAILED nothing happens; a request made while loading is served by
			// onPageFinished instead.
			switch (state) {
			case INITIALIZING:
				Log.d(TAG, "loading: " + url);
				state = AdState.LOADING;
				webView.loadUrl(url);// only load the ad once
				break;
			case LOADED:
				showThenHideWebView();
				break;
			}
		}
	}

	/**
	 * Cancelling the previous timer restarts the full interval, so an earlier timer cannot hide a
	 * newer showing early.
	 */
	private void showThenHideWebView() {
		if (task != null) {
			task.cancel(true);
		}
		// make the view visible
		AdView.this.setVisibility(VISIBLE);
		task = new HideAdTask();
		task.execute(ApplicationConstants.AD_POPUP_INTERVAL);

	}

	public class HideAdTask extends AsyncTask<Long, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Long... time) {
			// while running in the background (and hence on a non-UI thread),
			// simply just spin for a bit
			final long endTime = System.currentTimeMillis() + time[0];
			// Waits by looping on the clock until the interval passed to execute, in milliseconds,
			// has passed.
			while (System.currentTimeMillis() < endTime) {
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A cancelled task reports to onCancelled rather than here, so only an uncancelled
			// timer hides the view.
			if (result) {
				// hide the view
				AdView.this.setVisibility(GONE);
				task = null;
			}
		}

	}

}
