/*
 * Callback through which a loaded bitmap arrives, along with its URL and grid position.
 */
package com.renrevel.todayvideo.imi;

import android.graphics.Bitmap;

public interface OnImageLoadListener {
    void ImageLoadFinished(Bitmap bitmap, String imageUrl, int position);
}
