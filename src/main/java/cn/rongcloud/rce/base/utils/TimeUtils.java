/*
 * Converts between millisecond timestamps and date strings, builds and splits compact yyyyMMdd
 * keys, and maps Calendar weekday numbers to Chinese weekday names. Methods without the Normal
 * suffix use UTC, while the Normal ones use the device's default time zone, so text written by one
 * family and parsed by the other shifts by the zone offset. Each call makes its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package cn.rongcloud.rce.base.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Treats time as milliseconds from the epoch in UTC, so a duration under a day reads as a
     * clock value: 3723000 gives 01:02:03. A day or more wraps, so 90000000 gives 01:00:00.
     */
    public static String getTimeFormatterSecond(int time){
        SimpleDateFormat dataFormatter = new SimpleDateFormat("HH:mm:ss");
        dataFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dataFormatter.format(time);
    }


    // 将以毫秒为单位的UTC时间戳转换为格式化时间
    public static String timeStamp2Date(long time, String formatType){

        // A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss, as in every pattern-taking
        // method here except dateStamp2DateNormal.
        if (formatType == null || formatType.isEmpty()) {
            formatType = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat dataFormatter = new SimpleDateFormat(formatType);
        dataFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dataFormatter.format(new Date(time));
    }

    /**
     * Parses time in UTC and returns its epoch milliseconds. A parse failure is logged and returns
     * 0, which looks the same as text that parses to the epoch itself.
     */
    public static long dateStamp2Time(String time, String formatType){
        if (formatType == null || formatType.isEmpty()) {
            formatType = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat dataFormatter = new SimpleDateFormat(formatType);
        dataFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = dataFormatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            return date.getTime();
        }
        return 0;
    }



    public static String timeStamp2DateNormal(long time, String formatType){
        if (formatType == null || formatType.isEmpty()) {
            formatType = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat dataFormatter = new SimpleDateFormat(formatType);
        return dataFormatter.format(new Date(time));
    }

    public static long dateStamp2TimeNormal(String time, String formatType){
        if (formatType == null || formatType.isEmpty()) {
            formatType = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat dataFormatter = new SimpleDateFormat(formatType);
        Date date = null;
        try {
            date = dataFormatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    /**
     * Reparses time with oldFormatType and reformats it with formatType, both in the device time
     * zone. If parsing fails, date keeps the current time it started with, so the current moment
     * is formatted instead.
     */
    public static String dateStamp2DateNormal(String time, String oldFormatType , String formatType) {
        Date date = new Date();
        try {
            SimpleDateFormat oldDataFormatter = new SimpleDateFormat(oldFormatType);
            date = oldDataFormatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat dataFormatter = new SimpleDateFormat(formatType);
        return dataFormatter.format(date);
    }


    public static String formatYearMonth(int year, int month) {
        StringBuilder yearMonth = new StringBuilder();
        // Months 1 to 9 get a leading zero so that each month takes two digits: month 3 appends 03
        // and month 11 appends 11.
        if (month > 9) {
            yearMonth.append(year).append(month);
        } else {
            yearMonth.append(year).append("0").append(month);
        }
        return yearMonth.toString();
    }


    public static String formatYearMonthDay(int year, int month, int day) {
        StringBuilder yearMonth = new StringBuilder();
        if (month > 9) {
            yearMonth.append(year).append(month);
        } else {
            yearMonth.append(year).append("0").append(month);
        }

        // Day gets the same padding, so month 3 and day 5 end the string in 0305. This is the
        // yyyyMMdd layout that formatYear, formatMonth and formatDay read by position.
        if (day > 9) {
            yearMonth.append(day);
        } else {
            yearMonth.append("0").append(day);
        }
        return yearMonth.toString();
    }


    /**
     * Reads the first four characters as the year. Null or empty input gives -1, and shorter or
     * non-numeric text throws.
     */
    public static int formatYear(String date) {
        if (!TextUtils.isEmpty(date)) {
            return Integer.parseInt(date.substring(0, 4));
        }
        return -1;
    }

    public static int formatMonth(String date){
        if (!TextUtils.isEmpty(date)){
            // Characters at index 4 and 5 hold the month, and a leading zero is dropped before
            // parsing, so 03 returns 3. Input shorter than six characters throws.
            String month = date.substring(4, 6);
            if (month.substring(0, 1).equals("0")){
                return Integer.parseInt(month.substring(1, 2));
            } else {
                return Integer.parseInt(month);
            }
        }
        return -1;
    }

    public static int formatDay(String date){
        if (!TextUtils.isEmpty(date)){
            // The day sits at index 6 and 7, so the input needs at least eight characters; 05
            // returns 5.
            String day = date.substring(6, 8);
            if (day.substring(0, 1).equals("0")){
                return Integer.parseInt(day.substring(1, 2));
            } else {
                return Integer.parseInt(day);
            }
        }
        return -1;
    }


    public static String getTodayWeekDay(){
        String dayTime="";
        Calendar cal = Calendar.getInstance();
        int i = cal.get(Calendar.DAY_OF_WEEK);
        switch (i) {
            case Calendar.SUNDAY:
                dayTime = "星期日";
                break;
            case Calendar.MONDAY:
                dayTime = "星期一";
                break;
            case Calendar.TUESDAY:
                dayTime = "星期二";
                break;
            case Calendar.WEDNESDAY:
                dayTime = "星期三";
                break;
            case Calendar.THURSDAY:
                dayTime = "星期四";
                break;
            case Calendar.FRIDAY:
                dayTime = "星期五";
                break;
            case Calendar.SATURDAY:
                dayTime = "星期六";
                break;
            default:
                break;
        }
        return dayTime;
    }


    /**
     * Expects Calendar.DAY_OF_WEEK numbering, where SUNDAY is 1 and SATURDAY is 7; any other value
     * returns an empty string.
     */
    public static String getWeekDayByInt(int i){
        String dayTime="";
        switch (i) {
            case Calendar.SUNDAY:
                dayTime = "星期日";
                break;
            case Calendar.MONDAY:
                dayTime = "星期一";
                break;
            case Calendar.TUESDAY:
                dayTime = "星期二";
                break;
            case Calendar.WEDNESDAY:
                dayTime = "星期三";
                break;
            case Calendar.THURSDAY:
                dayTime = "星期四";
                break;
            case Calendar.FRIDAY:
                dayTime = "星期五";
                break;
            case Calendar.SATURDAY:
                dayTime = "星期六";
                break;
            default:
                break;
        }
        return dayTime;
    }
}
