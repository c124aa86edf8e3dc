/*
 * Drives the out-of-office clocking screen. Each action reads the signed-in staff member from
 * CacheTask and calls CAOutModel. On the UI thread it then reports success or failure to the view,
 * if one is attached. The attendance info stored by setAttendanceBasicInfo supplies the group and
 * workday flag for clockOnCheck and clockOnCheckIn, so it has to be set first. getLocationPoi runs
 * a one-item place search around a fix with this presenter as listener, and the result is checked
 * against the latest query and sent to the view as a NearLocation or null.
 */
package com.syratix.ecim.attendance.contacts.clockaction;

import android.content.Context;

import cn.rongcloud.rce.base.ui.base.BaseXPresenter;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.DeviceUtils;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.ClockLog;
import com.syratix.ecim.attendance.bean.ClockLogDetail;
import com.syratix.ecim.attendance.bean.LocationInfo;
import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CAOutPresenter extends BaseXPresenter<CAOutContacts.ICAOutView>
    implements CAOutContacts.ICAOutPresenter, PoiSearch.OnPoiSearchListener{

    /**
     * Created in the constructor, so it exists before any action method can run.
     */
    private CAOutModel mModel ;
    /**
     * Null until setAttendanceBasicInfo runs; clockOnCheck and clockOnCheckIn dereference it and
     * its rule without a check.
     */
    private AttendanceBasicInfo mAttendanceBasicInfo;
    /**
     * Recreated on every getLocationPoi call, with this presenter registered as its listener.
     */
    private PoiSearch mPoiSearch;
    /**
     * Holds the latest query, and onPoiSearched matches each result against whatever is stored
     * here when the callback fires.
     */
    private PoiSearch.Query mQuery;
    /**
     * 搜索当前页
     */
    private int mCurrentPage = 1;

    public CAOutPresenter(CAOutContacts.ICAOutView view) {
        super(view);
        mModel= new CAOutModel();
    }

    @Override
    public void setAttendanceBasicInfo(AttendanceBasicInfo mAttendanceBasicInfo) {
        this.mAttendanceBasicInfo = mAttendanceBasicInfo;
    }

    @Override
    public void clockOnCheck() {
        // The cached staff record supplies the user id and is used without a null check.
        StaffInfo myStaff = CacheTask.getInstance().getMyStaffInfo();
        // The fixed values 1 and 0 go out as clock_type and clock_mode, and the group id comes
        // from the attendance rule.
        mModel.clockOnCheck(myStaff.getUserId(),
                mAttendanceBasicInfo.getAtnd_rule().getGroup_id(),
                1, 0,
                mAttendanceBasicInfo.getIs_workday(),
                new SimpleResultCallback<ClockCheckResult>() {
                    @Override
                    public void onSuccessOnUiThread(ClockCheckResult result) {
                        // The view is looked up when the result arrives and is notified only if it
                        // is not null; every callback below follows this pattern.
                        if (getView() != null){
                            getView().clockOnCheckSuccess(result);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode code) {
                        // The inherited failure handling runs first, and only then is the view
                        // told.
                        super.onFailOnUiThread(code);
                        if (getView() != null){
                            getView().clockOnCheckFail(code);
                        }
                    }
                });
    }

    @Override
    public void clockOnCheckIn(String date, String checkDate, LocationInfo locationInfo) {

        StaffInfo myStaff = CacheTask.getInstance().getMyStaffInfo();
        // Arguments follow the model's order. They are check-in type "1", an empty remark, the
        // workday flag as text, check mode "0", and the rule's group id and name. Next come the
        // time and date as passed, the device Android ID and model, longitude as x and latitude as
        // y, the location title and detail, and two empty extension fields.
        mModel.clockOnCheckIn(myStaff.getUserId(),
                "1",
                "",
                mAttendanceBasicInfo.getIs_workday()+"",
                "0",
                mAttendanceBasicInfo.getAtnd_rule().getGroup_id(),
                mAttendanceBasicInfo.getAtnd_rule().getGroup_name(),
                date,
                checkDate,
                DeviceUtils.getAndroidID(),
                DeviceUtils.getModel(),
                locationInfo.getLongitude()+"",
                locationInfo.getLatitude()+"",
                locationInfo.getLoc_title(),
                locationInfo.getLoc_detail(),
                "",
                "",
                new SimpleResultCallback<CheckInResult>() {
                    @Override
                    public void onSuccessOnUiThread(CheckInResult result) {
                        if (getView() != null){
                            getView().checkInSuccess(result);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode code) {
                        super.onFailOnUiThread(code);
                        if (getView() != null){
                            getView().checkInFail(code);
                        }
                    }
                });
    }

    @Override
    public void getAttendanceInfo(final boolean isReset) {
        StaffInfo myStaff = CacheTask.getInstance().getMyStaffInfo();
        // isReset is captured by the callback, which is why it is final, and is handed back to the
        // view unchanged.
        mModel.getAttendanceByUserId(myStaff.getUserId(),
                new SimpleResultCallback<AttendanceBasicInfo>() {
                    @Override
                    public void onSuccessOnUiThread(AttendanceBasicInfo result) {
                        if (getView() != null){
                            getView().getAttendanceInfoSuccess(result, isReset);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode code) {
                        super.onFailOnUiThread(code);
                        if (getView() != null){
                            getView().getAttendanceInfoFail(code);
                        }
                    }
                });
    }

    @Override
    public void getOutRecord(final String date) {
        StaffInfo myStaff = CacheTask.getInstance().getMyStaffInfo();
        // The workday flag is always sent as "1" for this record request.
        mModel.getOutRecordByDate(date,
                myStaff.getUserId(),
                "1",
                new SimpleResultCallback<ClockLog>() {
                    @Override
                    public void onSuccessOnUiThread(ClockLog result) {
                        // Sorting happens only when the log has at least one item. A null log or
                        // item list still goes to the view as it is.
                        if (result!=null && result.getItems()!=null && result.getItems().size()>0 ){
                            Collections.sort(result.getItems(), new Comparator<ClockLogDetail>() {
                                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                @Override
                                public int compare(ClockLogDetail o1, ClockLogDetail o2) {
                                    // Sorts in place in descending string order of check-in time,
                                    // comparing o2 to o1. For "08:30" and "17:45", the "17:45"
                                    // entry comes first. This matches time order only while every
                                    // value has the same fixed-width format.
                                    return String.valueOf(o2.getCheckin_time()).compareTo(String.valueOf(o1.getCheckin_time()));
                                }
                            });
                        }
                        if (getView() != null){
                            getView().getOutRecordSuccess(result);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode code) {
                        super.onFailOnUiThread(code);
                        if (getView() != null){
                            getView().getOutRecordFail(code);
                        }
                    }
                });
    }

    @Override
    public void checkInOutWork(double lng, double lat) {
        mModel.checkInOutWork(lat +"", lng+"", new SimpleResultCallback<GsonBaseInfo>() {
            @Override
            public void onSuccessOnUiThread(GsonBaseInfo result) {
                if (getView() != null){
                    // The response body is not read; only the fact of success is reported.
                    getView().checkInOutWorkSuccess();
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode code) {
                super.onFailOnUiThread(code);
                if (getView() != null){
                    getView().checkInOutWorkFail(code);
                }
            }
        });
    }

    @Override
    public void getLocationPoi(Context context, AMapLocation mapLocation) {
        // Keyword, type and city are left empty. mCurrentPage is never changed in this class, so
        // page 1 is requested every time.
        mQuery = new PoiSearch.Query("", "", "");
        mQuery.setPageSize(1);// 设置每页最多返回多少条poiitem
        mQuery.setPageNum(mCurrentPage);// 设置查第一页

        mPoiSearch = new PoiSearch(context, mQuery);
        // The search area is a circle of radius 300 around the fix, and LatLonPoint takes latitude
        // first, then longitude.
        mPoiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mapLocation.getLatitude(), mapLocation.getLongitude()), 300));
        // The listener is registered before searching, so the asynchronous result reaches
        // onPoiSearched.
        mPoiSearch.setOnPoiSearchListener(this);
        mPoiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Turns a place search result into a view update. A code other than 1000, a null result or a
     * result without a query gives null, and so does an empty item list.
     */
    public void handlerPoiSearched(PoiResult poiResult, int rCode, PoiSearch.Query query) {

        if (rCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // When the result's query does not equal the expected one, nothing is sent to the
                // view; this is the only outcome with no update.
                if (poiResult.getQuery().equals(query)) {// 是否是同一条

                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据
                    if (poiItems != null && poiItems.size() > 0) {
                        // Only the first item is used, and it is marked selected before it is
                        // shown.
                        NearLocation record = new NearLocation();
                        record.setPoiItem(poiItems.get(0));
                        record.setSelected(true);

                        if (getView() != null) {
                            getView().updateLocationInfo(record);
                        }
                    } else {
                        if (getView() != null) {
                            getView().updateLocationInfo(null);
                        }
                    }

                }
            } else {
                if (getView() != null) {
                    getView().updateLocationInfo(null);
                }
            }
        } else {
            if (getView() != null) {
                getView().updateLocationInfo(null);
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Supplies the current mQuery as the expected query, so each result is matched against the
        // most recent getLocationPoi request.
        handlerPoiSearched(poiResult, i, mQuery);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
