/*
 * Waiting dialog that shows a message and runs an animation on an image. The constructor only
 * stores the message and animation id. onCreate inflates the layout and finds the image, so the
 * view exists by the time onStart starts the animation. onStop clears the animation when the
 * dialog goes away.
 */
package com.eldeza.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeza.hbguard.R;

/**
 * Waiting dialog: an image running the animation animResId above the message.
 */
public class CustomProgressDialig extends Dialog {
	private final String mMessage;
	private final int mAnimResId;
	private ImageView mImage;

	public CustomProgressDialig(Context context, String message, int animResId) {
		super(context);
		mMessage = message;
		mAnimResId = animResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		// Colour 0 is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Touching outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
		mImage = (ImageView) findViewById(R.id.progress_dialog_image);
		((TextView) findViewById(R.id.progress_dialog_message)).setText(mMessage);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), mAnimResId));
	}

	@Override
	protected void onStop() {
		mImage.clearAnimation();
		super.onStop();
	}
}
