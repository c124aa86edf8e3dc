package cn.rongcloud.rce.clouddisk.utils;

import android.util.Log;

/**
 * The cloud disk's log lines, tagged with the calling class.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
