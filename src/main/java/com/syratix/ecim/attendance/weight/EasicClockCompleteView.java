/*
 * Draws a circular attendance-result badge in one of three states. NORMAL draws nothing. SUCCESS
 * draws a blue background with a white tick stroked in gradually. FAIL draws a yellow background
 * with a centred content image. changeState loads and scales the bitmaps and requests a redraw,
 * and onDraw reads the same fields. onMeasure stores mWidth and mHeight before onSizeChanged
 * builds the tick path from them, so the tick geometry follows the measured size. The tick is
 * drawn only after starTickAnimation, whose animator feeds mTickPercent to onDraw.
 */
package com.syratix.ecim.attendance.weight;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import cn.rongcloud.rce.base.utils.BitmapUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.attendance.R;

public class EasicClockCompleteView extends View {
    /**
     * 画笔
     */
    private Paint mTickPaint;
    /**
     * Polyline of the tick, rebuilt in onSizeChanged from the measured size; mPathMeasure wraps it
     * so onDraw can cut out a leading portion of it.
     */
    private Path mTickPath;
    private PathMeasure mPathMeasure;
    private Bitmap mBgBitmap;
    private Bitmap mBitmap;
    /**
     * 默认状态为normal
     */
    private CompleteState mCompleteState = CompleteState.NORMAL;
    /**
     * Fraction from 0 to 1 of the tick length to draw, written by the animator's update listener
     * and read by onDraw.
     */
    private float mTickPercent;
    private boolean mStartAnimation = false; //是否激活动画
    /**
     * 背景圆图片大小
     */
    private int mBgSize;
    /**
     * content图片大小
     */
    private int mBitmapSize;
    /**
     * 度量尺寸
     */
    private int mWidth, mHeight;
    /**
     * Total length of mTickPath in pixels, the value that mTickPercent scales.
     */
    private float mTickLength;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept in fields because onSizeChanged and onDraw place the tick and the content image
        // from them. Both axes default to 130dp, the same as mBgSize, so the background fills a
        // wrap_content view.
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * 完成状态
     */
    public static enum CompleteState {
        //未完成（默认状态）
        NORMAL,
        //完成(签到成功)
        SUCCESS,
        //完成(签到失败)
        FAIL;
    }

    public EasicClockCompleteView(Context context) {
        super(context, null);
        init();
    }

    public EasicClockCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public EasicClockCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化对象
     */
    private void init() {
        // The background is scaled to 130dp to match the default measured size; the content image
        // is 75dp and is centred inside it.
        mBgSize = SizeUtils.dp2px(130);
        mBitmapSize = SizeUtils.dp2px(75);

        mTickPaint = new Paint();
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setStyle(Paint.Style.STROKE);
        // The 8dp stroke with round caps and joins gives the tick rounded ends and a rounded
        // corner.
        mTickPaint.setStrokeWidth(SizeUtils.dp2px(8));
        mTickPaint.setAntiAlias(true);
        mTickPaint.setDither(true);
        mTickPaint.setStrokeJoin(Paint.Join.ROUND);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    /**
     * 切换状态
     */
    public void changeState(CompleteState p, int resId) {
        // resId is used only by FAIL. SUCCESS draws the tick instead of a content image, and
        // NORMAL keeps any loaded bitmaps, which onDraw then skips.
        mCompleteState = p;
        switch (p) {
            case NORMAL:
                postInvalidate();
                break;
            case SUCCESS:
                mBgBitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_clock_complete_blue);
                mBgBitmap = BitmapUtils.zoomBitmap(mBgBitmap, mBgSize, mBgSize);
                postInvalidate();
                break;
            case FAIL:
                mBgBitmap = BitmapUtils.readBitmap(getContext(), R.drawable.rcj_clock_complete_yellow);
                mBgBitmap = BitmapUtils.zoomBitmap(mBgBitmap, mBgSize, mBgSize);
                // setContentImage also posts the redraw for this state.
                setContentImage(resId);
                break;
        }
    }

    public void setContentImage(int resId) {
        // The previous content bitmap is recycled before a new one is read, so repeated calls do
        // not keep the older bitmap in this field.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = BitmapUtils.readBitmap(getContext(), resId);
        mBitmap = BitmapUtils.zoomBitmap(mBitmap, mBitmapSize, mBitmapSize);
        postInvalidate();
    }

    /**
     * 主要是设置路径
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTickPath = new Path();
        //根据需求计算路径
        mTickPath.moveTo((mWidth / 2 - SizeUtils.dp2px(12)) / 2 + SizeUtils.dp2px(12), mHeight / 2 + SizeUtils.dp2px(4));
        mTickPath.lineTo(mWidth / 2 - SizeUtils.dp2px(8), mHeight / 2 + SizeUtils.dp2px(23));
        mTickPath.lineTo(mWidth / 2 + SizeUtils.dp2px(28), mHeight / 3 + SizeUtils.dp2px(8));
        //测量路径
        mPathMeasure = new PathMeasure(mTickPath, false);
        //获取路径长度
        mTickLength = mPathMeasure.getLength();
    }

    /**
     * 开始对号动画
     */
    public void starTickAnimation() {
        //动画标志
        mStartAnimation = true;
        // Runs from 0 to 1 over 500 ms. The update listener copies each animated value into
        // mTickPercent and posts a redraw, so onDraw sees the progress.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "parseTick", 0, 1);
        animator.setDuration(500); //设置动画时间
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTickPercent = (float) animation.getAnimatedValue("parseTick");
                //重绘视图
                postInvalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mCompleteState) {
            case NORMAL:
                break;
            case SUCCESS:
                //画背景图
                canvas.drawBitmap(mBgBitmap, 0, 0, null);
                //动画已开始时按进度画对号
                if (mStartAnimation) {
                    Path path = new Path();
                    // Copies the first mTickLength * mTickPercent pixels of the tick into a fresh
                    // path, starting with a moveTo. At 0.5 only the first half of the stroke is
                    // drawn; at 1 the whole tick is drawn.
                    mPathMeasure.getSegment(0, mTickLength * mTickPercent, path, true);
                    //画对号
                    canvas.drawPath(path, mTickPaint);
                }
                break;
            case FAIL:
                // The background is drawn from the top-left corner at its scaled 130dp size, while
                // the content image is centred on the measured width and height.
                canvas.drawBitmap(mBgBitmap, 0, 0, null);
                //画居中的内容图
                canvas.drawBitmap(mBitmap, (mWidth / 2) - (mBitmapSize / 2), mHeight / 2 - (mBitmapSize / 2), null);
                break;
        }
    }

    /**
     * Both measure methods return the spec size under EXACTLY and 130dp otherwise, capped by the
     * spec size under AT_MOST. For example, wrap_content with 100dp available gives 100dp, and
     * UNSPECIFIED gives 130dp.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int measureMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (measureMode == MeasureSpec.EXACTLY) {
            //如果match_parent或者具体的值，直接赋值
            result = specSize;
        } else {
            //如果是wrap_content，使用默认尺寸
            float textHeight = SizeUtils.dp2px(130);
            result = (int) textHeight;
            //wrap_content模式下，保证控件的高度不能大于view的父容器
            if (measureMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        //获得测量方式，measureMode AT_MOST(WRAP_CONTENT) 、EXACTLY(match_parent或者具体的值)、UNSPECIFIED(view的父容器)
        int measureMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (measureMode == MeasureSpec.EXACTLY) {
            //如果match_parent或者具体的值，直接赋值
            result = specSize;
        } else {
            //如果是wrap_content，使用默认尺寸
            float textWidth = SizeUtils.dp2px(130);
            result = (int) textWidth;
            //wrap_content模式下，保证控件的宽度不能大于view的父容器
            if (measureMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
