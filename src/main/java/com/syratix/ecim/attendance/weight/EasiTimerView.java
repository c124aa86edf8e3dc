/*
 * Draws an analog clock face that repaints itself about once a second from the current system
 * time. onMeasure fixes the size and derives the hand radius and tail length, and onDraw uses
 * those values. Each draw reads a fresh Calendar and paints two background discs, the hour, minute
 * and second hands rotated about the centre, and a centre hub. It ends with a ring arc whose sweep
 * follows the seconds, then schedules the next draw.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

import java.util.Calendar;

public class EasiTimerView extends View {
    private float mPadding;
    private float mRadius;
    private Paint mPaint;
    private Paint mBgPaint;
    private Paint mCirclePaint;
    /**
     * Set only in onMeasure. onDraw also uses mWidth / 2 as the vertical centre, which works only
     * because the view is always measured square.
     */
    private int mWidth;
    private int mHeight;

    private float mPointRadius;

    private float mPointEndLength;

    private float mTextSize;

    private int mHourPointColor;
    private int mMinutePointColor;
    private int mSecondPointColor;
    private int mCircleColor;
    private int mBgInnerColor;
    private int mBgOuterColor;

    private float mHourPointWidth;
    private float mMinutePointWidth;
    private float mSecondPointWidth;
    private float mCircleWidth;

    public EasiTimerView(Context context) {
        super(context);
        init();
    }

    public EasiTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasiTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPadding = SizeUtils.dp2px(12);
        mPointRadius = SizeUtils.dp2px(3);
        mHourPointColor = Color.parseColor("#3A91F3");
        mMinutePointColor = Color.parseColor("#3A91F3");
        mSecondPointColor = Color.parseColor("#FAFAFA");
        mCircleColor = Color.parseColor("#FAFAFA");
        mBgInnerColor = Color.parseColor("#80757575");
        mBgOuterColor = Color.parseColor("#80D7D6D6");

        mHourPointWidth = SizeUtils.dp2px(2);
        mMinutePointWidth = SizeUtils.dp2px(2);
        mSecondPointWidth = SizeUtils.dp2px(2);
        mCircleWidth = SizeUtils.dp2px(6);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);

        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setDither(true);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setDither(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mCircleWidth);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mBgPaint.setColor(mBgInnerColor);
        // The translucent outer disc is drawn second, on top of the smaller inner disc, so the two
        // blend where they overlap.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 5, mBgPaint);
        mBgPaint.setColor(mBgOuterColor);
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2, mBgPaint);

        float realMinuteDegrees = 0f;
        float realSecondDegrees = 0f;
        Calendar calendar = Calendar.getInstance();
        // HOUR is the 12-hour field (0 to 11), so the hour angle needs no modulo.
        int hue = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        realMinuteDegrees = minute + (second / 60f);
        // The minute angle includes the fraction of the minute so the hand moves smoothly. At 15
        // min 30 s it is (15 + 30/60) * 6 = 93 degrees.
        realMinuteDegrees = 360f * realMinuteDegrees / 60f;
        // Integer maths is exact here because second * 360 is always a multiple of 60, giving six
        // degrees per second. For example, 45 s gives 270 degrees.
        realSecondDegrees = second * 360 / 60;
        canvas.save();
        //画时针
        canvas.rotate(360 * (hue + (minute / 60f)) / 12f, mWidth / 2, mWidth / 2);
        // The canvas was rotated by (hour + minute/60) * 30 degrees, so 3:30 gives 105. The rect
        // runs from three fifths of mRadius above the centre to mPointEndLength below it, and rate
        // scales both lengths.
        float rate = 1f;
        RectF hGR = new RectF(mWidth / 2 - mHourPointWidth / 2, mWidth / 2 - mRadius * 3 / 5 * rate, mWidth / 2 + mHourPointWidth / 2, mWidth / 2 + mPointEndLength * rate);
        mPaint.setColor(mHourPointColor);
        // STROKE set here also applies to the minute and second hands, which change only colour
        // and width. FILL is restored later in the pass for the dots.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mHourPointWidth);
        canvas.drawRoundRect(hGR, mPointRadius, mPointRadius, mPaint);

        canvas.restore();

        canvas.save();
        //画分针
        canvas.rotate(realMinuteDegrees, mWidth / 2, mWidth / 2);
        rate = 1f;
        RectF mGR = new RectF(mWidth / 2 - mMinutePointWidth / 2, mWidth / 2 - mRadius * 3.5f / 5f * rate, mWidth / 2 + mMinutePointWidth / 2, mWidth / 2 + mPointEndLength * rate);
        mPaint.setColor(mMinutePointColor);
        mPaint.setStrokeWidth(mMinutePointWidth);
        canvas.drawRoundRect(mGR, mPointRadius, mPointRadius, mPaint);
        canvas.restore();

        canvas.save();
        //画秒针
        canvas.rotate(realSecondDegrees, mWidth / 2, mWidth / 2);
        // The second hand reaches to 10dp short of mRadius, longer than the other two hands.
        RectF sGR = new RectF(mWidth / 2 - mSecondPointWidth / 2, mWidth / 2 - mRadius + SizeUtils.dp2px(10), mWidth / 2 + mSecondPointWidth / 2, mWidth / 2 + mPointEndLength);
        mPaint.setStrokeWidth(mSecondPointWidth);
        mPaint.setColor(mSecondPointColor);
        canvas.drawRoundRect(sGR, mPointRadius, mPointRadius, mPaint);
        // FILL is used for the dot at the second hand's tip, and then for the centre hub, which is
        // drawn after restore in unrotated coordinates.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(sGR.left + mSecondPointWidth / 2, sGR.top + mSecondPointWidth / 2, mSecondPointWidth * 3f, mPaint);
        canvas.restore();
        canvas.drawCircle(mWidth / 2, mWidth / 2, mSecondPointWidth * 4f, mPaint);
/**
 *
 画外圈
 * **/
        RectF rect = new RectF(mCircleWidth + mPadding, mCircleWidth + mPadding, mWidth - mCircleWidth - mPadding, mHeight - mCircleWidth - mPadding);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise by the second angle. The
        // ring therefore grows through each minute and is empty at 0 seconds.
        canvas.drawArc(rect, -90, realSecondDegrees, false, mCirclePaint);
        // Requests the next frame about a second later, so the clock keeps ticking while it is
        // drawn.
        postInvalidateDelayed(1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the view is always 175dp square. mRadius and
        // mPointEndLength are zero until this first runs.
        mHeight = mWidth = SizeUtils.dp2px(175);
        mRadius = (Math.min(mWidth, mHeight) - mPadding) / 2f;
        mPointEndLength = (mRadius) / 6f;
        setMeasuredDimension(mWidth, mHeight);
    }
}
