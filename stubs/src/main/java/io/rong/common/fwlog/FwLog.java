package io.rong.common.fwlog;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the IM SDK's file logger: writes the entry to Android's log. Levels: 1 error,
 * 2 warning, 3 info, anything else debug; keys and values are joined as "keys: values".
 */
public class FwLog {
    public static void write(int level, int type, String tag, String keys, Object... values) {
        String text = keys + ": " + (values == null ? "" : Arrays.toString(values)) + " (" + type + ")";
        int priority = level == 1 ? Log.ERROR : level == 2 ? Log.WARN : level == 3 ? Log.INFO : Log.DEBUG;
        Log.println(priority, String.valueOf(tag), text);
    }
}
