package com.eldeza.view.photoview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages leaving or entering the screen shrink (down to MIN_SCALE) and fade (down to MIN_ALPHA),
 * staying next to the page in the middle.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setAlpha(0f);
			return;
		}
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
		// the shrinking leaves a gap on each side: move the page by half of it towards the middle
		float gap = page.getWidth() * (1 - scale) / 2;
		page.setTranslationX(position < 0 ? gap : -gap);
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
	}
}
