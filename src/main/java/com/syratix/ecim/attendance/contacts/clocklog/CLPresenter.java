/*
 * Drives the clock-log screen. Each request goes to a CLModel created in the constructor, and its
 * result or RceErrorCode is forwarded to the matching view method from the UI-thread callback.
 * Each callback checks getView() first, so a result that arrives after the view is gone is
 * dropped. The day request builds its date and user id locally before calling the model.
 */
package com.syratix.ecim.attendance.contacts.clocklog;

import cn.rongcloud.rce.base.ui.base.BaseXPresenter;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.haibin.calendarview.Calendar;
import com.syratix.ecim.attendance.bean.ClockLog;
import com.syratix.ecim.attendance.bean.MonthStatus;

import java.util.List;

public class CLPresenter extends BaseXPresenter<CLContacts.CLView> implements CLContacts.CLPresenter{

    private CLContacts.CLModel mModel;

    public CLPresenter(CLContacts.CLView view) {
        super(view);
        mModel=new CLModel();
    }

    @Override
    public void getPersonalMonthStatus(String yearStr, String monthStr) {
        // The two strings go to the model in the order received, with no parsing or validation.
        mModel.getPersonalMonthStatus(yearStr, monthStr, new SimpleResultCallback<List<MonthStatus>>() {
            @Override
            public void onSuccessOnUiThread(List<MonthStatus> monthStatuses) {
                if (getView() != null) {
                    getView().getMonthStatusSuccess(monthStatuses);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (getView() != null) {
                    getView().getMonthStatusFail(errorCode);
                }
            }
        });
    }

    @Override
    public void getPersonalDayClockDetail(Calendar selectedCalendar) {
        // Requires the cache to hold the current user's StaffInfo, because getUserId is called on
        // it without a null check.
        StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        // The request date comes from the selected calendar's year, month and day fields,
        // formatted by TimeUtils.
        String date=TimeUtils.formatYearMonthDay(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay());
        mModel.getPersonalDayClockDetail(date, myStaffInfo.getUserId(), "", new SimpleResultCallback<ClockLog>() {
            @Override
            public void onSuccessOnUiThread(ClockLog clockLog) {
                if (getView() != null) {
                    getView().getDayClockDetailSuccess(clockLog);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (getView() != null) {
                    getView().getDayClockDetailFail(errorCode);
                }
            }
        });
    }
}
