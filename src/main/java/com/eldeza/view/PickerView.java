/*
 * Draws a wrapping wheel of strings and turns touch into rolling it. Both finger moves and
 * scroller ticks go through moveBy. moveBy keeps mMoveLen within half a row by stepping
 * mCurrentSelected, so onDraw needs only the selection and the offset. A release either flings or
 * settles, and a fling is always followed by a settle. Only the end of a settle resets the offset
 * and calls the listener. The scroller is driven by a main-thread handler reposting mScrollTick
 * each frame.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: the selected entry is drawn large in the middle, its neighbours smaller
 * and fainter above and below. Dragging or flinging rolls the entries (the list wraps round); when
 * the wheel comes to rest the nearest entry is selected and reported to the listener.
 */
public class PickerView extends View {

	/** Rows shown at once (the selected one in the middle). */
	private static final int VISIBLE_ROWS = 5;
	/**
	 * Delay between scroll ticks, about 60 per second.
	 */
	private static final int FRAME_MS = 16;

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mDataList = new ArrayList<String>();
	/**
	 * Every change goes through indexAt or size / 2, so this stays a valid index while the list is
	 * non-empty.
	 */
	private int mCurrentSelected;
	/** How far the rows are moved from their rest position, in px (positive = down). */
	private float mMoveLen;
	private float mLastY;

	private Paint mPaint;
	private int mSelectedColor = Color.parseColor("#333333");
	private int mOtherColor = Color.parseColor("#999999");
	private onSelectListener mSelectListener;

	private Scroller mScroller;
	/**
	 * Scroller position at the last tick. Each tick moves by the difference, so scroller motion
	 * adds to the drag offset instead of replacing it.
	 */
	private int mScrollerLastY;
	/**
	 * False while a fling runs, true during the short settle that follows it.
	 */
	private boolean mSettling;
	private VelocityTracker mVelocityTracker;
	private final int mMinFling, mMaxFling;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mScrollTick = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				moveBy(y - mScrollerLastY);
				mScrollerLastY = y;
				mHandler.postDelayed(this, FRAME_MS);
			} else if (!mSettling) {
				settle();
			} else {
				// The settle has brought the nearest row to the centre. The sub-pixel rest left by
				// the int cast is dropped, and the listener is told.
				mMoveLen = 0;
				mSettling = false;
				invalidate();
				performSelect();
			}
		}
	};

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mMinFling = config.getScaledMinimumFlingVelocity();
		mMaxFling = config.getScaledMaximumFlingVelocity();
	}

	/** Colours of the selected entry and of the others. */
	protected void setTextColors(int selectedColor, int otherColor) {
		mSelectedColor = selectedColor;
		mOtherColor = otherColor;
	}

	/** Sets the entries and selects the middle one. */
	public void setData(List<String> datas) {
		mDataList = datas;
		// With 7 entries, index 3 starts selected; an empty list gives 0, and drawing and
		// selecting then do nothing.
		mCurrentSelected = datas.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/** Index in the data list of the selected entry. */
	public int getdefaulttime() {
		return mCurrentSelected;
	}

	private float rowHeight() {
		// Before layout the height is 0, so the suggested 5 × 36 dp is used.
		float h = getHeight() > 0 ? getHeight() : getSuggestedHeight();
		return h / VISIBLE_ROWS;
	}

	private int getSuggestedHeight() {
		return (int) (VISIBLE_ROWS * 36 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec's size when it is AT_MOST or EXACTLY; only an UNSPECIFIED spec gets the
		// 80 by 180 dp default.
		int w = getDefaultSize((int) (80 * getResources().getDisplayMetrics().density), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = mDataList.size();
		if (n == 0) {
			return;
		}
		float row = rowHeight();
		float centerY = getHeight() / 2f;
		// Draws one extra row past each visible edge (i from -3 to 3), so rows rolling in are
		// already present.
		int half = VISIBLE_ROWS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			float y = centerY + i * row + mMoveLen;
			// 1 at the centre, 0 two and a half rows away
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (row * (VISIBLE_ROWS / 2f)));
			// Example with 100 px rows: one row from centre, scale is 0.6, giving 50 px text and
			// alpha 185; the centre row gets 60 px and 255.
			mPaint.setTextSize(row * (0.35f + 0.25f * scale));
			mPaint.setColor(i == 0 ? mSelectedColor : mOtherColor);
			mPaint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Moves the baseline so the glyphs are centred vertically on y.
			float baseline = y - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mDataList.get(indexAt(mCurrentSelected + i)), getWidth() / 2f, baseline, mPaint);
		}
	}

	private int indexAt(int i) {
		int n = mDataList.size();
		// The double modulo also wraps negatives: with 5 entries, -1 gives 4 and 6 gives 1.
		return ((i % n) + n) % n;
	}

	/** Moves the rows by dy px, changing the selection each time they pass half a row. */
	private void moveBy(float dy) {
		if (mDataList.isEmpty()) {
			return;
		}
		float row = rowHeight();
		mMoveLen += dy;
		// With 100 px rows, an offset of 70 becomes -30 and the previous entry moves to the
		// middle; the loops handle jumps of several rows.
		while (mMoveLen > row / 2) {
			mMoveLen -= row;
			mCurrentSelected = indexAt(mCurrentSelected - 1);
		}
		while (mMoveLen < -row / 2) {
			mMoveLen += row;
			mCurrentSelected = indexAt(mCurrentSelected + 1);
		}
		invalidate();
	}

	private void startScroll(boolean settling) {
		mSettling = settling;
		// The scroller always starts at 0, so the first tick's delta is its whole position.
		mScrollerLastY = 0;
		// Removing first keeps only one tick chain running.
		mHandler.removeCallbacks(mScrollTick);
		mHandler.postDelayed(mScrollTick, FRAME_MS);
	}

	/** Brings the nearest entry to the middle. */
	private void settle() {
		// Scrolls by minus the offset over 150 ms; the cast truncates, so an offset of 30.7
		// scrolls 30 px.
		mScroller.startScroll(0, 0, 0, (int) -mMoveLen, 150);
		startScroll(true);
	}

	private void performSelect() {
		if (mSelectListener != null && !mDataList.isEmpty()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any fling or settle at once and drags on from the current offset; the
			// interrupted motion reports no selection.
			mHandler.removeCallbacks(mScrollTick);
			mScroller.forceFinished(true);
			mLastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(event.getY() - mLastY);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in px per second, capped at the system maximum.
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (Math.abs(velocity) > mMinFling) {
				// The wide bounds let friction alone end the fling; its y values reach moveBy
				// through the ticks.
				mScroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
				startScroll(false);
			} else {
				settle();
			}
			break;
		}
		// Claiming every event keeps the moves and the up coming after the down.
		return true;
	}
}
