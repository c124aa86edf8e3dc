package com.syratix.ecim.meeting.utils;

import android.util.Log;

/**
 * The meeting part's log: each tag gets the part's prefix, e.g. tag "RtcManager" logs as
 * "[RongLog][Meeting]RtcManager".
 */
public class LogUtils {
    private static final String PREFIX = "[RongLog][Meeting]";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
