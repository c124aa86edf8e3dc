package io.rong.notification.shortcutbadger;

import android.util.Log;

/** Stand-in for the IM SDK's badge helper log: writes to Android's log. */
public class RLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
