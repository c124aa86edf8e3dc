package cn.rongcloud.rtc.core;

import android.util.Log;

/** Stand-in for the RTC SDK's log: writes to Android's log. */
public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
