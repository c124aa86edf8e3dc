/*
 * Shows one clock record passed in the intent, with its date and time, an optional location with a
 * map marker, the note and a read-only photo grid. Unlike ClockLogDetailActivity, it has no status
 * line or Wi-Fi section. onCreate binds the views and calls initView, which fills them and calls
 * initMap and initPhotoListView. The MapView lifecycle is forwarded from the activity callbacks,
 * and tapping a photo opens RemarkPhotoPreviewActivity over the full URL list.
 */
package com.syratix.ecim.attendance.ui.clockon.clocklog;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.utils.TimeUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ClockLogDetail;
import com.syratix.ecim.attendance.ui.clockon.addremark.RemarkPhotoPreviewActivity;
import com.syratix.ecim.attendance.ui.clockon.addremark.adapter.RemarkPhotoAdapter;
import com.syratix.ecim.attendance.ui.clockon.addremark.bean.RemarkPhoto;

import java.util.ArrayList;
import java.util.List;

public class OutClockLogDetailActivity extends BaseRcjActivity {

    private static final int REQUEST_CODE_PICK_PHOTO = 6666;
    private static final int REQUEST_CODE_DELETE_PHOTO = 6668;
    /**
     * Read from the "clock_log" extra. initView dereferences it without a check, so the extra is
     * required.
     */
    private ClockLogDetail mClockLog;

    private TextView mDate;
    private TextView mTime;
    private TextView mLocationTitle;
    private TextView mLocationContent;
    private TextView mRemark;
    private View mLocationLayout;
    private View mRemarkLayout;
    private RecyclerView mPhotoListView;

    /**
     * Created with the delete flag off, so tiles never show a delete icon.
     */
    private RemarkPhotoAdapter mRemarkPhotoAdapter;

    /**
     * mMapView.onCreate must run before initView, because initMap calls getMap on the view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClockLog = (ClockLogDetail) getIntent().getSerializableExtra("clock_log");
        setContentView(R.layout.rcj_activity_out_clock_log_detail);
        mDate = (TextView) findViewById(R.id.clock_detail_date);
        mTime = (TextView) findViewById(R.id.clock_detail_time);
        mLocationTitle = (TextView) findViewById(R.id.clock_detail_location_title);
        mLocationContent = (TextView) findViewById(R.id.clock_detail_location_content);
        mRemark = (TextView) findViewById(R.id.clock_detail_remark);
        mLocationLayout = findViewById(R.id.clock_detail_location_layout);
        mRemarkLayout = findViewById(R.id.clock_detail_remark_layout);
        mMapView = (MapView) findViewById(R.id.clock_detail_location_map);
        mMapView.onCreate(savedInstanceState);
        mPhotoListView = (RecyclerView) findViewById(R.id.detail_remark_photo_list);
        initView();

    }

    private void initView() {
        // Same timestamp, once with a date pattern and once with a time pattern.
        mDate.setText(TimeUtils.timeStamp2Date(mClockLog.getCheckin_time(), "yyyy年MM月dd日"));
        mTime.setText(TimeUtils.timeStamp2Date(mClockLog.getCheckin_time(), "HH:mm"));
        // The location section is made visible only when loc_detail is non-empty. Otherwise it
        // keeps the layout's own visibility and no map marker is placed.
        if (mClockLog.getLocation() != null && !TextUtils.isEmpty(mClockLog.getLocation().getLoc_detail())) {
            mLocationLayout.setVisibility(View.VISIBLE);
            mLocationTitle.setText(mClockLog.getLocation().getLoc_title());
            mLocationContent.setText(mClockLog.getLocation().getLoc_detail());
            initMap(mClockLog.getLocation().getLoc_latitude(), mClockLog.getLocation().getLoc_longitude());
        }
        if (!TextUtils.isEmpty(mClockLog.getNote())) {
            mRemark.setText(mClockLog.getNote());
        }
        // Splits img_url on ";" and skips empty pieces. For example, "a.jpg;b.jpg;" gives two
        // photo items, and a null or empty value gives an empty grid.
        List<RemarkPhoto> photos = new ArrayList<>();
        String img_url = mClockLog.getImg_url();
        if (!TextUtils.isEmpty(img_url)) {
            String[] urls = img_url.split(";");
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    RemarkPhoto photo = new RemarkPhoto();
                    photo.setPhoto(true);
                    photo.setUrl(url);
                    photos.add(photo);
                }
            }
        }
        initPhotoListView(photos);
    }

    private void initPhotoListView(List<RemarkPhoto> photos) {
        // Five columns per row. Unlike the other detail screen, no divider decoration is added.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mBaseActivity, 5);
        mPhotoListView.setLayoutManager(linearLayoutManager);
        mRemarkPhotoAdapter = new RemarkPhotoAdapter(false);
        mPhotoListView.setAdapter(mRemarkPhotoAdapter);
        mRemarkPhotoAdapter.setNewData(photos);
        // Each built item is a photo with a non-empty URL, so position indexes the same entry in
        // the "photos" list. The preview opens with can_delete false.
        mRemarkPhotoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RemarkPhoto remarkPhoto = (RemarkPhoto) adapter.getData().get(position);
                if (remarkPhoto.isPhoto()) {
                    List<String> data = new ArrayList<>();
                    for (RemarkPhoto photo : (List<RemarkPhoto>) adapter.getData()) {
                        if (!TextUtils.isEmpty(photo.getUrl())) {
                            data.add(photo.getUrl());
                        }
                    }
                    Intent intent = new Intent(mBaseActivity, RemarkPhotoPreviewActivity.class);
                    intent.putStringArrayListExtra("photos", (ArrayList<String>) data);
                    intent.putExtra("index", position);
                    intent.putExtra("can_delete", false);
                    startActivityForResult(intent, REQUEST_CODE_DELETE_PHOTO);
                }
            }
        });
    }

    /**
     * Titles the screen and hides the action bar's option image.
     */
    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        this.actionBar.setTitle(getString(R.string.rcj_clock_log_detail_title));
        this.actionBar.getOptionImage().setVisibility(View.GONE);
    }

    /**
     * This screen binds no presenter.
     */
    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    private AMap mAMap;
    private MapView mMapView;
    private MyLocationStyle mMyLocationStyle;

    /**
     * Adds a custom-icon marker at the given coordinates with the my-location layer, its button
     * and the zoom controls turned off. Then it centres the camera at zoom 14, tilt 20 and bearing
     * 12, per the CameraPosition argument order.
     */
    private void initMap(double lat, double lng) {
        mAMap = mMapView.getMap();
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationType(1);
        mAMap.setMyLocationStyle(mMyLocationStyle);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng latLng = new LatLng(lat, lng);
        markerOptions.position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.rcj_ic_map_location)));
        mAMap.addMarker(markerOptions);
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), 14, 20, 12)));
    }

    /**
     * Forwards the activity lifecycle to MapView, as the map view requires, whether or not a
     * marker was placed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * moveCamera jumps straight to the new position without animating.
     */
    private void changeCamera(CameraUpdate update) {
        mAMap.moveCamera(update);
    }

}
