package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Stand-in for FlycoTabLayout's segmented tabs: a row of titles, the first one selected; a tap
 * selects a tab and tells the listener (onTabReselect for the tab already selected).
 */
public class SegmentTabLayout extends LinearLayout {
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        mCurrentTab = 0;
        Tabs.fill(this, titles, new Tabs.OnTab() {
            @Override
            public void onTab(int position) {
                boolean again = position == mCurrentTab;
                mCurrentTab = position;
                Tabs.mark(SegmentTabLayout.this, position);
                if (mListener != null) {
                    if (again) {
                        mListener.onTabReselect(position);
                    } else {
                        mListener.onTabSelect(position);
                    }
                }
            }
        });
        Tabs.mark(this, mCurrentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }
}
