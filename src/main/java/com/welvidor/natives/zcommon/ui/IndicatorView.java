/*
 * Scroll view with no scroll bar; all three constructors end in init, so views built from XML and
 * from code get the same setup.
 */
package com.welvidor.natives.zcommon.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontally scrolling strip of tabs. The tab row is the given column container, which is
 * stretched to at least the screen width so that a few tabs fill the row.
 */
public class IndicatorView extends HorizontalScrollView {

	public IndicatorView(Context context) {
		super(context);
		init();
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches a narrower child to the viewport, so a short tab row still spans
		// the view.
		setFillViewport(true);
	}

	public void setParam(Activity activity, int screenWidth, LinearLayout columnContainer) {
		// A null container is ignored.
		if (columnContainer != null) {
			columnContainer.setMinimumWidth(screenWidth);
		}
	}
}
