/*
 * A RecyclerView that can cap its own height. When the maxHeight attribute is positive, every
 * measure pass is given at most that many pixels; otherwise the parent's spec is passed through
 * unchanged.
 */
package com.syratix.ecim.attendance.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.syratix.ecim.attendance.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight = 0;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.rcj_max_height_view);
        // getDimension converts the attribute's unit to pixels. A missing attribute gives 0, which
        // turns the cap off.
        mMaxHeight = (int) a.getDimension(R.styleable.rcj_max_height_view_maxHeight,
                0);
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, not combined. With a maxHeight of 300px the view
        // gets AT_MOST 300, whether the parent offered EXACTLY 500 or AT_MOST 200.
        heightMeasureSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(
                mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
