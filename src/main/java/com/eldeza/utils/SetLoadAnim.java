/*
 * Loads the two animations of the network-warning bar: one for its background view and one for its
 * text.
 */
package com.eldeza.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eldeza.hbguard.R;

/**
 * Animations of the network-warning bar (InterAnimBar): its background and its text.
 */
public class SetLoadAnim {

	public static Animation getInterViewAnim(Context context) {
		// A new Animation is returned each time, so the two views never share animation state.
		return AnimationUtils.loadAnimation(context, R.anim.internet_remind_anim);
	}

	public static Animation getInterTextViewAnim(Context context) {
		return AnimationUtils.loadAnimation(context, R.anim.internet_remind_anim_textview);
	}
}
