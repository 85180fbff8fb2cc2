/*
 * Draws one filled red circle whose radius is a sixth of the screen width, fixed in constructor.
 */
package com.eldeza.view.inspect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eldeza.utils.ScreenUtils;

public class InspectSleepView extends View {
	/**有参数换算成实际ＵＩ*/
	private Context mContext;
	/**有参数换算成实际ＵＩ*/
	private int screenWidth;
	/**画圆的半径*/
	private int mSolidr;
	/**圆环*/
	private int mHoolowr;
	/**画圆的画笔*/
	private Paint mPaint;
	
	public InspectSleepView(Context context){
		this(context, null);
	}
	
	public InspectSleepView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public InspectSleepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		screenWidth = ScreenUtils.getScreenWidth(context);
		mSolidr = screenWidth/6;
		mHoolowr = mSolidr+5;
		
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre x is a ninth of the width plus the radius, and y is a fixed 200 px. At width 1080
		// that is a radius-180 circle centred at (300, 200), so the view needs about 380 px of
		// height to show it whole.
		canvas.drawCircle(screenWidth/9+mSolidr, 200, mSolidr, mPaint);
	}
	
	
}
