/*
 * Decides whether the user may clock in, by matching the connected Wi-Fi network or the current
 * location against the attendance rule, and then sends clock checks and clock-ins through
 * CAUDModel. setAttendanceBasicInfo must supply the rule before any range check or server call
 * that reads it. The range checks fill two shared fields, one for location and one for Wi-Fi, and
 * clockOnCheckIn sends both of them. checkWifiForClockOn tries Wi-Fi first and can fall back to
 * checkLocationForClockOn, and either one submits on a match. View calls are made only after a
 * null check of getView(), so results that arrive after the view is gone are dropped.
 */
package com.syratix.ecim.attendance.contacts.clockaction;

import android.content.Context;

import cn.rongcloud.rce.base.location.MyLocationManager;
import cn.rongcloud.rce.base.ui.base.BaseXPresenter;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.LocationInfo;
import com.syratix.ecim.attendance.bean.WifiInfo;
import com.syratix.ecim.attendance.ui.clockon.clockon.ClockOnCalculator;
import com.syratix.ecim.attendance.ui.clockon.clockon.LocationCalculator;
import com.syratix.ecim.attendance.ui.clockon.clockon.WifiCalculator;

import io.rong.common.RLog;

public class CAUDPresenter extends BaseXPresenter<CAUDContacts.ICAUDView> implements CAUDContacts.ICAUDPresenter {

    private static final String TAG = CAUDPresenter.class.getSimpleName();
    private CAUDModel mModel = new CAUDModel();
    /**
     * The range checks, clockOnCheck and clockOnCheckIn all read the rule through this reference,
     * so calling them before setAttendanceBasicInfo throws a NullPointerException.
     */
    private AttendanceBasicInfo mAttendanceBasicInfo;  // 备份的attendanceBasicInfo
    /**
     * Filled only when a location check finds the fix in range while a view is attached, and in
     * checkLocationOnRang only outside show-only mode. Nothing here clears it, so an earlier
     * in-range fix is sent until a later one replaces it.
     */
    private LocationInfo mCurrentClockLocationInfo = new LocationInfo(); // 地理位置信息的上传
    /**
     * Filled only when a Wi-Fi check matches while a view is attached, and like the location field
     * it is never cleared here, so the last matched network stays in later uploads.
     */
    private WifiInfo mCurrentClockWifiInfo = new WifiInfo(); // wifi信息的上传

    public CAUDPresenter(CAUDContacts.ICAUDView list) {
        super(list);
    }

    /**
     * 检查的位置是否在打卡范围之内
     *
     * @param context
     */
    @Override
    public void checkLocationOnRang(Context context, boolean isOnlyShowLocation) {
        // 检查地理位置是否有范围
        MyLocationManager.getInstance().initClient(context);
        // The listener runs once a fix succeeds or fails. With isOnlyShowLocation true only the
        // map is updated: the fix is not stored for upload and no in-range or out-of-range signal
        // is sent.
        MyLocationManager.getInstance().startLocationForSignIn(new MyLocationManager.MyLocationChangeListener() {
            @Override
            public void onMyLocationChanged(boolean success, AMapLocation location) {
                // 计算器
                ClockOnCalculator clockOnCalculator = new ClockOnCalculator();
                if (success) {
                    RLog.d(TAG, "checkClockOnRang location -->" + location.getLatitude() + " and " + location.getLongitude());
                    // 地理位置
                    LocationCalculator locationCalculator = new LocationCalculator();
                    // The allowed places come from the rule's location list, and the
                    // CalculatorTool carries the fix's latitude and longitude with an empty
                    // network id, where the Wi-Fi checks pass a BSSID instead.
                    locationCalculator.setLocationList(mAttendanceBasicInfo.getAtnd_rule().getLoc_infos());
                    clockOnCalculator.setClockOnStrategy(locationCalculator);
                    // 区域是否在打卡地理范围
                    boolean isInRange = clockOnCalculator.calculateRange(new ClockOnCalculator.CalculatorTool(location.getLatitude(), location.getLongitude(), ""));
                    if (isInRange) {
                        // Only a real check stores the fix, so a show-only lookup cannot replace
                        // the coordinates and names that clockOnCheckIn will upload.
                        if (getView() != null && !isOnlyShowLocation) {
                            // 初始化经度和位置(供上传)
                            mCurrentClockLocationInfo.setLatitude(location.getLatitude());
                            mCurrentClockLocationInfo.setLongitude(location.getLongitude());
                            mCurrentClockLocationInfo.setLoc_title(location.getPoiName());
                            mCurrentClockLocationInfo.setLoc_detail(location.getAddress());
                            // 在范围 (设置可以点击)
                            if (getView() != null) {
                                getView().isInClockOnRang(true);
                            }
                        }
                        // 初始化
                        if (getView() != null) {
                            // The third argument is true here and false in the out-of-range
                            // branch, and the map is updated in both modes.
                            getView().iniMapLocation(location, true, true);
                        }
                    } else {
                        // 不在打卡的地理范围
                        if (getView() != null && !isOnlyShowLocation) {
                            getView().isInClockOnRang(false);
                        }
                        // 初始化
                        if (getView() != null) {
                            getView().iniMapLocation(location, true, false);
                        }
                    }
                } else {
                    // 不在打卡的地理范围
                    if (getView() != null && !isOnlyShowLocation) {
                        // A failed fix gives no map update and does not read the location, and
                        // only a real check reports out of range.
                        getView().isInClockOnRang(false);
                    }

                }
            }
        });
    }

    /**
     * Matches the connected network's BSSID against the rule's Wi-Fi list. On a match the view
     * hears it is in range and, when isNeedLocation is true, also gets requestLocation(true). With
     * no match, or no Wi-Fi at all, isNeedLocation true gives only requestLocation(false) and no
     * out-of-range signal.
     */
    @Override
    public void checkWifiOnRange(Context context, boolean isNeedLocation) {
        // Without a Wi-Fi connection the rule is not read and no comparison is made.
        if (NetworkUtils.isWifiConnected()) {
            // 计算器
            ClockOnCalculator clockOnCalculator = new ClockOnCalculator();
            WifiCalculator wifiCalculator = new WifiCalculator();
            wifiCalculator.setWifiInfos(mAttendanceBasicInfo.getAtnd_rule().getWifimac_infos());
            clockOnCalculator.setClockOnStrategy(wifiCalculator);
            // 区域是否在打卡地理范围
            boolean isInRange = clockOnCalculator.calculateRange(new ClockOnCalculator.CalculatorTool(0, 0, wifiCalculator.getWifiBSSID()));
            // Only the BSSID carries data in this comparison, and both coordinates passed to
            // CalculatorTool are 0.
            if (isInRange) {
                // The matched network is stored for upload only while a view is attached.
                if (getView() != null) {
                    // 初始化wifi表示信息
                    mCurrentClockWifiInfo.setWifi_mac(wifiCalculator.getWifiBSSID());
                    mCurrentClockWifiInfo.setWifi_name(wifiCalculator.getWifiName());
                    // 在范围 (设置可以点击)
                    getView().isInClockOnRang(true);
                    // 请求定位
                    if (isNeedLocation) {
                        getView().requestLocation(true);
                    }
                }
            } else {
                // When location is needed, the view is asked to locate with false instead of being
                // told it is out of range.
                if (isNeedLocation) {
                    if (getView() != null) {
                        getView().requestLocation(false);
                    }
                } else {
                    if (getView() != null) {
                        getView().isInClockOnRang(false);
                    }
                }
            }
        } else {
            // 请求定位
            if (isNeedLocation) {
                if (getView() != null) {
                    getView().requestLocation(false);
                }
            } else {
                if (getView() != null) {
                    getView().isInClockOnRang(false);
                }
            }
        }
    }

    /**
     * 设置打卡对象的数据源
     *
     * @param attendanceBasicInfo
     */
    @Override
    public void setAttendanceBasicInfo(AttendanceBasicInfo attendanceBasicInfo) {
        // Stored by reference as given, and every later rule read goes through it.
        this.mAttendanceBasicInfo = attendanceBasicInfo;
    }

    @Override
    public void clockOnCheck(int checkType) {
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // Sends the cached staff user's id, the rule's group id, a fixed 0, checkType and the
        // workday flag. The result or error code is passed to the view through the UI-thread
        // callbacks.
        mModel.clockOnCheck(staffInfo.getUserId(), mAttendanceBasicInfo.getAtnd_rule().getGroup_id(), 0, checkType, mAttendanceBasicInfo.getIs_workday(), new SimpleResultCallback<ClockCheckResult>() {
            @Override
            public void onSuccessOnUiThread(ClockCheckResult clockCheckResult) {
                if (getView() != null) {
                    getView().clockOnCheckSuccess(clockCheckResult);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errCode) {
                // The base failure handling runs first; if the view is gone, only that handling
                // runs.
                super.onFailOnUiThread(errCode);
                if (getView() != null) {
                    getView().clockOnCheckFail(errCode);
                }
            }
        });
    }

    @Override
    public void clockOnCheckIn(int checkType) {
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // Uploads the stored location and Wi-Fi fields, so a check that never matched leaves its
        // field at the initial or last stored value. Longitude goes before latitude, and checkType
        // is sent as text in the third position after a fixed "0". The two empty text slots are
        // the ones RAPresenter fills with a reason.
        mModel.clockOnCheckIn(staffInfo.getUserId(), "0", String.valueOf(checkType), String.valueOf(mAttendanceBasicInfo.getIs_workday()), "0", mAttendanceBasicInfo.getAtnd_rule().getGroup_id(), mAttendanceBasicInfo.getAtnd_rule().getGroup_name(), "", "", DeviceUtils.getAndroidID(), DeviceUtils.getModel(), String.valueOf(mCurrentClockLocationInfo.getLongitude()), String.valueOf(mCurrentClockLocationInfo.getLatitude()), mCurrentClockLocationInfo.getLoc_title(), mCurrentClockLocationInfo.getLoc_detail(), mCurrentClockWifiInfo.getWifi_name(), mCurrentClockWifiInfo.getWifi_mac(), new SimpleResultCallback<CheckInResult>() {
            @Override
            public void onSuccessOnUiThread(CheckInResult checkInResult) {
                if (getView() != null) {
                    // The location title, detail and Wi-Fi name shown with the result are copied
                    // from this presenter's stored fields, not taken from the reply.
                    checkInResult.setLoc_title(mCurrentClockLocationInfo.getLoc_title());
                    checkInResult.setLoc_detail(mCurrentClockLocationInfo.getLoc_detail());
                    checkInResult.setWifi_name(mCurrentClockWifiInfo.getWifi_name());
                    getView().checkInSuccess(checkInResult);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errCode) {
                super.onFailOnUiThread(errCode);
                if (getView() != null) {
                    getView().checkInFail(errCode);
                }
            }
        });
    }

    /**
     * 获取打卡信息
     */
    @Override
    public void getAttendanceInfo(boolean isReset) {
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // The fetched info goes straight to the view together with isReset and is not stored here;
        // mAttendanceBasicInfo changes only through setAttendanceBasicInfo.
        mModel.getAttendanceByUserId(staffInfo.getUserId(), new SimpleResultCallback<AttendanceBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(AttendanceBasicInfo attendanceBasicInfo) {
                if (getView() != null) {
                    getView().getAttendanceInfoSuccess(attendanceBasicInfo, isReset);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errCode) {
                super.onFailOnUiThread(errCode);
                if (getView() != null) {
                    getView().getAttendanceInfoFail(errCode);
                }
            }
        });
    }

    /**
     * 检查wifi是否可用(是否可用 打卡)
     *
     * @param context
     */
    @Override
    public void checkWifiForClockOn(Context context, int checkType, boolean isUploadLocationAfterFail) {
        // Clock-in that tries Wi-Fi first: a matching network is stored and submitted at once.
        // Otherwise, with isUploadLocationAfterFail true, it falls back to
        // checkLocationForClockOn, which submits if the location matches. Without that flag it
        // only reports out of range.
        if (NetworkUtils.isWifiConnected()) {
            // 计算器
            ClockOnCalculator clockOnCalculator = new ClockOnCalculator();
            WifiCalculator wifiCalculator = new WifiCalculator();
            wifiCalculator.setWifiInfos(mAttendanceBasicInfo.getAtnd_rule().getWifimac_infos());
            clockOnCalculator.setClockOnStrategy(wifiCalculator);
            // 区域是否在打卡地理范围
            boolean isInRange = clockOnCalculator.calculateRange(new ClockOnCalculator.CalculatorTool(0, 0, wifiCalculator.getWifiBSSID()));
            if (isInRange) {
                if (getView() != null) {
                    // 初始化wifi表示信息
                    mCurrentClockWifiInfo.setWifi_mac(wifiCalculator.getWifiBSSID());
                    mCurrentClockWifiInfo.setWifi_name(wifiCalculator.getWifiName());
                    // 在范围 (设置可以点击)
                    getView().isInClockOnRang(true);
                    // 请求定位
                    if (isUploadLocationAfterFail) {
                        // requestLocation is only a view call and clockOnCheckIn follows at once,
                        // so this upload carries whatever location was stored earlier, not a fix
                        // from this request.
                        getView().requestLocation(true);
                    }
                    // The submission sits inside the view null check, so nothing is sent when no
                    // view is attached.
                    clockOnCheckIn(checkType);
                }
            } else {
                if (isUploadLocationAfterFail) {
                    checkLocationForClockOn(context, checkType);
                } else {
                    if (getView() != null) {
                        getView().isInClockOnRang(false);
                    }
                }
            }
        } else {
            // wifi未连接
            if (isUploadLocationAfterFail) {
                checkLocationForClockOn(context, checkType);
            } else {
                if (getView() != null) {
                    getView().isInClockOnRang(false);
                }
            }
        }
    }

    /**
     * 定位到用户的地理位置
     *
     * @param context
     */
    @Override
    public void checkLocationForClockOn(Context context, int checkType) {
        // 检查地理位置是否有范围
        MyLocationManager.getInstance().initClient(context);
        // Works like checkLocationOnRang without the show-only mode, but an in-range fix with a
        // view attached is stored and submitted at once. The stored Wi-Fi fields keep their last
        // values and are sent in that same upload.
        MyLocationManager.getInstance().startLocationForSignIn(new MyLocationManager.MyLocationChangeListener() {
            @Override
            public void onMyLocationChanged(boolean success, AMapLocation location) {
                // 计算器
                ClockOnCalculator clockOnCalculator = new ClockOnCalculator();
                if (success) {
                    RLog.d(TAG, "checkClockOnRang location -->" + location.getLatitude() + " and " + location.getLongitude());
                    // 地理位置
                    LocationCalculator locationCalculator = new LocationCalculator();
                    locationCalculator.setLocationList(mAttendanceBasicInfo.getAtnd_rule().getLoc_infos());
                    clockOnCalculator.setClockOnStrategy(locationCalculator);
                    // 区域是否在打卡地理范围
                    boolean isInRange = clockOnCalculator.calculateRange(new ClockOnCalculator.CalculatorTool(location.getLatitude(), location.getLongitude(), ""));
                    if (isInRange) {
                        if (getView() != null) {
                            // 初始化经度和位置(供上传)
                            mCurrentClockLocationInfo.setLatitude(location.getLatitude());
                            mCurrentClockLocationInfo.setLongitude(location.getLongitude());
                            mCurrentClockLocationInfo.setLoc_title(location.getPoiName());
                            mCurrentClockLocationInfo.setLoc_detail(location.getAddress());
                            // 在范围 (设置可以点击)
                            getView().isInClockOnRang(true);
                            // The fields are set before clockOnCheckIn runs, so the upload carries
                            // this fix; an out-of-range or failed fix sends nothing.
                            getView().iniMapLocation(location, true, true);
                            // 上传
                            clockOnCheckIn(checkType);
                        }
                    } else {
                        // 不在打卡的地理范围
                        if (getView() != null) {
                            getView().isInClockOnRang(false);
                        }
                        // 初始化
                        if (getView() != null) {
                            getView().iniMapLocation(location, true, false);
                        }
                    }
                } else {
                    // A failed fix only reports out of range and leaves the map untouched.
                    if (getView() != null) {
                        // 不在打卡的地理范围
                        getView().isInClockOnRang(false);
                    }
                }
            }
        });
    }
}
