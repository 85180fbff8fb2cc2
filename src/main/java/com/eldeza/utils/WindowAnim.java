package com.eldeza.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.umeng.socialize.utils.Log;

/**
 * Moves a view out of its parent into a full-window overlay on the activity's decor view, slides
 * it toward a target point, then puts it back. The fields hold state for one run, so calling
 * startAnim again before the previous run ends overwrites them.
 */
public class WindowAnim {

	ViewGroup vgParent;
	ViewGroup animParentview; // 创建的 动画view 的父vg
	ViewGroup rootView;
	View animView; //要做动画的view
	
	private ViewGroup createAnimLayout(Activity ac) {
		rootView = (ViewGroup) ac.getWindow().getDecorView(); // 获取activity的decorView
		LinearLayout animLayout = new LinearLayout(ac);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(4560114);
		animLayout.setBackgroundResource(android.R.color.transparent);
		// The overlay is added directly to the decor view and matches its size, so child margins
		// are measured from the window origin.
		rootView.addView(animLayout); // 把创建的 animLayout 添加到 activity 的 viewgroup中
		return animLayout;
	}
	private void addViewToAnimLayout(final ViewGroup vg, final View view, // 将动画的view组装一下再放到animLayout的viewgroup中
			int[] location) {
		int x = location[0];
		int y = location[1];
		// The view must already be detached; adding a view that still has a parent throws
		// IllegalStateException.
		vg.addView(view); // 首先将要动画的view放入到animLayoutviewgroup中
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				view.getWidth(), view.getHeight());
		// The location comes from getLocationInWindow, so these margins place the view where it
		// appeared on screen before it was moved.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
	}
	public void startAnim(View cartView,Activity ac,int centerX,int centerY){
		animView=cartView;
		int start_location[] = new int[2];
		animView.getLocationInWindow(start_location); // 获取购物车的商品ｉｍｇ的位置
		
		vgParent=(ViewGroup) animView.getParent(); // 购物车商品imgView的父容器
		vgParent.removeView(animView); // 必须要先删除 后添加   否则会崩溃 java.lang.IllegalStateException: The specified child already has a parent. You must call removeView() on the child's parent first.
		
		// 新建一个 虚拟的 装饰 的 view 用添加 需要展示动画的view了   这个view的展示位置于真实的view的位置相同
		
		animParentview=createAnimLayout(ac); // 添加的装饰容器
		addViewToAnimLayout(animParentview, animView, start_location);  // 添加要展示动画的view
		Log.v("dldl", centerX/2.0f-start_location[0]+"");
		Log.v("dldl", centerY/2.0f-start_location[1]+"");
		float w=animView.getWidth()/2;
		float h=animView.getHeight()/2;
			// The X and Y deltas move the view's left and top edges to centerX/2 - w and centerY/2
			// - h, which centres it on (centerX/2, centerY/2). For example, centerX 1080, start x
			// 100 and width 80 give 540 - 100 - 40 = 400.
			Animation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.ABSOLUTE, centerX/2.0f-start_location[0]-w,  
				         Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, centerY/2.0f-start_location[1]-h);
				
				      Animation mScaleAnimation = new ScaleAnimation(1,1,1,1,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
				 
				      mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() { // 动画的监听事件
				    	
				          @Override
				          public void onAnimationStart(Animation animation) {
				          }
				    	
				          @Override
				          public void onAnimationRepeat(Animation animation) {
				    	   
				    	   
				          }
				    	
				    	@Override
				    	   public void onAnimationEnd(Animation animation) { // 动画结束时
				    	   animView.clearAnimation(); // 首先清除动画
				    	   animParentview.removeView(animView); // 然后从新建的容器中  删除view
				    	   // 然后从将 添加到 decorView中的 因展示动画view 的viewgroup 删除掉
				    	   rootView.removeView(animParentview);
				    	   // The view is appended as the last child of its old parent with fresh
				    	   // LinearLayout params at its current size. Its earlier index and params
				    	   // are not restored.
				    	   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(animView.getWidth(),
								animView.getHeight());
				    	   animView.setLayoutParams(lp);
				    	   vgParent.addView(animView); // 记住  必须要是在完全将装饰的 动画 view从decorview中删除后才可以将 原始的view 在添加到 新的父容器中  否则   报错
				    	   // java.lang.IllegalStateException: The specified child already has a parent. You must call removeView() on the child's parent first.
				    	   }
				    	  });
				   
				      AnimationSet mAnimationSet = new AnimationSet(false);
				      mAnimationSet.addAnimation(mTranslateAnimation);
				      mAnimationSet.addAnimation(mScaleAnimation);
				      // Setting the duration on the set applies 3000 ms to both child animations.
				      mAnimationSet.setDuration(3000L);
				 animView.startAnimation(mAnimationSet);
				       
	}
}
