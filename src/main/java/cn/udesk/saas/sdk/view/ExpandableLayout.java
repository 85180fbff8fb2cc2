/*
 * A LinearLayout whose last child is grown from 0 to its natural height or shrunk back down. The
 * height is set directly on each animation frame. At the end the child is returned to
 * wrap_content, and after a collapse it is hidden.
 */
package cn.udesk.saas.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 客服状态条：最后一个子视图为可展开的内容，startAnimation(true) 展开，false 收起
 */
public class ExpandableLayout extends LinearLayout {

	private static final int DURATION = 300;

	public ExpandableLayout(Context context) {
		super(context);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns at once if there are no children.
	 */
	public void startAnimation(final boolean expand) {
		if (getChildCount() == 0) {
			return;
		}
		final View content = getChildAt(getChildCount() - 1);
		// AT_MOST width with UNSPECIFIED height gives the child's full natural height, even while
		// it is GONE or squeezed.
		content.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		final int target = content.getMeasuredHeight();
		// The start height is set before the child is made visible, so an expanding child does not
		// flash at full size.
		content.getLayoutParams().height = expand ? 0 : target;
		content.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Collapsing reverses the fraction. With target 200 at interpolatedTime 0.25,
				// expanding gives height 50 and collapsing gives 150.
				float fraction = expand ? interpolatedTime : 1 - interpolatedTime;
				content.getLayoutParams().height = (int) (target * fraction);
				content.requestLayout();
			}
		};
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				// Restoring wrap_content lets the child resize freely after an expand. After a
				// collapse the child is GONE, so the height has no effect.
				content.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				content.setVisibility(expand ? View.VISIBLE : View.GONE);
				content.requestLayout();
			}
		});
		content.startAnimation(animation);
	}
}
