/*
 * Routes four log calls through one helper to FwLog.write, each passing a fixed integer level (e
 * 1, w 2, i 3, d 4), the same -1000 code, and the message wrapped in a one-element array.
 */
package cn.rongcloud.rce.lib.log;

import io.rong.common.fwlog.FwLog;

public class RceLog {
    public static void i(String tag, String content) {
        log(tag, content, 3);
    }

    public static void w(String tag, String content) {
        log(tag, content, 2);
    }

    public static void d(String tag, String content) {
        log(tag, content, 4);
    }

    public static void e(String tag, String content) {
        log(tag, content, 1);
    }

    private static void log(String tag, String msg, int level) {
        FwLog.write(level, -1000, tag, "content", new Object[]{msg});
    }
}
