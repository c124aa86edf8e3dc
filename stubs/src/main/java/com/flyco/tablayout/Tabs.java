package com.flyco.tablayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for FlycoTabLayout: the tab titles that its layouts share, one TextView each. */
final class Tabs {
    static final int SELECTED = 0xFF3A91F3;
    static final int UNSELECTED = 0xFF666666;

    private Tabs() {
    }

    /** Fills the row with one tab a title; a tap on tab i calls onTab.onTab(i). */
    static void fill(LinearLayout row, CharSequence[] titles, final OnTab onTab) {
        row.removeAllViews();
        Context context = row.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTab.onTab(position);
                }
            });
            row.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Marks the tab at position as the selected one. */
    static void mark(LinearLayout row, int position) {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tab = (TextView) row.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED : UNSELECTED);
        }
    }

    interface OnTab {
        void onTab(int position);
    }
}
