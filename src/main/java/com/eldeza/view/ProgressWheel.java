/*
 * Draws a rim circle and a bar arc that either spins or shows fixed progress. The constructor
 * reads sizes, colours and timing from XML attributes, over density-based defaults. onMeasure
 * sizes the view from the radius and stroke. While indeterminate, onDraw derives the arc from the
 * uptime clock and requests the next frame, so the animation keeps no state of its own and stops
 * as soon as setProgress switches mode.
 */
package com.eldeza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.eldeza.hbguard.R;

/**
 * Round loading wheel. Indeterminate (the default): an arc that turns and grows and shrinks over a
 * thin rim. After setProgress(p) it shows the fraction p (0..1) of the circle instead.
 */
public class ProgressWheel extends View {
	private int mBarColor = Color.parseColor("#4CAF50");
	/**
	 * Transparent, so no rim shows unless a colour is set.
	 */
	private int mRimColor = 0x00000000;
	private int mBarWidth;
	private int mRimWidth;
	private int mCircleRadius;
	/**
	 * When true, the circle grows to fill the view instead of keeping mCircleRadius.
	 */
	private boolean mFillRadius;
	/** Turns per second. */
	private float mSpinSpeed = 0.65f;
	/** Time the arc takes to grow and shrink again, in ms. */
	private int mBarSpinCycleTime = 1000;
	private boolean mIndeterminate = true;
	private float mProgress;

	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mBarWidth = (int) (4 * density);
		mRimWidth = (int) (4 * density);
		mCircleRadius = (int) (28 * density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		// Each read falls back to the value already in the field, so a missing attribute keeps the
		// default.
		mIndeterminate = a.getBoolean(R.styleable.ProgressWheel_matProg_progressIndeterminate, true);
		mBarColor = a.getColor(R.styleable.ProgressWheel_matProg_barColor, mBarColor);
		mRimColor = a.getColor(R.styleable.ProgressWheel_matProg_rimColor, mRimColor);
		mRimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_rimWidth, mRimWidth);
		mSpinSpeed = a.getFloat(R.styleable.ProgressWheel_matProg_spinSpeed, mSpinSpeed);
		mBarSpinCycleTime = a.getInt(R.styleable.ProgressWheel_matProg_barSpinCycleTime, mBarSpinCycleTime);
		mCircleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_circleRadius, mCircleRadius);
		mFillRadius = a.getBoolean(R.styleable.ProgressWheel_matProg_fillRadius, false);
		mBarWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_barWidth, mBarWidth);
		a.recycle();
		mBarPaint.setStyle(Paint.Style.STROKE);
		// Round caps extend each end of the arc by half the bar width.
		mBarPaint.setStrokeCap(Paint.Cap.ROUND);
		mRimPaint.setStyle(Paint.Style.STROKE);
	}

	/** Shows the fraction progress (0..1) of the circle and stops spinning. */
	public void setProgress(float progress) {
		mIndeterminate = false;
		// Clamped: -0.2 shows nothing and 1.5 a full circle. Nothing here turns spinning back on
		// afterwards.
		mProgress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: at density 2 the defaults give 2 × 56 + 8 = 120 px plus padding; resolveSize
		// lets the parent limit or fix it.
		int size = 2 * mCircleRadius + Math.max(mBarWidth, mRimWidth) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the thicker stroke is kept inside the view so the stroke is not clipped.
		float stroke = Math.max(mBarWidth, mRimWidth) / 2f;
		// Otherwise the set radius is used, shrunk when the view is too small for it.
		float radius = mFillRadius ? Math.min(w, h) / 2f - stroke : Math.min(mCircleRadius, Math.min(w, h) / 2f - stroke);
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		mBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

		mRimPaint.setColor(mRimColor);
		mRimPaint.setStrokeWidth(mRimWidth);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);

		mBarPaint.setColor(mBarColor);
		mBarPaint.setStrokeWidth(mBarWidth);
		if (mIndeterminate) {
			long t = SystemClock.uptimeMillis();
			// Turns spinSpeed × 360 degrees per second, 234 at 0.65. It is worked in double so a
			// large uptime keeps its precision.
			float start = (float) ((t * (double) mSpinSpeed * 360.0 / 1000.0) % 360.0);
			double phase = 2 * Math.PI * (t % mBarSpinCycleTime) / mBarSpinCycleTime;
			// Follows a cosine once per cycle: 20 degrees at the cycle start, 270 halfway through,
			// back to 20 at the end.
			float sweep = 20f + 250f * (float) (0.5 - 0.5 * Math.cos(phase));
			canvas.drawArc(mBounds, start, sweep, false, mBarPaint);
			// Requests the next frame, so an indeterminate wheel redraws continuously.
			postInvalidateOnAnimation();
		} else {
			// Progress starts at the top (-90 degrees) and runs clockwise.
			canvas.drawArc(mBounds, -90, mProgress * 360f, false, mBarPaint);
		}
	}
}
