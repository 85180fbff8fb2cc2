package com.eldeza.view.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Drag engine of the sortable grids. A long press on an item (or, where dragOnMove() says so, a
 * move past the touch slop) picks it up; a copy of it follows the finger, and each time the finger
 * is over another item the subclass is told to move the dragged item there. Releasing the finger
 * drops it. Which items may be picked up or passed is up to the subclass (canDrag).
 */
public abstract class DragSortGridView extends GridView {
	private int mDownPosition = AdapterView.INVALID_POSITION;
	private int mDragPosition = AdapterView.INVALID_POSITION;
	private float mDownX, mDownY, mTouchX, mTouchY;
	/** Finger position within the picked-up item. */
	private float mOffsetX, mOffsetY;
	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	private final int mTouchSlop;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			if (!isDragging() && mDownPosition != AdapterView.INVALID_POSITION && isDragEnabled()) {
				startDrag(mDownPosition);
			}
		}
	};

	public DragSortGridView(Context context) {
		this(context, null);
	}

	public DragSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragPaint.setAlpha(180);
	}

	protected abstract boolean isDragEnabled();

	/** A move past the touch slop picks the item up, without waiting for a long press. */
	protected abstract boolean dragOnMove();

	protected abstract boolean canDrag(int position);

	protected abstract void onDragStarted(int position);

	protected abstract void onDragMoved(int from, int to);

	protected abstract void onDragEnded(int position);

	public boolean isDragging() {
		return mDragPosition != AdapterView.INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (handleDrag(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handleDrag(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Returns true when the event belongs to a drag. */
	private boolean handleDrag(MotionEvent ev) {
		mTouchX = ev.getX();
		mTouchY = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isDragging()) {
				return true;
			}
			mDownX = mTouchX;
			mDownY = mTouchY;
			mDownPosition = pointToPosition((int) mTouchX, (int) mTouchY);
			// a down can come both through onInterceptTouchEvent and onTouchEvent
			mHandler.removeCallbacks(mLongPress);
			if (mDownPosition != AdapterView.INVALID_POSITION && isDragEnabled() && canDrag(mDownPosition)) {
				mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging()) {
				boolean moved = Math.hypot(mTouchX - mDownX, mTouchY - mDownY) > mTouchSlop;
				if (!moved) {
					return false;
				}
				mHandler.removeCallbacks(mLongPress);
				if (!dragOnMove() || !isDragEnabled() || mDownPosition == AdapterView.INVALID_POSITION) {
					return false;
				}
				startDrag(mDownPosition);
				if (!isDragging()) {
					return false;
				}
			}
			int target = pointToPosition((int) mTouchX, (int) mTouchY);
			if (target != AdapterView.INVALID_POSITION && target != mDragPosition && canDrag(target)) {
				int from = mDragPosition;
				mDragPosition = target;
				onDragMoved(from, target);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongPress);
			mDownPosition = AdapterView.INVALID_POSITION;
			if (isDragging()) {
				stopDrag();
				return true;
			}
			return false;
		}
		return isDragging();
	}

	private void startDrag(int position) {
		if (!canDrag(position)) {
			return;
		}
		View item = getChildAt(position - getFirstVisiblePosition());
		if (item != null && item.getWidth() > 0 && item.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
			item.draw(new Canvas(mDragBitmap));
			mOffsetX = mDownX - item.getLeft();
			mOffsetY = mDownY - item.getTop();
		}
		mDragPosition = position;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		onDragStarted(position);
		invalidate();
	}

	/** Drops the dragged item where it is. */
	public void stopDrag() {
		mHandler.removeCallbacks(mLongPress);
		if (!isDragging()) {
			return;
		}
		int position = mDragPosition;
		mDragPosition = AdapterView.INVALID_POSITION;
		mDragBitmap = null;
		onDragEnded(position);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDragging() && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mDragPaint);
		}
	}
}
