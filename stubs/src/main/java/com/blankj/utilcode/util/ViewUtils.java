package com.blankj.utilcode.util;

/** Stand-in for AndroidUtilCode's ViewUtils: running code on the main thread. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        Utils.runOnUiThread(runnable);
    }
}
