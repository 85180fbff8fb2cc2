/*
 * Draws a blood pressure card: a scaled background, two white disc-and-ring gauges holding the
 * systolic and diastolic values with labels and normal ranges, a reminder strip along the bottom,
 * and two icons near the top corners. Every onDraw composes all of this into a fresh offscreen
 * bitmap of screenWidth by canHeight and draws it shifted down by screenHeight/10-10. The setters
 * store text and invalidate to redraw. A tap released over the top-right icon fires the
 * SendTitleTime listener, and one over the top-left icon opens BloodAddActivity.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.eldeza.activitys.Blood.BloodAddActivity;
import com.eldeza.hbguard.R;
import com.eldeza.utils.ScreenUtils;

/**
 *体检血压图标绘制
 */
public class InspectBloodView extends View{
	/**有参数换算成实际ＵＩ*/
	private Context mContext;
	/**有参数换算成实际ＵＩ*/
	private int screenWidth;
	/**有参数换算成实际ＵＩ*/
	private int screenHeight;
	/**画圆的半径*/
	private int mSolidr;
	/**圆环*/
	private int mHoolowr;
	/**画圆的画笔*/
	private Paint mPaint;
	/**总画布*/
	private Bitmap bitmap;
	/**底部*/
	private Bitmap bgmBitmap, mAdd,mConBitmap,mCircle;
	/**
	 * Set in onMeasure; it must be positive before the first onDraw, because Bitmap.createBitmap
	 * rejects a zero height.
	 */
	private int canHeight;
	private Bitmap getBitmap;
	private SendTitleTime mSendTitleTime;
	/**血压*/
	private String flex,diastole,remindString;
	public final static String SZY = "舒张压", SSY = "收缩压压";
	public final static String SZY_1 = "正常 ： 80-90mmhg", SZY_2 = "正常 ： 120-139mmhg";
	private ImageView imageView;
	
	public InspectBloodView(Context context){
		this(context, null);
	}
	
	public InspectBloodView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public InspectBloodView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		screenWidth = ScreenUtils.getScreenWidth(context);
		// Holds what ScreenUtils.getStatusHeight returns and is used only for the vertical draw
		// offset in onDraw.
		screenHeight =ScreenUtils.getStatusHeight(context);
		mSolidr = screenWidth/6;
		// Example at a 1080 px width: disc radius 180, ring radius 200.
		mHoolowr = mSolidr+20;
		
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		bgmBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.xueyabeijing2);
		mConBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lishi2);
		mCircle = BitmapFactory.decodeResource(this.getResources(), R.drawable.lishidi2);
		mAdd = BitmapFactory.decodeResource(this.getResources(), R.drawable.lishidi2);
		
		this.flex = "-";
		this.diastole = "-";
		this.remindString = "您早上没有记录血压，请及时测量，保持健康";
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int heigthsize = MeasureSpec.getSize(heightMeasureSpec);
		 
		// Height spec size minus the left and right paddings; every position in canvasHy is laid
		// out from it.
		canHeight = heigthsize - getPaddingLeft() - getPaddingRight();
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		bitmap = canvasHy();
		// canvasHy leaves the shared paint black and left-aligned, so only the colour is reset
		// here; its style, stroke width and text size carry into the next pass, which draws the
		// circles with them.
		mPaint.setColor(Color.WHITE);
		canvas.drawBitmap(bitmap,0, screenHeight/10-10, mPaint);
	}
	/**绘图*/
	private Bitmap canvasHy(){
		bitmap = Bitmap.createBitmap(screenWidth, canHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		//底部图片
		getBitmap = getbgmBitmap(bgmBitmap,screenWidth, (canHeight-canHeight/9));
		// The background fills the top eight ninths of canHeight, for example 1080 by 889 when
		// canHeight is 1000, leaving the bottom band for the reminder.
		canvas.drawBitmap(getBitmap, 0, 0, mPaint);
		
		//画圆
		canvas.drawCircle((float)(screenWidth/7.5+mSolidr), canHeight/5*2, mSolidr, mPaint);
		canvas.drawCircle((float)(screenWidth-screenWidth/7.5-mSolidr), canHeight/5*2, mSolidr, mPaint);
		
		//圆环
		mPaint.setStyle(Paint.Style.STROKE);
		// The same centres with STROKE style and the larger radius give each disc a ring 20 px
		// outside it.
		canvas.drawCircle((float)(screenWidth/7.5+mSolidr), canHeight/5*2, mHoolowr, mPaint);
		canvas.drawCircle((float)(screenWidth-screenWidth/7.5-mSolidr), canHeight/5*2, mHoolowr, mPaint);
		
		//画收缩压压的值
		mPaint.setColor(Color.parseColor("#249FFE"));
		mPaint.setTextSize(100.0f);
		mPaint.setStrokeWidth(3.0f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStyle(Paint.Style.FILL);
		// Values are centred on each disc's x, with the baseline 20 px below the centre.
		canvas.drawText(flex, (float)(screenWidth/7.5+mSolidr), canHeight/5*2+20, mPaint);
		
		// 画舒张压压的值
		canvas.drawText(diastole, (float)(screenWidth-screenWidth/7.5-mSolidr ), canHeight/5*2+20, mPaint);
		
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(50.0f);
		mPaint.setStrokeWidth(2.0f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		
		//画收缩压的字
		canvas.drawText(SSY, (float)(screenWidth/7.5+mSolidr), canHeight/5*2+mSolidr*1.5f, mPaint);
		
		//画舒张压的字
		canvas.drawText(SZY, (float)(screenWidth-screenWidth/7.5-mSolidr ), canHeight/5*2+mSolidr*1.5f, mPaint);
		
		//弹窗右边备注字
		mPaint.setTextSize(30.0f);
		//左侧圆下方的正常范围
		canvas.drawText(SZY_2, (float)(screenWidth/7.5+mSolidr*1), canHeight/5*2+mSolidr*1.8f, mPaint);
		//右侧圆下方的正常范围
		canvas.drawText(SZY_1, (float)(screenWidth-screenWidth/7.5-mSolidr * 1), canHeight/5*2+mSolidr*1.8f, mPaint);
		
		//画出对话弹窗背景
		mPaint.setColor(Color.parseColor("#E8E5DB"));
		// The reminder strip starts 30 px above the background's bottom edge and runs to
		// canHeight, so the two overlap; in the example it spans 859 to 1000.
		Rect mRect = new Rect(0,(canHeight-canHeight/9)-30,screenWidth, canHeight);
		
		canvas.drawRect(mRect, mPaint);
		
		//对话弹窗
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(40.0f);
		mPaint.setStrokeWidth(3.0f);
		mPaint.setTextAlign(Paint.Align.LEFT);
		
		canvas.drawText(remindString, screenWidth/10 , canHeight-canHeight/17, mPaint);

		
		//历史纪录的圆
		canvas.drawBitmap(mCircle, screenWidth-mSolidr/2-45, mSolidr/2, mPaint);
		// The history icon sits on its backing disc, shifted 25 px right and 20 px down, near the
		// top-right corner.
		canvas.drawBitmap(mConBitmap, screenWidth-mSolidr/2-20, mSolidr/2+20, mPaint);
		//添加数据的图
		maddWidth = mAdd.getWidth()/2;
		// maddWidth is refreshed just above on each draw; onTouchEvent uses twice it, about the
		// icon's width, as the size of the add tap box.
		canvas.drawBitmap(mAdd, mSolidr/2, mSolidr/2, mPaint);
		return bitmap;
	}
	/**
	 * Zero until the first draw, so before then the add tap box is empty.
	 */
	int maddWidth;
	/**把图片缩放到指定宽高*/
	private Bitmap getbgmBitmap(Bitmap bitmap,int w,int h){
		Bitmap newbmp = null;
		if(bitmap!=null){
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// Separate x and y factors stretch the image without keeping its aspect: a 540 by 400
			// source scaled to 1080 by 889 uses 2.0 and about 2.22. A null source yields null.
			float scaleWidht = ((float)w/width);
			float scaleHeight = ((float)h/height);
			
			matrix.postScale(scaleWidht, scaleHeight);
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		return newbmp;
	}
	public void setFlex(String szy) {
		this.flex = szy;
		// Invalidating makes onDraw rebuild the whole bitmap with the new value; setDiastole and
		// setRemind do the same.
		invalidate();
	}
	public void setDiastole(String mdiastole) {
		this.diastole = mdiastole;
		invalidate();
	}
	
	public void setRemind(String Remind){
		this.remindString = Remind;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
	    switch (event.getAction()) {
        // ACTION_DOWN is consumed with no work so the view keeps receiving the gesture through to
        // its ACTION_UP.
        case MotionEvent.ACTION_DOWN:
            
            break;
        case MotionEvent.ACTION_UP:
            float upX = event.getX();
            float upY = event.getY();
            // History tap box at a 1080 px width: x between 990 and 1080, y between 90 and 180.
            if(upX > (screenWidth-mSolidr/2) && upX < screenWidth && upY > mSolidr/2&& upY < mSolidr){
                                sengHistory();
            }
            if (upX > mSolidr/2 && upX < (mSolidr/2+maddWidth*2) && upY > mSolidr/2 && upY < (mSolidr/2+maddWidth*2)) {
            	getNewActivity();
			}
            
            break;
        default:
            // Other actions go to View's default handling.
            return super.onTouchEvent(event);
        }
        return true;
	}
	
	/*** 跳转到添加血压页面*/
	private void getNewActivity() {
		Intent intent = new Intent();
		intent.setClass(getContext(), BloodAddActivity.class);
		getContext().startActivity(intent);

	}
	
	/**跳转页面*/
    private void sengHistory(){
        // Without a registered listener the history tap does nothing.
        if(mSendTitleTime!=null){
            mSendTitleTime.onsendclieck();
        }
    }
	
	/**
	 *跳转时传值
	 */
	public interface SendTitleTime {
        void onsendclieck();
    }
	
	/**
	 * Registers the single listener; a later call replaces it.
	 */
	public void takeSendTitle(SendTitleTime SendTitleTime){
        this.mSendTitleTime = SendTitleTime;
    }

}
