/*
 * Takes every touch away from its children and decides, on each move, whether its parent may still
 * intercept. Swipes past the first or last page, or ones that began within 50 px of the left edge,
 * are left to the parent; all others lock the gesture to this pager. Every event still reaches
 * ViewPager's own paging logic.
 */
package com.eldeza.view.message;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MessageViewPager extends ViewPager {

	
	private PointF sp;
	private int size = -1;  
	MessageViewPager viewpager;

	
	public MessageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		sp = new PointF();
	}
	
	@Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        // Always true, so views inside the pages never receive touch events.
        return true;  
  
    }
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        int action = event.getAction();  
        switch (action) {  
        case MotionEvent.ACTION_DOWN:{
            sp = new PointF(event.getX(), event.getY());  
            break;  
        }  
  
        case MotionEvent.ACTION_MOVE: {  
            PointF ep = new PointF(event.getX(), event.getY());  
            // Positive when the finger has moved left, toward the next page.
            float move_x = sp.x - ep.x;  
            //如果是最后一页或者是第一页，则事件由父节点处理  
            if ((move_x < 0 && this.getCurrentItem() == 0)  
                    || this.getParent() == null  
                    || (move_x > 0 && this.getCurrentItem() == this  
                            .getAdapter().getCount() - 1)  
                    || !(sp.x > 50)) {  
                break;  
            }  
            Log.i("DEBUG", "intercept move event");  
            // 通知父节点不要拦截  
            getParent()  
                    .requestDisallowInterceptTouchEvent(true);  
            break;  
        }  
  
        default:  
            break;  
        }  
        return super.onTouchEvent(event);  
    }  
	

}
