/*
 * A view that draws a light grey background, a colored bar growing down from the top, and the two
 * characters of its label one below the other. start launches a thread that every 100 ms adds a
 * tenth of the view height to erectHeight and calls postInvalidate, so onDraw repaints the bar.
 * When the bar passes the full height, the loop stops and the height resets to 0.
 */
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
import com.eldeza.utils.DpOrPx;

public class ErectPause extends View {
    private Paint bgPaint ;
    private  Paint textColorPaint;

    private  Paint mPaint;
    private int bgColor;
    private int textColor;

    private float erectHeight;
    private int spacing;

    private boolean  isRun=true;

    public ErectPause(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.ErectPause);
        // Indexes 0 and 1 of the styleable array; a missing attribute gives 0, a fully transparent
        // color.
        bgColor=typedArray.getColor(0,0);

        textColor=typedArray.getColor(1,0);
        Log.i("bgColor",bgColor+"");
        Log.i("textColor",textColor+"");
        typedArray.recycle();
        init();
    }
    public ErectPause(Context context) {
        this(context, null);
    }
    public ErectPause(Context context, AttributeSet attrs) {
         this(context, attrs, 0);
    }

    private void init() {
       bgPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
       textColorPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        textColorPaint.setColor(textColor);
        textColorPaint.setTextSize(DpOrPx.sp2px(getContext(),10));
        mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#E9E9E9"));
        // 15sp in pixels: the first character's baseline sits at spacing and the second at twice
        // that.
        spacing=DpOrPx.sp2px(getContext(),15);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in order background, bar, text, so the label stays on top of the bar.
        canvas.drawRect(0,0,getMeasuredWidth(),getMeasuredHeight(),mPaint);
        drawRect(canvas,erectHeight);
        canvas.drawText("停",0,spacing,textColorPaint);
        canvas.drawText("顿",0,spacing*2,textColorPaint);
    }

    /**
     * 画停顿的背景颜色区域
     */
    public void drawRect(Canvas canvas,float height) {

        canvas.drawRect(0,0,getMeasuredWidth(),height,bgPaint);
    }

    public void start(){
        erectHeight=0;
        isRun=true;
        Log.i("start","start开始");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRun){
                        Thread.sleep(100);
                         // Integer division; example: height 100 adds 10 per tick, reaches 100 on
                         // tick 10, goes past it on tick 11, then stops and resets, about 1.1 s in
                         // all.
                         erectHeight=erectHeight+getMeasuredHeight()/10;
                        if(erectHeight>getMeasuredHeight()){
                            isRun=false;
                            erectHeight=0;
                        }
                        postInvalidate();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
