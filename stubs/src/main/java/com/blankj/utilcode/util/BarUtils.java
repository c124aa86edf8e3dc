package com.blankj.utilcode.util;

import android.content.res.Resources;
import android.util.TypedValue;

/** Stand-in for AndroidUtilCode's BarUtils: heights of the system bars and the action bar. */
public final class BarUtils {
    private BarUtils() {
    }

    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    public static int getNavBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    public static int getActionBarHeight() {
        TypedValue value = new TypedValue();
        if (Utils.getApp().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data,
                    Utils.getApp().getResources().getDisplayMetrics());
        }
        return 0;
    }

    private static int systemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
