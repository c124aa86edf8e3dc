/*
 * Groups the three contracts of the clock-log screen. The view receives month statuses or a day's
 * ClockLog, or an RceErrorCode on failure. The presenter takes a year and month string or a
 * selected calendar day, and the model fetches both through SimpleResultCallback.
 */
package com.syratix.ecim.attendance.contacts.clocklog;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import com.haibin.calendarview.Calendar;
import com.syratix.ecim.attendance.bean.ClockLog;
import com.syratix.ecim.attendance.bean.MonthStatus;

import java.util.List;

public class CLContacts {

    /**
     * Each request has a matching Success and Fail method, and the presenter calls at most one of
     * them per request.
     */
    public interface CLView extends IBaseView{

        void getMonthStatusSuccess(List<MonthStatus> statuses);

        void getMonthStatusFail(RceErrorCode errorCode);

        void getDayClockDetailSuccess(ClockLog clockLogs);

        void getDayClockDetailFail(RceErrorCode errorCode);
    }

    public interface CLPresenter extends IBasePresenter{

        void getPersonalMonthStatus(String yearStr, String monthStr);

        void getPersonalDayClockDetail(Calendar selectedCalendar);
    }

    public interface CLModel {

        void getPersonalMonthStatus(String month, String year, SimpleResultCallback<List<MonthStatus>> callback);

        void getPersonalDayClockDetail(String date, String userId, String signId, SimpleResultCallback<ClockLog> detailCallback);
    }

}
