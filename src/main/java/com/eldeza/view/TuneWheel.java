package com.eldeza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Tape-measure picker: a scale from 0 to the maximum, one tick per unit and a long, numbered tick
 * every modType units, moving under a fixed red line in the middle. Dragging or flinging moves the
 * scale; at rest it snaps to the nearest unit, which getValue returns. Horizontal, the values grow
 * to the right; vertical (setVertical), they grow upwards, with the ticks along the left edge.
 */
public class TuneWheel extends View {
	private static final int FRAME_MS = 16;

	private int mMaxValue = 100;
	private int mModType = 10;
	/** Scale position under the middle line, in units (fractional while moving). */
	private float mPosition;
	private int mReportedValue = -1;
	private boolean mVertical;
	private final float mUnitSpace;

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Scroller mScroller;
	private int mScrollerLastX;
	private boolean mSnapping;
	private float mLastAxis;
	private VelocityTracker mVelocityTracker;
	private final int mMinFling, mMaxFling;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mScrollTick = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int x = mScroller.getCurrX();
				moveBy(x - mScrollerLastX);
				mScrollerLastX = x;
				mHandler.postDelayed(this, FRAME_MS);
			} else if (!mSnapping) {
				snap();
			} else {
				mPosition = Math.round(mPosition);
				mSnapping = false;
				invalidate();
				reportValue();
			}
		}
	};

	public TuneWheel(Context context) {
		this(context, null);
	}

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mUnitSpace = 8 * density;
		mLinePaint.setColor(Color.parseColor("#666666"));
		mLinePaint.setStrokeWidth(density);
		mTextPaint.setColor(Color.parseColor("#333333"));
		mTextPaint.setTextSize(12 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mMarkPaint.setColor(Color.RED);
		mMarkPaint.setStrokeWidth(2 * density);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mMinFling = config.getScaledMinimumFlingVelocity();
		mMaxFling = config.getScaledMaximumFlingVelocity();
	}

	/**
	 * @param defaultValue the value shown first
	 * @param maxValue     the end of the scale (it starts at 0)
	 * @param modType      units between two numbered ticks
	 */
	public void initViewParam(int defaultValue, int maxValue, int modType) {
		mMaxValue = maxValue;
		mModType = modType;
		mPosition = Math.max(0, Math.min(maxValue, defaultValue));
		mReportedValue = (int) mPosition;
		invalidate();
	}

	protected void setVertical(boolean vertical) {
		mVertical = vertical;
		invalidate();
	}

	/** The unit under the middle line. */
	public float getValue() {
		return Math.round(mPosition);
	}

	/** Called when the unit under the middle line changes. */
	protected void onValueChange(float value) {
	}

	private void reportValue() {
		int value = Math.round(mPosition);
		if (value != mReportedValue) {
			mReportedValue = value;
			onValueChange(value);
		}
	}

	/**
	 * Moves the scale by dx px along its axis (to the right, or downwards when vertical, for
	 * dx > 0, which lowers the value).
	 */
	private void moveBy(float dx) {
		mPosition = Math.max(0, Math.min(mMaxValue, mPosition - dx / mUnitSpace));
		reportValue();
		invalidate();
	}

	private void startScroll(boolean snapping) {
		mSnapping = snapping;
		mScrollerLastX = 0;
		mHandler.removeCallbacks(mScrollTick);
		mHandler.postDelayed(mScrollTick, FRAME_MS);
	}

	private void snap() {
		int dx = (int) ((mPosition - Math.round(mPosition)) * mUnitSpace);
		mScroller.startScroll(0, 0, dx, 0, 120);
		startScroll(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(getDefaultSize((int) (300 * density), widthMeasureSpec),
				getDefaultSize((int) (70 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// along: the axis of the scale; across: the ticks' direction
		float along = mVertical ? getHeight() : getWidth();
		float across = mVertical ? Math.min(getWidth(), 80 * getResources().getDisplayMetrics().density) : getHeight();
		float center = along / 2f;
		int first = Math.max(0, (int) Math.floor(mPosition - center / mUnitSpace));
		int last = Math.min(mMaxValue, (int) Math.ceil(mPosition + center / mUnitSpace));
		mTextPaint.setTextAlign(mVertical ? Paint.Align.LEFT : Paint.Align.CENTER);
		for (int i = first; i <= last; i++) {
			float p = mVertical ? center - (i - mPosition) * mUnitSpace : center + (i - mPosition) * mUnitSpace;
			float len;
			if (i % mModType == 0) {
				len = across * 0.45f;
				String label = String.valueOf(i);
				if (mVertical) {
					canvas.drawText(label, len + mTextPaint.getTextSize() * 0.3f, p + mTextPaint.getTextSize() / 3, mTextPaint);
				} else {
					canvas.drawText(label, p, len + mTextPaint.getTextSize() * 1.3f, mTextPaint);
				}
			} else if (mModType % 2 == 0 && i % (mModType / 2) == 0) {
				len = across * 0.3f;
			} else {
				len = across * 0.2f;
			}
			drawTick(canvas, p, len, mLinePaint);
		}
		drawTick(canvas, center, across * 0.6f, mMarkPaint);
	}

	private void drawTick(Canvas canvas, float p, float len, Paint paint) {
		if (mVertical) {
			canvas.drawLine(0, p, len, p, paint);
		} else {
			canvas.drawLine(p, 0, p, len, paint);
		}
	}

	private float axisOf(MotionEvent event) {
		return mVertical ? -event.getY() : event.getX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeCallbacks(mScrollTick);
			mScroller.forceFinished(true);
			mLastAxis = axisOf(event);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(axisOf(event) - mLastAxis);
			mLastAxis = axisOf(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
			int velocity = (int) (mVertical ? -mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity());
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (Math.abs(velocity) > mMinFling) {
				mScroller.fling(0, 0, velocity, 0, -1000000, 1000000, 0, 0);
				startScroll(false);
			} else {
				snap();
			}
			break;
		}
		return true;
	}
}
