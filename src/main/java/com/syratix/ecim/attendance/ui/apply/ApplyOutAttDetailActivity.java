/*
 * Shows one out-of-office attendance application, looked up by the "sp_number" intent extra, and
 * lets the applicant withdraw it while it is still unchecked. onCreate binds the views and calls
 * getDetail. getDetail's success callback hands the server result to initView, which fills the
 * rows, places a marker through initMap, and uses the status to pick a colour and decide whether
 * the cancel action and the review-comment row are visible. The cancel action opens a confirm
 * dialog; confirming revokes the same number, deletes the related check-in message, posts a
 * refresh event and closes the screen. The embedded map view relies on the lifecycle overrides at
 * the end forwarding each callback to it.
 */
package com.syratix.ecim.attendance.ui.apply;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.attendance.ApprovalTask;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.ApplyCheckStatus;
import com.syratix.ecim.attendance.bean.ApprovalApplyMode;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.bean.news.OutWorkInfo;
import com.syratix.ecim.attendance.bean.news.result.ApplyApprovalDetailInfo;
import com.syratix.ecim.attendance.ui.utils.ClockLogicUtils;
import com.syratix.ecim.attendance.weight.ItemTextView;

import io.rong.eventbus.EventBus;

public class ApplyOutAttDetailActivity extends BaseBarActivity {

    private TextView mCancelItem;

    private ItemTextView mApplyPeopleItem;
    private ItemTextView mApplyTimeItem;

    /**
     * Application number read from the intent in onCreate. Both the detail request and the
     * revocation request are keyed by it, so it must be set before getDetail runs.
     */
    private String mSpNumber;

    private ItemTextView mStartTimeItem;
    private ItemTextView mEndTimeItem;

    private TextView mLocationTitleText;
    private TextView mLocationLocationText;
    private MapView mMapView;

    private ItemTextView mApplyReasonItem;
    private ItemTextView mOutAttNameItem;
    private ItemTextView mOutVisitorItem;

    private ItemTextView mCheckStatusItem;
    private ItemTextView mCheckAdItem;

    /**
     * Map handle and style are created only in initMap, after the detail has arrived. changeCamera
     * reads mAMap, so it can be used only after initMap has run.
     */
    private MyLocationStyle mMyLocationStyle;
    private AMap mAMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_apply_out_att_detail);
        mSpNumber = getIntent().getStringExtra("sp_number");

        mApplyPeopleItem = (ItemTextView) findViewById(R.id.apply_person_item);
        mApplyTimeItem = (ItemTextView) findViewById(R.id.apply_time_item);

        mStartTimeItem = (ItemTextView) findViewById(R.id.start_time_item);
        mEndTimeItem = (ItemTextView) findViewById(R.id.end_time_item);

        mLocationTitleText = (TextView) findViewById(R.id.clock_detail_location_title);
        mLocationLocationText = (TextView) findViewById(R.id.clock_detail_location_content);
        mMapView = (MapView) findViewById(R.id.clock_detail_location_map);
        // The map SDK expects the saved state here, plus the matching resume, pause, save and
        // destroy calls forwarded below, for the map view to render and release its resources.
        mMapView.onCreate(savedInstanceState);

        mApplyReasonItem = (ItemTextView) findViewById(R.id.out_apply_reason_item);
        mOutAttNameItem = (ItemTextView) findViewById(R.id.out_att_name_item);
        mOutVisitorItem = (ItemTextView) findViewById(R.id.out_visitor_item);

        mCheckStatusItem = (ItemTextView) findViewById(R.id.out_check_status_item);
        mCheckAdItem = (ItemTextView) findViewById(R.id.out_check_ad_item);

        mCancelItem = (TextView) findViewById(R.id.cancel_apply_action);
        mCancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelApply();
            }
        });

        // Loading starts last, so every row view is already bound when initView fills them.
        getDetail();
    }

    private void getDetail() {
        // Queries by the out-of-office apply mode key plus the application number. Both outcomes
        // are posted to the main thread before any view is touched.
        ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(ApprovalApplyMode.MODE_APPLAY_OUT.getKey(),
                mSpNumber, new SimpleResultCallback<ApplyApprovalDetailInfo>() {
                    @Override
                    public void onSuccessOnUiThread(final ApplyApprovalDetailInfo applyApprovalDetailInfo) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                initView(applyApprovalDetailInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailOnUiThread(final RceErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The code is mapped back to its enum through its value. A network
                                // failure gets its own message; every other failure gets the
                                // generic detail-load message, and the screen stays open with
                                // empty rows.
                                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                                    case NETWORK_ERROR:
                                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                                        break;
                                    default:
                                        ToastUtils.showLong(getString(R.string.rcj_get_approval_apply_detail_fail));
                                }
                            }
                        });
                    }
                });
    }

    private void initView(ApplyApprovalDetailInfo applyApprovalDetailInfo) {
        // Dates, location, name, customer and reason come from the nested out-work record.
        // Applicant, apply time, status and comment come from the top-level result.
        final OutWorkInfo outWorkInfo = applyApprovalDetailInfo.getOutwork_detail();

        mApplyPeopleItem.setDetail(applyApprovalDetailInfo.getApplicant_name());
        // The apply time is a timestamp, formatted with date, hour and minute.
        mApplyTimeItem.setDetail(TimeUtils.timeStamp2DateNormal(applyApprovalDetailInfo.getApply_time(),
                "yyyy年MM月dd日 HH:mm"));

        // Start and end arrive as yyyyMMdd date strings and are reparsed into the date-only
        // display pattern, without a time of day.
        String start_time = TimeUtils.dateStamp2DateNormal(outWorkInfo.getStart_date(), "yyyyMMdd", "yyyy年MM月dd日");
        String end_time = TimeUtils.dateStamp2DateNormal(outWorkInfo.getEnd_date(), "yyyyMMdd", "yyyy年MM月dd日");

        mStartTimeItem.setDetail(start_time);
        mEndTimeItem.setDetail(end_time);

        mLocationTitleText.setText(outWorkInfo.getLoc_title());
        mLocationLocationText.setText(outWorkInfo.getLoc_detail());
        // Coordinates arrive as strings and are parsed to doubles for both the marker and the
        // camera target. A non-numeric value makes parseDouble throw.
        initMap(Double.parseDouble(outWorkInfo.getLoc_latitude()), Double.parseDouble(outWorkInfo.getLoc_longitude()));

        mOutAttNameItem.setDetail(outWorkInfo.getOutwork_name());
        mOutVisitorItem.setDetail(outWorkInfo.getCustomer());

        mApplyReasonItem.setDetail(outWorkInfo.getReason_detail());

        mCheckStatusItem.setDetail(ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus()).getValue());
        // A null or empty review comment falls back to a placeholder string, so the row has text
        // whenever it is shown.
        mCheckAdItem.setDetail(TextUtils.isEmpty(applyApprovalDetailInfo.getComment()) ? getString(R.string.rcj_clock_detail_no_reason) : applyApprovalDetailInfo.getComment());

        // The status drives three things. It sets the text colour, offers the cancel action only
        // while unchecked, and shows the comment row only for checked or rejected applications.
        // Any other status keeps the layout's default visibility.
        switch (ApplyCheckStatus.valueOf(applyApprovalDetailInfo.getStatus())) {
            case STATUS_UN_CHECK:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                mCancelItem.setVisibility(View.VISIBLE);
                mCheckAdItem.setVisibility(View.GONE);
                break;
            case STATUS_CHECKED:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                mCancelItem.setVisibility(View.GONE);
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
            case STATUS_REJECT:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.red_color));
                mCancelItem.setVisibility(View.GONE);
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
            case STATUS_CANCEL:
                mCheckStatusItem.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_74));
                mCancelItem.setVisibility(View.GONE);
                mCheckAdItem.setVisibility(View.GONE);
                break;
            default:
                break;

        }

    }

    /**
     * 初始化AMap对象
     */
    private void initMap(double latitude, double longitude) {
        // Sets up a static map. A location style is assigned, but the my-location layer, its
        // button and the zoom controls are all turned off, so the only added content is the marker
        // at the applied location.
        mAMap = mMapView.getMap();
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        mAMap.setMyLocationStyle(mMyLocationStyle);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.rcj_ic_map_location)));
        mAMap.addMarker(markerOption);

        // Jumps without animation to the marker's point at zoom 14, tilt 20 degrees and bearing 12
        // degrees, so the marker sits at the camera target.
        changeCamera(
                CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(new LatLng(latitude, longitude), 14, 20, 12)));
    }

    /**
     * Builds a two-button confirm dialog. The left button only dismisses it; the right button
     * dismisses it and then sends the revocation for mSpNumber.
     */
    private void cancelApply() {
        final CustomDialog mCustomDialog = new CustomDialog(mBaseActivity, 2);
        mCustomDialog.show();
        mCustomDialog.mContent.setText(getString(R.string.rcj_apply_detail_cancel_text));
        mCustomDialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
        mCustomDialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));

        mCustomDialog.mButtonLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomDialog.dismiss();
                    }
                }
        );

        mCustomDialog.mButtonRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomDialog.dismiss();
                        // The revocation result is handled on the main thread in both outcomes,
                        // because it shows toasts and may finish the activity.
                        ApprovalTask.getInstance().approvalRevocationAction(mSpNumber, new SimpleResultCallback<GsonBaseInfo>() {
                            @Override
                            public void onSuccessOnUiThread(GsonBaseInfo gsonBaseInfo) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showLong(getString(R.string.rcj_apply_detail_cancel_success));
                                        // The refresh event and finish run inside the delete
                                        // callback whatever isSuccess is, so the screen closes
                                        // after a successful revoke even if the message deletion
                                        // fails.
                                        ClockLogicUtils.deleteCheckInSpMessage(mSpNumber, new ClockLogicUtils.DeleteMessageCallBack() {
                                            @Override
                                            public void onDeleteMessage(boolean isSuccess) {
                                                Event.RefreshPageEvent refreshPageEvent = new Event.RefreshPageEvent(1);
                                                EventBus.getDefault().post(refreshPageEvent);
                                                finish();
                                            }
                                        });
                                    }
                                });

                            }

                            @Override
                            public void onFailOnUiThread(final RceErrorCode errorCode) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is already gone at this point, but the
                                        // activity stays open, so the user can tap cancel again.
                                        // Network errors get their own message; all others get the
                                        // cancel-failure message.
                                        switch (RceErrorCode.valueOf(errorCode.getValue())) {
                                            case NETWORK_ERROR:
                                                ToastUtils.showLong(getString(R.string.rcj_network_error));
                                                break;
                                            default:
                                                ToastUtils.showLong(getString(R.string.rcj_apply_cancel_fail));
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
        );

    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rcj_text_apply_out_attendance));
        // This detail screen has no option action, so the bar's option image is hidden.
        actionBar.getOptionImage().setVisibility(View.GONE);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // The screen calls its tasks directly and binds no presenter.
        return null;
    }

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
     * Single funnel for camera changes. moveCamera applies the update immediately, without
     * animation.
     */
    private void changeCamera(CameraUpdate update) {
        mAMap.moveCamera(update);
    }

}
