/*
 * Keeps one Matrix as the image transform. fit() resets it to the centred whole-image scale
 * whenever the drawable or the view size changes, and the pinch, double-tap and scroll gestures
 * post changes onto it. Every gesture change goes through applyMatrix, which clamps the image to
 * the view before setting the matrix. mFitScale is the lower zoom bound and the reference for
 * isZoomed, so fit() must update it before any gesture compares against it. Each touch event goes
 * to both detectors, and requestDisallowInterceptTouchEvent decides whether the parent may take
 * the drag.
 */
package com.example.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view and lets the user zoom it (pinch, double tap) and pan
 * it. While zoomed, horizontal drags stay with the image until it reaches an edge, then the
 * parent (a ViewPager) may take them.
 */
public class PhotoView extends ImageView {

	/**
	 * An upper bound expressed as a multiple of the fit scale, not an absolute scale.
	 */
	private static final float MAX_ZOOM = 3f;

	private final Matrix mMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private float mFitScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ImageView applies setImageMatrix only in MATRIX mode, so every transform here depends on
		// this setting.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!isZoomed()) {
					allowParentIntercept(true);
					return false;
				}
				// Refreshes mRect for the edge test below. The 1 px slack treats an image edge
				// within a pixel of the view edge as reached. A positive dx means the finger moves
				// left, which reveals the right edge.
				displayRect();
				// at the edge the drag belongs to the pager
				if ((dx > 0 && mRect.right <= getWidth() + 1) || (dx < 0 && mRect.left >= -1)) {
					allowParentIntercept(true);
				}
				// Scroll distances are the opposite of finger motion, hence the negation;
				// applyMatrix then pulls the image back if it overshoots.
				mMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isZoomed()) {
					fit();
				} else {
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a fresh touch or a second finger, the parent is let in only for a one-finger drag on
		// an unzoomed image, so a pinch always keeps its events here.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1) {
			allowParentIntercept(!isZoomed() && event.getPointerCount() == 1);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	// centre the image at the largest scale that shows all of it
	private void fit() {
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// Before layout, or without a sized drawable, there is nothing to fit, and the previous
		// matrix is kept.
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// Example: a 1000x500 image in a 500x800 view gives min(0.5, 1.6) = 0.5, so the image is
		// drawn at 500x250 with a (800 - 250) / 2 = 275 px top offset.
		mFitScale = Math.min(w / dw, h / dh);
		mMatrix.setScale(mFitScale, mFitScale);
		mMatrix.postTranslate((w - dw * mFitScale) / 2f, (h - dh * mFitScale) / 2f);
		setImageMatrix(mMatrix);
	}

	private float currentScale() {
		float[] v = new float[9];
		mMatrix.getValues(v);
		// Scale is always uniform, so the x scale stands for both axes.
		return v[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		// The 1 % slack keeps float rounding after zooming back to the fit scale from counting as
		// zoomed.
		return currentScale() > mFitScale * 1.01f;
	}

	private void zoomBy(float factor, float x, float y) {
		float scale = currentScale();
		// Example: with a fit scale of 0.5, a current scale of 1.2 and a factor of 2, the target
		// is min(1.5, 2.4) = 1.5, so the matrix is scaled by 1.25 about the focus point.
		float target = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale * factor));
		mMatrix.postScale(target / scale, target / scale, x, y);
		applyMatrix();
	}

	private void displayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			mRect.setEmpty();
			return;
		}
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's bounds through the matrix to get the image rectangle on screen.
		mMatrix.mapRect(mRect);
	}

	// keep the image on screen: centred along an axis where it is smaller than the view
	private void applyMatrix() {
		displayRect();
		int w = getWidth();
		int h = getHeight();
		float dx = 0;
		float dy = 0;
		// Example: a 300 px wide image at left 50 in a 500 px view moves by (500 - 300) / 2 - 50 =
		// 50.
		if (mRect.width() <= w) {
			dx = (w - mRect.width()) / 2f - mRect.left;
		} else if (mRect.left > 0) {
			dx = -mRect.left;
		} else if (mRect.right < w) {
			dx = w - mRect.right;
		}
		if (mRect.height() <= h) {
			dy = (h - mRect.height()) / 2f - mRect.top;
		} else if (mRect.top > 0) {
			dy = -mRect.top;
		} else if (mRect.bottom < h) {
			dy = h - mRect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	private void allowParentIntercept(boolean allow) {
		ViewParent parent = getParent();
		if (parent != null) {
			// The request takes the inverse of allow.
			parent.requestDisallowInterceptTouchEvent(!allow);
		}
	}
}
