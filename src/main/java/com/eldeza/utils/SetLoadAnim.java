package com.eldeza.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eldeza.hbguard.R;

/**
 * 网络提醒条的动画
 */
public class SetLoadAnim {

	/** The bar's background: fades in and out. */
	public static Animation getInterViewAnim(Context context) {
		return AnimationUtils.loadAnimation(context, R.anim.internet_remind_anim);
	}

	/** The bar's text: slides in from above. */
	public static Animation getInterTextViewAnim(Context context) {
		return AnimationUtils.loadAnimation(context, R.anim.internet_remind_anim_textview);
	}
}
