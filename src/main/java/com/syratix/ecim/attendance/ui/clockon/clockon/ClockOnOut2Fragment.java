/*
 * Runs the field clock-in screen: a map showing the current position, a slide-up panel listing
 * today's field clock records, and a clock button. Loading starts in lazyLoad. It checks the
 * network and the attendance info, asks the presenter for today's records, then runs the
 * permission check, the device location and a nearby-place lookup. That lookup's answer arrives in
 * updateLocationInfo and enables the button. A button press sends coordinates to the presenter:
 * success opens the remark screen, failures show dialogs chosen by error code, and a clock action
 * event expands the panel with a completion card and reloads the records. mCurrentLocation,
 * mTempLocation and mIsLocationSuccess carry location state between these callbacks, and the
 * fragment forwards its lifecycle calls to the map view.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.base.BindEventBus;
import cn.rongcloud.rce.base.PermissionConstants;
import cn.rongcloud.rce.base.assist.CustomClickListener;
import cn.rongcloud.rce.base.location.MyLocationManager;
import cn.rongcloud.rce.base.ui.base.fragment.LazyBaseFragment;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.LoadingDialog;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.RceErrorCode;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.ClockLog;
import com.syratix.ecim.attendance.bean.ClockLogDetail;
import com.syratix.ecim.attendance.bean.Event;
import com.syratix.ecim.attendance.contacts.clockaction.CAOutContacts;
import com.syratix.ecim.attendance.contacts.clockaction.CAOutPresenter;
import com.syratix.ecim.attendance.ui.apply.ApplyOutAttActivity;
import com.syratix.ecim.attendance.ui.clockon.addremark.RemarkAddActivity;
import com.syratix.ecim.attendance.ui.clockon.clocklog.OutClockLogDetailActivity;
import com.syratix.ecim.attendance.ui.clockon.clockon.adapter.OutClockLogAdapter;
import com.syratix.ecim.attendance.ui.locationchoose.NearLocationChooseActivity;
import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;
import com.syratix.ecim.attendance.weight.EasicClockCompleteView;
import com.syratix.ecim.attendance.weight.panel.EasicSlideUpPanelLayout;
import com.syratix.ecim.attendance.weight.panel.PanelState;
import com.syratix.ecim.attendance.weight.panel.SpacePanelState;

import io.rong.common.RLog;

/**
 * 外勤打卡
 */
@BindEventBus
public class ClockOnOut2Fragment extends LazyBaseFragment<CAOutContacts.ICAOutPresenter> implements CAOutContacts.ICAOutView, View.OnClickListener {

    private TextureMapView mMapView;
    private AMap mAMap;
    /**
     * Infinite animator that cycles the dots in the "locating" message; it is replaced each time
     * loading starts and is cancelled by stopAnimation.
     */
    private ValueAnimator mLoadingAnimation;
    private RecyclerView mOutLogListView;
    /**
     * Non-cancellable dialog created in bindView; it is dismissed when attendance info arrives and
     * when the fragment is destroyed.
     */
    private LoadingDialog mLoadingDialog;

    private EasicSlideUpPanelLayout mSlidePanelView;
    private ImageView mRefreshLocationButton; // 刷新按钮
    private Button mClockButton; // 打卡按钮
    private View mOutLogView; //外勤打卡记录
    private TextView mWeekDayTextView; //星期
    private OutClockLogAdapter mClockOutAdapter; //外勤打卡列表适配器
    private ImageView mSlideArrowIcon;
    private AttendanceBasicInfo mAttendanceInfo;
    private View mNotAttendanceView;  //未分配考勤时页面
    private View mNoOutLogView; //没有外勤打卡记录时显示的页面
    private View mLocationView; //当前定位信息
    private ImageView mLocationIcon;
    private TextView mLocationMessageTextView;
    private TextView mExChangeLocationTextView;


    /**
     * Gate checked inside the animator's update listener, so an update that still fires after
     * stopAnimation cannot overwrite the location message with a loading frame.
     */
    private boolean mAnimationEnable = false;
    /**
     * Four frames of zero to three dots. All frames pad to five characters so the message width
     * stays steady; the animator value is taken modulo the array length to pick one.
     */
    private String[] mScoreText = new String[]{"     ", ".    ", ". .  ", ". . ."};
    /**
     * Location used for the map marker, the clock request and the remark and place-picker screens.
     * It is only set once a location has been shown successfully.
     */
    private NearLocation mCurrentLocation;
    /**
     * Result of the last device location attempt. updateLocationInfo reads it to decide whether to
     * fall back to the raw fix when no place is supplied.
     */
    private boolean mIsLocationSuccess = false;
    /**
     * Last successful raw fix. It is used to build a place from its coordinates, place name and
     * address when the presenter returns none.
     */
    private AMapLocation mTempLocation;
    private EasicClockCompleteView.CompleteState mCompleteStatus = EasicClockCompleteView.CompleteState.NORMAL; //打卡完成状态
    private EasicClockCompleteView mCompleteView;

    /**
     * Request code for the remark screen opened after a successful check-in; onActivityResult only
     * acts on the place-picker code.
     */
    private static final int REQUEST_CODE_ADD_REMARK = 6666;
    /**
     * Request code for the place picker; its result goes back through updateLocationInfo.
     */
    private static final int REQUEST_CODE_PICK_LOCATION = 6668;

    /**
     * Packs the attendance info and the error code under keys that lazyLoad reads back. The title
     * is set directly on the fragment rather than stored in the bundle.
     */
    public static ClockOnOut2Fragment newInstance(String name, AttendanceBasicInfo attendanceBasicInfo, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("attendance_info", attendanceBasicInfo);
        bundle.putInt("error_code", errorCode);
        ClockOnOut2Fragment fragment = new ClockOnOut2Fragment();
        fragment.setArguments(bundle);
        fragment.setTitle(name);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map view needs the host's lifecycle calls forwarded; this one passes the saved state
        // on when the view is created.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.rcj_fragment_2_clock_on_out;
    }

    @Override
    public void bindView(View v) {
        mMapView = (TextureMapView) v.findViewById(R.id.out_map_view);
        mAMap = mMapView.getMap();
        // The built-in my-location layer and zoom controls are turned off; position is shown only
        // by the custom marker added in addMapMarker.
        mAMap.setMyLocationEnabled(false);
        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        mNotAttendanceView = v.findViewById(R.id.clock_no_attendance_layout);
        mSlidePanelView = (EasicSlideUpPanelLayout) v.findViewById(R.id.slide_panel_view);
        mClockButton = (Button) v.findViewById(R.id.out_clock_button);
        mWeekDayTextView = (TextView) v.findViewById(R.id.out_week_day);
        mLocationView = v.findViewById(R.id.out_location_layout);
        mLocationIcon = (ImageView) v.findViewById(R.id.out_location_icon);
        mLocationMessageTextView = (TextView) v.findViewById(R.id.out_location_message);
        mExChangeLocationTextView = (TextView) v.findViewById(R.id.out_location_exchange);
        mNoOutLogView = v.findViewById(R.id.out_clock_no_clock);
        mOutLogView = v.findViewById(R.id.out_log_layout);
        mRefreshLocationButton = (ImageView) v.findViewById(R.id.out_location_refresh_icon);
        mSlideArrowIcon = (ImageView) v.findViewById(R.id.out_slide_arrow_icon);
        // Both record views share this click handler, but onClick only reacts to the refresh and
        // complete buttons; the views' enabled state is toggled by the success and error views.
        mNoOutLogView.setOnClickListener(this);
        mOutLogView.setOnClickListener(this);
        mRefreshLocationButton.setOnClickListener(this);
        v.findViewById(R.id.clock_on_complete_button).setOnClickListener(this);
        mWeekDayTextView.setText(TimeUtils.getTodayWeekDay());
        // Dialog is created here against the host activity so later callbacks can dismiss it
        // without null checks.
        mLoadingDialog = LoadingDialog.create(mBaseActivity).setCancellable(false);
        initSlideView();
        initOutLogListView();

    }

    /**
     * Runs when the fragment is first shown. It reads the arguments from newInstance, ends the
     * base class's initial loading state and starts the attendance flow with the stored error
     * code.
     */
    @Override
    protected void lazyLoad() {
        AttendanceBasicInfo attendanceBasicInfo = (AttendanceBasicInfo) getArguments().getSerializable("attendance_info");
        mAttendanceInfo = attendanceBasicInfo;
        stopInitLoading();
        int errorCode = getArguments().getInt("error_code");
        initAttendanceInfo(errorCode);
    }

    /**
     * Wires two panel listeners: the outer panel only swaps the arrow icon, while the space panel,
     * which holds the completion card, also switches the clock button between its cancel and clock
     * labels.
     */
    private void initSlideView() {
        mSlidePanelView.setSlideStatusListener(new EasicSlideUpPanelLayout.SlideStatusListener() {
            @Override
            public void onStatusChange(PanelState panelState) {
                switch (panelState) {
                    case EXPANDED:
                        mSlideArrowIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_scroll_down));
                        break;
                    case COLLAPSED:
                        mSlideArrowIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_scroll_up));
                        break;
                }
            }
        });
        mSlidePanelView.setSpacePanelListener(new EasicSlideUpPanelLayout.SpacePanelListener() {
            @Override
            public void onSpaceStatusChange(SpacePanelState panelState) {
                switch (panelState) {
                    case EXPANDED:
                        // Plays the tick animation only on the first expansion after a clock
                        // action event. The status is reset to NORMAL so that later expansions do
                        // not replay it.
                        if (mCompleteStatus == EasicClockCompleteView.CompleteState.SUCCESS) {
                            mCompleteStatus = EasicClockCompleteView.CompleteState.NORMAL;
                            if (mCompleteView != null) mCompleteView.starTickAnimation();
                        }
                        // While the completion card is open, refresh and the arrow are hidden and
                        // the clock button becomes a cancel button; a press then collapses the
                        // panel instead of clocking.
                        mRefreshLocationButton.setVisibility(View.INVISIBLE);
                        mSlideArrowIcon.setVisibility(View.INVISIBLE);
                        mClockButton.setText(getString(R.string.rcj_ud_clock_cancel));
                        break;
                    case COLLAPSED:
                        mRefreshLocationButton.setVisibility(View.VISIBLE);
                        mSlideArrowIcon.setVisibility(View.VISIBLE);
                        mClockButton.setText(getString(R.string.rcj_out_clock_on_action));
                        break;
                }
            }
        });
    }


    /**
     * The list is looked up from mRootView instead of the view passed to bindView. Tapping a row
     * opens the detail screen with that row's ClockLogDetail as the "clock_log" extra.
     */
    private void initOutLogListView() {
        mOutLogListView = (RecyclerView) mRootView.findViewById(R.id.out_log_list_view);
        LinearLayoutManager inLayoutManager = new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false);
        mOutLogListView.setLayoutManager(inLayoutManager);
        mClockOutAdapter = new OutClockLogAdapter();
        mOutLogListView.setAdapter(mClockOutAdapter);
        mClockOutAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ClockLogDetail clockLogDetail = (ClockLogDetail) baseQuickAdapter.getData().get(i);
                Intent intent = new Intent(mBaseActivity, OutClockLogDetailActivity.class);
                intent.putExtra("clock_log", clockLogDetail);
                startActivity(intent);
            }
        });
    }

    /**
     * Order matters: a missing network stops here before the attendance check, and only with valid
     * info is the presenter primed, today's records requested and location started. Callers with
     * no error code pass -1.
     */
    public void initAttendanceInfo(int errorCode) {
        if (!NetworkUtils.isConnected()) {
            showNoNetWorkView();
            return;
        }
        // Either the caller's error code or missing info hides the panel and shows the
        // no-attendance layout; nothing is requested from the presenter.
        if (errorCode == RceErrorCode.ATTENDANCE_GET_NULL.getValue() || mAttendanceInfo == null) {
            showNoAttendanceView();
            return;
        }
        getPresenter().setAttendanceBasicInfo(mAttendanceInfo);
        // The date is formatted as an eight-digit year-month-day string from the current time, so
        // records are always today's.
        getPresenter().getOutRecord(TimeUtils.timeStamp2DateNormal(System.currentTimeMillis(), "yyyyMMdd"));
        startLoadLocation();
    }

    /**
     * Shows the loading state before asking for permissions. The clock button is therefore
     * disabled before any location result can arrive.
     */
    private void startLoadLocation() {
        showLocationLoading();
        requestPermissionsTask();
    }

    private void showLocationLoading() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The button stays disabled until showLocationSuccessView re-enables it.
                mClockButton.setEnabled(false);
                mExChangeLocationTextView.setText(getString(R.string.rcj_ud_clock_in_locationing));
                mExChangeLocationTextView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_location_orange));
                // Stops any running animator before building a new one, so only one animator
                // drives the message text.
                if (mLoadingAnimation != null) stopAnimation();
                // Animates 0 to 4 over one second, repeated forever. For example, value 3 picks ".
                // . ." and value 4 gives 4 % 4 = 0, the blank frame, so the dots restart.
                mLoadingAnimation = ValueAnimator.ofInt(0, 4).setDuration(1000);
                mLoadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
                mLoadingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (mAnimationEnable) {
                            int currentValue = (Integer) animation.getAnimatedValue();
                            mLocationMessageTextView.setText(String.format(getResources().getString(R.string.rcj_location_loading_data), mScoreText[currentValue % mScoreText.length]));
                        }
                    }
                });
                startAnimation();
            }
        });
    }

    /**
     * If permission is already granted it locates at once. Otherwise it requests permission, and
     * on grant calls itself again so the granted path is re-checked before locating. Denial shows
     * the no-permission view.
     */
    public void requestPermissionsTask() {
        if (PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS)) {
            getMyLocation();
        } else {
            PermissionUtils.permission(PermissionConstants.LOCATION_PERMISSIONS)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            requestPermissionsTask();
                        }

                        @Override
                        public void onDenied() {
                            showNoPermissionView();
                        }
                    }).request();
        }
    }

    /**
     * Initialises the location client on every call and starts a sign-in location request. A good
     * fix is stored and handed to the presenter for a nearby-place lookup, whose result comes back
     * through updateLocationInfo.
     */
    private void getMyLocation() {
        MyLocationManager.getInstance().initClient(mBaseActivity);
        MyLocationManager.getInstance().startLocationForSignIn(new MyLocationManager.MyLocationChangeListener() {
            @Override
            public void onMyLocationChanged(boolean isSuccess, AMapLocation location) {
                // Stored before branching so that updateLocationInfo, which runs later, knows
                // whether mTempLocation holds a usable fix.
                mIsLocationSuccess = isSuccess;
                if (isSuccess) {
                    RLog.d("LazyLoadFragment", "getMyLocation -->" + location.getLatitude() + " and " + location.getLongitude());
                    mTempLocation = location;
                    getPresenter().getLocationPoi(mBaseActivity, location);
                } else {
                    showNoLocationView();
                }
            }
        });
    }

    @Override
    public CAOutContacts.ICAOutPresenter onBindPresenter() {
        return new CAOutPresenter(this);
    }

    /**
     * Also called from onActivityResult with the picked place. Three cases end in success: a
     * supplied place with a PoiItem is used as is. A null place, or one without a PoiItem, falls
     * back to a PoiItem built from the raw fix if the last location succeeded. Otherwise the
     * no-location view is shown.
     */
    @Override
    public void updateLocationInfo(NearLocation currentLocation) {
        stopAnimation();
        if (currentLocation == null) {
            if (mIsLocationSuccess) {
                // The fallback place has an empty id and takes its coordinates, title and snippet
                // from the raw fix's latitude, longitude, place name and address.
                PoiItem poiItem = new PoiItem("", new LatLonPoint(mTempLocation.getLatitude(), mTempLocation.getLongitude()), mTempLocation.getPoiName(), mTempLocation.getAddress());
                mCurrentLocation = new NearLocation();
                mCurrentLocation.setPoiItem(poiItem);
                showLocationSuccessView();
            } else {
                showNoLocationView();
            }
        } else {
            if (currentLocation.getPoiItem() != null) {
                mCurrentLocation = currentLocation;
                showLocationSuccessView();
            } else {
                if (mIsLocationSuccess) {
                    PoiItem poiItem = new PoiItem("", new LatLonPoint(mTempLocation.getLatitude(), mTempLocation.getLongitude()), mTempLocation.getPoiName(), mTempLocation.getAddress());
                    mCurrentLocation = new NearLocation();
                    mCurrentLocation.setPoiItem(poiItem);
                    showLocationSuccessView();
                } else {
                    showNoLocationView();
                }
            }
        }
    }

    /**
     * Runs on the main thread: it dismisses the loading dialog and stores the info. Only when
     * resetState is set does it restart the whole flow with no error code, as the refresh button's
     * request does.
     */
    @Override
    public void getAttendanceInfoSuccess(final AttendanceBasicInfo attendanceBasicInfo, final boolean resetState) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                mAttendanceInfo = attendanceBasicInfo;
                if (resetState) {
                    initAttendanceInfo(-1);
                }
            }
        });
    }

    @Override
    public void getAttendanceInfoFail(RceErrorCode errorCode) {
    }

    @Override
    public void clockOnCheckSuccess(ClockCheckResult clockCheckResult) {
    }

    @Override
    public void clockOnCheckFail(RceErrorCode errorCode) {
    }

    @Override
    public void checkInSuccess(CheckInResult checkInResult) {
    }

    @Override
    public void checkInFail(RceErrorCode errorCode) {
    }

    @Override
    public void getOutRecordSuccess(final ClockLog clockLog) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null log, null item list or empty list all show the no-record view. Otherwise
                // the adapter is cleared, filled with the items, and the record list is shown.
                if (clockLog != null && clockLog.getItems() != null && clockLog.getItems().size() > 0) {
                    mClockOutAdapter.setNewData(null);
                    mClockOutAdapter.setNewData(clockLog.getItems());
                    mOutLogView.setVisibility(View.VISIBLE);
                    mNoOutLogView.setVisibility(View.GONE);
                } else {
                    mClockOutAdapter.setNewData(null);
                    mOutLogView.setVisibility(View.GONE);
                    mNoOutLogView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void getOutRecordFail(RceErrorCode errorCode) {

    }


    /**
     * Despite the name, this opens the remark screen after the presenter accepts the clock
     * request. As with the clock button, a drag in progress is ignored and an open completion
     * panel is collapsed instead.
     */
    @Override
    public void checkInOutWorkSuccess() {
        if (mSlidePanelView.getPanelState() == PanelState.DRAGGING) return;
        if (mSlidePanelView.getSpacePanelStatus() == SpacePanelState.EXPANDED) {
            mSlidePanelView.collapsedSpacePanel();
        } else {
            String remarkMessage = mLocationMessageTextView.getText().toString();
            Intent intent = new Intent(mBaseActivity, RemarkAddActivity.class);
            intent.putExtra("remark_location", mCurrentLocation);
            // The title passed on is the location message with its first five characters dropped.
            intent.putExtra("extra_location_title", remarkMessage.substring(5, remarkMessage.length()));
            startActivityForResult(intent, REQUEST_CODE_ADD_REMARK);
        }
    }

    /**
     * Each handler posts its dialog to the main thread, so the presenter may call this from any
     * thread.
     */
    @Override
    public void checkInOutWorkFail(RceErrorCode errorCode) {
        // These three codes get their own prompts. Any other failure code gets a general
        // failure prompt.
        switch (errorCode.getValue()) {
            case 21018: //21018: 外勤打卡，没有外勤申请
                handleNoApplyFail();
                break;
            case 21019: //21019: 外勤打卡，等待审批中
                handleWaitApprovalFail();
                break;
            case 21020: //21020: 外勤打卡，地点异常
                handleLocationErrorFail();
                break;
            default:
                handleOtherFail();
                break;
        }
    }

    /**
     * Two-button dialog: cancel only closes it, while confirm closes it and opens the field-work
     * application screen.
     */
    private void handleNoApplyFail() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 2);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_prompt_no_apply_out_work));
                customDialog.mButtonLeft.setText(getString(R.string.rcj_cancel_text));
                customDialog.mButtonRight.setText(getString(R.string.rcj_confirm_text));
                customDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                customDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        Intent intent = new Intent(mBaseActivity, ApplyOutAttActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Single-button dialog with a general failure message; the button only dismisses it.
     */
    private void handleOtherFail() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 4);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_clock_on_check_fail));
                customDialog.mButtonCenter.setText(getString(R.string.rcj_confirm_text));
                customDialog.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Single-button dialog telling the user the field-work application is still awaiting approval.
     */
    private void handleWaitApprovalFail() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 4);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_prompt_wait_approval_out_work));
                customDialog.mButtonCenter.setText(getString(R.string.rcj_confirm_text));
                customDialog.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Single-button dialog for an abnormal location. The clock button also uses it when the
     * current place has no coordinates, without calling the presenter.
     */
    private void handleLocationErrorFail() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog customDialog = new CustomDialog(mBaseActivity, 4);
                customDialog.show();
                customDialog.mContent.setText(getString(R.string.rcj_prompt_location_error_out_work));
                customDialog.mButtonCenter.setText(getString(R.string.rcj_confirm_text));
                customDialog.mButtonCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Must run on the main thread with mCurrentLocation holding a PoiItem. It enables the clock
     * button and record views, draws the marker, and re-attaches the location row's picker
     * listener, which the error views clear.
     */
    private void showLocationSuccessView() {
        mClockButton.setEnabled(true);
        mNoOutLogView.setEnabled(true);
        mOutLogView.setEnabled(true);
        addMapMarker(mCurrentLocation.getPoiItem().getLatLonPoint().getLatitude(), mCurrentLocation.getPoiItem().getLatLonPoint().getLongitude());
        mExChangeLocationTextView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
        mExChangeLocationTextView.setText(getString(R.string.rcj_out_exchange_location));
        // The message is formatted from the place title; onActivityResult may overwrite it with
        // the picker's title afterwards.
        mLocationMessageTextView.setText(String.format(getString(R.string.rcj_ud_clock_got_location_message), mCurrentLocation.getPoiItem().getTitle()));
        mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_location_blue));
        mLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseActivity, NearLocationChooseActivity.class);
                intent.putExtra("location", mCurrentLocation);
                startActivityForResult(intent, REQUEST_CODE_PICK_LOCATION);
            }
        });
        // The clock listener is attached here, so the button only gets a click handler once a
        // location has been shown.
        initClockButtonListener();
    }

    /**
     * Moves the camera to the point and then clears the map, so only one marker is ever shown. It
     * then drops a marker that hops toward a spot 25 dp above it and back.
     */
    private void addMapMarker(double lat, double lng) {
        //设置Map显示级别
        mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), 14, 20, 20)));
        mAMap.clear();
        //在指定位置画一个图标
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.draggable(false);
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.rcj_ic_map_out_icon);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bMap));
        Marker marker = mAMap.addMarker(markerOptions);
        LatLng markerLatLng = marker.getPosition();
        // Converts the marker to screen pixels, lifts it by 25 dp and converts back, so the
        // animation target is a map coordinate that appears 25 dp higher at the current zoom.
        Point markerPoint = mAMap.getProjection().toScreenLocation(markerLatLng);
        markerPoint.set(markerPoint.x, markerPoint.y - SizeUtils.dp2px(25));
        LatLng destLatLng = mAMap.getProjection().fromScreenLocation(markerPoint);
        Animation animation = new TranslateAnimation(destLatLng);
        animation.setDuration(600);
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // The curve rises, then falls back: 0 gives 0, 0.25 gives 0.5 - 2*0.0625 = 0.375,
                // 0.5 gives 0.5, 0.75 gives 0.5 - sqrt(0.25*0.75) ≈ 0.067, and 1 gives 0. The
                // marker therefore peaks halfway to the 25 dp target and lands where it started.
                float result;
                if (input <= 0.5) {
                    result = (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                } else {
                    result = (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                }
                return result;
            }
        });
        marker.setAnimation(animation);
        marker.startAnimation();
    }

    /**
     * The listener is replaced on every successful location. Fast repeated taps go to onFastClick,
     * which does nothing here, so only single clicks can clock.
     */
    private void initClockButtonListener() {
        mClockButton.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                if (mSlidePanelView.getPanelState() == PanelState.DRAGGING) return;
                if (mSlidePanelView.getSpacePanelStatus() == SpacePanelState.EXPANDED) {
                    mSlidePanelView.collapsedSpacePanel();
                } else {
                    // Guards against a place whose PoiItem or coordinates are missing by showing
                    // the location error dialog instead of calling the presenter.
                    if (mCurrentLocation.getPoiItem() == null || mCurrentLocation.getPoiItem().getLatLonPoint() == null) {
                        handleLocationErrorFail();
                        return;
                    }
                    getPresenter().checkInOutWork(mCurrentLocation.getPoiItem().getLatLonPoint().getLatitude(), mCurrentLocation.getPoiItem().getLatLonPoint().getLongitude());
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
    }


    /**
     * The whole slide panel is hidden, so no clock button or records are reachable while the
     * no-attendance layout is shown.
     */
    private void showNoAttendanceView() {
        stopAnimation();
        mSlidePanelView.setVisibility(View.GONE);
        mNotAttendanceView.setVisibility(View.VISIBLE);
    }

    /**
     * The three error views share one pattern: stop the loading dots, show a warning icon and
     * orange text, disable the clock button and record views, and detach the location row so the
     * picker cannot open.
     */
    private void showNoNetWorkView() {
        stopAnimation();
        mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_warn_orange));
        mLocationMessageTextView.setText(getString(R.string.rcj_clock_on_network_error_message));
        mExChangeLocationTextView.setText(getString(R.string.rcj_clock_on_network_error));
        mExChangeLocationTextView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
        mClockButton.setEnabled(false);
        mOutLogView.setEnabled(false);
        mLocationView.setOnClickListener(null);
        mNoOutLogView.setEnabled(false);
    }

    private void showNoPermissionView() {
        stopAnimation();
        mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_warn_orange));
        mLocationMessageTextView.setText(getString(R.string.rcj_clock_on_no_permission_message));
        mExChangeLocationTextView.setText(getString(R.string.rcj_clock_on_no_permission));
        mExChangeLocationTextView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
        mClockButton.setEnabled(false);
        mOutLogView.setEnabled(false);
        mLocationView.setOnClickListener(null);
        mNoOutLogView.setEnabled(false);
    }

    private void showNoLocationView() {
        stopAnimation();
        mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_warn_orange));
        mLocationMessageTextView.setText(getString(R.string.rcj_clock_on_no_location_message));
        mExChangeLocationTextView.setText(getString(R.string.rcj_clock_on_no_location));
        mExChangeLocationTextView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
        mClockButton.setEnabled(false);
        mOutLogView.setEnabled(false);
        mLocationView.setOnClickListener(null);
        mNoOutLogView.setEnabled(false);
    }

    /**
     * Sets the gate before starting, so the first update frames are allowed to write the message.
     */
    private void startAnimation() {
        RLog.d("LazyLoadFragment", "startAnimation");
        mAnimationEnable = true;
        if (mLoadingAnimation != null) mLoadingAnimation.start();
    }

    /**
     * Clears the gate first so no further frames change the text. It pauses where the platform
     * supports it, from API 19, then cancels; the animator object is kept and replaced on the next
     * load.
     */
    private void stopAnimation() {
        RLog.d("LazyLoadFragment", "stopAnimation");
        mAnimationEnable = false;
        if (mLoadingAnimation != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                mLoadingAnimation.pause();
            mLoadingAnimation.cancel();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the map view and closes the loading dialog in case it is still
        // showing.
        mMapView.onDestroy();
        mLoadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the loading dots when the fragment is no longer visible; they restart only when a
        // new location load begins.
        stopAnimation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state alongside the fragment's.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Event handler called on the main thread through the class's event bus binding. It expands
     * the space panel and swaps in a fresh completion card set to SUCCESS, so the panel listener
     * plays its tick. It then hides the warning line and reloads today's records.
     */
    public void onEventMainThread(Event.ClockActionEvent event) {
        RLog.d("LazyLoadFragment", "onEventMainThread ClockActionEvent ->" + event.status);
        mSlidePanelView.expandedSpacePanel();
        ViewGroup animView = (ViewGroup) mSlidePanelView.getAnimView();
        // Old card views are removed first so repeated events never stack cards in the panel.
        animView.removeAllViews();
        View v = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcj_card_ud_clock_complete, null);
        mCompleteView = (EasicClockCompleteView) v.findViewById(R.id.ud_complete_icon);
        mCompleteStatus = EasicClockCompleteView.CompleteState.SUCCESS;
        mCompleteView.changeState(EasicClockCompleteView.CompleteState.SUCCESS, -1);
        animView.addView(v);
        TextView resultView = (TextView) v.findViewById(R.id.ud_clock_result);
        TextView warnView = (TextView) v.findViewById(R.id.ud_clock_warn_remind);
        resultView.setText(getString(R.string.rcj_out_clock_text_in_success));
        warnView.setVisibility(View.GONE);
        getPresenter().getOutRecord(TimeUtils.timeStamp2DateNormal(System.currentTimeMillis(), "yyyyMMdd"));
    }

    public void onEventMainThread(Event.ApplySuccessEvent event) {
        int page = event.page;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, as from a screen closed without a result, is ignored for every
        // request code.
        if (data == null) return;
        if (requestCode == REQUEST_CODE_PICK_LOCATION) {
            NearLocation nearLocation = data.getParcelableExtra("location");
            String tip = data.getStringExtra("extra_title");
            updateLocationInfo(nearLocation);
            // A non-empty title from the picker replaces the place title that updateLocationInfo
            // just wrote into the message.
            if (!TextUtils.isEmpty(tip)) {
                mLocationMessageTextView.setText(String.format(getString(R.string.rcj_ud_clock_got_location_message), tip));
            }
        }
    }

    /**
     * Refresh without attendance info asks the presenter to fetch it with resetState true, so
     * getAttendanceInfoSuccess restarts the flow. With info already held, it reloads records and
     * location directly. The complete button closes the host activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.out_location_refresh_icon) {
            if (mAttendanceInfo == null) {
                getPresenter().getAttendanceInfo(true);
                return;
            }
            initAttendanceInfo(-1);
        } else if (id == R.id.clock_on_complete_button) {
            getActivity().finish();
        }
    }
}
