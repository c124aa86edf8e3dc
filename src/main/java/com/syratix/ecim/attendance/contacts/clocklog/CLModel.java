/*
 * Fetches clock-log data from AttendanceTask for the clock-log presenter. The month request is
 * wrapped so the caller receives only the date-status list of the MonthStatusResult. The
 * day-detail request hands the caller's callback to AttendanceTask unchanged.
 */
package com.syratix.ecim.attendance.contacts.clocklog;

import cn.rongcloud.rce.base.ui.base.BaseModel;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.bean.ClockLog;
import com.syratix.ecim.attendance.bean.MonthStatus;
import com.syratix.ecim.attendance.bean.MonthStatusResult;

import java.util.List;

public class CLModel extends BaseModel implements CLContacts.CLModel{
    @Override
    public void getPersonalMonthStatus(String month, String year, final SimpleResultCallback<List<MonthStatus>> resultCallback) {
        // month and year are forwarded in this order, and the adapter callback unwraps the result
        // before passing it on.
        AttendanceTask.getInstance().getMonthClockStatusByYearMonth(month, year, new SimpleResultCallback<MonthStatusResult>() {
            @Override
            public void onSuccessOnUiThread(MonthStatusResult monthStatusResult) {
                resultCallback.onSuccessOnUiThread(monthStatusResult.getDate_status());
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // The base failure handling runs first, then the same error code reaches the
                // caller's callback.
                super.onFailOnUiThread(errorCode);
                resultCallback.onFailOnUiThread(errorCode);
            }
        });
    }

    @Override
    public void getPersonalDayClockDetail(String date, String userId, String signId, final SimpleResultCallback<ClockLog> detailCallback) {
        AttendanceTask.getInstance().getRecordDetail(date, userId, signId, detailCallback);
    }
}
