/*
 * Implements the out-of-office model by handing each call straight to the AttendanceTask
 * singleton, with the arguments in the same order and the caller's callback passed through. It
 * keeps no state of its own, so results and errors reach the presenter only through those
 * callbacks.
 */
package com.syratix.ecim.attendance.contacts.clockaction;

import cn.rongcloud.rce.base.ui.base.BaseModel;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.ClockLog;

public class CAOutModel extends BaseModel implements CAOutContacts.ICAOutModel {
    @Override
    public void clockOnCheck(String user_id, String group_id, int clock_type, int clock_mode, int is_workday, SimpleResultCallback<ClockCheckResult> callback) {
        // Flags are passed exactly as given, and CAOutPresenter sends clock_type 1 and clock_mode
        // 0.
        AttendanceTask.getInstance().clockOnCheck(user_id, group_id, clock_type, clock_mode, is_workday , callback);
    }

    @Override
    public void clockOnCheckIn(String user_id, String checkin_type, String attnd_remark,
                    String is_workday, String check_mode, String checkin_group_id,
                    String checkin_group_des, String checkin_time, String checkin_date,
                    String checkin_device_id, String checkin_device_model, String checkin_coord_x,
                    String checkin_coord_y, String locat_title, String locat_detail,
                    String remark_ext, String rel_ext,
                    SimpleResultCallback<CheckInResult> callback) {
        // All seventeen strings go through by position. A caller that swaps two of them gets no
        // error, only misplaced values in the request.
        AttendanceTask.getInstance().clockOnCheckIn(user_id, checkin_type, attnd_remark,
                is_workday, check_mode, checkin_group_id,
                checkin_group_des, checkin_time, checkin_date,
                checkin_device_id, checkin_device_model, checkin_coord_x,
                checkin_coord_y, locat_title, locat_detail,
                remark_ext, rel_ext, callback);
    }

    @Override
    public void getAttendanceByUserId(String user_id, SimpleResultCallback<AttendanceBasicInfo> callback) {
        // Forwards to AttendanceTask.getCheckInInfoByUserId, a one-to-one call under a different
        // method name.
        AttendanceTask.getInstance().getCheckInInfoByUserId(user_id, callback);
    }

    @Override
    public void getOutRecordByDate(String date, String user_id, String is_workday, SimpleResultCallback<ClockLog> callback) {
        // Forwards to AttendanceTask.getRecordDetail, with the date first as in this method's own
        // parameter order.
        AttendanceTask.getInstance().getRecordDetail(date, user_id, is_workday, callback);
    }

    @Override
    public void checkInOutWork(String parseX, String parseY, SimpleResultCallback<GsonBaseInfo> callback) {
        // The coordinate strings are formatted by the presenter before they reach this call.
        AttendanceTask.getInstance().checkInOutWork(parseX, parseY, callback);
    }


}
