/*
 * Shows, on an AMap map, where the signed-in staff member clocked out of office during one month.
 * onCreate reads the month from the intent extra "clock_log_show_detail", sets the title and
 * creates the map view, then runs initMap before initData, because initData's callback draws on
 * the mAMap that initMap obtains. initData requests that month's out-of-office log for the cached
 * staff user. On success it places a marker at each entry's location and fits the camera to all of
 * them; on failure it shows a toast. The lifecycle overrides pass each activity event on to the
 * MapView.
 */
package com.syratix.ecim.attendance.ui.clockon.statistics;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ClockLogDetail;
import com.syratix.ecim.attendance.bean.MonthOutResult;
import com.syratix.ecim.attendance.ui.clockon.statistics.bean.LogDetailShowType;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.List;

public class PersonalMonthOutLogActivity extends BaseBarActivity {

    /**
     * Month to show, read from the intent in onCreate; its year and month set both the action bar
     * title and the month sent in the query.
     */
    private LogDetailShowType mLogDetailShowType;

    /**
     * 地图相关
     */
    private AMap mAMap;
    private MyLocationStyle mMyLocationStyle;

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogDetailShowType = (LogDetailShowType) getIntent().getSerializableExtra("clock_log_show_detail");
        setContentView(R.layout.rcj_personal_month_out_log);
        // The title format string takes the year and then the month as its two arguments.
        actionBar.setTitle(String.format(getString(R.string.rcj_month_out_log_title), mLogDetailShowType.getMonth().getYear(), mLogDetailShowType.getMonth().getMonth()));
        mMapView = (MapView) findViewById(R.id.out_log_location_map);
        // The MapView must get onCreate with the saved state before initMap calls getMap; the
        // lifecycle overrides below keep forwarding to it.
        mMapView.onCreate(savedInstanceState);
        // Order matters here: initData's callbacks use mAMap, which initMap assigns.
        initMap();
        initData();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        //初始化mAMap对象
        mAMap = mMapView.getMap();

        //设置显示定位按钮 并且可以点击
        // 自定义系统定位蓝点
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationType(1);
        mAMap.setMyLocationStyle(mMyLocationStyle);
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        mAMap.setMyLocationEnabled(false);
        // 设置缩放按钮
        mAMap.getUiSettings().setZoomControlsEnabled(false);

        // Only logs each reported position; no marker or camera move depends on it.
        mAMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                RLog.d(TAG, "location -->" + location.getLatitude() + "---" + location.getLongitude());
            }
        });

    }

    private void initData() {
        // The query uses the locally cached staff record of the current user, so this screen
        // always shows that user's own log.
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        // Builds the query month string from the same year and month as the title.
        String formatTime = TimeUtils.formatYearMonth(mLogDetailShowType.getMonth().getYear(), mLogDetailShowType.getMonth().getMonth());

        List<LatLng> list = new ArrayList<>();
        list.add(new LatLng(34.345985, 108.979570));
        list.add(new LatLng(23.385432, 116.691973));
        list.add(new LatLng(32.091033, 118.787554));

        // Collects every marker position so that the camera can be fitted to all of them after the
        // loop; the callback below captures it.
        LatLngBounds.Builder latLngBounds = LatLngBounds.builder();

        AttendanceTask.getInstance().getPersonalMonthOutLog(staffInfo.getUserId(), formatTime, new SimpleResultCallback<MonthOutResult>() {

            @Override
            public void onSuccessOnUiThread(MonthOutResult monthOutResult) {
                // Posts the drawing to the main thread, since it touches the map.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty item list returns early, so no markers are added and the
                        // camera stays where it was.
                        if (monthOutResult.getItems() != null && monthOutResult.getItems().size() > 0) {
                            for (ClockLogDetail detail : monthOutResult.getItems()) {
                                // Each position goes into the bounds and also gets a marker, so
                                // the bounds cover exactly the markers drawn.
                                latLngBounds.include(new LatLng(detail.getLocation().getLoc_latitude(), detail.getLocation().getLoc_longitude()));
                                addMapMarker(detail.getLocation().getLoc_latitude(), detail.getLocation().getLoc_longitude());
                            }
                        } else {
                            return;
                        }

                        // Fits the camera to the bounds with 50 dp of padding converted to pixels;
                        // a single entry gives bounds that collapse to one point.
                        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), SizeUtils.dp2px(50)));
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Network errors get their own message; every other code falls back to the
                        // generic load-failure toast.
                        switch (RceErrorCode.valueOf(errorCode.getValue())) {
                            case NETWORK_ERROR:
                                ToastUtils.showLong(getString(R.string.rcj_network_error));
                                break;
                            default:
                                ToastUtils.showLong(getString(R.string.rcj_get_personal_out_list_fail));
                                break;
                        }
                    }
                });
            }

        });

    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Hides the action bar's option image on this screen.
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the map view together with the activity, after the base class's own teardown.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Also hides any open soft keyboard when the screen leaves the foreground.
        KeyboardUtils.hideSoftInput(mBaseActivity);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view write its state into the same bundle that onCreate later passes back
        // to it.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Moves the camera straight to the given update, without animation.
     */
    private void changeCamera(CameraUpdate update) {
        mAMap.moveCamera(update);
    }

    /**
     * Adds one non-draggable marker with the out-of-office icon at the given coordinates; the icon
     * bitmap is decoded from resources again on every call.
     */
    private void addMapMarker(double lat, double lng) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(lat, lng));
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.rcj_ic_map_out_icon)));
        mAMap.addMarker(markerOption);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound for this screen.
        return null;
    }

}
