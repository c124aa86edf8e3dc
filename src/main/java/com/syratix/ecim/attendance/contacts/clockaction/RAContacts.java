/*
 * Declares the view, presenter and model contracts for a clock-in that carries a reason. The
 * presenter runs a check and a submission, the model sends both with their server parameters, and
 * the view receives each success result or error code.
 */
package com.syratix.ecim.attendance.contacts.clockaction;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.LocationInfo;

public class RAContacts {

    public interface IRAView extends IBaseView {

        public void checkInSuccess(CheckInResult checkInResult);

        public void checkInFail(RceErrorCode errCode);

        public void clockOnCheckSuccess(ClockCheckResult clockCheckResult);

        public void clockOnCheckFail(RceErrorCode errCode);

    }

    /**
     * The submission takes a reason, extra reason text and a location, but no Wi-Fi data.
     */
    public interface IRAPresenter extends IBasePresenter {

        /**
         * 考勤签到检测
         */
        public void clockOnCheck();

        /**
         * 上传考勤签到信息
         *
         * @param checkInReason
         * @param checkInReasonExtra
         * @param locationInfo
         */
        public void clockOnCheckIn(String checkInReason, String checkInReasonExtra, LocationInfo locationInfo);
    }

    /**
     * clockOnCheckIn takes every field as a string, with longitude before latitude, and reports
     * through the callback.
     */
    public interface IRAModel {

        public void clockOnCheck(String userId, String groupId, int source, int checkType, int isWorkday, SimpleResultCallback<ClockCheckResult> callback);

        public void clockOnCheckIn(String userId, String checkType, String source, String isWorkday, String status, String groupId, String groupName, String note, String remarks, String uuid, String deviceType, String lng, String lat, String address, String addressDesc, String wifiName, String wifiMac, SimpleResultCallback<CheckInResult> callback);

    }
}
