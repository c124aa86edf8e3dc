package cn.rongcloud.rce.base.utils;

import android.os.SystemClock;

/**
 * Small rules shared by the screens.
 */
public class LogicUtils {

    private static final long FAST_CLICK_INTERVAL = 500;

    private static long sLastClickTime;

    /**
     * True when this click follows the previous one within half a second, so a double tap runs
     * its action once.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_INTERVAL;
        sLastClickTime = now;
        return fast;
    }
}
