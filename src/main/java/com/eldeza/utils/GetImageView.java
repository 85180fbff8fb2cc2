/*
 * Sets an image view's width to the given value with wrap-content height, and caps its height at
 * twice that width, so a width of 720 allows at most 1440.
 */
package com.eldeza.utils;

import android.view.ViewGroup;
import android.widget.ImageView;

public class GetImageView {

	public static void setBigImageView(final ImageView mBigImageView,int displayMetersWidth) {
		ViewGroup.LayoutParams params_share = mBigImageView.getLayoutParams();
		params_share.width = displayMetersWidth;
		params_share.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mBigImageView.setLayoutParams(params_share);
		mBigImageView.setMaxWidth(displayMetersWidth);
		mBigImageView.setMaxHeight(displayMetersWidth*2);
		
	}
}
