package com.dueeeke.videoplayer.util;

import android.util.Log;

/** Stand-in for DKPlayer's log helper: writes to Android's log. */
public class L {
    public static void d(String msg) {
        Log.d("DKPlayer", String.valueOf(msg));
    }
}
