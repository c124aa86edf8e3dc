/*
 * A GridLayoutManager whose layout pass does not crash on IndexOutOfBoundsException; it logs the
 * exception instead.
 */
package com.syratix.ecim.meeting.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.syratix.ecim.meeting.utils.LogUtils;

public class XGridLayoutManager extends GridLayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public XGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public XGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If this pass throws IndexOutOfBoundsException, the exception is logged and the pass
            // ends early, leaving children as far as they were laid out.
            super.onLayoutChildren(recycler, state);
        }catch (IndexOutOfBoundsException e) {
            LogUtils.e("XGridLayoutManager", "IndexOutOfBoundsException In RecyclerView");
        }
    }
}
