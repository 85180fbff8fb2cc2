package com.eldeza.view.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Delete badge on a channel label: its image, or without one a red disc with a white cross. */
public class MyDeleteImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyDeleteImageView(Context context) {
		super(context);
	}

	public MyDeleteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() != null) {
			super.onDraw(canvas);
			return;
		}
		float r = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mPaint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(r / 4);
		float a = r / 2;
		canvas.drawLine(cx - a, cy - a, cx + a, cy + a, mPaint);
		canvas.drawLine(cx - a, cy + a, cx + a, cy - a, mPaint);
	}
}
