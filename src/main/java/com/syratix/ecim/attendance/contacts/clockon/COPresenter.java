/*
 * Loads the current user's attendance info for the clock-on view. It reads the user id from
 * CacheTask, queries a COModel created in the constructor, and forwards the AttendanceBasicInfo or
 * RceErrorCode to the view. Both callbacks skip the view when getView() returns null.
 */
package com.syratix.ecim.attendance.contacts.clockon;

import cn.rongcloud.rce.base.ui.base.BaseXPresenter;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;

public class COPresenter extends BaseXPresenter<COContacts.ICOView> implements COContacts.ICOPresenter{
    private final static String TAG = COPresenter.class.getSimpleName();

    private COContacts.ICOModel mModel;

    public COPresenter(COContacts.ICOView view) {
        super(view);
        mModel = new COModel();
    }

    @Override
    public void getAttendanceInfo() {
        // Needs the cache to already hold the user's StaffInfo, since getUserId is called on it
        // without a null check.
        StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        mModel.getAttendanceByUserId(myStaffInfo.getUserId(), new SimpleResultCallback<AttendanceBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(AttendanceBasicInfo attendanceBasicInfo) {
                if (getView() != null) {
                    getView().getAttendanceInfoSuccess(attendanceBasicInfo);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // The base failure handling runs before the view is told.
                super.onFailOnUiThread(errorCode);
                if (getView() != null) {
                    getView().getAttendanceInfoFail(errorCode);
                }
            }
        });
    }
}
