// Stand-in for xUtils (not served by any registry): the callback of BitmapUtils.display; every method runs on the main thread.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {
	/** Called when a load from disk or network begins (not for a memory-cache hit). */
	public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** drawable is the configured load-failed image, or null. */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
