/*
 * Draws a static ring badge: a filled white disc with a blurred glow around it, then grey, blue
 * and faint blue rings at growing radii. Each constructor sets the dp sizes before calling init,
 * which needs the glow radius to build the blur filter. onMeasure stores the measured size, which
 * onDraw uses only to find the centre.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class EasiWaveView extends View {

    private int mWhiteRadius;
    private int mGreyStrokeWidth;
    private int mBlueStrokeWidth;
    private int mSubBlueStrokeWidth;

    /**
     * Blur radius of the glow in pixels. It must be set before init creates the BlurMaskFilter.
     */
    private int mBgBlueRadius;

    private Paint mSolidCirclePaint;
    private Paint mHollowCirclePaint;

    private Paint mBgPaint;
    private BlurMaskFilter mBgBlurMaskFilter;

    private int mWidth;
    private int mHeight;

    public EasiWaveView(Context context) {
        super(context);
        mWhiteRadius = SizeUtils.dp2px(28);
        mGreyStrokeWidth = SizeUtils.dp2px(4);
        mBlueStrokeWidth = SizeUtils.dp2px(6);
        mSubBlueStrokeWidth = SizeUtils.dp2px(2);

        mBgBlueRadius = SizeUtils.dp2px(45);
        mBgBlurMaskFilter = null;
        mWidth = 0;
        mHeight = 0;
        init();
    }

    public EasiWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWhiteRadius = SizeUtils.dp2px(28);
        mGreyStrokeWidth = SizeUtils.dp2px(4);
        mBlueStrokeWidth = SizeUtils.dp2px(6);
        mSubBlueStrokeWidth = SizeUtils.dp2px(2);

        mBgBlueRadius = SizeUtils.dp2px(45);
        mBgBlurMaskFilter = null;
        mWidth = 0;
        mHeight = 0;
        init();
    }

    public EasiWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mWhiteRadius = SizeUtils.dp2px(28);
        mGreyStrokeWidth = SizeUtils.dp2px(4);
        mBlueStrokeWidth = SizeUtils.dp2px(6);
        mSubBlueStrokeWidth = SizeUtils.dp2px(2);

        mBgBlueRadius = SizeUtils.dp2px(45);
        mBgBlurMaskFilter = null;
        mWidth = 0;
        mHeight = 0;
        init();
    }

    private void init() {
        // A software layer is needed because BlurMaskFilter is not supported by
        // hardware-accelerated drawing on older platform versions, and the glow would not appear
        // there.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mSolidCirclePaint = new Paint();
        mSolidCirclePaint.setColor(Color.WHITE);
        mSolidCirclePaint.setAntiAlias(true);
        mSolidCirclePaint.setDither(true);
        mSolidCirclePaint.setStyle(Paint.Style.FILL);

        mHollowCirclePaint = new Paint();
        mHollowCirclePaint.setAntiAlias(true);
        mHollowCirclePaint.setDither(true);
        mHollowCirclePaint.setStyle(Paint.Style.STROKE);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#3A91F3"));
        mBgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setDither(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        // OUTER blur paints only a halo outside the drawn shape and leaves its interior empty, so
        // the glow surrounds the white disc without covering it.
        mBgBlurMaskFilter = new BlurMaskFilter(mBgBlueRadius, BlurMaskFilter.Blur.OUTER);
        mBgPaint.setMaskFilter(mBgBlurMaskFilter);



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画中心白色圆
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWhiteRadius, mSolidCirclePaint);
        // Draws the same circle again with the blurred paint. Only the halo, reaching about
        // mBgBlueRadius beyond the disc, shows.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWhiteRadius, mBgPaint);
        //画灰色圆弧
        mHollowCirclePaint.setColor(Color.parseColor("#c8c8c8"));
        mHollowCirclePaint.setStrokeWidth(mGreyStrokeWidth);
        // Strokes are centred on their radius, so this 4dp ring at 30dp covers 28 to 32dp and
        // touches the disc edge.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWhiteRadius + SizeUtils.dp2px(2), mHollowCirclePaint);


        //画蓝色圆弧
        mHollowCirclePaint.setColor(Color.parseColor("#3A91F3"));
        mHollowCirclePaint.setStrokeWidth(mBlueStrokeWidth);
        // The 6dp ring at 33dp covers 30 to 36dp. It hides the outer half of the grey ring and
        // leaves a 2dp grey band next to the disc.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWhiteRadius + SizeUtils.dp2px(2) + SizeUtils.dp2px(3), mHollowCirclePaint);

        //画蓝色圆弧
        mHollowCirclePaint.setColor(Color.parseColor("#333A91F3"));
        mHollowCirclePaint.setStrokeWidth(mSubBlueStrokeWidth);
        // A thin translucent ring 15dp further out, at 48dp, lying inside the glow.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWhiteRadius + SizeUtils.dp2px(2) + SizeUtils.dp2px(3) + SizeUtils.dp2px(15), mHollowCirclePaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for onDraw's centre. Both stay 0 until the first measure.
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY keeps the given size. AT_MOST takes the smaller of 150dp and the limit, so a
        // 120dp limit gives 120dp. UNSPECIFIED gives 150dp.
        if (mode != MeasureSpec.EXACTLY) {
            int value = SizeUtils.dp2px(150);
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
        // Same rule as measureHeight, so without an exact size the view is at most a 150dp square.
        if (mode != MeasureSpec.EXACTLY) {
            int value = SizeUtils.dp2px(150);
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(value, size);
            } else {
                size = value;
            }
        }
        return size;
    }
}
