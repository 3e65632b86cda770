/*
 * The LruCache and the three-thread pool are static, so every instance shares them, while each
 * instance keeps its own listener and pending set. loadBitmap first checks the pending set. On a
 * pool thread it then reads the cache, or downloads and caches the bitmap. It then posts back to
 * the main looper, where the key is cleared and the listener called.
 */
package com.renrevel.todayvideo.imi;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

/**
 * Downloads bitmaps on background threads into a memory cache shared by all loaders, and reports
 * each successful load to its listener on the main thread.
 */
public class AsyncImageLoader {

	private static final String TAG = "AsyncImageLoader";

	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private static final ExecutorService sPool = Executors.newFixedThreadPool(3);

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final OnImageLoadListener mListener;
	// url + position of the loads still running, so repeated binds do not queue duplicates
	private final Set<String> mPending = new HashSet<String>();

	public AsyncImageLoader(OnImageLoadListener listener) {
		mListener = listener;
	}

	/** The cached bitmap for url, or null. */
	public Bitmap loadBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = sCache.get(url);
		// A recycled bitmap can no longer be drawn, so its entry is dropped and the caller sees a
		// miss.
		if (bitmap != null && bitmap.isRecycled()) {
			sCache.remove(url);
			return null;
		}
		return bitmap;
	}

	/** Loads url in the background; ImageLoadFinished(bitmap, url, position) follows on success. */
	public void loadBitmap(final String url, final int position) {
		if (url == null || url.length() == 0) {
			return;
		}
		// Example: url "a.jpg" at position 4 gives the key "a.jpg#4", so the same url at another
		// position is not treated as a duplicate.
		final String key = url + "#" + position;
		synchronized (mPending) {
			// add returns false when the key is already running, so the duplicate call returns
			// without queueing.
			if (!mPending.add(key)) {
				return;
			}
		}
		sPool.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = loadBitmapFromCache(url);
				if (bitmap == null) {
					bitmap = download(url);
					if (bitmap != null) {
						sCache.put(url, bitmap);
					}
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					public void run() {
						synchronized (mPending) {
							// Cleared even when the load failed, so a later call can retry the
							// url.
							mPending.remove(key);
						}
						if (result != null && mListener != null) {
							mListener.ImageLoadFinished(result, url, position);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 counts as a failure, and nothing is cached.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which the caller treats as
				// a failed load.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "load failed: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
