/*
 * Draws an ECG-style trace over a red grid. Each onDraw rebuilds a Path from the public x and y
 * arrays, so callers fill those arrays and then invalidate the view to show new data. The grid and
 * a small calibration pulse are drawn first, and the red trace goes on top.
 */
package com.eldeza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.eldeza.utils.ScreenUtils;

/**
 * 心电图
 */
public class HeartGraphicView extends View {

	/** 画笔 */
	private Paint mPaint, girddingPaint, pixPaint;
	/** 点的个数 */
	private int POINT_LEN = 3000;
	/** 路径 */
	private Path mPath;
	/*** y轴方向距离 */
	public float distanceY = 0;
	/*** X轴坐标值 */
	public float[] x = new float[POINT_LEN];

	/*** Y轴坐标值 */
	public float[] y = new float[POINT_LEN];
	/** 高度 */
	private int height;
	private int screenHeight;
	private int screenWidth;
	private Context mContext;
	private int width;

	public HeartGraphicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// The grid and pulse width come from the screen width, read once here, not from the view's
		// measured width.
		screenWidth = ScreenUtils.getScreenWidth(mContext);
		height = 300;
		init();
		mPath = new Path();
	}

	public HeartGraphicView(Context context) {
		this(context, null);
	}

	public HeartGraphicView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setTextSize(2);
		mPaint.setColor(Color.RED);

		girddingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		girddingPaint.setStyle(Paint.Style.STROKE);
		girddingPaint.setStrokeWidth(1);
		girddingPaint.setTextSize(0.5f);
		girddingPaint.setColor(Color.rgb(240, 128, 128));

		pixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pixPaint.setStyle(Paint.Style.FILL);
		pixPaint.setStrokeWidth(2);
		pixPaint.setTextSize(20);
		pixPaint.setColor(Color.RED);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int row = 13;
		// One vertical line every 20 px: a 1080 px screen gives col 54, with lines at x = 0, 20, …
		// 1080.
		int col = screenWidth / 20;
		// The pulse is 32 px wide and begins 60 px from the right edge, so on a 1080 px screen it
		// spans x 1020 to 1052.
		int start = screenWidth - 60;
		mPath = makeFollowPathOne();
		for (int x = 0; x <= row; x += 1) {
			canvas.drawLine(0, x * 32, screenWidth, x * 32, girddingPaint);// 红色线
		}
		for (int y = 0; y <= col; y++) {
			canvas.drawLine(y * 20, 0, y * 20, 384, girddingPaint);// 红色线
		}
		// 右侧的定标脉冲
		canvas.drawLine(start + 0, 384f / 2, start + 8, 384f / 2, pixPaint);
		// With the first segment, these form a step: 8 px of baseline at y 192 (384 / 2), a rise
		// to y 128 (384 / 3), 16 px across, a drop, then 8 px of baseline.
		canvas.drawLine(start + 24, 384f / 2, start + 32, 384f / 2, pixPaint);
		canvas.drawLine(start + 8, 384f / 3, start + 24, 384f / 3, pixPaint);
		canvas.drawLine(start + 8, 384f / 3, start + 8, 384f / 2, pixPaint);
		canvas.drawLine(start + 24, 384f / 3, start + 24, 384f / 2, pixPaint);

		canvas.drawPath(mPath, mPaint);

	}

	/***
	 * 设置Y方向距离
	 * 
	 * @param distanceY
	 */
	public void setYDistance(float distanceY) {
		this.distanceY = distanceY;
	}

	/**
	 * 
	 * 功能:设置path路径
	 * 
	 */
	public Path makeFollowPathOne() {
		// All POINT_LEN points are joined in index order, and unfilled entries stay at 0, so they
		// draw to (0, 0).
		Path p = new Path();
		p.moveTo(x[0], y[0]);
		for (int i = 1; i < POINT_LEN; i++) {
			p.lineTo(x[i], y[i]);
		}
		return p;
	}

}
