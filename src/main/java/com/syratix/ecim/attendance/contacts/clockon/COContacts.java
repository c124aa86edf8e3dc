/*
 * Defines the contract of the clock-on screen. The presenter takes no arguments for its attendance
 * request, and the model looks attendance up by user id. The view gets either an
 * AttendanceBasicInfo or an RceErrorCode.
 */
package com.syratix.ecim.attendance.contacts.clockon;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;

public class COContacts {
    public interface ICOView extends IBaseView {
        void getAttendanceInfoSuccess(AttendanceBasicInfo basicInfo);
        void getAttendanceInfoFail(RceErrorCode errorCode);
    }

    public interface ICOPresenter extends IBasePresenter {
        void getAttendanceInfo();
    }

    public interface ICOModel {
        void getAttendanceByUserId(String userId, SimpleResultCallback<AttendanceBasicInfo> infoCallback);
    }
}
