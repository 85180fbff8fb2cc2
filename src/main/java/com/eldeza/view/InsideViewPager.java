/*
 * For every touch event, tells the parent whether it may intercept: never during a gesture, and
 * again freely once the gesture ends.
 */
package com.eldeza.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager inside another swipeable parent: while a finger is on it, the parent may not take the
 * drag, so horizontal swipes page this pager.
 */
public class InsideViewPager extends ViewPager {

	public InsideViewPager(Context context) {
		super(context);
	}

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			int action = ev.getActionMasked();
			// Only up and cancel release the parent, so the block is renewed on every down and
			// move before the pager sees the event.
			getParent().requestDisallowInterceptTouchEvent(
					action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
