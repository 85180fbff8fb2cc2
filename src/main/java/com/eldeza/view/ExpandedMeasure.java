/*
 * Supplies one shared height spec for the expanding grid and list.
 */
package com.eldeza.view;

import android.view.View;

/**
 * Height spec that lets a grid or list measure all its rows, so that it shows them all inside a
 * ScrollView instead of scrolling by itself.
 */
final class ExpandedMeasure {
	private ExpandedMeasure() {
	}

	static int heightSpec() {
		// A huge AT_MOST size lets every row be laid out. MeasureSpec keeps its mode in the top
		// two bits, so the size is shifted to fit in the remaining 30.
		return View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
	}
}
