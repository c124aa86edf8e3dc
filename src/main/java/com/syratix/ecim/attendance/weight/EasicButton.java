/*
 * Draws a round button, a bitmap scaled to a 180dp disc ringed by two white arcs, and can play a
 * two-stage animation. The first stage spins the arcs once and the second draws a tick stroke by
 * stroke. startTickAnimation chains two animators: the first drives mProgressPercent and, when it
 * ends, starts the second, which drives mTickPercent. The animator callbacks set mAnimationEnabled
 * and mAnimationLevel, which select what onDraw paints. onMeasure stores the size, and
 * onSizeChanged builds the tick path from it.
 */
package com.syratix.ecim.attendance.weight;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.rongcloud.rce.base.utils.BitmapUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.attendance.R;

public class EasicButton extends View {
    private int mWidth;
    private int mHeight;
    private Paint mDownProgressPaint;
    private Paint mUpProgressPaint;
    private int mProgressPadding;
    private int mProgressStrokeWidth;
    private int mInnerRadius;
    private Paint mBgPaint;
    /**
     * Spin fraction from 0 to 1, which onDraw turns into a rotation of both arcs.
     */
    private float mProgressPercent;
    private Paint mTickPaint;
    private Path mTickPath;
    /**
     * Fraction from 0 to 1 of the tick path that is drawn, measured against mTickLength.
     */
    private float mTickPercent;
    private PathMeasure mPathMeasure;
    private float mTickLength;
    private ObjectAnimator animation1;
    private ObjectAnimator animation2;
    private boolean mAnimationEnabled = false;
    /**
     * 1 while the arcs spin and 2 once the tick stage starts. Only 2 makes onDraw paint the tick.
     */
    private int mAnimationLevel;
    private Bitmap mInnerBitmap;

    public EasicButton(Context context) {
        super(context);
        init();
    }

    public EasicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasicButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mProgressPadding = SizeUtils.dp2px(12);
        mProgressStrokeWidth = SizeUtils.dp2px(4);
        mBgPaint = new Paint();
        mBgPaint.setDither(true);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(0xff3A91F3);
        mUpProgressPaint = new Paint();
        mUpProgressPaint.setColor(Color.WHITE);
        mUpProgressPaint.setAntiAlias(true);
        mUpProgressPaint.setDither(true);
        mUpProgressPaint.setStrokeJoin(Paint.Join.ROUND);
        mUpProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mUpProgressPaint.setStyle(Paint.Style.STROKE);
        mUpProgressPaint.setStrokeWidth(mProgressStrokeWidth);

        mDownProgressPaint = new Paint();
        mDownProgressPaint.setColor(Color.WHITE);
        mDownProgressPaint.setAntiAlias(true);
        mDownProgressPaint.setDither(true);
        mDownProgressPaint.setStrokeJoin(Paint.Join.ROUND);
        mDownProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mDownProgressPaint.setStyle(Paint.Style.STROKE);
        mDownProgressPaint.setStrokeWidth(mProgressStrokeWidth);

        mTickPaint = new Paint();
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeWidth(SizeUtils.dp2px(8));
        mTickPaint.setAntiAlias(true);
        mTickPaint.setDither(true);
        mTickPaint.setStrokeJoin(Paint.Join.ROUND);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);
        mInnerRadius = SizeUtils.dp2px(90);

        Bitmap bitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_inner_bg);
        // Scaled to the disc diameter, 2 * mInnerRadius, so onDraw centres it by offsetting
        // mInnerRadius from the view centre.
        mInnerBitmap = BitmapUtils.zoomBitmap(bitmap, mInnerRadius * 2, mInnerRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画按钮背景
        canvas.drawBitmap(mInnerBitmap, mWidth / 2 - mInnerRadius, mHeight / 2 - mInnerRadius, null);
        if (mAnimationEnabled) {
            RectF rect = new RectF(mProgressPadding, mProgressPadding, mWidth - mProgressPadding, mHeight - mProgressPadding);
            // Both arcs rotate by progress * 360 degrees and keep their 10-degree gaps. At 0.25
            // the first arc runs from 95 to 265 and the second from 85 back to -85. At 1 the
            // angles equal the idle ones, so the spin ends where it began.
            int startAngle = (int) (mProgressPercent * 360) + 5;
            canvas.drawArc(rect, startAngle, 170, false, mUpProgressPaint);

            RectF rect1 = new RectF(mProgressPadding, mProgressPadding, mWidth - mProgressPadding, mHeight - mProgressPadding);
            int startAngle1 = (int) (mProgressPercent * 360) - 5;
            canvas.drawArc(rect1, startAngle1, -170, false, mDownProgressPaint);

            if (mAnimationLevel == 2) {
                Path path = new Path();
                // Copies the first mTickLength * mTickPercent of the tick into a new path that
                // starts with a moveTo, so the tick grows from its start point.
                mPathMeasure.getSegment(0, mTickLength * mTickPercent, path, true);
                canvas.drawPath(path, mTickPaint);
            }
        } else {
            RectF rect = new RectF(mProgressPadding, mProgressPadding, mWidth - mProgressPadding, mHeight - mProgressPadding);
            // Idle state. Angles run clockwise from 3 o'clock, so 5 to 175 is the lower half and
            // -5 to -175 the upper half, leaving gaps at left and right.
            canvas.drawArc(rect, 5, 170, false, mUpProgressPaint);
            RectF rect1 = new RectF(mProgressPadding, mProgressPadding, mWidth - mProgressPadding, mHeight - mProgressPadding);
            canvas.drawArc(rect1, -5, -170, false, mDownProgressPaint);
        }
    }

    public void startTickAnimation(EasiClockActionView.ClockAnimationListener listener) {
        // First stage runs 1000ms from 0 to 1. The update listener reads the animated value itself
        // and triggers the redraw.
        animation1 = ObjectAnimator.ofFloat(this, "upProgress", 0, 1.0f);
        animation1.setDuration(1000);
        animation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgressPercent = (float) animation.getAnimatedValue("upProgress");
                postInvalidate();
            }
        });
        animation1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is disabled for the whole sequence and re-enabled only when the second
                // stage ends.
                setEnabled(false);
                mAnimationEnabled = true;
                mAnimationLevel = 1;
                if (listener != null) {
                    listener.onClockAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the tick stage. animation2 is assigned before animation1.start() is
                // called, so it exists when this runs.
                animation2.start();
                if (listener != null) {
                    listener.onAnimProgress(1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animation2 = ObjectAnimator.ofFloat(this, "parseTick", 0f, 1.0f);
        animation2.setDuration(1000);
        animation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTickPercent = (float) animation.getAnimatedValue("parseTick");
                postInvalidate();
            }
        });
        animation2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // From here onDraw paints the tick as well, with the arcs at their end angles.
                mAnimationLevel = 2;

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // mAnimationEnabled stays true afterwards, so later draws keep the full tick and
                // the arcs at their end angles. The listener hears onClockAnimEnd before
                // onAnimProgress(2).
                setEnabled(true);
                if (listener != null) {
                    listener.onClockAnimEnd();
                    listener.onAnimProgress(2);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Only the first stage is started here. The second follows from its end callback, about
        // two seconds in total.
        animation1.start();


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on each size change from the mWidth and mHeight that onMeasure set. The tick
        // starts 36dp left of centre, goes 30dp right and 24dp down, then rises to 32dp right of
        // centre at a third of the height.
        mTickPath = new Path();
        mTickPath.moveTo(mWidth / 2 - SizeUtils.dp2px(36), mHeight / 2);
        mTickPath.lineTo(mWidth / 2 - SizeUtils.dp2px(36) + SizeUtils.dp2px(30), mHeight / 2 + SizeUtils.dp2px(24));
        mTickPath.lineTo(mWidth / 2 + SizeUtils.dp2px(32), mHeight / 3);
        // With forceClosed false only the two open segments are measured. The first segment alone
        // is sqrt(30² + 24²) ≈ 38.4dp.
        mPathMeasure = new PathMeasure(mTickPath, false);
        mTickLength = mPathMeasure.getLength();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY keeps the size. AT_MOST caps it at 100dp, so a 300dp limit gives 100dp.
        // UNSPECIFIED gives 100dp.
        if (mode != MeasureSpec.EXACTLY) {
            int value = SizeUtils.dp2px(100);
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(value, size);
            } else {
                size = value;
            }
        }
        return size;
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Same rule for the width, so an unconstrained view is a 100dp square.
        if (mode != MeasureSpec.EXACTLY) {
            int value = SizeUtils.dp2px(100);
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(value, size);
            } else {
                size = value;
            }
        }
        return size;
    }
}
