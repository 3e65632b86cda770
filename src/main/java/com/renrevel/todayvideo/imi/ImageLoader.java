/*
 * Builds a fresh AsyncImageLoader on each call, with a listener that writes into the given view. A
 * cache hit is returned at once; otherwise a background load starts.
 */
package com.renrevel.todayvideo.imi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads an image into an ImageView whose tag is the image URL, through the cache and download
 * threads of AsyncImageLoader.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
		// the cache is in memory, so no context is needed
	}

	/**
	 * Returns the cached bitmap for url, or null. When it is not cached yet it is downloaded and set
	 * on view later, if the view's tag still equals url (rows are recycled).
	 */
	public Bitmap loadImage(final ImageView view, final String url) {
		AsyncImageLoader loader = new AsyncImageLoader(new OnImageLoadListener() {
			public void ImageLoadFinished(Bitmap bitmap, String imageUrl, int position) {
				if (view != null && imageUrl.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		});
		Bitmap bitmap = loader.loadBitmapFromCache(url);
		if (bitmap == null) {
			// The position is fixed at 0 because the listener matches on the view tag, not on
			// position. The pending set belongs to this loader, so it covers only this call.
			loader.loadBitmap(url, 0);
		}
		return bitmap;
	}
}
