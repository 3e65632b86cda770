/*
 * Draws the ImageView's normal output into an offscreen bitmap, then paints that bitmap through a
 * BitmapShader as a filled circle. Everything outside the circle stays transparent.
 */
package com.renrevel.todayvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle: the image, as ImageView would draw it, is painted into a buffer
 * and shown through a circular shader.
 */
public class CircularImage extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBuffer;

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// The shader stays bound to the same buffer, so it is rebuilt only when the view size
		// changes.
		if (mBuffer == null || mBuffer.getWidth() != w || mBuffer.getHeight() != h) {
			mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clears the last frame so transparent parts of the image don't keep old pixels.
		mBuffer.eraseColor(0);
		super.onDraw(new Canvas(mBuffer));
		// The radius is half the shorter side: a 200x100 view gives a circle of radius 50 centred
		// at (100, 50).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
	}
}
