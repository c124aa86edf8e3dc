package cn.rongcloud.rce.lib.utils;

import java.util.Locale;

public class DateUtils {

    /**
     * The text of a scheduled time, e.g. 2024-03-05 09:30; month is 1-based.
     */
    public static String getScheduleTime(int year, int month, int day, int hour, int minute) {
        return String.format(Locale.US, "%d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
    }
}
