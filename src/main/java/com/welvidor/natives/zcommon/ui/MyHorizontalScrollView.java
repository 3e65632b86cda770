/*
 * Single-listener scroll view: a new listener replaces the old one, and null stops the reports.
 */
package com.welvidor.natives.zcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its horizontal scroll position to one listener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollX);
	}

	private OnScrollListener mListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs after the parent's handling on each scroll change and passes only the new x; the
		// vertical values are dropped.
		if (mListener != null) {
			mListener.onScroll(l);
		}
	}
}
