package com.blankj.utilcode.util;

/** Stand-in for AndroidUtilCode's StringUtils: strings from the app's resources. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }
}
