/*
 * Draws one of three contents centred in the view: a large white text line with the current clock
 * time under it that repaints once a second, a scaled image, or nothing. setContentText,
 * setContentImage and clearContent choose the mode by setting mTextOrImage and asking for a
 * redraw, and onDraw branches on that mode. onMeasure stores the view size in mWidth and mHeight,
 * and onDraw centres everything on them, so drawing relies on a measure pass having run first.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.rongcloud.rce.base.utils.BitmapUtils;

import com.blankj.utilcode.util.SizeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页打卡按钮自定义控件(打卡状态提示控件)（显示剩余准点距离 - Timer）
 */
public class EasiClockStatusView extends View {

    /**
     * 显示类型：0、默认      1、剩余准点距离提示      2、图片
     */
    private int mTextOrImage = 0;

    /**
     * Cached by onMeasure; onDraw takes mWidth / 2 as the horizontal centre and getTextBaseLine
     * uses mHeight / 2 as the vertical one.
     */
    private int mWidth, mHeight;
    /**
     * Only drawn in mode 1, and only set through setContentText.
     */
    private String mText;

    private Paint mTextPaint;
    private Paint mTimePaint;

    /**
     * Extra gap that pushes the text line up and the time line down, on top of the font-based
     * spacing worked out in onDraw.
     */
    private float mTextPadding;

    /**
     * 图片bitmap
     */
    private Bitmap mBitmap;

    /**
     * 图片尺寸
     */
    private int mBitmapSize;

    public EasiClockStatusView(Context context) {
        super(context);
        init();
    }

    public EasiClockStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasiClockStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init (){
        // The image is scaled to this square size, and onDraw centres it with the same value.
        mBitmapSize = SizeUtils.dp2px(80);
        mTextPadding = SizeUtils.dp2px(3);

        mTextPaint = new Paint();
        // 使用实体填充
        mTextPaint.setColor(Color.parseColor("#ffffff"));
        // Both paints align text to the centre, so the x passed to drawText is the middle of the
        // string and not its left edge.
        mTextPaint.setTextSize(SizeUtils.sp2px(23));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);

        mTimePaint = new Paint();
        // Same white as the text paint but half transparent, so the time reads as secondary.
        mTimePaint.setColor(Color.parseColor("#80ffffff"));
        mTimePaint.setTextSize(SizeUtils.sp2px(15));
        mTimePaint.setStyle(Paint.Style.FILL);
        mTimePaint.setTextAlign(Paint.Align.CENTER);
        mTimePaint.setAntiAlias(true);
        mTimePaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Mode 0 has no case and draws nothing, which is how clearContent blanks the view.
        switch (mTextOrImage){
            case 1 : // 显示文字
                float textSize = getFontHeight(mTextPaint);
                float textSize2 = getFontHeight(mTimePaint);
                float textBaseLine = getTextBaseLine(mTextPaint);
                float textBaseLine2 = getTextBaseLine(mTimePaint);
                // Both baselines centre their line on mHeight / 2; the text is then moved up and
                // the time moved down by a quarter of their summed font heights plus mTextPadding.
                // Example: font heights 32 and 20 give padding 13, so the text sits 13 +
                // mTextPadding above its centred baseline and the time the same amount below.
                float padding = (textSize + textSize2) / 4.0f;
                canvas.drawText(mText, mWidth / 2, textBaseLine - padding - mTextPadding, mTextPaint);
                canvas.drawText(getCurrentTime(), mWidth / 2, textBaseLine2 + padding + mTextPadding, mTimePaint);
                // 每秒刷新一次时间
                postInvalidateDelayed(1000);
                break;
            case 2 : // 显示图片
                // The top-left corner is offset by half the image size so the image's centre meets
                // the view's centre; in dp, a 190 view and an 80 image give an offset of 55.
                canvas.drawBitmap(mBitmap, mWidth / 2 - mBitmapSize / 2, mHeight / 2 - mBitmapSize / 2,null);
                break;
        }
    }

    /**
     * 清除原有显示内容
     */
    public void clearContent(){
        mTextOrImage = 0;
        postInvalidate();
    }

    /**
     * 设置显示内容（文字）
     */
    public void setContentText(String text){
        mText = text;
        mTextOrImage = 1;
        postInvalidate();
    }
    /**
     * 设置显示内容（图片）
     */
    public void setContentImage(int imgId){
        // The previous bitmap is recycled before loading, so only one decoded image is held at a
        // time.
        if (mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = BitmapUtils.readBitmap(getContext(), imgId);
        mBitmap = BitmapUtils.zoomBitmap(mBitmap, mBitmapSize,mBitmapSize);
        mTextOrImage = 2;
        postInvalidate();
    }
    /**
     * 得到当前时间
     * @return 当前时间字符串
     */
    private String getCurrentTime (){
        Date date = new Date();
        // 24-hour "HH:mm:ss"; a new formatter is built on each call, which is once a second while
        // the time is ticking.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String str = sdf.format(date);
        return str;
    }

    /**
     * 测量字体高度
     */
    public float getFontHeight(Paint mPaint)
    {
        Paint.FontMetrics fmFontMetrics = mPaint.getFontMetrics();
        // Full height from the top of the tallest glyph to the bottom of the lowest one, used in
        // onDraw to space the two lines apart.
        return fmFontMetrics.descent - fmFontMetrics.ascent;
    }

    /**
     * 得到drawtext时的文字baseline, 使文字垂直居中显示
     */
    public float getTextBaseLine(Paint mPaint)
    {
        Paint.FontMetrics fmFontMetrics = mPaint.getFontMetrics();
        // This baseline puts the text's middle at mHeight / 2. For example, with top -30, bottom
        // 8, descent 7 and mHeight 200, it gives 100 - 8 + 19 = 111.
        return mHeight / 2 - fmFontMetrics.bottom + (fmFontMetrics.bottom - fmFontMetrics.top) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes come from the same helpers passed to setMeasuredDimension, so the cached
        // values always match the measured size.
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
    }

    private int measureHeight(int heightMeasureSpec){
        int result;
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY takes the parent's size; otherwise the default is 190dp, capped at the parent's
        // size under AT_MOST and used as is under UNSPECIFIED.
        if(mode == View.MeasureSpec.EXACTLY){
            result = size;
        }else{
            result = SizeUtils.dp2px(190);
            if (mode == View.MeasureSpec.AT_MOST){
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private int measureWidth(int widthMeasureSpec){
        int result;
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // Same rule as for the height, with the same 190dp default, so unconstrained the view is
        // square.
        if(mode == View.MeasureSpec.EXACTLY){
            result = size;
        }else{
            result = SizeUtils.dp2px(190);
            if (mode == View.MeasureSpec.AT_MOST){
                result = Math.min(result, size);
            }
        }
        return result;
    }
}
