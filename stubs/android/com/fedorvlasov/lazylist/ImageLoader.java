// Stand-in for Fedor Vlasov's LazyList ImageLoader (a copied-in library, not on any registry):
// shows a placeholder, downloads the image off the UI thread, then shows it if the view still
// waits for that url. Downloaded bitmaps are kept in memory by url.
package com.fedorvlasov.lazylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private static final int TIMEOUT_MILLIS = 15000;

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	/** The url each view waits for; touched on the UI thread only. */
	private final Map<ImageView, String> waiting = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
	}

	/** Shows the image at url in imageView, with the placeholder until it has loaded. */
	public void DisplayImage(String url, Activity activity, ImageView imageView,
			int placeholderResId) {
		Bitmap cached;
		synchronized (cache) {
			cached = url == null ? null : cache.get(url);
		}
		if (cached != null) {
			waiting.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholderResId);
		if (url == null) {
			waiting.remove(imageView);
			return;
		}
		waiting.put(imageView, url);
		new LoadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setInstanceFollowRedirects(true);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + status + " for " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					Log.w(TAG, "not an image: " + url);
				}
				return bitmap;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "could not download " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {

		private final String url;
		private final WeakReference<ImageView> viewRef;

		LoadTask(String url, ImageView imageView) {
			this.url = url;
			this.viewRef = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = download(url);
			if (bitmap != null) {
				synchronized (cache) {
					cache.put(url, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = viewRef.get();
			if (imageView == null || !url.equals(waiting.get(imageView))) {
				return;
			}
			waiting.remove(imageView);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
