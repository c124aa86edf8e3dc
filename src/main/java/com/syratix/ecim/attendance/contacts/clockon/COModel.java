/*
 * Looks up attendance info by passing the user id and the caller's callback straight to
 * AttendanceTask, with no wrapping of success or failure.
 */
package com.syratix.ecim.attendance.contacts.clockon;

import cn.rongcloud.rce.base.ui.base.BaseModel;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;

public class COModel extends BaseModel implements COContacts.ICOModel {
    @Override
    public void getAttendanceByUserId(String userId, SimpleResultCallback<AttendanceBasicInfo> infoCallback) {
        AttendanceTask.getInstance().getCheckInInfoByUserId(userId, infoCallback);
    }

}
