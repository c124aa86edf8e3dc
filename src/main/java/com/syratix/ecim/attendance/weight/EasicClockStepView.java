/*
 * Draws a thin vertical step connector: a small filled dot near the top, another near the bottom,
 * and a straight line joining them. onMeasure fixes the width at 4dp. The height comes from the
 * spec or, for wrap_content, from the parent's measured height. onMeasure then derives
 * mHalfViewHeight, which onDraw uses to place each dot the same distance from its edge. onDraw
 * depends on onMeasure having stored the sizes.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;

public class EasicClockStepView extends View {
    private static final String TAG = EasicClockStepView.class.getSimpleName();

    private int mWidth, mHeight;

    /**
     * Fixed view width of 4dp, twice mCircleRadius, so the dots span the full width.
     */
    private int mDefaultStepIndicator;

    private Paint mPointPaint, mPathPoint;


    private float mCircleRadius;

    /**
     * Subtracted from the height before halving to get mHalfViewHeight.
     */
    private int mPadding;

    private float mLineHeight;

    private Path mPath;

    /**
     * Half of the height left after removing mPadding; each dot's centre sits at half of this
     * value from its edge.
     */
    private int mHalfViewHeight;

    public EasicClockStepView(Context context) {
        super(context, null);
        init();
    }

    public EasicClockStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasicClockStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDefaultStepIndicator = SizeUtils.dp2px(4);

        mCircleRadius = SizeUtils.dp2px(2);

        mPadding = SizeUtils.dp2px(24);

        mPath = new Path();

        mPointPaint = new Paint();

        mPointPaint.setAntiAlias(true);

        mPointPaint.setColor(0xffa1cdff);

        mPointPaint.setStyle(Paint.Style.FILL);

        mPathPoint = new Paint();

        mPathPoint.setAntiAlias(true);

        mPathPoint.setStyle(Paint.Style.STROKE);

        mPathPoint.setStrokeWidth(2);

        mPathPoint.setColor(0xffdcecff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画顶点圆
        canvas.drawCircle(mWidth / 2, mHalfViewHeight / 2, mCircleRadius, mPointPaint);
        //画底部圆
        canvas.drawCircle(mWidth / 2, mHeight - mHalfViewHeight / 2, mCircleRadius, mPointPaint);

        // The path is reset and rebuilt on every draw from the current sizes. It starts and ends
        // one radius inside the dot centres, so the line meets the dots' edges instead of running
        // through them.
        mPath.reset();
        mPath.moveTo(mWidth / 2, mHalfViewHeight / 2 + mCircleRadius);
        //赋值路径
        mPath.lineTo(mWidth / 2, mHeight - mHalfViewHeight / 2 - mCircleRadius);

        // 绘制连线
        canvas.drawPath(mPath, mPathPoint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width ignores widthMeasureSpec and is always mDefaultStepIndicator.
        mWidth = mDefaultStepIndicator;
        mHeight = measureHeight(heightMeasureSpec);

        //获取上边间隔值
        mHalfViewHeight = (mHeight - mPadding) / 2;
        //计算中间path的heigth
        mLineHeight = mHalfViewHeight + mPadding;
        // Example at density 1 with a 100-pixel height: mHalfViewHeight is (100 - 24) / 2 = 38.
        // The dots are at y 19 and 81, and with a radius of 2 the line runs from 21 to 79.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int measureMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (measureMode == MeasureSpec.EXACTLY) {
            //如果match_parent或者具体的值，直接赋值
            result = specSize;
        } else {
            //如果是wrap_content，使用父容器的高度
            int viewGroupHeight = ((ViewGroup) getParent()).getMeasuredHeight();
            // For wrap_content or an unspecified height, the parent's current measured height is
            // used, then capped by the spec size under AT_MOST.
            result = viewGroupHeight;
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
            //如果是wrap_content，获取父容器的高度
            int viewGroupHeight = ((ViewGroup) getParent()).getMeasuredHeight();
            result = viewGroupHeight;
            //wrap_content模式下，保证控件的高度不能大于view的父容器
            if (measureMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
