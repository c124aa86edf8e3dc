/*
 * Shows one clock record passed in the intent. It displays the date and time of its check-in
 * timestamp, a status line whose text and colour depend on record and check-in types, and either a
 * location with a map marker or Wi-Fi details. Below those come the note and a read-only grid of
 * remark photos. onCreate binds the views and calls initView, which fills them and calls initMap
 * and initPhotoListView. The MapView lifecycle is forwarded from the activity callbacks, and
 * tapping a photo opens RemarkPhotoPreviewActivity over the full URL list.
 */
package com.syratix.ecim.attendance.ui.clockon.clocklog;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.base.assist.DividerGridItemDecoration;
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
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ClockLogDetail;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.ui.clockon.addremark.RemarkPhotoPreviewActivity;
import com.syratix.ecim.attendance.ui.clockon.addremark.adapter.RemarkPhotoAdapter;
import com.syratix.ecim.attendance.ui.clockon.addremark.bean.RemarkPhoto;

import java.util.ArrayList;
import java.util.List;

public class ClockLogDetailActivity extends BaseRcjActivity {

    private static final int REQUEST_CODE_PICK_PHOTO = 6666;
    private static final int REQUEST_CODE_DELETE_PHOTO = 6668;
    /**
     * Read from the "clock_log" extra in onCreate. initView dereferences it without a null check,
     * so the extra is required.
     */
    private ClockLogDetail mClockLog;

    private TextView mDate;
    private TextView mTime;
    private TextView mStatus;
    private TextView mWifiName;
    private TextView mWifiMac;
    private TextView mLocationTitle;
    private TextView mLocationContent;
    private TextView mRemark;
    private View mLocationLayout;
    private View mWifiLayout;
    private View mStatusLayout;
    private View mRemarkLayout;
    private RecyclerView mPhotoListView;

    /**
     * Built with the delete flag off, so no tile on this screen shows a delete icon.
     */
    private RemarkPhotoAdapter mRemarkPhotoAdapter;

    /**
     * The content view must be set before the findViewById calls. mMapView.onCreate must run
     * before initView, because initMap calls getMap on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClockLog = (ClockLogDetail) getIntent().getSerializableExtra("clock_log");
        setContentView(R.layout.rcj_activity_clock_log_detail);
        mDate = (TextView) findViewById(R.id.clock_detail_date);
        mTime = (TextView) findViewById(R.id.clock_detail_time);
        mStatus = (TextView) findViewById(R.id.clock_detail_status);
        mWifiName = (TextView) findViewById(R.id.clock_detail_wifi_name);
        mWifiMac = (TextView) findViewById(R.id.clock_detail_wifi_mac);
        mLocationTitle = (TextView) findViewById(R.id.clock_detail_location_title);
        mLocationContent = (TextView) findViewById(R.id.clock_detail_location_content);
        mRemark = (TextView) findViewById(R.id.clock_detail_remark);
        mLocationLayout = findViewById(R.id.clock_detail_location_layout);
        mWifiLayout = findViewById(R.id.clock_detail_wifi_layout);
        mStatusLayout = findViewById(R.id.clock_status_layout);
        mRemarkLayout = findViewById(R.id.clock_detail_remark_layout);
        mMapView = (MapView) findViewById(R.id.clock_detail_location_map);
        mMapView.onCreate(savedInstanceState);
        mPhotoListView = (RecyclerView) findViewById(R.id.detail_remark_photo_list);
        initView();

    }

    private void initView() {
        // Both lines format the same check-in timestamp with different patterns, one for the date
        // and one for the time.
        mDate.setText(TimeUtils.timeStamp2Date(mClockLog.getCheckin_time(), "yyyy年MM月dd日"));
        mTime.setText(TimeUtils.timeStamp2Date(mClockLog.getCheckin_time(), "HH:mm"));
        // The default status text is the ClockType label for the status code; the branch below may
        // replace it.
        mStatus.setText(ClockType.valueOf(mClockLog.getCheckin_status()).getValue());
        // Only records whose record_type is "0" keep the status line, and for them the remark
        // section is hidden. Any other record hides the status section instead. The inner branch
        // chooses the in or out format string by workday_checkin_type. A TYPE_COMMON status keeps
        // its plain label in the muted colour, and any other status is wrapped in the format
        // string and coloured orange.
        if (mClockLog.getRecord_type().equals("0")) {
            if (mClockLog.getWorkday_checkin_type().equals("0")) {
                if (ClockType.TYPE_COMMON.getKey() == mClockLog.getCheckin_status()) {
                    mStatus.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                } else {
                    mStatus.setText(String.format(getString(R.string.rcj_ud_clock_text_in_status), ClockType.valueOf(mClockLog.getCheckin_status()).getValue()));
                    mStatus.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                }
            } else {
                if (ClockType.TYPE_COMMON.getKey() == mClockLog.getCheckin_status()) {
                    mStatus.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                } else {
                    mStatus.setText(String.format(getString(R.string.rcj_ud_clock_text_out_status), ClockType.valueOf(mClockLog.getCheckin_status()).getValue()));
                    mStatus.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                }
            }
            mRemarkLayout.setVisibility(View.GONE);
        } else {
            mStatusLayout.setVisibility(View.GONE);
        }
        // Location takes precedence: a non-empty loc_detail shows the map and hides Wi-Fi. Wi-Fi
        // is used only when the location is missing or its detail is empty. If neither has data,
        // both layouts keep the visibility set in the layout file.
        if (mClockLog.getLocation() != null && !TextUtils.isEmpty(mClockLog.getLocation().getLoc_detail())) {
            mLocationLayout.setVisibility(View.VISIBLE);
            mLocationTitle.setText(mClockLog.getLocation().getLoc_title());
            mLocationContent.setText(mClockLog.getLocation().getLoc_detail());
            initMap(mClockLog.getLocation().getLoc_latitude(), mClockLog.getLocation().getLoc_longitude());
            mWifiLayout.setVisibility(View.GONE);
        } else if (mClockLog.getWifi_info() != null && !TextUtils.isEmpty(mClockLog.getWifi_info().getWifi_name())) {
            mWifiLayout.setVisibility(View.VISIBLE);
            mWifiName.setText(mClockLog.getWifi_info().getWifi_name());
            mWifiMac.setText(mClockLog.getWifi_info().getWifi_mac());
            mLocationLayout.setVisibility(View.GONE);
        }
        // An empty note leaves the remark text as the layout defines it.
        if (!TextUtils.isEmpty(mClockLog.getNote())) {
            mRemark.setText(mClockLog.getNote());
        }
        // img_url holds URLs joined by ";". For "a.jpg;;b.jpg", split gives "a.jpg", "" and
        // "b.jpg"; the empty piece is skipped, so two items are built, each flagged as a photo. A
        // null or empty img_url yields an empty list and an empty grid.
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
        // Five tiles per row, with a 6dp transparent divider acting as spacing between them.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mBaseActivity, 5);
        mPhotoListView.setLayoutManager(linearLayoutManager);
        mPhotoListView.addItemDecoration(new DividerGridItemDecoration(SizeUtils.dp2px(6), ContextCompat.getColor(mBaseActivity, R.color.base_color_transparent)));
        mRemarkPhotoAdapter = new RemarkPhotoAdapter(false);
        mPhotoListView.setAdapter(mRemarkPhotoAdapter);
        mRemarkPhotoAdapter.setNewData(photos);
        // Every item built in initView is a photo with a non-empty URL. So the URL list keeps the
        // adapter's order, and position is also the index of the tapped URL in "photos". The
        // preview is opened with can_delete false, so it only views.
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
     * No presenter is bound for this screen.
     */
    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    /**
     * Map state created in initMap. It is only set when the record has a location.
     */
    private AMap mAMap;
    private MapView mMapView;
    private MyLocationStyle mMyLocationStyle;

    /**
     * Places a custom-icon marker at the record's coordinates and moves the camera there. The
     * my-location layer, its button and the zoom controls are all turned off, so only the stored
     * position is shown.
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
        // CameraPosition takes target, zoom, tilt and bearing. The view is therefore centred on
        // the marker at zoom 14, tilted 20 degrees and rotated 12 degrees.
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), 14, 20, 12)));
    }

    /**
     * MapView needs these lifecycle calls forwarded from its host. They run even when initMap was
     * never called, since the view itself is created in onCreate.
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
     * moveCamera applies the update at once, without animation.
     */
    private void changeCamera(CameraUpdate update) {
        mAMap.moveCamera(update);
    }

}
