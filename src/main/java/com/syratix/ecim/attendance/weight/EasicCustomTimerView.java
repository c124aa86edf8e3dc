/*
 * Shows the current time as HH:mm:ss and keeps it ticking, because each draw schedules another
 * draw a second later. The text colour comes from the timer_text_color attribute or falls back to
 * a grey, and the text size is 15sp. Under wrap_content, onMeasure sizes the view to the bounds of
 * the current time string plus padding. onDraw centres the text vertically and starts it at the
 * left padding.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.attendance.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EasicCustomTimerView extends View {
    private Paint mTextPaint;

    private int mTextColor;

    //左右边距
    private float mTextPadding;

    public EasicCustomTimerView(Context context) {
        super(context, null);
        init(null);
    }

    public EasicCustomTimerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(attrs);
    }

    public EasicCustomTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mTextPadding = SizeUtils.dp2px(3);
        mTextPaint = new Paint();
        mTextPaint.setTextSize(SizeUtils.sp2px(15));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        // When built from code without attributes, the default grey colour is used.
        mTextColor = Color.parseColor("#464646");
        // The attribute is read only when attributes are given; the same grey is the fallback when
        // the attribute is missing.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.rcj_timer_view);
            mTextColor = typedArray.getColor(R.styleable.rcj_timer_view_timer_text_color, Color.parseColor("#464646"));
            typedArray.recycle();
        }
        mTextPaint.setColor(mTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetricsInt metricsInt = mTextPaint.getFontMetricsInt();

        //计算文字垂直居中的基线
        int baseline = (metricsInt.bottom - metricsInt.top) / 2 - metricsInt.bottom;

        // Centres the text box vertically. With a font top of -20 and bottom of 5 in a 40-pixel
        // view, (5 + 20) / 2 - 5 = 7, plus 20 gives a baseline of 27. The glyph box then spans 7
        // to 32 around the view's middle.
        baseline += getHeight() / 2;

        // mTextPadding is not applied when drawing; it only widens the measured width.
        int startX = getPaddingLeft();

        canvas.drawText(getCurrentTime(), startX, baseline, mTextPaint);

        // Each draw posts the next one a second later, so the clock refreshes about once a second
        // while the view is being drawn.
        postInvalidateDelayed(1000);
    }

    private String getCurrentTime() {
        Date time = new Date();
        // A new formatter is created on each call, using the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        String thisday = simpleDateFormat.format(time);
        return thisday;
    }


    /**
     * 控件度量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获得测量方式，measureMode AT_MOST(WRAP_CONTENT) 、EXACTLY(match_parent或者具体的值)、UNSPECIFIED(view的父容器)
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Only AT_MOST is replaced by the text size; EXACTLY and UNSPECIFIED keep the spec size as
        // given. The measured width adds mTextPadding on each side, on top of the text bounds and
        // the view padding.
        if (MeasureSpec.AT_MOST == heightMode) {
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(getCurrentTime(), 0, getCurrentTime().length(), bounds);
            height = bounds.height() + getPaddingBottom() + getPaddingTop();
        }
        if (MeasureSpec.AT_MOST == widthMode) {
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(getCurrentTime(), 0, getCurrentTime().length(), bounds);
            width = bounds.width() + getPaddingLeft() + getPaddingRight() + (int) (mTextPadding * 2);
        }
        setMeasuredDimension(width, height);
    }

}
