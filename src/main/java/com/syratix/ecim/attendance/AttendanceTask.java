/*
 * Wraps the attendance HTTP endpoints as asynchronous calls on one shared task object obtained
 * through getInstance. Each request method builds a path from the constants, filling any %s slots
 * with String.format. It then pairs that path with either a body map for POST or an empty query
 * map for GET and hands both to the dispatcher's HttpClientHelper. The typed result or
 * RceErrorCode is relayed to the caller's SimpleResultCallback. Only getCheckInInfoByUserId keeps
 * state: on success it stores the basic info and its rule in two static fields, which the getters
 * return afterwards. onLoginSuccess triggers that fetch, so the getters return null until a fetch
 * has succeeded or a setter has been called.
 */
package com.syratix.ecim.attendance;

import android.content.Context;

import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.google.gson.JsonObject;
import com.syratix.ecim.attendance.bean.ApprovalSummary;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.AttendanceInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.ClockLog;
import com.syratix.ecim.attendance.bean.MendLogResult;
import com.syratix.ecim.attendance.bean.MonthOutResult;
import com.syratix.ecim.attendance.bean.MonthStatusResult;
import com.syratix.ecim.attendance.bean.PersonalClockLogsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends ITask so the framework can call onInit and onLoginSuccess on it; every request method
 * reads the inherited taskDispatcher, so they depend on that field being set before they run.
 */
public class AttendanceTask extends ITask {
    /**
     * Paths without %s are used as-is; the others are String.format templates filled in argument
     * order, with userId first and then yearMonth where there are two slots.
     */
    private static final String ATTENDANCE_CHECK_IN = "/attendance/checkin";
    private static final String ATTENDANCE_CHECK_IN_CHECK = "/attendance/checkin/check";
    /**
     * Example: userId "u1" gives /attendance/checkin/u1/basic_info.
     */
    private static final String ATTENDANCE_CHECK_IN_INFO = "/attendance/checkin/%s/basic_info";
    /**
     * Example: userId "u1" and yearMonth "ym" give /attendance/u1/ym/summary; the yearMonth text
     * is inserted unchanged, so its format must match what the server expects.
     */
    private static final String ATTENDANCE_MONTH_SUMMARY = "/attendance/%s/%s/summary";
    /**
     * Only the user goes into this path; the month, record type and status travel in the POST
     * body.
     */
    private static final String ATTENDANCE_MONTH_DETAIL = "/attendance/%s/monthly/detail";
    private static final String ATTENDANCE_RECORD_DETAIL = "/attendance/record/detail";
    private static final String ATTENDANCE_MONTH_STATUS = "/attendance/%s/%s/status";
    private static final String ATTENDANCE_MONTH_UN_MEND = "/attendance/%s/%s/unmend";
    private static final String ATTENDANCE_MONTH_OUT_LOGS = "/attendance/%s/%s/out";
    private static final String ATTENDANCE_CHECKIN_OUTWORK = "/attendance/checkin/check_outwork";

    /**
     * Static, so the cached values are shared by every reference to the class even though they are
     * written through instance setters; both stay null until getCheckInInfoByUserId succeeds or a
     * setter is called.
     */
    private static AttendanceInfo attendanceInfo;
    private static AttendanceBasicInfo attendanceBasicInfo;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once, even across threads.
     */
    private static class SingleTonHolder {
        private static AttendanceTask sIns = new AttendanceTask();
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private AttendanceTask() {
        super();
    }

    public static AttendanceTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
    }

    /**
     * Caches the user's rule at login, so the screens that read getAttendanceInfo() have it
     * before the clock screen is opened.
     */
    @Override
    protected void onLoginSuccess(String userId, StaffInfo staffInfo) {
        // The callback body is empty; the useful work happens inside getCheckInInfoByUserId, which
        // caches the result only because a non-null callback is passed here.
        getCheckInInfoByUserId(userId, new SimpleResultCallback<AttendanceBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(AttendanceBasicInfo attendanceBasicInfo) {
            }
        });
    }

    /**
     * Returns the atnd_rule part of the last successful basic-info fetch, or null before one.
     */
    public AttendanceInfo getAttendanceInfo() {
        return attendanceInfo;
    }

    public void setAttendanceInfo(AttendanceInfo attendanceInfo) {
        this.attendanceInfo = attendanceInfo;
    }

    public AttendanceBasicInfo getAttendanceBasicInfo() {
        return attendanceBasicInfo;
    }

    public void setAttendanceBasicInfo(AttendanceBasicInfo attendanceBasicInfo) {
        this.attendanceBasicInfo = attendanceBasicInfo;
    }

    /**
     * 获取打卡配置信息
     * @param userId 用户 id
     * @param resultCallback 回调接口
     */
    public void getCheckInInfoByUserId(String userId, final SimpleResultCallback<AttendanceBasicInfo> resultCallback) {
        String request = String.format(ATTENDANCE_CHECK_IN_INFO, userId);
        // Single-argument get with no query map, unlike the monthly GET calls below.
        taskDispatcher.getHttpClientHelper().get(request, new HttpClientHelper.Callback<AttendanceBasicInfo>() {
            @Override
            public void onSuccess(AttendanceBasicInfo attendanceBasicInfo) {
                // The cache is updated only inside this null check, so a call with a null callback
                // sends the request but stores nothing.
                if (resultCallback != null) {
                    // The rule is stored before the basic info, and both before the caller is
                    // notified, so the callback can already read them through the getters.
                    setAttendanceInfo(attendanceBasicInfo.getAtnd_rule());
                    setAttendanceBasicInfo(attendanceBasicInfo);
                    resultCallback.onSuccess(attendanceBasicInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode error) {
                // A failure leaves any earlier cached values untouched.
                if (resultCallback != null) {
                    resultCallback.onFail(error);
                }
            }
        });
    }

    /**
     * 在线打卡校验
     *
     * @param userId               用户ID
     * @param groupId              组织ID
     * @param recordType           记录类型
     * @param workDayCheckInType   打卡类型
     * @param dateType             日期类型
     * @param simpleResultCallback 结果回调
     */
    public void clockOnCheck(String userId, String groupId, int recordType, int workDayCheckInType, int dateType, final SimpleResultCallback<ClockCheckResult> simpleResultCallback) {
        // Body map for the POST; the three type codes go as ints here, while clockOnCheckIn sends
        // the same kinds of values as strings.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("group_id", groupId);
        params.put("record_type", recordType);
        params.put("workday_checkin_type", workDayCheckInType);
        params.put("date_type", dateType);
        // Nothing is cached; the ClockCheckResult is handed straight to the caller.
        taskDispatcher.getHttpClientHelper().post(ATTENDANCE_CHECK_IN_CHECK, params, new HttpClientHelper.Callback<ClockCheckResult>() {
            @Override
            public void onSuccess(ClockCheckResult clockCheckResult) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onSuccess(clockCheckResult);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 打卡接口
     *
     * @param userId                       用户 Id
     * @param recordType                   记录类型
     * @param workdayCheckinType           打卡类型
     * @param dateType                     时间类型
     * @param sourceType                   数据源类型
     * @param groupId                      群 id
     * @param groupName                    群名称
     * @param note                         备注信息
     * @param imageUrl                     图片链接
     * @param deviceId                     设备 ID
     * @param deviceVer                    设备版本
     * @param loc_longitude                经度信息
     * @param loc_latitude                 纬度信息
     * @param loc_title                    标题位置
     * @param loc_detail                   详细位置
     * @param wifi_name                    wifi 名称
     * @param wifi_mac                     wifi MAC 地址
     * @param simpleResultCallback         结果回调
     */
    public void clockOnCheckIn(String userId, String recordType, String workdayCheckinType,
                               String dateType, String sourceType, String groupId, String groupName,
                               String note, String imageUrl, String deviceId, String deviceVer,
                               String loc_longitude, String loc_latitude, String loc_title, String loc_detail,
                               String wifi_name, String wifi_mac, final SimpleResultCallback<CheckInResult> simpleResultCallback) {
        // Flat fields go straight into the map; device, location and Wi-Fi details are grouped
        // into nested JsonObjects under device_info, location and wifi_info.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("record_type", recordType);
        params.put("workday_checkin_type", workdayCheckinType);
        params.put("date_type", dateType);
        params.put("source_type", sourceType);
        params.put("group_id", groupId);
        params.put("group_name", groupName);
        params.put("note", note);
        // The key is img_url even though the parameter is named imageUrl.
        params.put("img_url", imageUrl);
        // Gson's addProperty stores a null String as JsonNull, so missing device, location or
        // Wi-Fi values still create their keys inside the nested objects.
        JsonObject device_info_Object = new JsonObject();
        device_info_Object.addProperty("device_id", deviceId);
        device_info_Object.addProperty("device_ver", deviceVer);
        params.put("device_info", device_info_Object);
        JsonObject locationObject = new JsonObject();
        // Coordinates are passed as strings, not numbers, so the caller decides their formatting
        // and precision.
        locationObject.addProperty("loc_longitude", loc_longitude);
        locationObject.addProperty("loc_latitude", loc_latitude);
        locationObject.addProperty("loc_title", loc_title);
        locationObject.addProperty("loc_detail", loc_detail);
        params.put("location", locationObject);
        JsonObject wifi_info_Object = new JsonObject();
        wifi_info_Object.addProperty("wifi_name", wifi_name);
        wifi_info_Object.addProperty("wifi_mac", wifi_mac);
        params.put("wifi_info", wifi_info_Object);
        // One POST carries the whole record; no local state changes whether it succeeds or fails.
        taskDispatcher.getHttpClientHelper().post(ATTENDANCE_CHECK_IN, params, new HttpClientHelper.Callback<CheckInResult>() {
            @Override
            public void onSuccess(CheckInResult checkInResult) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onSuccess(checkInResult);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 通过年月获取月汇总数据
     *
     * @param userId
     * @param yearMonth
     * @param simpleResultCallback
     */
    public void getMonthSummaryByYearMonth(String userId, String yearMonth, final SimpleResultCallback<ApprovalSummary> simpleResultCallback) {
        String url = String.format(ATTENDANCE_MONTH_SUMMARY, userId, yearMonth);
        // Empty query map: the user and month are carried only in the path.
        HashMap<String, String> map = new HashMap<>();
        taskDispatcher.getHttpClientHelper().get(url, map, new HttpClientHelper.Callback<ApprovalSummary>() {
            @Override
            public void onSuccess(ApprovalSummary approvalSummary) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onSuccess(approvalSummary);
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onFail(rceErrorCode);
                }
            }
        });
    }

    /**
     * 通过年月获取月详细数据
     *
     * @param userId
     * @param yearMonth
     * @param recordType
     * @param status
     * @param simpleResultCallback
     */
    public void getMonthDetailByYearMonth(String userId, String yearMonth, String recordType, String status, final SimpleResultCallback<PersonalClockLogsResult> simpleResultCallback) {
        // Example: userId "u1" posts to /attendance/u1/monthly/detail with year_month, record_type
        // and status in the body.
        String url = String.format(ATTENDANCE_MONTH_DETAIL, userId);
        Map<String, Object> params = new HashMap<>();
        params.put("year_month", yearMonth);
        params.put("record_type", recordType);
        params.put("status", status);
        taskDispatcher.getHttpClientHelper().post(url, params, new HttpClientHelper.Callback<PersonalClockLogsResult>() {
            @Override
            public void onSuccess(PersonalClockLogsResult clockLogsResult) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onSuccess(clockLogsResult);
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onFail(rceErrorCode);
                }
            }
        });
    }

    /**
     * 请求某一天的打卡记录
     *
     * @param date
     * @param userId
     * @param recordType
     * @param simpleResultCallback
     */
    public void getRecordDetail(String date, String userId, String recordType, final SimpleResultCallback<ClockLog> simpleResultCallback) {
        // The date string is sent as given; no parsing or validation happens here.
        Map<String, Object> params = new HashMap<>();
        params.put("date", date);
        params.put("user_id", userId);
        params.put("record_type", recordType);
        // Fixed path; the user comes from the body, unlike the monthly endpoints where it is part
        // of the URL.
        taskDispatcher.getHttpClientHelper().post(ATTENDANCE_RECORD_DETAIL, params, new HttpClientHelper.Callback<ClockLog>() {
            @Override
            public void onSuccess(ClockLog clockLog) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onSuccess(clockLog);
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onFail(rceErrorCode);
                }
            }
        });
    }

    /**
     * 获取月汇总考勤统计数据
     *
     * @param userId               用户 Id
     * @param yearMonth            年、月
     * @param simpleResultCallback 回调接口
     */
    public void getMonthClockStatusByYearMonth(String userId, String yearMonth, final SimpleResultCallback<MonthStatusResult> simpleResultCallback) {
        // Same user-then-month path shape as the summary call, for example
        // /attendance/u1/ym/status.
        String url = String.format(ATTENDANCE_MONTH_STATUS, userId, yearMonth);
        HashMap<String, String> map = new HashMap<>();
        taskDispatcher.getHttpClientHelper().get(url, map, new HttpClientHelper.Callback<MonthStatusResult>() {

            @Override
            public void onSuccess(MonthStatusResult monthStatusResult) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onSuccess(monthStatusResult);
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onFail(rceErrorCode);
                }
            }
        });
    }

    /**
     * 获取考勤异常详情
     *
     * @param userId 用户 id
     * @param yearMonth 年、月
     * @param simpleResultCallback 回调接口
     */
    public void getMonthUnMendLog(String userId, String yearMonth, final SimpleResultCallback<MendLogResult> simpleResultCallback) {
        // For example /attendance/u1/ym/unmend, fetched with an empty query map.
        String url = String.format(ATTENDANCE_MONTH_UN_MEND, userId, yearMonth);
        HashMap<String, String> params = new HashMap<>();
        taskDispatcher.getHttpClientHelper().get(url, params, new HttpClientHelper.Callback<MendLogResult>() {
            @Override
            public void onSuccess(MendLogResult result) {
                if (null != simpleResultCallback) {
                    simpleResultCallback.onSuccess(result);
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (null != simpleResultCallback) {
                    simpleResultCallback.onFail(rceErrorCode);
                }
            }
        });
    }

    /**
     * 获取外勤打卡记录
     *
     * @param userId 用户 id
     * @param yearMonth 年、月
     * @param simpleResultCallback 回调接口
     */
    public void getPersonalMonthOutLog(String userId, String yearMonth, final SimpleResultCallback<MonthOutResult> simpleResultCallback) {
        // For example /attendance/u1/ym/out, fetched with an empty query map.
        String url = String.format(ATTENDANCE_MONTH_OUT_LOGS, userId, yearMonth);
        HashMap<String, String> params = new HashMap<>();
        taskDispatcher.getHttpClientHelper().get(url, params, new HttpClientHelper.Callback<MonthOutResult>() {
            @Override
            public void onSuccess(MonthOutResult result) {
                if (null != simpleResultCallback) {
                    simpleResultCallback.onSuccess(result);
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (null != simpleResultCallback) {
                    simpleResultCallback.onFail(rceErrorCode);
                }
            }
        });
    }

    /**
     * 外出打卡校验
     *
     * @param locLongitude         经度信息
     * @param locLatitude          纬度信息
     * @param simpleResultCallback 回调接口
     */
    public void checkInOutWork(String locLongitude, String locLatitude, final SimpleResultCallback<GsonBaseInfo> simpleResultCallback) {
        // Only the coordinates are sent; no user id is included in this body.
        Map<String, Object> params = new HashMap<>();
        params.put("loc_longitude", locLongitude);
        params.put("loc_latitude", locLatitude);
        // The reply is the plain GsonBaseInfo base type rather than a dedicated result class.
        taskDispatcher.getHttpClientHelper().post(ATTENDANCE_CHECKIN_OUTWORK, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
                if (null != simpleResultCallback) {
                    simpleResultCallback.onSuccess(result);
                }
            }

            @Override
            public void onFail(RceErrorCode rceErrorCode) {
                if (null != simpleResultCallback) {
                    simpleResultCallback.onFail(rceErrorCode);
                }
            }
        });
    }
}
