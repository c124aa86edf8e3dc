/*
 * Estimates, in pixels, how far a scrollable view is from its top edge when isSlidingUpward is
 * true, or from its bottom edge otherwise. A result of 0 means it is at that edge. It handles
 * ScrollView, NestedScrollView, ListView and RecyclerView; any other type, a null view, an empty
 * list or a null adapter gives 0. The list estimates assume every row is as tall as the visible
 * edge row.
 */
package com.syratix.ecim.attendance.weight.panel;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 判断View是否滚动到顶部或者底部
 */

public class ScrollableViewHelper {

    public int getScrollableViewScrollPosition(View scrollableView,
                                        boolean isSlidingUpward) {
        if (scrollableView == null) {
            return 0;
        }
        int scrollY = 0;
        // Both scroll types are FrameLayouts, so the cast is valid. Bottom distance is the content
        // bottom minus the viewport bottom: a child bottom of 3000 with height 1000 and scrollY
        // 1500 gives 500.
        if (scrollableView instanceof ScrollView || scrollableView instanceof NestedScrollView) {
            if (isSlidingUpward) {
                scrollY = scrollableView.getScrollY();
            } else {
                FrameLayout childScrollView = (FrameLayout) scrollableView;
                View child = childScrollView.getChildAt(0);
                scrollY = child.getBottom() - (childScrollView.getHeight() + childScrollView.getScrollY());
            }
        } else if (scrollableView instanceof ListView) {
            final ListView listView = ((ListView) scrollableView);
            if (listView.getChildCount() > 0) {
                if (listView.getAdapter() == null) {
                    return 0;
                }
                if (isSlidingUpward) {
                    View firstChildView = listView.getChildAt(0);
                    int topChildScrollY = firstChildView.getTop();
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                    // Example: with first visible position 3, 100 px rows and the first child's
                    // top at -40, the estimate is 340.
                    scrollY = firstVisiblePosition * firstChildView.getHeight() - topChildScrollY;
                } else {
                    View lastChildView = listView.getChildAt(listView.getChildCount() - 1);
                    int bottomChildScrollY = lastChildView.getBottom();
                    int lastVisiblePosition = listView.getLastVisiblePosition();
                    // Example: 20 items with last visible position 15 and 100 px rows give 4
                    // hidden rows (400), plus the last child's bottom of 1050 minus a list bottom
                    // of 1000, for 450.
                    scrollY = (listView.getAdapter().getCount() - lastVisiblePosition - 1) * lastChildView.getHeight() + bottomChildScrollY - listView.getBottom();
                }
            }
        }  else if (scrollableView instanceof RecyclerView) {
            final RecyclerView recyclerView = ((RecyclerView) scrollableView);
            if (recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == null) {
                    return 0;
                }
                if (isSlidingUpward) {
                    View firstChildView = recyclerView.getChildAt(0);
                    // Decorated sizes include item decoration insets, and layout positions are
                    // used rather than adapter positions.
                    int height = manager.getDecoratedMeasuredHeight(firstChildView);
                    int firstVisiblePosition = recyclerView.getChildLayoutPosition(firstChildView);
                    scrollY = firstVisiblePosition * height - manager.getDecoratedTop(firstChildView);
                } else {
                    View lastChildView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);

                    int lastVisiblePosition = recyclerView.getChildLayoutPosition(lastChildView);
                    scrollY = (recyclerView.getAdapter().getItemCount() - lastVisiblePosition - 1) * manager.getDecoratedMeasuredHeight(lastChildView)
                            +  manager.getDecoratedBottom(lastChildView) - recyclerView.getBottom() ;
                }
            }
        }
        return scrollY;
    }
}
