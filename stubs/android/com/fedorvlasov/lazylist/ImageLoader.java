// Stand-in for Fedor Vlasov's LazyList ImageLoader (a copied-in library, not on any registry):
// shows a placeholder, downloads the image off the UI thread, then shows it if the view still
// waits for that url.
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
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/** The url each view waits for; touched on the UI thread only. */
	private final Map<ImageView, String> waiting = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
	}

	/** Shows the image at url in imageView, with the placeholder until it has loaded. */
	public void DisplayImage(String url, Activity activity, ImageView imageView,
			int placeholderResId) {
		imageView.setImageResource(placeholderResId);
		if (url == null) {
			waiting.remove(imageView);
			return;
		}
		// No memory or file cache here, so every call downloads again; LazyList keeps both.
		waiting.put(imageView, url);
		new LoadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
			try {
				InputStream in = new URL(url).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.w(TAG, "could not download " + url, e);
				return null;
			}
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
