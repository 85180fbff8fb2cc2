/*
 * Grid that ignores the height it is offered and measures against an effectively unbounded AT_MOST
 * limit, so it grows to fit every row.
 */
package com.eldeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** GridView that is as tall as all its rows (for use inside a ScrollView). */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec passes through unchanged; only the height is replaced.
		super.onMeasure(widthMeasureSpec, ExpandedMeasure.heightSpec());
	}
}
