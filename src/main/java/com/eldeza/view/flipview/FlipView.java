/*
 * Scrolls a looping ticker of adapter items through two stacked rows that take turns sliding out
 * and in. startFlip binds the first two items and posts task1. After that, task1 and task2
 * alternate on the Handler: each slides one row out with anim2, slides the other in with anim1,
 * and schedules the other task. When anim2 ends, the row that just left is rebound to the next
 * index so it is ready to slide back in. Calls go setFlipDuration, setFlipAnim (which reads the
 * durations and creates both tasks), setAdapter, then startFlip.
 */
package com.eldeza.view.flipview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldeza.hbguard.R;

public class FlipView extends RelativeLayout{
    View v1,v2;
    
    float ViewHiht;
    
    ImageView img1,img2;
    TextView be2,be1,nk1,nk2;
    
    
    private FlipAdapter adapter;
    
    /*
     * animation set interval
     */
    int animDuration,waitTime,waitTime_1;
    /*
     * animation
     */
    Animation anim1,anim2;
    /*
     * current item index and which view is moving up or down
     */
    private int  sign = 0;
    /**
     * Records which row slid out last: 1 after taskOneGo (v1 left) and 2 after taskTwoGo; the
     * anim2 end listener and onAttachedToWindow branch on it.
     */
    private int up2 = 1;
    private int down1 = 1;
   
    /*
     * control view part
     */
    Handler handler = new Handler();
    /*
     * let first initialize
     */
     boolean visible = true; 
    
    Runnable task1;
    Runnable task2;
    View view;
    /**
     * Set by startFlip and cleared by stopFlip; onAttachedToWindow restarts the loop only while it
     * is true.
     */
    private boolean flipping;
    
	
	public FlipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		initView();
	}
	public FlipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	
	}
	public FlipView(Context context) {	
		this(context,null);	
	}
	
	private void initView(){
		Holder holder1 = new Holder();
		Holder holder2 = new Holder();
		View view = inflate(getContext(),R.layout.cus_flip_view,this);
		v1 = view.findViewById(R.id.flip_1);
		holder1.nick = (TextView) v1.findViewById(R.id.nick_name_1);
		holder1.cont = (TextView) v1.findViewById(R.id.behavior_1);
		holder1.header = (ImageView) v1.findViewById(R.id.flip_view_image);
		v1.setTag(holder1);
		v1.setVisibility(View.GONE);
		
		v2 = view.findViewById(R.id.flip_2);
		holder2.nick = (TextView) v2.findViewById(R.id.nick_name_2);
		holder2.cont = (TextView) v2.findViewById(R.id.behavior_2);
		holder2.header = (ImageView) v2.findViewById(R.id.flip_view_image2);
		v2.setVisibility(View.GONE);
		v2.setTag(holder2);
		
		
	}
	
	/**
	 * Each coordinate is a fraction of the parent's size; anim1 carries a row in and anim2 carries
	 * one out, and fill-after keeps each row where its slide ends. task1 and task2 are only
	 * assigned here.
	 */
	public void setFlipAnim(float fromX,float toX,float fromY,float toY,float fromX_2,float toX_2,float fromY_2,float toY_2){
		task1 = new Runnable() {
			@Override
			public void run() {
				taskOneGo();
			}
		};
		task2 = new Runnable() {
			@Override
			public void run() {
				taskTwoGo();

			}
		};

			anim1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,fromX,Animation.RELATIVE_TO_PARENT,
					toX,Animation.RELATIVE_TO_PARENT,
					fromY ,Animation.RELATIVE_TO_PARENT,
					toY);
			
			anim1.setFillAfter(true);
			// animDuration is read at this point, so setFlipDuration must come first, or the
			// slides use whatever value it held then, 0 by default.
			anim1.setDuration(animDuration);
			anim1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
				}

			});
			anim2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,fromX_2,Animation.RELATIVE_TO_PARENT,
					toX_2,Animation.RELATIVE_TO_PARENT,
					fromY_2 ,Animation.RELATIVE_TO_PARENT,
					toY_2);
			
			anim2.setFillAfter(true);
			anim2.setDuration(animDuration);
			anim2.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					// Example with 3 items: sign 2 becomes 3, exceeds getCount()-1 = 2 and wraps
					// to 0, so the departed row gets item 0.
					sign ++;
					if(up2==1){
						if(sign>adapter.getCount()-1){
							sign = 0;
						}
						adapter.getView(v1,sign);
						
					}else if(up2==2){
						if (sign>adapter.getCount()-1){
							sign =0;
						}
						adapter.getView(v2,sign);
						
					}
				}
									
			});
	
	}
	public void setAdapter(FlipAdapter adapter){
		
		this.adapter = adapter;
	}
	
	public void startFlip(){
		// With 0 items the adapter leaves v1 unbound, but it is still shown; sign then wraps to 0
		// because it exceeds -1.
		adapter.getView(v1,sign).setVisibility(View.VISIBLE);
		sign ++;
		if(sign>adapter.getCount()-1){
			sign = 0;
		}
		adapter.getView(v2,sign);
		handler.postDelayed(task1,waitTime);
		flipping = true;
		
	}
	@Deprecated
	public void stopFlip(){
		flipping = false;
		handler.removeCallbacks(task1);
		handler.removeCallbacks(task2);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(task1);
		handler.removeCallbacks(task2);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (flipping) {
			handler.removeCallbacks(task1);
			handler.removeCallbacks(task2);
			// Resumes with the task due next. After taskOneGo, up2 is 1 and visible has been
			// cleared, so that is task2. Otherwise it is task1, including when the first task1
			// from startFlip had not yet run.
			handler.postDelayed((up2 == 1 && !visible) ? task2 : task1, waitTime_1);
		}
	}
	
	@Deprecated
	public void setFlipText(String arg0,String arg1,String arg2,String arg3){
		
		
	}
	
	
	public void setFlipDuration(int arg0,int arg1){
		animDuration = arg0;
		waitTime = arg1;
		// Example: (500, 3000) gives a 500 ms slide, a 3000 ms first wait and a 3500 ms period
		// between later swaps, so each row rests 3000 ms after its slide ends.
		waitTime_1 = arg1+arg0;
		
	}
	
	private void taskOneGo(){
		up2 = 1;
		v1.startAnimation(anim2);
		if(visible){
			// v2 starts GONE; the first run reveals it once and clears visible, which
			// onAttachedToWindow also reads.
			v2.setVisibility(View.VISIBLE);
			visible = false;
		}
		down1 = 2;
		v2.startAnimation(anim1);
		handler.postDelayed(task2, waitTime_1);
	}
	private void taskTwoGo(){
		up2 = 2;
		v2.startAnimation(anim2);
		down1 = 1;
		v1.startAnimation(anim1);
		handler.postDelayed(task1, waitTime_1); 
		
	}
	
	/**
	 * Per-row references to the header image, nickname and content views, stored as each row's tag
	 * so the adapter binds without lookups.
	 */
	class Holder{
		ImageView header;
		TextView nick;
		TextView cont;
		
	}
	
}
