package com.blankj.utilcode.util;

import android.widget.Toast;

/** Stand-in for AndroidUtilCode's ToastUtils: a long Toast on the main thread, one at a time. */
public final class ToastUtils {
    private static Toast current;

    private ToastUtils() {
    }

    public static void showLong(final CharSequence text) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(Utils.getApp(), text == null ? "null" : text, Toast.LENGTH_LONG);
                current.show();
            }
        });
    }
}
