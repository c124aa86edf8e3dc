/*
 * Holds the string keys the attendance screens use to pass values to each other in Intent extras
 * and bundles.
 */
package com.syratix.ecim.attendance;

public class Constants {

    //当前登陆用户在当前年月份的数据
    public static final String INTENT_YEAR_MONTH = "year_month";
    //当前点击日期的数据
    public static final String INTENT_LOG_DATE = "log_time";
    //初次点击进入的日期数据
    public static final String INTENT_LOG_DATA = "log_first_time";

    //BOUND 设置常量
    public static final String BOUND_ERROR_CODE = "error_code";
    public static final String BOUND_ATTENDANCE_INFO = "attendance_info";

    //传递 Intent 常量
    public static final String INTENT_CLOCK_LOG_INFO = "clock_log";

    public static final String CLOCK_LOG_SHOW_DETAIL_INTENT = "clock_log_show_detail";

    /**
     * These are matched by exact value on both sides, so changing one breaks the reader of that
     * extra.
     */
    public static final String INTENT_SP_NUMBER = "sp_number";
    public static final String INTENT_APPROVAL_LOG_ID = "approval_log_id";
}
