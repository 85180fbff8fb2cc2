/*
 * Draws a two-state switch and toggles it on click. It registers itself as its own click listener
 * and keeps a caller's listener aside. Every click first flips mOpen and redraws, then tells the
 * change listener, then the caller's click listener. setOpeon only changes the state and redraws.
 */
package com.eldeza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track (green when on, grey when off) with a white knob at the right or
 * left end. A click toggles it and tells the OnChangeListener; setOpeon sets it without telling.
 */
public class SwitchButton extends View implements View.OnClickListener {

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	private boolean mOpen;
	private OnChangeListener mListener;
	private OnClickListener mClickListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super because this class's own setOnClickListener only stores a listener and would
		// not register the toggle.
		super.setOnClickListener(this);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	/** Keeps the toggling: the caller's listener is called after the state has changed. */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mClickListener = l;
	}

	public void setOpeon(boolean open) {
		mOpen = open;
		invalidate();
	}

	public boolean getOpen() {
		return mOpen;
	}

	@Override
	public void onClick(View v) {
		mOpen = !mOpen;
		invalidate();
		if (mListener != null) {
			mListener.onChange(this, mOpen);
		}
		if (mClickListener != null) {
			mClickListener.onClick(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The 50 by 28 dp default applies only when the spec is UNSPECIFIED.
		setMeasuredDimension(getDefaultSize((int) (50 * density), widthMeasureSpec),
				getDefaultSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		mRect.set(0, 0, w, h);
		mPaint.setColor(mOpen ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
		// A corner radius of half the height gives round ends.
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob is 2 px smaller than half the height, leaving a track edge. Its centre sits
		// half a height in from the right end when on, and from the left end when off.
		float r = h / 2 - 2;
		canvas.drawCircle(mOpen ? w - h / 2 : h / 2, h / 2, r, mPaint);
	}
}
