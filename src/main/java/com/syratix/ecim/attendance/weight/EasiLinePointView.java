package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 圆环控件时间轴效果分割线样式控件
 */
public class EasiLinePointView extends View {

    /**
     * One paint draws both the line and the dot; init sets its colour, style and 1dp stroke width.
     */
    private Paint mPaint = new Paint();

    private int mWidth,mHeight;

    public EasiLinePointView(Context context) {
        super(context);
        init();
    }

    public EasiLinePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasiLinePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init (){
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(SizeUtils.dp2px(1));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs from 50dp left of centre to 50dp right of it at half height; at the 100dp default
        // width it spans the whole view, and in a narrower view it is clipped at both ends.
        canvas.drawLine(mWidth / 2 - SizeUtils.dp2px(50),mHeight/2,mWidth / 2 + SizeUtils.dp2px(50),mHeight/2,mPaint);
        // FILL_AND_STROKE fills the 2dp-radius dot and adds the 1dp stroke around it.
        canvas.drawCircle(mWidth / 2,mHeight/2,SizeUtils.dp2px(2),mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cached size is what onDraw centres on, so the view must be measured before drawing.
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
    }

    private int measureHeight(int heightMeasureSpec){
        int result;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if(mode == MeasureSpec.EXACTLY){
            result = size;
        }else{
            // The default height, 150dp, differs from the 100dp default width, so an unconstrained
            // view is taller than it is wide.
            result = SizeUtils.dp2px(150);
            if (mode == MeasureSpec.AT_MOST){
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private int measureWidth(int widthMeasureSpec){
        int result;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if(mode == MeasureSpec.EXACTLY){
            result = size;
        }else{
            // Under AT_MOST the 100dp default is capped at the parent's width, which also clips
            // the 100dp line.
            result = SizeUtils.dp2px(100);
            if (mode == MeasureSpec.AT_MOST){
                result = Math.min(result, size);
            }
        }
        return result;
    }
}
