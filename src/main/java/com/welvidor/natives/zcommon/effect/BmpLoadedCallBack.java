/*
 * xUtils display callback; the loader calls one of the two methods for each request and passes the
 * target ImageView.
 */
package com.welvidor.natives.zcommon.effect;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.welvidor.natives.zcommon.util.Log;

/**
 * Display callback that shows the loaded image in its view and keeps the view's current image
 * when loading fails.
 */
public class BmpLoadedCallBack extends SimpleBitmapLoadCallBack<ImageView> {

	private static final String TAG = "BmpLoadedCallBack";

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		// The bitmap is set as it is; fitting it to the view is left to the ImageView's scale
		// type.
		container.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		Log.d(TAG, "load failed: " + uri);
		// A null failure drawable leaves the view's current image in place; a non-null one
		// replaces it.
		if (drawable != null) {
			container.setImageDrawable(drawable);
		}
	}
}
