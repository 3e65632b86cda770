// Stand-in for the UnionPay SDK (not served by any registry): the row background drawables of nocard.views.listview.a.
package com.unionpay.mobile.android.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class d {
	private static final float RADIUS = 8f;

	/** The background of a single row, all corners rounded: normal (true) or pressed (false). */
	public static Drawable a(boolean normal) {
		return b(normal ? -787971 : -12607521, 15);
	}

	/** A colour with rounded corners by flag: 1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left. */
	public static Drawable b(int color, int corners) {
		float tl = (corners & 1) != 0 ? RADIUS : 0;
		float tr = (corners & 2) != 0 ? RADIUS : 0;
		float br = (corners & 4) != 0 ? RADIUS : 0;
		float bl = (corners & 8) != 0 ? RADIUS : 0;
		GradientDrawable g = new GradientDrawable();
		g.setColor(color);
		g.setCornerRadii(new float[] { tl, tl, tr, tr, br, br, bl, bl });
		return g;
	}

	/** Shows pressed while pressed, normal otherwise. */
	public static Drawable a(Drawable normal, Drawable pressed) {
		StateListDrawable s = new StateListDrawable();
		s.addState(new int[] { android.R.attr.state_pressed }, pressed);
		s.addState(new int[] {}, normal);
		return s;
	}
}
