/*
 * Declares the contract for a clock-on screen as three nested interfaces: a view, a presenter and
 * a model. The view receives attendance info, clock-on check and check-in results, a location fix
 * and a range verdict. The presenter's clocking actions take a clock type, and its Wi-Fi and
 * location checks take a Context. The three model methods have the same signatures as their
 * counterparts in CAOutContacts.ICAOutModel.
 */
package com.syratix.ecim.attendance.contacts.clockaction;

import android.content.Context;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import com.amap.api.location.AMapLocation;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;

public class CAUDContacts {

    public interface ICAUDView
        extends IBaseView
    {

        void getAttendanceInfoSuccess(AttendanceBasicInfo mAttendanceBasicInfo, boolean isReset);

        void getAttendanceInfoFail(RceErrorCode mErrorCode);

        void clockOnCheckSuccess(ClockCheckResult result);

        void clockOnCheckFail(RceErrorCode mErrorCode);

        void checkInSuccess(CheckInResult mResult);

        void checkInFail(RceErrorCode mErrorCode);

        /**
         * Carries the same isRanging flag that the presenter's range checks take.
         */
        void requestLocation(boolean isRanging);

        /**
         * Delivers the location fix together with a success flag and an outOfChina flag.
         */
        void iniMapLocation(AMapLocation mapLocation, boolean success, boolean outOfChina);

        void isInClockOnRang(boolean around);

    }

    public interface ICAUDPresenter
        extends IBasePresenter
    {

        void setAttendanceBasicInfo(AttendanceBasicInfo mAttendanceBasicInfo);

        void checkWifiOnRange(Context context, boolean isRanging);

        void checkLocationOnRang(Context context, boolean isRanging);

        /**
         * Here the caller supplies the clock type, whereas CAOutPresenter sends a fixed value.
         */
        void clockOnCheck(int clockType);

        void clockOnCheckIn(int clockType);

        void getAttendanceInfo(boolean isReset);

        void checkLocationForClockOn(Context context, int clockType);

        /**
         * Combines a clock type with the isRanging flag that checkWifiOnRange also takes.
         */
        void checkWifiForClockOn(Context context, int clockType, boolean isRanging);
    }

    public interface ICAUDModel{
        void clockOnCheck(String user_id, String group_id,
                    int clock_type, int clock_mode, int is_workday,
                    SimpleResultCallback<ClockCheckResult> callback);

        /**
         * Every check-in field, coordinates and flags included, travels as a String, in the same
         * order as ICAOutModel.clockOnCheckIn.
         */
        void clockOnCheckIn(String user_id, String checkin_type, String attnd_remark,
                    String is_workday, String check_mode, String checkin_group_id,
                    String checkin_group_des, String checkin_time, String checkin_date,
                    String checkin_device_id, String checkin_device_model, String checkin_coord_x,
                    String checkin_coord_y, String locat_title, String locat_detail,
                    String remark_ext, String rel_ext,
                    SimpleResultCallback<CheckInResult> callback);

        void getAttendanceByUserId(String user_id, SimpleResultCallback<AttendanceBasicInfo> callback);
    }
}
