/*
 * Runs a clock check and a clock-in that carries a reason. Both calls read the attendance rule
 * from the AttendanceTask instance and the user from the cached staff info, send through RAModel,
 * and pass the result or error code to the view if one is still attached.
 */
package com.syratix.ecim.attendance.contacts.clockaction;

import cn.rongcloud.rce.base.ui.base.BaseXPresenter;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.blankj.utilcode.util.DeviceUtils;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.LocationInfo;

public class RAPresenter extends BaseXPresenter<RAContacts.IRAView> implements RAContacts.IRAPresenter {

    private RAModel mModel = new RAModel();

    public RAPresenter(RAContacts.IRAView list) {
        super(list);
    }

    @Override
    public void clockOnCheck() {
        // The rule comes from the AttendanceTask singleton rather than a field, so each call uses
        // whatever that instance holds at call time.
        AttendanceBasicInfo basicInfo = AttendanceTask.getInstance().getAttendanceBasicInfo();
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // CAUDPresenter.clockOnCheck passes 0 and then the caller's check type in these two
        // positions; this call passes 1 and then 0.
        mModel.clockOnCheck(staffInfo.getUserId(), basicInfo.getAtnd_rule().getGroup_id(), 1, 0, basicInfo.getIs_workday(), new SimpleResultCallback<ClockCheckResult>() {
            @Override
            public void onSuccessOnUiThread(ClockCheckResult clockCheckResult) {
                if (getView() != null) {
                    getView().clockOnCheckSuccess(clockCheckResult);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errCode) {
                super.onFailOnUiThread(errCode);
                if (getView() != null) {
                    getView().clockOnCheckFail(errCode);
                }
            }
        });
    }

    @Override
    public void clockOnCheckIn(String checkInReason, String checkInReasonExtra, LocationInfo locationInfo) {
        AttendanceBasicInfo basicInfo = AttendanceTask.getInstance().getAttendanceBasicInfo();
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // The positions after the user id are "1" and an empty string, where CAUDPresenter sends
        // "0" and the check type. The reason pair fills the two text slots that CAUDPresenter
        // leaves empty, and both Wi-Fi slots at the end are empty.
        mModel.clockOnCheckIn(staffInfo.getUserId(), "1", "", String.valueOf(basicInfo.getIs_workday()), "0",
                basicInfo.getAtnd_rule().getGroup_id(), basicInfo.getAtnd_rule().getGroup_name(),
                checkInReason, checkInReasonExtra,
                DeviceUtils.getAndroidID(), DeviceUtils.getModel(),
                String.valueOf(locationInfo.getLongitude()), String.valueOf(locationInfo.getLatitude()), locationInfo.getLoc_title(), locationInfo.getLoc_detail(),
                "", "", new SimpleResultCallback<CheckInResult>() {
                    @Override
                    public void onSuccessOnUiThread(CheckInResult checkInResult) {
                        if (getView() != null) {
                            getView().checkInSuccess(checkInResult);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errCode) {
                        // The base failure handling runs before the view is told, and only it runs
                        // once the view is gone.
                        super.onFailOnUiThread(errCode);
                        if (getView() != null) {
                            getView().checkInFail(errCode);
                        }
                    }
                });
    }
}
