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
 * Tape-measure picker: a horizontal scale from 0 to the maximum, one tick per unit and a long,
 * numbered tick every modType units, moving under a fixed red line in the middle. Dragging or
 * flinging moves the scale; at rest it snaps to the nearest unit, which getValue returns.
 */
public class TuneWheel extends View {
	private static final int FRAME_MS = 16;

	private int mMaxValue = 100;
	private int mModType = 10;
	/** Scale position under the middle line, in units (fractional while moving). */
	private float mPosition;
	private int mReportedValue = -1;
	private final float mUnitSpace;

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Scroller mScroller;
	private int mScrollerLastX;
	private boolean mSnapping;
	private float mLastX;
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

	/** Moves the scale by dx px (to the right for dx > 0, which lowers the value). */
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
		float w = getWidth(), h = getHeight();
		float cx = w / 2f;
		int first = Math.max(0, (int) Math.floor(mPosition - cx / mUnitSpace));
		int last = Math.min(mMaxValue, (int) Math.ceil(mPosition + cx / mUnitSpace));
		for (int i = first; i <= last; i++) {
			float x = cx + (i - mPosition) * mUnitSpace;
			float len;
			if (i % mModType == 0) {
				len = h * 0.45f;
				canvas.drawText(String.valueOf(i), x, len + mTextPaint.getTextSize() * 1.3f, mTextPaint);
			} else if (mModType % 2 == 0 && i % (mModType / 2) == 0) {
				len = h * 0.3f;
			} else {
				len = h * 0.2f;
			}
			canvas.drawLine(x, 0, x, len, mLinePaint);
		}
		canvas.drawLine(cx, 0, cx, h * 0.6f, mMarkPaint);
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
			mLastX = event.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(event.getX() - mLastX);
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
			int velocity = (int) mVelocityTracker.getXVelocity();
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
