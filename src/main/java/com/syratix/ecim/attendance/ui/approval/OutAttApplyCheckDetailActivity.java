/*
 * Shows one out-of-office attendance application, identified by the "sp_number" intent extra, and
 * lets the viewer approve or reject it. onCreate binds the views, wires the reject and agree
 * buttons to confirmation dialogs and then calls getDetail. The loaded detail goes to initView,
 * which fills the text items, places a marker on the embedded map through initMap, and decides
 * whether the comment box and action view stay usable. A confirmed choice reaches approvalAction
 * with status 1 for agree or 2 for reject; on success the related message is deleted, a
 * RefreshPageEvent(1) is posted and the screen finishes. The MapView gets its lifecycle callbacks
 * forwarded from the matching activity overrides.
 */
package com.syratix.ecim.attendance.ui.approval;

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
import com.syratix.ecim.attendance.weight.ItemComponentView;
import com.syratix.ecim.attendance.weight.ItemTextView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OutAttApplyCheckDetailActivity extends BaseBarActivity {

    /**
     * Set from mMapView only in initMap, so it stays null until a detail request succeeds;
     * changeCamera depends on initMap having assigned it first.
     */
    private AMap mAMap;//定义一个地图对象
    private MyLocationStyle mMyLocationStyle;
    private MapView mMapView;
    private TextView mLocationTitleText;
    private TextView mLocationLocationText;
    private ItemTextView mApplyPeopleItem;
    private ItemTextView mApplyTimeItem;
    private ItemTextView mStartTimeItem;
    private ItemTextView mEndTimeItem;
    private ItemTextView mOutAttNameItem;
    private ItemTextView mOutVisitorItem;
    private ItemTextView mApplyReasonItem;
    private ItemTextView mCheckStatusItem;
    /**
     * Holds the approver's comment, which approvalAction sends with either decision; it becomes
     * read-only once the loaded status is nonzero.
     */
    private ItemComponentView mCheckAdItem;
    /**
     * Its visibility is toggled only in initView, shown for status 0 and hidden for any other
     * status.
     */
    private View mActionView;
    /**
     * Read once from the intent; the same number keys the detail request, the audit request and
     * the message deletion, so a missing extra reaches all three as null.
     */
    private String mSpNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcj_activity_out_att_apply_check_detail);
        mSpNumber = getIntent().getStringExtra("sp_number");
        mApplyPeopleItem = (ItemTextView) findViewById(R.id.apply_person_item);
        mApplyTimeItem = (ItemTextView) findViewById(R.id.apply_time_item);
        mStartTimeItem = (ItemTextView) findViewById(R.id.start_time_item);
        mEndTimeItem = (ItemTextView) findViewById(R.id.end_time_item);
        mLocationTitleText = (TextView) findViewById(R.id.clock_detail_location_title);
        mLocationLocationText = (TextView) findViewById(R.id.clock_detail_location_content);
        mMapView = (MapView) findViewById(R.id.clock_detail_location_map);
        // The MapView has to receive onCreate with the saved state before it is used; onResume,
        // onPause, onSaveInstanceState and onDestroy below continue that forwarding.
        mMapView.onCreate(savedInstanceState);

        mApplyReasonItem = (ItemTextView) findViewById(R.id.out_apply_reason_item);
        mOutAttNameItem = (ItemTextView) findViewById(R.id.out_att_name_item);
        mOutVisitorItem = (ItemTextView) findViewById(R.id.out_visitor_item);
        mCheckStatusItem = (ItemTextView) findViewById(R.id.check_status_item);
        mCheckAdItem = (ItemComponentView) findViewById(R.id.out_check_ad_item);
        mActionView= findViewById(R.id.action_view);
        findViewById(R.id.check_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejecting requires a comment, so an empty box stops here with a toast and no
                // dialog opens; the agree button has no such check.
                if (TextUtils.isEmpty(mCheckAdItem.getEditText())) {
                    ToastUtils.showLong(getString(R.string.rcj_clock_check_remark));
                    return;
                }
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_apply_detail_reject_text));
                customDialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
                customDialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));
                customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });
                customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        // Status 2 marks a rejection; approvalAction treats any value other than 1
                        // as a rejection when choosing its success toast.
                        approvalAction(2);
                    }
                });
            }
        });
        findViewById(R.id.check_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_apply_detail_agree_text));
                customDialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
                customDialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));
                customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });
                customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        // Status 1 marks approval and is the only value that selects the agree
                        // success toast in approvalAction.
                        approvalAction(1);
                    }
                });
            }
        });

        // Runs after every view is bound, because the callback's initView writes into all of the
        // fields found above.
        getDetail();
    }

    private void getDetail() {
        // The request is keyed by the out-of-office apply mode and the number; a successful result
        // is passed to initView through runOnMainThread because initView touches views.
        ApprovalTask.getInstance().getApplyDetailByTypeAndNumber(ApprovalApplyMode.MODE_APPLAY_OUT.getKey(), mSpNumber, new SimpleResultCallback<ApplyApprovalDetailInfo>() {
            @Override
            public void onSuccessOnUiThread(final ApplyApprovalDetailInfo data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        initView(data);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errInfo) {
                // The fields keep their layout defaults and nothing retries; a network or a
                // generic failure message shows.
                super.onFailOnUiThread(errInfo);
                // The code's value is mapped back to an RceErrorCode so that only NETWORK_ERROR
                // gets its own message and every other code shares the generic one.
                switch (RceErrorCode.valueOf(errInfo.getValue())) {
                    case NETWORK_ERROR:
                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                        break;
                    default:
                        ToastUtils.showLong(getString(R.string.rcj_get_approval_apply_detail_fail));
                        break;
                }
            }
        });
    }

    /**
     * Sends a one-element list holding mSpNumber, together with the comment box text and the
     * status code. On success it toasts agree for 1 and reject for anything else, then asks for
     * this number's message to be deleted. The refresh event and finish happen only inside that
     * deletion callback, so they wait for it and run whatever boolean it reports. On failure only
     * a toast appears and the screen stays open, so the user can try again.
     */
    private void approvalAction(final int status) {
        String commit = mCheckAdItem.getEditText();
        List<String> spList = new ArrayList<>();
        spList.add(mSpNumber);
        ApprovalTask.getInstance().getApprovalAudit(spList, commit, status, new SimpleResultCallback<GsonBaseInfo>() {
            @Override
            public void onSuccessOnUiThread(GsonBaseInfo data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(status == 1){
                            ToastUtils.showLong(getString(R.string.rcj_approval_agree_success));
                        }else{
                            ToastUtils.showLong(getString(R.string.rcj_approval_reject_success));
                        }
                        ClockLogicUtils.deleteCheckInSpMessage(mSpNumber, new ClockLogicUtils.DeleteMessageCallBack() {
                            @Override
                            public void onDeleteMessage(boolean result) {
                                // Posted before finish so other listening screens can reload their
                                // lists once this application has been handled.
                                Event.RefreshPageEvent pageEvent = new Event.RefreshPageEvent(1);
                                EventBus.getDefault().post(pageEvent);
                                OutAttApplyCheckDetailActivity.this.finish();
                            }
                        });

                    }
                });
            }

            @Override
            public void onFailOnUiThread(final RceErrorCode errInfo) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same mapping as in getDetail, with an approval-specific message for
                        // every code that is not NETWORK_ERROR.
                        switch (RceErrorCode.valueOf(errInfo.getValue())) {
                            case NETWORK_ERROR:
                                ToastUtils.showLong(getString(R.string.rcj_network_error));
                                break;
                            default:
                                ToastUtils.showLong(getString(R.string.rcj_approval_fail));
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills every item from the detail and its outwork_detail. The apply time is a timestamp shown
     * as year, month, day, hour and minute, while the start and end dates arrive as yyyyMMdd text
     * and are shown as year, month and day only.
     */
    private void initView(ApplyApprovalDetailInfo data) {
        OutWorkInfo outWorkInfo = data.getOutwork_detail();
        mApplyTimeItem.setDetail(TimeUtils.timeStamp2DateNormal(data.getApply_time(), "yyyy年MM月dd日 HH:mm"));
        mApplyPeopleItem.setDetail(data.getApplicant_name());
        String startTime = TimeUtils.dateStamp2DateNormal(outWorkInfo.getStart_date(), "yyyyMMdd", "yyyy年MM月dd日");
        String endTime = TimeUtils.dateStamp2DateNormal(outWorkInfo.getEnd_date(), "yyyyMMdd", "yyyy年MM月dd日");
        mStartTimeItem.setDetail(startTime);
        mEndTimeItem.setDetail(endTime);
        mLocationTitleText.setText(outWorkInfo.getLoc_title());
        mLocationLocationText.setText(outWorkInfo.getLoc_detail());
        // Latitude and longitude arrive as strings; Double.parseDouble throws on null or
        // non-numeric text, so both must hold numbers for the later items to be filled.
        initMap(Double.parseDouble(outWorkInfo.getLoc_latitude()), Double.parseDouble(outWorkInfo.getLoc_longitude()));
        mOutAttNameItem.setDetail(outWorkInfo.getOutwork_name());
        mOutVisitorItem.setDetail(outWorkInfo.getCustomer());
        mApplyReasonItem.setDetail(outWorkInfo.getReason_detail());

        // The comment is first shown as the item's detail; for a nonzero status it is also put
        // into the edit field further down.
        mCheckAdItem.setDetail(data.getComment());
        // The label and its colour depend on the case. Unchecked formats the status value into the
        // checking text in orange, reject is red, checked is blue, and cancel uses white_74 and
        // hides the comment box. A value matching no case leaves the status item as laid out.
        switch (ApplyCheckStatus.valueOf(data.getStatus())){
            case STATUS_UN_CHECK:
                mCheckStatusItem.setDetail(String.format(getString(R.string.rcj_approval_apply_checking), ApplyCheckStatus.valueOf(data.getStatus()).getValue()));
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity,R.color.orange_color));
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
            case STATUS_REJECT:
                mCheckStatusItem.setDetail(ApplyCheckStatus.valueOf(data.getStatus()).getValue());
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity,R.color.red_color));
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
            case STATUS_CHECKED:
                mCheckStatusItem.setDetail(ApplyCheckStatus.valueOf(data.getStatus()).getValue());
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity,R.color.blue_color));
                mCheckAdItem.setVisibility(View.VISIBLE);
                break;
            case STATUS_CANCEL:
                mCheckStatusItem.setDetail(ApplyCheckStatus.valueOf(data.getStatus()).getValue());
                mCheckStatusItem.setDetailColor(ContextCompat.getColor(mBaseActivity,R.color.white_74));
                mCheckAdItem.setVisibility(View.GONE);
                break;
        }

        // This test runs after the switch and uses the raw status. Only 0 keeps the comment
        // editable and the action view shown; any other value makes the box read-only, shows the
        // no-reason text when the comment is empty, and hides the action view. For a cancelled
        // application the text is still set, but the box stays hidden.
        if(data.getStatus() != 0){
            mCheckAdItem.setEditText(TextUtils.isEmpty(data.getComment()) ? getString(R.string.rcj_clock_detail_no_reason) : data.getComment());
            mCheckAdItem.setEditViewEnable(false);
            mActionView.setVisibility(View.GONE);
        }else{
            mCheckAdItem.setEditViewEnable(true);
            mActionView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs once per successful detail load: it applies a location style and UI settings, adds a
     * single marker at the given point using the app's location drawable, and then positions the
     * camera.
     */
    private void initMap(double latitude, double longitude) {
        mAMap = mMapView.getMap();
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationType(1);
        mAMap.setMyLocationStyle(mMyLocationStyle);//定位样式

        mAMap.getUiSettings().setMyLocationButtonEnabled(true); //设置默认定位按钮是否显示，非必需设置。
        mAMap.setMyLocationEnabled(false);// 如果想完全禁用定位功能，用这个

        mAMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏地图缩放按钮
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.rcj_ic_map_location)));
        // After the marker is added, the camera is centred on the same point with zoom 14, a tilt
        // of 20 degrees and a bearing of 12 degrees.
        mAMap.addMarker(markerOptions);
        // 地图默认
        changeCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(latitude, longitude), 14f, 20f, 12f)));
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound for this screen; all work goes through ApprovalTask callbacks.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is released after the activity's own teardown, which matches the onCreate
        // forwarded in onCreate.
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
        // The map writes its own state into the same bundle that onCreate later passes back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    private void changeCamera(CameraUpdate update) {
        // moveCamera applies the update at once, without animation, and needs mAMap to have been
        // set by initMap.
        mAMap.moveCamera(update);
    }

    @Override
    public void onCreateActionBar(final ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rcj_text_approval_out));
        actionBar.getOptionImage().setVisibility(View.GONE);
    }
}
