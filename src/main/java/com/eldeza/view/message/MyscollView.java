/*
 * A ScrollView that calls sdfsdfsfd on the DragGridView given through setAbc whenever a touch is
 * released or the scroll position changes. setAbc must be called before the first touch or scroll,
 * because abc is used without a null check.
 */
package com.eldeza.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyscollView extends ScrollView {
	 private DragGridView abc;
	 public void setAbc(DragGridView abc) {
		this.abc = abc;
	}
	private View mStartDragItemView;
	public MyscollView(Context context) {
		super(context);
	}
		public MyscollView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	    public MyscollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	 
	    @Override  
	    public boolean dispatchTouchEvent(MotionEvent ev) {  
	        // Checked in dispatchTouchEvent, before any child sees the event, so the grid is told
	        // even when a child consumes the release.
	        if (ev.getAction() == MotionEvent.ACTION_UP) {
	        	Log.i("db", "父UP");
	        	abc.sdfsdfsfd();
	        }
	        return super.dispatchTouchEvent(ev);  
	    }  
	     
	    public void setDragGridItemView(View mStartDragItemView) {  
	        this.mStartDragItemView = mStartDragItemView;  
	    }
	   
	    /**
	     * Bounds are inclusive and measured from the item's left and top in this view's child
	     * coordinates; a null view counts as a miss.
	     */
	    private boolean isTouchInItem(View dragView, int x, int y) {  
	        if (dragView != null) {  
	            int leftOffset = dragView.getLeft();  
	            int topOffset = dragView.getTop();  
	            if (x < leftOffset || x > leftOffset + dragView.getWidth()) {  
	                return false;  
	            }  
	            if (y < topOffset || y > topOffset + dragView.getHeight()) {  
	                return false;  
	            }  
	            return true;  
	        }  
	        return false;  
	    }
	    
	    
	   @Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		 abc.sdfsdfsfd();
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
