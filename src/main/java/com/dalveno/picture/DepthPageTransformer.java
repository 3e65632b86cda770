/*
 * Gives ViewPager pages a depth effect by setting each page's alpha, translation and scale from
 * its position, where 0 is centred, -1 is one page to the left and 1 is one page to the right.
 */
package com.dalveno.picture;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition: the page leaving to the left slides away as usual, the page coming from the
 * right fades in and grows from 75 % behind it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			// off screen
			page.setAlpha(0f);
		} else if (position <= 0) {
			// Resets the values a right-side pass may have left, because pages are reused as they
			// move.
			page.setAlpha(1f);
			page.setTranslationX(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
		} else {
			// Example: at position 0.5, alpha is 0.5, the page is shifted back by half its width,
			// and scale is 0.75 + 0.25 * 0.5 = 0.875.
			page.setAlpha(1f - position);
			// cancel the default slide so the page stays in place behind the current one
			page.setTranslationX(page.getWidth() * -position);
			float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
