/*
 * Overrides measuring only: the height spec is swapped for an AT_MOST spec so large that the grid
 * measures every row.
 */
package com.welvidor.natives.zcommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView that does not scroll: it takes the height of all its rows, so it can sit inside a
 * ScrollView.
 */
public class GridView extends android.widget.GridView {

	public GridView(Context context) {
		super(context);
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two bits, so the
		// size has to fit in the lower thirty.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
