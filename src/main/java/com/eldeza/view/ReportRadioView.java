/*
 * Draws a pill-shaped bar whose length shows a value against a full scale of 30. setRadioWidth
 * stores the value and redraws, and onDraw turns it into a fraction of the width.
 */
package com.eldeza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldeza.hbguard.R;

/**
 * Horizontal bar as long as a blood glucose value (mmol/L) on a scale of FULL_SCALE over the width
 * of the view, in the colour ratiocolor.
 */
public class ReportRadioView extends View {
	private static final float FULL_SCALE = 30f;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private float mValue;

	public ReportRadioView(Context context) {
		this(context, null);
	}

	public ReportRadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReportRadioView);
		// Colour is read once from ratiocolor, green when it is absent.
		mPaint.setColor(a.getColor(R.styleable.ReportRadioView_ratiocolor, Color.parseColor("#4CAF50")));
		a.recycle();
	}

	/** Sets the value (mmol/L) the bar shows. */
	public void setRadioWidth(float value) {
		mValue = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Clamped to 0..1: 15 fills half the width, 45 the whole width, and a negative value
		// nothing.
		float fraction = Math.max(0f, Math.min(1f, mValue / FULL_SCALE));
		float h = getHeight();
		mRect.set(0, 0, getWidth() * fraction, h);
		// A corner radius of half the height rounds both ends.
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
	}
}
