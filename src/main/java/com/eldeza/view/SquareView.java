package com.eldeza.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.eldeza.hbguard.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SquareView extends View {
	private int mViewWidth, mViewHeight;
	public int mSleepNum;
	private volatile boolean isRun;
	private volatile int mRunId;
	private int bgColor;
	private Paint bgPaint, mPaint;
	private float mChangeWidth = 0;
	private ExecutorService pool;
	Thread thread;

	public SquareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareView);
		// Attribute 0 of the SquareView styleable gives the fill colour, defaulting to black.
		bgColor = a.getColor(0, Color.BLACK);// 第0个属性,进度颜色
		init();
	}

	public SquareView(Context context) {
		this(context, null);
	}

	public SquareView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		bgPaint = new Paint();
		bgPaint.setColor(Color.parseColor("#F5F5F5"));// 进度条的底色
		bgPaint.setAntiAlias(true);
		mPaint = new Paint();
		mPaint.setColor(bgColor);
		// This single thread runs only one Time or HUtime loop at a time.
		pool = Executors.newSingleThreadExecutor();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Every measure pass resets the fill to the full width.
		mChangeWidth = MeasureSpec.getSize(widthMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), bgPaint);// 底色
		canvas.drawRect(0, 0, mChangeWidth, getMeasuredHeight(), mPaint);// 前部分的颜色
	}

	class Time extends Thread {
		private final int runId = mRunId;

		@Override
		public void run() {
			while (isRun && runId == mRunId) {
				if (mChangeWidth >= 0) {
					// Each step is width / 25 using integer division. A 1000 px view moves 40 px
					// every mSleepNum / 25 ms, a full sweep in about mSleepNum ms. Once the fill
					// drops below 0 nothing changes, but the loop keeps running until isRun is
					// false or close() is called.
					mChangeWidth = mChangeWidth - mViewWidth / 25;
					SquareView.this.postInvalidate();
					try {
						Thread.sleep(mSleepNum / 25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	class HUtime extends Thread {
		private final int runId = mRunId;

		@Override
		public void run() {
			while (isRun && runId == mRunId) {
				if (mChangeWidth < mViewWidth) {
					mChangeWidth = mChangeWidth + mViewWidth / 25;
					SquareView.this.postInvalidate();
					try {
						Thread.sleep(mSleepNum / 25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	public void setSleepNum(int num) {
		this.mChangeWidth = mViewWidth;
		this.mSleepNum = num;
		isRun = true;
		// This queued task starts once the running loop has ended, for example after close(),
		// which ends it at its next check.
		pool.execute(new Time());
	}

	public void setStartNum(int num) {
		this.mChangeWidth = 0;
		this.mSleepNum = num;
		isRun = true;
		pool.execute(new HUtime());
	}

	/**
	 * Stops the running loop and empties the bar.
	 */
	public void close() {
		mRunId++;
		isRun = false;
		mChangeWidth = 0;
		this.invalidate();

	}

	public void setValue(int currentTime) {
		// 按百分比换算进度宽度
		mChangeWidth = getMeasuredWidth() * currentTime / 100.0f;
		Log.i("value", currentTime + "");
		Log.i("getMeasuredWidth()", getMeasuredWidth() + "");
		Log.i("mChangeWidth", mChangeWidth + "");
		this.invalidate();
	}
}
