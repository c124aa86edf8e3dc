/*
 * Draws a half-ring gauge: a grey track across the upper half of an oval, a blue arc growing
 * clockwise from its left end for the normal share, and an orange arc growing counter-clockwise
 * from its right end for the abnormal share, plus two coloured dots with labels inside. Callers
 * set the two progress fractions, then call run(), which animates both arcs from zero at the same
 * time; each animation update turns the value into an angle field and asks for a redraw. onMeasure
 * caches the size and the dots' vertical positions that onDraw reads. The setters only store
 * values and trigger no redraw.
 */
package com.syratix.ecim.attendance.weight;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.syratix.ecim.attendance.R;

/**
 * 半圆进度条控件
 */
public class EasiHalfCircleView extends View {

    /**
     * 亮色画笔
     */
    private Paint mOrangePaint;
    /**
     * Stroke paint for the normal arc; the two text paints below also fill the coloured dots.
     */
    private Paint mBluePaint;
    private Paint mBlueTextPaint;
    private Paint mOrangeTextPaint;
    /**
     * 灰色画笔
     */
    private Paint mGreyPaint;

    /**
     * Cached by onMeasure and used for the arc rectangle and for centring the dots and labels.
     */
    private int mWidth, mHeight;

    /**
     * 圆环宽度
     */
    private int mCircleWidth;

    /**
     * Inset added to the stroke width on each side of the arc rectangle, and also the upward shift
     * of the labels and dots.
     */
    private float mPadding;

    /**
     * 正常百分比
     */
    private float mNormalProgress = 0f;
    /**
     * 异常百分比
     */
    private float mAbNormalProgress = 0f;

    /**
     * 正常、异常文字前圆点的Y坐标
     */
    private float mNormalTextY;
    /**
     * Set in onMeasure, 22dp above mNormalTextY.
     */
    private float mAbNormalTextY;

    private String mNormalText;
    private String mAbNormalText;


    /**
     * 当前进度对应的圆弧角度
     */
    private int mNormalAngle = 0;
    /**
     * Stored as a negative sweep so the orange arc runs counter-clockwise from the right end.
     */
    private int mAbNormaAngle = 0;

    /**
     * Radius of the dots drawn before the labels.
     */
    private int mPointRadius;

    public float getNormalProgress() {
        return mNormalProgress;
    }

    /**
     * Only stores the fraction; run() must be called afterwards for the arc to change, since
     * onDraw reads mNormalAngle and not this value.
     */
    public void setNormalProgress(float normalProgress) {
        this.mNormalProgress = normalProgress;
    }

    public float getAbNormalProgress() {
        return mAbNormalProgress;
    }

    public void setAbNormalProgress(float abNormalProgress) {
        this.mAbNormalProgress = abNormalProgress;
    }

    public String getNormalText() {
        return mNormalText;
    }

    /**
     * Does not redraw; the new label shows at the next repaint, for example during run().
     */
    public void setNormalText(String mNormalText) {
        this.mNormalText = mNormalText;
    }

    public String getAbNormalText() {
        return mAbNormalText;
    }

    public void setAbNormalText(String mAbNormalText) {
        this.mAbNormalText = mAbNormalText;
    }

    public EasiHalfCircleView(Context context) {
        super(context);
        init();
    }

    public EasiHalfCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasiHalfCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init (){
        // The labels start formatted with 0 until the caller replaces them.
        mNormalText = String.format(StringUtils.getString(R.string.rcj_month_loh_normal_perople), 0);
        mAbNormalText = String.format(StringUtils.getString(R.string.rcj_month_loh_abnormal_perople), 0);

        mCircleWidth = SizeUtils.dp2px(12);
        mPadding = SizeUtils.dp2px(12);
        mPointRadius = SizeUtils.dp2px(3);

        mOrangeTextPaint = new Paint();
        mOrangeTextPaint.setStyle(Paint.Style.FILL);
        mOrangeTextPaint.setColor(Color.parseColor("#FEA733"));
        mOrangeTextPaint.setAntiAlias(true);
        mOrangeTextPaint.setTextSize(SizeUtils.sp2px(14));
        mOrangeTextPaint.setTextAlign(Paint.Align.LEFT);

        mBlueTextPaint = new Paint();
        mBlueTextPaint.setStyle(Paint.Style.FILL);
        mBlueTextPaint.setColor(Color.parseColor("#3A91F3"));
        mBlueTextPaint.setAntiAlias(true);
        mBlueTextPaint.setTextSize(SizeUtils.sp2px(14));
        mBlueTextPaint.setTextAlign(Paint.Align.LEFT);

        mGreyPaint = new Paint();
        mGreyPaint.setAntiAlias(true);
        mGreyPaint.setDither(true);
        mGreyPaint.setStyle(Paint.Style.STROKE);
        mGreyPaint.setStrokeWidth(mCircleWidth);
        mGreyPaint.setColor(Color.parseColor("#c8c8c8"));
        // Round caps give the arcs rounded ends that reach half the stroke width past the arc's
        // start and end.
        mGreyPaint.setStrokeJoin(Paint.Join.ROUND);
        mGreyPaint.setStrokeCap(Paint.Cap.ROUND);

        mOrangePaint = new Paint();
        mOrangePaint.setAntiAlias(true);
        mOrangePaint.setDither(true);
        mOrangePaint.setStyle(Paint.Style.STROKE);
        mOrangePaint.setStrokeWidth(mCircleWidth);
        mOrangePaint.setColor(Color.parseColor("#FEA733"));
        mOrangePaint.setStrokeJoin(Paint.Join.ROUND);
        mOrangePaint.setStrokeCap(Paint.Cap.ROUND);

        mBluePaint = new Paint();
        mBluePaint.setAntiAlias(true);
        mBluePaint.setDither(true);
        mBluePaint.setStyle(Paint.Style.STROKE);
        mBluePaint.setStrokeWidth(mCircleWidth);
        mBluePaint.setColor(Color.parseColor("#3A91F3"));
        mBluePaint.setStrokeJoin(Paint.Join.ROUND);
        mBluePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 绘制圆环
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by stroke width plus padding on every side so the thick stroke stays
        // inside the view; with the 180dp default the inset is 24dp and the oval is 132dp wide.
        // Start 180 with sweep 180 covers the upper half from the left end to the right end.
        canvas.drawArc(new RectF(mCircleWidth+mPadding,mCircleWidth+mPadding,mWidth-mCircleWidth-mPadding,mHeight-mCircleWidth-mPadding),180,180, false, mGreyPaint);
        // Starts at the left end and sweeps clockwise over the top by mNormalAngle, which is 0
        // until the animation runs.
        canvas.drawArc(new RectF(mCircleWidth+mPadding,mCircleWidth+mPadding,mWidth-mCircleWidth-mPadding,mHeight-mCircleWidth-mPadding),180,mNormalAngle, false, mBluePaint);
        // Starts at the right end; the negative sweep draws toward the left over the top, meeting
        // the blue arc when both fractions add up to 1.
        canvas.drawArc(new RectF(mCircleWidth+mPadding,mCircleWidth+mPadding,mWidth-mCircleWidth-mPadding,mHeight-mCircleWidth-mPadding),0,mAbNormaAngle, false, mOrangePaint);

        // Dots sit 30dp left of centre at the heights set in onMeasure.
        canvas.drawCircle(mWidth / 2 - SizeUtils.dp2px(30), mNormalTextY + 0, mPointRadius, mBlueTextPaint);
        canvas.drawCircle(mWidth / 2 - SizeUtils.dp2px(30), mAbNormalTextY + 0, mPointRadius, mOrangeTextPaint);

        // 文字垂直居中时的baseline
        Paint.FontMetrics abNormalMetrics = mOrangeTextPaint.getFontMetrics();
        // Both baselines use the orange paint's metrics; both text paints are 14sp, so the result
        // is the same as for the blue one.
        float textBaseLine = mHeight / 2 - abNormalMetrics.bottom + (abNormalMetrics.bottom - abNormalMetrics.top) / 2.0f;
        // The abnormal label sits 22dp above the normal one, the same spacing as between the two
        // dots.
        float mAbNormalTextYY = textBaseLine - SizeUtils.dp2px(22) - mPadding;

        Paint.FontMetrics normalMetrics = mOrangeTextPaint.getFontMetrics();
        float textBaseLine2 = mHeight / 2 - normalMetrics.bottom + (normalMetrics.bottom - normalMetrics.top) / 2.0f;
        float mNormalTextYY = textBaseLine2 - mPadding;

        // Labels start 22dp left of centre, 8dp to the right of the dots, because the paints align
        // text to the left.
        canvas.drawText(mAbNormalText,mWidth / 2 - SizeUtils.dp2px(22), mAbNormalTextYY, mOrangeTextPaint);
        canvas.drawText(mNormalText,mWidth / 2 - SizeUtils.dp2px(22), mNormalTextYY, mBlueTextPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 启动动画：left,  right
     */
    public void run (){
        // Both animations start together and run independently; neither waits for the other.
        startLeftAnimation();
        startRightAnimation();
    }

    private void startLeftAnimation (){
        final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(this,"progress",0.0f, mNormalProgress);
        alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                final float value = (float) animator.getAnimatedValue("progress");
                Log.d("EasiHalfCircleView", "progress ->" + value);
                // Fraction times 180 gives the sweep; 0.25 gives 45 degrees, and the int cast
                // drops any fraction of a degree.
                mNormalAngle = (int)(value * 180f);
                postInvalidate();
            }
        });
        alphaAnimation.start();
    }
    private void startRightAnimation (){
        final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(this,"progress",0.0f, mAbNormalProgress);
        alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                final float value = (float) animator.getAnimatedValue("progress");
                Log.d("EasiHalfCircleView", "progress ->" + value);
                // Negated for a counter-clockwise sweep; 0.25 gives -45.
                mAbNormaAngle = (int)(value * 180f)*-1;
                postInvalidate();
            }
        });
        alphaAnimation.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        // The normal dot sits mPadding above the vertical centre and the abnormal dot 22dp higher
        // again, the same offsets onDraw uses for the labels.
        mNormalTextY = mHeight/2 -mPadding;
        mAbNormalTextY = (mHeight/2-mPadding-SizeUtils.dp2px(22));
        setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
    }

    private int measureHeight(int heightMeasureSpec){
        int result;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY uses the parent's size; otherwise 180dp, capped by the parent under AT_MOST; the
        // width uses the same rule, so unconstrained the view is square.
        if(mode == MeasureSpec.EXACTLY){
            result = size;
        }else{
            result = SizeUtils.dp2px(180);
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
            result = SizeUtils.dp2px(180);
            if (mode == MeasureSpec.AT_MOST){
                result = Math.min(result, size);
            }
        }
        return result;
    }

}
