/*
 * Adds edit-mode rules to DragSortGridView's drag handling. Dragging works only while isKey is set
 * and the adapter is a NewDragAdapter. The first NewDragAdapter.DRAG_STOP_NUM positions can never
 * be picked up. The drag callbacks forward to the adapter: the start highlights the held slot,
 * each move swaps two items, and the end clears the highlight.
 */
package com.eldeza.activitys.message;

import android.content.Context;
import android.util.AttributeSet;

import com.eldeza.view.message.DragSortGridView;

/**
 * The grid of followed channels. In edit mode (setIsKey(true)) a channel is dragged by moving it
 * (or after a long press); it moves through NewDragAdapter.exchange, its slot is held highlighted
 * while it is dragged. The first NewDragAdapter.DRAG_STOP_NUM channels stay where they are.
 */
public class NewDragGrid extends DragSortGridView {
	private boolean isKey;

	public NewDragGrid(Context context) {
		super(context);
	}

	public NewDragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Turns edit mode, and with it dragging, on or off. */
	public void setIsKey(boolean isKey) {
		this.isKey = isKey;
		// Leaving edit mode ends any drag in progress, so no slot stays highlighted.
		if (!isKey) {
			stopDrag();
		}
	}

	private NewDragAdapter dragAdapter() {
		return (NewDragAdapter) getAdapter();
	}

	@Override
	protected boolean isDragEnabled() {
		// The instanceof check also guards every dragAdapter() cast in the callbacks below.
		return isKey && getAdapter() instanceof NewDragAdapter;
	}

	@Override
	protected boolean dragOnMove() {
		return true;
	}

	@Override
	protected boolean canDrag(int position) {
		// With DRAG_STOP_NUM at 2, positions 0 and 1 are fixed and dragging starts only from 2
		// upward.
		return position >= NewDragAdapter.DRAG_STOP_NUM;
	}

	@Override
	protected void onDragStarted(int position) {
		// notifyDataSetChanged redraws the grid so the held slot shows its highlight.
		dragAdapter().showHoldItem(position);
		dragAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onDragMoved(int from, int to) {
		dragAdapter().exchange(from, to);
	}

	@Override
	protected void onDragEnded(int position) {
		// -1 matches no position, so no slot stays highlighted.
		dragAdapter().showHoldItem(-1);
		dragAdapter().notifyDataSetChanged();
	}
}
