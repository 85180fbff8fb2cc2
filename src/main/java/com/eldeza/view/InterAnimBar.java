/*
 * A notice bar that starts hidden. show() grows its height from 0 over 240 ms and runs the
 * background and text animations. A Handler then posts a collapse 3 seconds later that shrinks the
 * bar to 0 and sets GONE. dismiss() cancels that pending collapse and hides the bar at once.
 */
package com.eldeza.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldeza.hbguard.R;
import com.eldeza.utils.DpOrPx;
import com.eldeza.utils.SetLoadAnim;

public class InterAnimBar extends RelativeLayout {
	private View view;// 根视图
	private TextView textview;
	private View backgroundView;

	/**
	 * Field initializers run after the superclass constructor, so getContext() is already usable
	 * here.
	 */
	private int mHight = DpOrPx.dip2px(getContext(), 30);

	public InterAnimBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public InterAnimBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InterAnimBar(Context context) {
		this(context, null);
	}

	private void initView() {
		view = inflate(getContext(), R.layout.internet_remind_view, this);
		setVisibility(View.GONE);
		textview = (TextView) view.findViewById(R.id.remind_text_anim);
		backgroundView = view.findViewById(R.id.remind_bc_anim);
	}

	public void show() {
		// Only a hidden bar starts a new cycle, so calls while it is showing don't queue extra
		// collapse tasks.
		if (getVisibility() == View.GONE) {
			ViewVisibility();
			backgroundView.startAnimation(SetLoadAnim.getInterViewAnim(getContext()));
			textview.startAnimation(SetLoadAnim.getInterTextViewAnim(getContext()));
			handler.postDelayed(run, 3000);
		}
	}

	private void ViewVisibility() {
		// 预先执行找到自己要展开的高度
		measure(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The height is zeroed before the view turns visible, so it first appears collapsed and
		// then grows.
		getLayoutParams().height = 0;
		setVisibility(View.VISIBLE);

		Animation animN = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// If mHight is 90 px, the height is 45 halfway through. The final frame switches
				// to WRAP_CONTENT so the content takes its natural size.
				getLayoutParams().height = interpolatedTime == 1 ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT
						: (int) (mHight * interpolatedTime);

				requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return false;
			}
		};
		animN.setDuration(240);
		startAnimation(animN);
	}

	private Handler handler = new Handler();
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			Animation animN = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					if (interpolatedTime == 1) {
						setVisibility(View.GONE);
					}
					// This mirrors the expansion: 90 px at the start, 45 halfway and 0 on the
					// final frame. That frame also sets GONE, so a later show() passes its check.
					getLayoutParams().height = mHight - (int) (mHight * interpolatedTime);
					requestLayout();
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			animN.setDuration(240);
			startAnimation(animN);
		}
	};

	public void dismiss() {
		// Dropping every pending callback cancels the 3 second collapse if it hasn't run yet.
		handler.removeCallbacksAndMessages(null);
		setVisibility(View.GONE);
	}
}
