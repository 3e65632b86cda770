// Stand-in for xUtils (not served by any registry): the default load callback, which shows the result in the ImageView.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class SimpleBitmapLoadCallBack<T extends ImageView> extends BitmapLoadCallBack<T> {
	@Override
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		container.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(T container, String uri, Drawable drawable) {
		container.setImageDrawable(drawable);
	}
}
