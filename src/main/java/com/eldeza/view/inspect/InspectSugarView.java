/*
 * Draws a blood sugar panel as one off-screen bitmap: a scaled background, two circles each
 * holding a reading with a label and normal range beneath, and a reminder bar at the bottom. The
 * setters replace the shown strings and call invalidate, so onDraw rebuilds the whole bitmap
 * through canvasHy on every pass. A touch released over either circle opens SugarAddActivity with
 * a code built from the current left label and which circle was hit.
 */
package com.eldeza.view.inspect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.eldeza.activitys.sugar.SugarAddActivity;
import com.eldeza.hbguard.R;
import com.eldeza.utils.ScreenUtils;

public class InspectSugarView  extends View {

	// 两个圆下方显示的正常范围
	public final static String SZY_1 = "正常 ： 3.9-6.1mmol/L";
	public final static String SZY_2 = "正常 ： 4.4-7.6mmol/L";

	private Context mContext;
	private Paint mPaint;
	private int screenWidth;
	private int screenHeight;
	private int mSolidr;
	private int mHoolowr;
	private int canHeight;
	private ImageView imageView;
	/**
	 * Only bgmBitmap is loaded once; bitmap and getBitmap are replaced by new bitmaps on every
	 * draw.
	 */
	private Bitmap bitmap,mConBitmap,getBitmap,mAdd,mCircle,bgmBitmap;
	private String mFirst,mLow;
	private String mFirstSugar,mLowSugar;
	private String  remindString;

	public InspectSugarView(Context context) {
		super(context);
	}
	/**
	 * Layout sizes, the paint and the background are set up only in this constructor, which layout
	 * inflation uses; both readings start as the placeholder "+".
	 */
	public InspectSugarView(Context context,AttributeSet attrs){
		super(context, attrs);
		screenWidth = ScreenUtils.getScreenWidth(context);
		screenHeight = ScreenUtils.getStatusHeight(context);
		// Filled circle radius is a sixth of the screen width: on a 1080 px wide screen it is 180,
		// and the outer ring radius mHoolowr is 200.
		mSolidr = screenWidth/6;
		mHoolowr = mSolidr+20;
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		bgmBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bloodsugarbackground);
		mFirst = "早餐前";
		mLow = "早餐后";
		mFirstSugar = "+";
		mLowSugar = "+";
		remindString = "现在是早餐后，请您记录一下血唐，保持健康";
	}
	//记录画布的高度
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height of the off-screen bitmap; every vertical position in canvasHy and onTouchEvent is
		// a fraction of it, so it must be measured before the first draw.
		canHeight = MeasureSpec.getSize(heightMeasureSpec)-getPaddingLeft()-getPaddingRight();
		}
	//将设置的参数显示在画布上
	public void setFirstSugar(String firstSugar){
		mFirstSugar = firstSugar;
		invalidate();
	}
	public void setLowSugar(String lowSugar){
		mLowSugar = lowSugar;
		invalidate();
	}
	public void setRemind(String Remind){
		remindString = Remind;
		invalidate();
	}
	public void setFirst(String first){
		mFirst = first;
		invalidate();
	}
	public void setLow(String low){
		mLow = low;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// canvasHy leaves the paint black and left-aligned, so the colour is reset to white
		// afterwards; the next canvasHy relies on this to draw its circles white.
		bitmap = canvasHy();
		mPaint.setColor(Color.WHITE);
		// The whole panel is shifted down by screenHeight/10 - 10 px inside the view.
		canvas.drawBitmap(bitmap, 0, screenHeight/10-10, mPaint);
	}
	private Bitmap canvasHy(){
		//创建一个bitmap
		bitmap = Bitmap.createBitmap(screenWidth, canHeight,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		//缩放背景图片
		getBitmap = getbgmBitmap(bgmBitmap,screenWidth,canHeight-canHeight/9);
		canvas.drawBitmap(getBitmap, 0, 0, mPaint);
		//两个圆形，位于屏幕的两端
		//实心圆
		canvas.drawCircle((float)(screenWidth/7.5+mSolidr), canHeight/5*2, mSolidr, mPaint);
		canvas.drawCircle((float)(screenWidth - screenWidth/7.5 - mSolidr), canHeight/5*2, mSolidr, mPaint);
		//空心圆
		mPaint.setStyle(Paint.Style.STROKE); //设置圆空心
		canvas.drawCircle((float)(screenWidth/7.5+mSolidr), canHeight/5*2, mHoolowr, mPaint);
		canvas.drawCircle((float)(screenWidth - screenWidth/7.5 - mSolidr), canHeight/5*2, mHoolowr, mPaint);
		mPaint.setColor(Color.parseColor("#FFCD00"));//设置画笔的颜色
		mPaint.setTextSize(80);//设置显示字体的大小
		mPaint.setStrokeWidth(3);
		mPaint.setTextAlign(Paint.Align.CENTER);//表示居中对齐
		// Style goes back to fill so the glyphs are solid; each reading is centred on its circle's
		// x with the baseline 20 px below the centre.
		mPaint.setStyle(Paint.Style.FILL); //设置实心
		canvas.drawText(mFirstSugar, (float)(screenWidth/7.5+mSolidr),canHeight/5*2+20,mPaint);
		canvas.drawText(mLowSugar, (float)(screenWidth - screenWidth/7.5 - mSolidr), canHeight/5*2+20, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(50);
		mPaint.setStrokeWidth(2);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Labels and range lines are placed 1.5 and 1.8 radii below the centre, so they move with
		// the screen width.
		canvas.drawText(mFirst, (float)(screenWidth / 7.5 + mSolidr), canHeight / 5 * 2 + mSolidr * 1.5f, mPaint);
		canvas.drawText(mLow, (float)(screenWidth - screenWidth / 7.5 - mSolidr),canHeight / 5 * 2 + mSolidr * 1.5f,  mPaint);
		mPaint.setTextSize(30);
		canvas.drawText(SZY_1, (float)(screenWidth / 7.5 + mSolidr), canHeight / 5 * 2 + mSolidr * 1.8f, mPaint);
		canvas.drawText(SZY_2, (float)(screenWidth - screenWidth / 7.5 - mSolidr), canHeight / 5 * 2 + mSolidr * 1.8f, mPaint);
		//画布的最下面的提示框范围
		mPaint.setColor(Color.parseColor("#E8E5DB"));//e8e5db
		// The bar starts 30 px above where the background ends, overlapping it, and runs to the
		// bottom of the bitmap.
		Rect rect = new Rect(0, canHeight - canHeight / 9-30, screenWidth, canHeight);
		canvas.drawRect(rect, mPaint);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(40);
		mPaint.setStrokeWidth(3);
		mPaint.setTextAlign(Paint.Align.LEFT);
		// Left-aligned from a tenth of the width and drawn on a single line.
		canvas.drawText(remindString, screenWidth/10, canHeight - canHeight / 17, mPaint);
		return bitmap;
	}
	/**
	 * Stretches the source to exactly w by h, scaling each axis on its own, so the aspect ratio is
	 * not kept: 540x960 to 1080x800 scales by 2.0 and about 0.833. Returns null when the source is
	 * null.
	 */
	private Bitmap getbgmBitmap(Bitmap bitmap,int w,int h){
		Bitmap newbmp = null;
		if(bitmap!=null){
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidht =((float)w/width);
			float scaleHeight = ((float)h/height);
			matrix.postScale(scaleWidht, scaleHeight);
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			
		}
		return newbmp;
	}
	//点击圆形时跳转到添加血糖的页面
	@Override
	public boolean onTouchEvent(MotionEvent event){
		switch(event.getAction()){
		// Returning true for DOWN keeps the rest of the gesture coming to this view, so the UP
		// arrives.
		case MotionEvent.ACTION_DOWN:
			break;
			
		case MotionEvent.ACTION_UP:
			// The hit test uses the square bounding each filled circle, not its round shape: for
			// width 1080 and radius 180 the left box spans x 144 to 504, with y within one radius
			// of canHeight/5*2.
			float upX = event.getX();
			float upY = event.getY();
			// 圆形1
			if (upX > screenWidth / 7.5 && upX < screenWidth / 7.5 + mSolidr * 2
					&& upY > canHeight / 5 * 2 - mSolidr && upY < canHeight / 5 * 2 + mSolidr) {
				startIntent(1);
			}
			// 圆形2
			if (upX > screenWidth - screenWidth / 7.5 - mSolidr * 2 && upX < screenWidth - screenWidth / 7.5
					&& upY > canHeight / 5 * 2 - mSolidr && upY < canHeight / 5 * 2 + mSolidr) {
				// With the same numbers the right box spans x 576 to 936.
				startIntent(2);
			}
			break;
		default:
			// Other actions, such as MOVE and CANCEL, fall back to the default View handling.
			return super.onTouchEvent(event);
		}
		return true;
	}
	/**
	 * Maps the left label mFirst and the circle index to a code from 1 to 6: before breakfast
	 * gives 1 or 2, before lunch 3 or 4, before dinner 5 or 6, left then right; any other label
	 * leaves 0. Only mFirst is compared, so mLow never affects the code.
	 */
	public void startIntent(int index){
		Intent intent =  new Intent();
		int dayInter=0;
		if(mFirst.equals("早餐前")&&index==1){
			dayInter=1;
		}
		if(mFirst.equals("早餐前")&&index==2){
			dayInter=2;
		}
		if(mFirst.equals("午餐前")&&index==1){
			dayInter=3;
		}
		if(mFirst.equals("午餐前")&&index==2){
			dayInter=4;
		}
		if(mFirst.equals("晚餐前")&&index==1){
			dayInter=5;
		}
		if(mFirst.equals("晚餐前")&&index==2){
			dayInter=6;
		}
		Log.i("dayInter", ""+dayInter);
		intent.putExtra("dayint", dayInter);
		intent.setClass(getContext(), SugarAddActivity.class);
		getContext().startActivity(intent);
	}
	
	
	
	
}
