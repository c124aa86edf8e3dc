package com.blankj.utilcode.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Stand-in for AndroidUtilCode's SizeUtils: dp and sp to pixels on the app's display. */
public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        return toPx(TypedValue.COMPLEX_UNIT_DIP, dpValue);
    }

    public static int sp2px(float spValue) {
        return toPx(TypedValue.COMPLEX_UNIT_SP, spValue);
    }

    private static int toPx(int unit, float value) {
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(unit, value, metrics));
    }
}
