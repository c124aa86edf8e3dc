/*
 * Draws a circular clock-in button from four scaled ring bitmaps and plays a staged animation over
 * them. init loads the normal-style bitmaps and the paints, and onMeasure records the size that
 * every layer is centred on. onSizeChanged builds the check-mark path from that stored size.
 * onDraw chooses its overlays from mLevel and three animated fractions. startClockAnimation chains
 * four ObjectAnimators, where each one's end starts the next, advances mLevel from 0 to 4 and
 * notifies the listener; changeStyle swaps the bitmaps between the normal and error sets.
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

import io.rong.common.RLog;

public class EasiClockActionView extends View {

    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * These are the radii of the four centred layers, largest first: outer 95dp, shadow two 85dp,
     * shadow one 78dp, inner 72dp. Each bitmap is scaled to a square twice its radius.
     */
    private int mInnerRadius = 0;
    private int mOuterRadius = 0;
    private int mShadowTwoRadius = 0;
    private int mShadowOneRadius = 0;
    private Bitmap mOutBitmap = null;
    private Bitmap mInnerBitmap = null;
    private Bitmap mOutShadowTwoBitmap = null;
    private Bitmap mOutShadowOneBitmap = null;
    private Paint mProgressBasePaint = null;
    private Paint mProgressPaint = null;
    private Paint mTickPaint = null;

    private int mProgressBaseColor = 0;
    private int mProgressColor = 0;
    private int mProgressStrokeWidth = 0;
    private PathMeasure mPathMeasure = null;
    private Path mTickPath = null;
    private float mTickLength = 0f;

    /**
     * Becomes true when the first stage starts; until then onDraw paints only the bitmaps.
     */
    private boolean mAnimationEnabled = false;

    /**
     * Each fraction runs from 0 to 1: the ring alpha, the arc sweep, and the drawn share of the
     * tick path.
     */
    private float mAlphaPercent = 0f;
    private float mProgressPercent = 0f;
    private float mTickPercent = 0f;
    private ObjectAnimator animation1 = null;
    private ObjectAnimator animation2 = null;
    private ObjectAnimator animation3 = null;
    private ObjectAnimator animation4 = null;
    private int mStyle = 1;//1 正常状态,2 错误状态


    /**
     * Tracks the animation stage, from 0 to 4, and is updated as each stage ends; onDraw uses it
     * to choose what to overlay.
     */
    private int mLevel = 0;//动画的进度

    public EasiClockActionView(Context context) {
        super(context);
        init();
    }

    public EasiClockActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasiClockActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mProgressBaseColor = Color.parseColor("#33C7DBF5");
        mProgressColor = Color.parseColor("#acd3ff");
        mProgressStrokeWidth = SizeUtils.dp2px(12);
        //进度条底色
        mProgressBasePaint = new Paint();
        mProgressBasePaint.setColor(mProgressBaseColor);
        mProgressBasePaint.setStyle(Paint.Style.STROKE);
        mProgressBasePaint.setStrokeWidth(mProgressStrokeWidth);
        mProgressBasePaint.setAntiAlias(true);
        mProgressBasePaint.setDither(true);
        //进度条
        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressStrokeWidth);
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setDither(true);
        //设置图形之间连接处
        mProgressPaint.setStrokeJoin(Paint.Join.ROUND);
        //设置两端圆角
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        //白色对号
        mTickPaint = new Paint();
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeWidth(SizeUtils.dp2px(8));
        mTickPaint.setAntiAlias(true);
        mTickPaint.setDither(true);
        mTickPaint.setStrokeJoin(Paint.Join.ROUND);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);

        mInnerRadius = SizeUtils.dp2px(72);
        mOuterRadius = SizeUtils.dp2px(95);
        mShadowTwoRadius = SizeUtils.dp2px(85);
        mShadowOneRadius = SizeUtils.dp2px(78);

        // Each image is read and then scaled to its layer's diameter, so four full-size bitmaps
        // are held at once.
        Bitmap innerBitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_inner_bg);
        innerBitmap = BitmapUtils.zoomBitmap(innerBitmap, mInnerRadius * 2, mInnerRadius * 2);
        mInnerBitmap = innerBitmap;
        Bitmap outBitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_out_bg);
        outBitmap = BitmapUtils.zoomBitmap(outBitmap, mOuterRadius * 2, mOuterRadius * 2);
        mOutBitmap = outBitmap;

        Bitmap outShadowTwoBitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_shadow_bg_2);
        outShadowTwoBitmap = BitmapUtils.zoomBitmap(outShadowTwoBitmap, mShadowTwoRadius * 2, mShadowTwoRadius * 2);
        mOutShadowTwoBitmap = outShadowTwoBitmap;
        Bitmap outShadowOneBitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_shadow_bg_1);
        outShadowOneBitmap = BitmapUtils.zoomBitmap(outShadowOneBitmap, mShadowOneRadius * 2, mShadowOneRadius * 2);
        mOutShadowOneBitmap = outShadowOneBitmap;
    }

    /**
     * Builds the check mark from mWidth and mHeight, which onMeasure has already stored; w and h
     * are not used. In a 190dp square the points in dp are (59, 95), (89, 119) and (127, 63), and
     * the last y comes from the integer mHeight / 3. The path's measured length lets onDraw take a
     * growing prefix of it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTickPath = new Path();
        mTickPath.moveTo(mWidth / 2 - SizeUtils.dp2px(36), mHeight / 2);
        mTickPath.lineTo(mWidth / 2 - SizeUtils.dp2px(36) + SizeUtils.dp2px(30), mHeight / 2 + SizeUtils.dp2px(24));
        mTickPath.lineTo(mWidth / 2 + SizeUtils.dp2px(32), mHeight / 3);
        mPathMeasure = new PathMeasure(mTickPath, false);
        mTickLength = mPathMeasure.getLength();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers are drawn from largest to smallest so each smaller bitmap covers the centre of
        // the one before it. Each is offset by its own radius to centre it.
        canvas.drawBitmap(mOutBitmap, mWidth / 2 - mOuterRadius, mHeight / 2 - mOuterRadius, null);
        canvas.drawBitmap(mOutShadowTwoBitmap, mWidth / 2 - mShadowTwoRadius, mHeight / 2 - mShadowTwoRadius, null);
        canvas.drawBitmap(mOutShadowOneBitmap, mWidth / 2 - mShadowOneRadius, mHeight / 2 - mShadowOneRadius, null);
        canvas.drawBitmap(mInnerBitmap, mWidth / 2 - mInnerRadius, mHeight / 2 - mInnerRadius, null);
        if (mAnimationEnabled) {
            // The base ring shows in stages 0 to 2, fading in with animation1 and out with
            // animation3. Its radius is 72 + 6 = 78dp, so the 12dp stroke covers 72 to 84dp, just
            // outside the inner bitmap.
            if (mLevel == 0 || mLevel == 1 || mLevel == 2) {
                mProgressBasePaint.setAlpha((int) (mAlphaPercent * 255));
                canvas.drawCircle(mWidth / 2, mHeight / 2, mInnerRadius + mProgressStrokeWidth / 2, mProgressBasePaint);
            }
            // The arc uses the 78dp oval, the same centre line as the base ring, and starts at the
            // top (-90 degrees); at progress 0.5 it sweeps 180 degrees. From stage 2 on it is not
            // drawn, which leaves only the fading ring.
            if (mLevel == 1) {
                RectF oval = new RectF(mWidth / 2 - mShadowOneRadius, mHeight / 2 - mShadowOneRadius, mWidth / 2 + mShadowOneRadius, mHeight / 2 + mShadowOneRadius);
                canvas.drawArc(oval, -90, (int) (360 * mProgressPercent), false, mProgressPaint);
            }

            // getSegment copies the first mTickLength * mTickPercent of the tick into a fresh
            // path, so the mark grows from its left end. Stage 4 keeps the mark at full length
            // after the last animator ends.
            if (mLevel == 3 || mLevel == 4) {
                Path path = new Path();
                mPathMeasure.getSegment(0f, mTickLength * mTickPercent, path, true);
                canvas.drawPath(path, mTickPaint);
            }
        }
    }

    /**
     * Only 1 (normal) and 2 (error) load new bitmaps. The current bitmaps are recycled and nulled
     * first, so callers must pass one of these two values or the fields stay null for the next
     * draw.
     */
    public void changeStyle(int style) {
        if (!mInnerBitmap.isRecycled()) {
            mInnerBitmap.recycle();
            mInnerBitmap = null;
        }
        if (!mOutBitmap.isRecycled()) {
            mOutBitmap.recycle();
            mOutBitmap = null;
        }
        if (!mOutShadowTwoBitmap.isRecycled()) {
            mOutShadowTwoBitmap.recycle();
            mOutShadowTwoBitmap = null;
        }
        if (!mOutShadowOneBitmap.isRecycled()) {
            mOutShadowOneBitmap.recycle();
            mOutShadowOneBitmap = null;
        }

        switch (style) {
            case 1:
                Bitmap innerBitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_inner_bg);
                innerBitmap = BitmapUtils.zoomBitmap(innerBitmap, mInnerRadius * 2, mInnerRadius * 2);
                mInnerBitmap = innerBitmap;
                Bitmap outBitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_out_bg);
                outBitmap = BitmapUtils.zoomBitmap(outBitmap, mOuterRadius * 2, mOuterRadius * 2);
                mOutBitmap = outBitmap;

                Bitmap outShadowTwoBitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_shadow_bg_2);
                outShadowTwoBitmap = BitmapUtils.zoomBitmap(outShadowTwoBitmap, mShadowTwoRadius * 2, mShadowTwoRadius * 2);
                mOutShadowTwoBitmap = outShadowTwoBitmap;
                Bitmap outShadowOneBitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_shadow_bg_1);
                outShadowOneBitmap = BitmapUtils.zoomBitmap(outShadowOneBitmap, mShadowOneRadius * 2, mShadowOneRadius * 2);
                mOutShadowOneBitmap = outShadowOneBitmap;
                break;
            case 2:
                Bitmap innerBitmapError = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_inner_bg_error);
                innerBitmapError = BitmapUtils.zoomBitmap(innerBitmapError, mInnerRadius * 2, mInnerRadius * 2);
                mInnerBitmap = innerBitmapError;
                Bitmap outBitmapError = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_out_bg_error);
                outBitmapError = BitmapUtils.zoomBitmap(outBitmapError, mOuterRadius * 2, mOuterRadius * 2);
                mOutBitmap = outBitmapError;

                Bitmap outShadowTwoBitmapError = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_shadow_bg_2_error);
                outShadowTwoBitmapError = BitmapUtils.zoomBitmap(outShadowTwoBitmapError, mShadowTwoRadius * 2, mShadowTwoRadius * 2);
                mOutShadowTwoBitmap = outShadowTwoBitmapError;
                Bitmap outShadowOneBitmapError = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_shadow_bg_1_error);
                outShadowOneBitmapError = BitmapUtils.zoomBitmap(outShadowOneBitmapError, mShadowOneRadius * 2, mShadowOneRadius * 2);
                mOutShadowOneBitmap = outShadowOneBitmapError;
                break;
        }
        RLog.d("EasiClockActionView", "changeStyle -->" + style);
        postInvalidate();
    }

    /**
     * Listeners are removed before cancel because a cancelled animator also reports its end, and
     * these end callbacks would start the next stage.
     */
    private void cancelAnimator(ObjectAnimator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    /**
     * Restarts the whole sequence: old animators are stopped and mLevel is reset before the four
     * stages are rebuilt. The stages are a 500ms fade-in, a 500ms sweep, a 200ms fade-out and a
     * 500ms tick, about 1.7s in total. Each end callback starts the next animator before setting
     * mLevel. Updates only post a redraw, so the new level is in place by the next frame.
     */
    public void startClockAnimation(ClockAnimationListener clockAnimationListener) {
        cancelAnimator(animation1);
        cancelAnimator(animation2);
        cancelAnimator(animation3);
        cancelAnimator(animation4);
        mLevel = 0;
        // The animated value is read back by property name in the update listener and stored in
        // the matching fraction field for onDraw.
        animation1 = ObjectAnimator.ofFloat(EasiClockActionView.this, "pAlpha", 0f, 1f);
        animation1.setDuration(500);
        animation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAlphaPercent = (float) animation.getAnimatedValue("pAlpha");
                postInvalidate();
            }
        });
        animation1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationEnabled = true;
                if (clockAnimationListener != null) {
                    clockAnimationListener.onClockAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation2.start();
                if (clockAnimationListener != null) {
                    clockAnimationListener.onAnimProgress(1);
                }
                mLevel = 1;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animation2 = ObjectAnimator.ofFloat(EasiClockActionView.this, "progress", 0f, 1f);
        animation2.setDuration(500);
        animation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgressPercent = (float) animation.getAnimatedValue("progress");
                postInvalidate();
            }
        });


        animation2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation3.start();
                if (clockAnimationListener != null) {
                    clockAnimationListener.onAnimProgress(2);
                }
                mLevel = 2;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animation3 = ObjectAnimator.ofFloat(EasiClockActionView.this, "pAlpha", 1f, 0f);
        animation3.setDuration(200);
        animation3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAlphaPercent = (float) animation.getAnimatedValue("pAlpha");
                postInvalidate();
            }
        });
        animation3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation4.start();
                if (clockAnimationListener != null) {
                    clockAnimationListener.onAnimProgress(3);
                }
                mLevel = 3;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animation4 = ObjectAnimator.ofFloat(EasiClockActionView.this, "parseTick", 0f, 1f);
        animation4.setDuration(500);
        animation4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTickPercent = (float) animation.getAnimatedValue("parseTick");
                postInvalidate();
            }
        });


        animation4.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // The listener hears onClockAnimEnd before the final progress value of 4.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (clockAnimationListener != null) {
                    clockAnimationListener.onClockAnimEnd();
                }
                if (clockAnimationListener != null) {
                    clockAnimationListener.onAnimProgress(4);
                }
                mLevel = 4;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animation1.start();

    }

    /**
     * Stores the measured size for centring. The 190dp default equals the outer bitmap's 95dp
     * radius times two.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY uses the parent's size. AT_MOST uses 190dp unless the limit is smaller, so a 150dp
     * limit gives 150dp. UNSPECIFIED gives 190dp.
     */
    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specHeight;
        } else {
            result = SizeUtils.dp2px(190);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specHeight);
            }
        }
        return result;
    }

    /**
     * Applies the same rule as measureHeight to the width.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specWidth;
        } else {
            result = SizeUtils.dp2px(190);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specWidth);
            }
        }
        return result;
    }


    /**
     * onAnimProgress receives 1, 2 and 3 as each of the first three stages ends, and 4 after
     * onClockAnimEnd.
     */
    public interface ClockAnimationListener {
        void onClockAnimStart();

        void onClockAnimEnd();

        void onAnimProgress(int progress);
    }
}
