package com.eldeza.view.message;

import android.content.Context;
import android.util.AttributeSet;

import com.eldeza.adapter.DragGridBaseAdapter;

/**
 * Grid whose items are sorted by long-press dragging, through a DragGridBaseAdapter: the dragged
 * item's slot is hidden and moves with it, reorderItems moves the item.
 */
public class DragGridView extends DragSortGridView {

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private DragGridBaseAdapter dragAdapter() {
		return (DragGridBaseAdapter) getAdapter();
	}

	/** Ends the drag under way, if any. */
	public void onStopCustum() {
		stopDrag();
	}

	/** Ends the drag when the enclosing scroll view sees the finger lift or scrolls. */
	public void sdfsdfsfd() {
		stopDrag();
	}

	/** false ends the drag under way. */
	public void setIsDrag(boolean isDrag) {
		if (!isDrag) {
			stopDrag();
		}
	}

	@Override
	protected boolean isDragEnabled() {
		return getAdapter() instanceof DragGridBaseAdapter;
	}

	@Override
	protected boolean dragOnMove() {
		return false;
	}

	@Override
	protected boolean canDrag(int position) {
		return true;
	}

	@Override
	protected void onDragStarted(int position) {
		dragAdapter().setHideItem(position);
	}

	@Override
	protected void onDragMoved(int from, int to) {
		dragAdapter().reorderItems(from, to);
		dragAdapter().setHideItem(to);
	}

	@Override
	protected void onDragEnded(int position) {
		dragAdapter().setHideItem(-1);
	}
}
