/*
 * Declares the contract for the out-of-office clocking screen as three nested interfaces: the view
 * receives results, the presenter takes user actions, and the model makes the backend calls. In
 * CAOutPresenter each request ends in one view callback. That callback is a Success method
 * carrying the parsed result or a Fail method carrying an RceErrorCode. updateLocationInfo reports
 * the nearby place found from a map location.
 */
package com.syratix.ecim.attendance.contacts.clockaction;

import android.content.Context;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.amap.api.location.AMapLocation;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.ClockLog;
import com.syratix.ecim.attendance.bean.LocationInfo;
import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;

public class CAOutContacts {

    /**
     * The presenter calls these from UI-thread callbacks, and each request has a Success and Fail
     * pair. Most success methods carry the server result, but checkInOutWorkSuccess carries
     * nothing.
     */
    public interface ICAOutView
        extends IBaseView
    {

        /**
         * isReset comes back exactly as it was passed to ICAOutPresenter.getAttendanceInfo, paired
         * with the fetched info.
         */
        void getAttendanceInfoSuccess(AttendanceBasicInfo mAttendanceBasicInfo, boolean isReset);

        void getAttendanceInfoFail(RceErrorCode mErrorCode);

        void clockOnCheckSuccess(ClockCheckResult result);

        void clockOnCheckFail(RceErrorCode mErrorCode);

        void checkInSuccess(CheckInResult mResult);

        void checkInFail(RceErrorCode mErrorCode);

        void getOutRecordSuccess(ClockLog log);

        void getOutRecordFail(RceErrorCode mErrorCode);

        void checkInOutWorkSuccess();

        void checkInOutWorkFail(RceErrorCode mErrorCode);

        /**
         * Receives the nearest place as a NearLocation already marked selected, or null when the
         * search fails or finds nothing.
         */
        void updateLocationInfo(NearLocation location);
    }

    public interface ICAOutPresenter
        extends IBasePresenter
    {

        /**
         * Must be called before clockOnCheck and clockOnCheckIn, because both read the rule group
         * and workday flag from this object.
         */
        void setAttendanceBasicInfo(AttendanceBasicInfo mAttendanceBasicInfo);

        void clockOnCheck();

        /**
         * checkTime and checkDate are forwarded unchanged as the check-in time and date.
         */
        void clockOnCheckIn(String checkTime, String checkDate, LocationInfo info);

        void getAttendanceInfo(boolean isReset);

        void getOutRecord(String date);

        void checkInOutWork(double lng, double lat);

        /**
         * Starts an asynchronous place search around the given fix, and the outcome arrives later
         * through ICAOutView.updateLocationInfo.
         */
        void getLocationPoi(Context context, AMapLocation location);
    }

    public interface ICAOutModel{

        /**
         * The numeric flags are ints here, while clockOnCheckIn takes every field, numbers
         * included, as a String.
         */
        void clockOnCheck(String user_id, String group_id,
                    int clock_type, int clock_mode, int is_workday,
                    SimpleResultCallback<ClockCheckResult> callback);


        void clockOnCheckIn(String user_id, String checkin_type, String attnd_remark,
            String is_workday, String check_mode, String checkin_group_id,
            String checkin_group_des, String checkin_time, String checkin_date,
            String checkin_device_id, String checkin_device_model, String checkin_coord_x,
            String checkin_coord_y, String locat_title, String locat_detail,
            String remark_ext, String rel_ext,
            SimpleResultCallback<CheckInResult> callback);

        /**
         * 获取某人考勤信息
         */
        void getAttendanceByUserId(String user_id,
                   SimpleResultCallback<AttendanceBasicInfo> callback);

        void getOutRecordByDate(String date, String user_id, String is_workday, SimpleResultCallback<ClockLog> callback);

        /**
         * Both coordinates arrive already converted to strings.
         */
        void checkInOutWork(String parseX, String parseY, SimpleResultCallback<GsonBaseInfo> callback);
    }
}
