/*
 * Animation with no visual transform: each frame writes the bottom margin into the view's own
 * layout params and requests layout, so the parent moves the bar. The direction is fixed at
 * construction from the current margin.
 */
package com.welvidor.natives.zcommon.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a drop-down bar open or shut by animating its bottom margin. A bar with bottom margin 0
 * is open and closes to minus its height, then goes GONE; any other margin opens it to 0. The
 * bar's layout gives the closed state: GONE with a negative bottom margin of its height.
 */
public class ExpandAnimation extends Animation {
	private View mView;
	private ViewGroup.MarginLayoutParams mParams;
	private int mMarginStart;
	private int mMarginEnd;
	private boolean mHideAtEnd;
	private boolean mEnded = false;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		mView = view;
		// Throws ClassCastException unless the layout params carry margins.
		mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		mHideAtEnd = mParams.bottomMargin == 0;
		mMarginStart = mParams.bottomMargin;
		// Closing example: height 120 gives start 0 and end -120, and halfway the margin is -60.
		// The height is read here, so the bar must already be laid out.
		mMarginEnd = mHideAtEnd ? -view.getHeight() : 0;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			mParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
			mView.requestLayout();
		} else if (!mEnded) {
			mParams.bottomMargin = mMarginEnd;
			mView.requestLayout();
			if (mHideAtEnd) {
				mView.setVisibility(View.GONE);
			}
			mEnded = true;
		}
	}
}
