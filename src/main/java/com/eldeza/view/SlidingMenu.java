/*
 * Lays out a menu and the content side by side in a horizontal scroll and snaps between two
 * positions: scroll 0 shows the menu, and mMenuWidth shows only the content. onMeasure sets both
 * child widths from the view width. onLayout applies the current state. A released drag or toggle
 * animates to the position mOpen then names.
 */
package com.eldeza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.eldeza.hbguard.R;

/**
 * Side menu: holds one horizontal group of two children, the menu and the content. The menu is as
 * wide as the view less rightPadding, the content as wide as the view. Closed, the content fills
 * the view; open, the menu shows at the left and rightPadding of the content at the right.
 */
public class SlidingMenu extends HorizontalScrollView {
	private int mRightPadding;
	private int mMenuWidth;
	private boolean mOpen;
	private boolean mLaidOut;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		mRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding,
				(int) (80 * getResources().getDisplayMetrics().density));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (getChildCount() > 0 && width > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			if (wrapper.getChildCount() >= 2) {
				// Example: a 1080 px view with rightPadding 160 gives a 920 px menu, leaving 160
				// px of content visible when open.
				mMenuWidth = width - mRightPadding;
				// The widths are written before super.onMeasure, so they apply in this same pass.
				wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
				wrapper.getChildAt(1).getLayoutParams().width = width;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Jumps without animation on the first layout and on size changes, keeping the open or
		// closed position.
		if (changed || !mLaidOut) {
			scrollTo(mOpen ? 0 : mMenuWidth, 0);
			mLaidOut = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The superclass handles the release first, ending the drag.
			super.onTouchEvent(ev);
			// Opens when less than half the menu is scrolled away: with a 920 px menu, scrollX 400
			// opens and 500 closes.
			setOpen(getScrollX() < mMenuWidth / 2);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Opens the menu when closed, closes it when open. */
	public void toggle() {
		setOpen(!mOpen);
	}

	private void setOpen(boolean open) {
		mOpen = open;
		smoothScrollTo(open ? 0 : mMenuWidth, 0);
	}
}
