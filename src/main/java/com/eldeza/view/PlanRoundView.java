/*
 * A circular dial: a filled disc, a white ring inset 10 px, a green arc sweeping clockwise from
 * the top by hrvValue degrees, and a prompt string. setHrvValue sets the sweep directly.
 * setSleepNum starts a background thread that steps the sweep by 60 degrees and requests redraws.
 * That thread is stopped on detach and restarted on attach if animation was requested.
 */
package com.eldeza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class PlanRoundView extends View {
	private int ViewWidth, ViewHeight;
	private Paint paint = new Paint(Paint.DITHER_FLAG);
	private Paint paint2;
	private Paint paint3;
	private Paint paint4;

	private String mPormpt;
	private int hrvValue, mSleepNum;
	private volatile Thread mThread;
	private boolean mAnimate;

	public PlanRoundView(Context context) {
		this(context, null);
	}

	public PlanRoundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlanRoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint.setStrokeWidth(10);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#F0EDDE"));

		paint2 = new Paint(Paint.DITHER_FLAG);
		paint2.setStrokeWidth(10);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.parseColor("#1FBF29"));

		paint3 = new Paint(Paint.DITHER_FLAG);
		paint3.setTextSize(30);
		paint3.setAntiAlias(true);
		paint3.setColor(Color.BLACK);

		paint4 = new Paint(Paint.DITHER_FLAG);
		paint4.setStrokeWidth(10);
		paint4.setStyle(Paint.Style.STROKE);
		paint4.setAntiAlias(true);
		paint4.setColor(Color.WHITE);

		mPormpt = "吸气";
		hrvValue = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both sizes are taken from the specs whatever their mode. The disc radius below uses only
		// the height, so a square view fits exactly.
		ViewHeight = MeasureSpec.getSize(heightMeasureSpec);
		ViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.setMeasuredDimension(ViewWidth, ViewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 400 x 400 view, the disc has radius 200 at (200, 200) and the rings sit in the
		// rectangle 10 to 390.
		int radius = ViewHeight / 2;
		canvas.drawCircle(ViewWidth / 2, ViewHeight / 2, radius, paint);

		RectF oval2 = new RectF(10, 10, ViewWidth - 10, ViewHeight - 10);// 设置个新的长方形，扫描测量

		canvas.drawArc(oval2, -90, 360, false, paint4);
		canvas.drawArc(oval2, -90, hrvValue, false, paint2);
		// With the paint's default left alignment, the text starts at the horizontal centre, and
		// its baseline y is taken from the width.
		canvas.drawText(mPormpt, ViewWidth / 2, ViewWidth / 2, paint3);
		super.onDraw(canvas);
	}

	public void setText(String prompt) {
		this.mPormpt = prompt;
		this.invalidate();
	}

	public void setHrvValue(int myHrv) {
		this.hrvValue = myHrv;
		this.invalidate();
	}

	public void setSleepNum(int num) {
		this.mSleepNum = num;
		this.mAnimate = true;
		// A single thread loops until the view is detached.
		if (mThread == null) {
			mThread = new Thread(runnable);
			mThread.start();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAnimate && mThread == null) {
			mThread = new Thread(runnable);
			mThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing mThread before interrupting makes the loop's identity check fail, so the thread
		// exits even though the interrupt is caught around sleep.
		Thread t = mThread;
		mThread = null;
		if (t != null) {
			t.interrupt();
		}
		super.onDetachedFromWindow();
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			while (Thread.currentThread() == mThread) {
				try {
					// The sweep goes 60, 120 … 360 and then wraps to 60, so a lap of six steps
					// takes about mSleepNum ms. A value below 6 gives no pause, and a negative one
					// makes sleep throw IllegalArgumentException, which ends the thread.
					hrvValue = hrvValue + 1 * 60;
					if (hrvValue > 360) {
						hrvValue = 60;
					}
					Thread.sleep(mSleepNum / 6);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				postInvalidate();
			}
		}
	};
	Handler handler = new Handler() {};
}
