package cn.ixririo.bpm.lib.utils;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A thin line between list rows (orientation 1: vertical list).
 */
public class MyDividerItemDecoration extends DividerItemDecoration {
    public MyDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
