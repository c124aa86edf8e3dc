/*
 * Runs the attendance clock-on screen for a rule that allows clocking by Wi-Fi, by map location or
 * by both, and lets the user record a check-in or a check-out. newInstance stores the arguments,
 * lazyLoad reads them back, initAttendanceInfo picks the mode into CLOCK_TYPE, and
 * startCheckRangeAction gets location permission before asking the presenter to check the range.
 * The presenter, built with this fragment as its view, answers through the CAUDContacts.ICAUDView
 * callbacks. Each callback moves to the main thread, stops the dotted loading animation, fills the
 * range banner and the two log rows, and enables the clock button only when the user is in range.
 * Pressing the button runs clockOnCheck and then the mode's own clock-on check. A successful
 * check-in shows a result card in the slide panel's space area and reloads the log.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import android.animation.ValueAnimator;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.base.PermissionConstants;
import cn.rongcloud.rce.base.assist.CustomClickListener;
import cn.rongcloud.rce.base.assist.GlideHelper;
import cn.rongcloud.rce.base.ui.base.fragment.LazyBaseFragment;
import cn.rongcloud.rce.base.ui.widget.LoadingDialog;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.ClockLogDetail;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.bean.LocationInfo;
import com.syratix.ecim.attendance.bean.WifiInfo;
import com.syratix.ecim.attendance.bean.WorkCheckType;
import com.syratix.ecim.attendance.contacts.clockaction.CAUDContacts;
import com.syratix.ecim.attendance.contacts.clockaction.CAUDPresenter;
import com.syratix.ecim.attendance.weight.EasicClockCompleteView;
import com.syratix.ecim.attendance.weight.panel.EasicSlideUpPanelLayout;
import com.syratix.ecim.attendance.weight.panel.PanelState;
import com.syratix.ecim.attendance.weight.panel.SpacePanelState;

import io.rong.common.RLog;

/**
 * 签到 -——（上下班+打卡地点 类型）
 */

public class ClockOnUD2Fragment extends LazyBaseFragment<CAUDContacts.ICAUDPresenter> implements CAUDContacts.ICAUDView, View.OnClickListener {

    /**
     * Map shown in the location modes. Its lifecycle calls are forwarded from this fragment in
     * onViewCreated, onResume, onPause, onSaveInstanceState and onDestroy.
     */
    private MapView mMapView;
    private AMap mAMap;
    private ImageView mLocationIcon, mRefreshLocationButton,mSlideArrowIcon;
    private TextView mLocationRangeTextView,mLocationMessageTextView,mWeekDayTextView;
    private Button mClockButton;
    private EasicSlideUpPanelLayout mSlidePanelView;
    /**
     * Log area: the check-in row, the check-out row, their container, the no-record placeholder
     * and the whole-screen no-attendance layout.
     */
    private View mFirstClockLogView, mLastClockLogView, mClockInfoView, mClockInfoNoCheckView,mNotAttendanceView;
    /**
     * Repeating animator that drives the dots after the loading text. showLoadingView replaces it
     * on every call.
     */
    private ValueAnimator mLoadingAnimation;
    /**
     * Gate that each posted animation update checks. stopAnimation clears it, so an update already
     * queued on the main thread cannot overwrite the text shown after loading ends.
     */
    private boolean mAnimationEnable = false;
    /**
     * Dot suffixes, indexed by the animated value modulo 4. Values 0, 1, 2, 3 and 4 show no dots,
     * one, two, three and then none again.
     */
    private String[] mScoreText = new String[]{"     ", ".    ", ". .  ", ". . ."};
    private LoadingDialog mLoadingDialog;
    /**
     * Icon of the latest result card. It is replaced each time showClockCompleteView inflates a
     * new card, and it is null until the first card.
     */
    private EasicClockCompleteView mCompleteView;
    /**
     * Frame behind the panel. initWifiView adds the Wi-Fi background image here.
     */
    private FrameLayout mBgView;
    /**
     * True while a location request is only meant to place the map marker. iniMapLocation then
     * leaves the range banner untouched.
     */
    private boolean mOnlyShowLocation = false;

    /**
     * Display kinds passed to showLoadingView and showRangeMessageView. Their values 1 and 2 equal
     * the Wi-Fi-only and location-only CLOCK_TYPE codes, which is why switches over CLOCK_TYPE can
     * use them as case labels.
     */
    private final static int TYPE_WIFI = 1;
    private final static int TYPE_LOCATION = 2;

    /**
     * Set in initAttendanceInfo from the place lists the rule contains. It is 0 until then, and
     * startCheckRangeAction matches no case while it is 0.
     */
    private int CLOCK_TYPE = 0; //1:wifi,2:位置,3:wifi+位置
    /**
     * Computed by initClockInfoLayout from today's log and sent with clockOnCheck and with the
     * clock-on checks. It stays -1 until the log is laid out for the first time.
     */
    private int WORK_DAY_CLOCK_TYPE = -1;//0：上班，1：下班

    /**
     * checkInSuccess sets this to SUCCESS so that the next expansion of the space panel plays the
     * tick. The panel listener then resets it to NORMAL.
     */
    private EasicClockCompleteView.CompleteState mCompleteStatus = EasicClockCompleteView.CompleteState.NORMAL;

    /**
     * Attendance rule plus today's log records. When it is null, the refresh button refetches it
     * instead of rechecking the range.
     */
    private AttendanceBasicInfo mAttendanceInfo;


    /**
     * Packs the attendance info and the load error code under the two keys that lazyLoad reads
     * back. The title is set directly on the new fragment, not put in the bundle.
     */
    public static ClockOnUD2Fragment newInstance(String title, AttendanceBasicInfo basicInfo, int errorCode) {
        Bundle args = new Bundle();
        args.putSerializable("attendance_info", basicInfo);
        args.putInt("error_code", errorCode);
        ClockOnUD2Fragment clockOnUDSimpleFragment = new ClockOnUD2Fragment();
        clockOnUDSimpleFragment.setArguments(args);
        clockOnUDSimpleFragment.setTitle(title);
        return clockOnUDSimpleFragment;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.rcj_fragment_2_clock_on_ud;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwards creation to the map view before it draws. mMapView must already have been
        // assigned by initMapView, or this call throws NullPointerException.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void bindView(View view) {

        mNotAttendanceView = view.findViewById(R.id.clock_no_attendance_layout);
        mBgView = (FrameLayout) view.findViewById(R.id.ud_clock_on_bg_view);
        mSlidePanelView = (EasicSlideUpPanelLayout) view.findViewById(R.id.slide_panel_view);
        mClockButton = (Button) view.findViewById(R.id.ud_clock_button);
        mLocationIcon = (ImageView) view.findViewById(R.id.ud_location_icon);
        mLocationRangeTextView = (TextView) view.findViewById(R.id.ud_location_range);
        mWeekDayTextView = (TextView) view.findViewById(R.id.ud_week_day);
        mLocationMessageTextView = (TextView) view.findViewById(R.id.ud_location_message);
        mClockInfoView = view.findViewById(R.id.ud_clock_info_layout);
        mClockInfoNoCheckView = view.findViewById(R.id.ud_clock_no_check);
        mFirstClockLogView = view.findViewById(R.id.ud_clock_layout_first);
        mLastClockLogView = view.findViewById(R.id.ud_clock_layout_last);
        mRefreshLocationButton = view.findViewById(R.id.ud_location_refresh_icon);
        mSlideArrowIcon = (ImageView) view.findViewById(R.id.ud_slide_arrow_icon);

        // Only the refresh icon and the finish button are routed through onClick. The clock button
        // gets its own listener later, in initClockButtonListener.
        mRefreshLocationButton.setOnClickListener(this);
        view.findViewById(R.id.clock_on_complete_button).setOnClickListener(this);

        // The dialog cannot be cancelled by the user, so it stays up until one of the result
        // callbacks dismisses it.
        mLoadingDialog = LoadingDialog.create(mBaseActivity).setCancellable(false);
        mWeekDayTextView.setText(TimeUtils.getTodayWeekDay());
        initSlideView();
        initMapView();
    }

    @Override
    protected void lazyLoad() {
        // Restores the info and error code stored by newInstance, then takes the same path that
        // the refresh button uses.
        mAttendanceInfo = (AttendanceBasicInfo) getArguments().getSerializable("attendance_info");
        stopInitLoading();
        initAttendanceInfo(getArguments().getInt("error_code"));
    }

    /**
     * Decides what the screen can show and starts the range check. The refresh button and both
     * getAttendanceInfo callbacks call it again, and each call redoes the whole decision.
     */
    public void initAttendanceInfo(int code) {
        // The network check comes first. With no connection, even a missing rule shows the
        // no-network banner rather than the no-attendance view.
        if (!NetworkUtils.isConnected()) {
            showNoNetWorkView();
            return;
        }

        // Either the load reported no rule or there is none to use. The host is cast to
        // ClockOnActivity, so this fragment must live in that activity, and the activity's option
        // is hidden.
        if (code == RceErrorCode.ATTENDANCE_GET_NULL.getValue() || mAttendanceInfo == null) {
            showNoAttendanceView();
            ((ClockOnActivity) getActivity()).setOptionVisibility(View.INVISIBLE);
            return;
        }
        // Hands the rule to the presenter before startCheckRangeAction asks it to check ranges.
        getPresenter().setAttendanceBasicInfo(mAttendanceInfo);
        // Mode from the rule's place lists: both present gives 3, only locations gives 2, only
        // Wi-Fi gives 1. With neither list present, CLOCK_TYPE keeps its previous value.
        if (mAttendanceInfo.getAtnd_rule().getLoc_infos() != null && mAttendanceInfo.getAtnd_rule().getWifimac_infos() != null) {
            CLOCK_TYPE = 3;
        } else if (mAttendanceInfo.getAtnd_rule().getLoc_infos() != null) {
            CLOCK_TYPE = 2;
        } else if (mAttendanceInfo.getAtnd_rule().getWifimac_infos() != null) {
            CLOCK_TYPE = 1;
            // In Wi-Fi-only mode the map is hidden and a background image is shown in its place.
            initWifiView();
        }

        RLog.d("LazyLoadFragment", "clock type ->" + CLOCK_TYPE);
        startCheckRangeAction();
    }


    /**
     * Starts the first range check for the current mode. Mode 3 starts with the Wi-Fi check and
     * passes true so that location is checked as well, and the banner shows the Wi-Fi loading
     * state.
     */
    private void startCheckRangeAction() {
        switch (CLOCK_TYPE) {
            case 1://wifi
                showLoadingView(TYPE_WIFI);
                requestWifiPermissionsTask(false);
                break;
            case 2:
                showLoadingView(TYPE_LOCATION);
                requestLocationPermissionsTask(false, false);
                break;
            case 3:
                showLoadingView(TYPE_WIFI);
                requestWifiPermissionsTask(true);
                break;
        }
    }

    /**
     * Location permission guards the Wi-Fi check too. If it is missing, the system prompt is
     * shown; once it is granted this method runs again and now reaches the presenter. A denial
     * shows the no-permission banner.
     */
    public void requestWifiPermissionsTask(final boolean needCheckLocation) {
        if (PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS)) {
            getPresenter().checkWifiOnRange(mBaseActivity, needCheckLocation);
            return;
        }
        PermissionUtils.permission(PermissionConstants.LOCATION_PERMISSIONS).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                requestWifiPermissionsTask(needCheckLocation);
            }

            @Override
            public void onDenied() {
                showNoPermissionView();
            }
        }).request();
    }

    /**
     * onlyShowLoc is true when the location is wanted only for the map marker.
     * hasRequestPermission is true when the call comes from requestLocation. With either flag set
     * and no permission, it returns without prompting and without changing the banner.
     */
    public void requestLocationPermissionsTask(final boolean onlyShowLoc, final boolean hasRequestPermission) {
        if (PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS)) {
            getPresenter().checkLocationOnRang(mBaseActivity, onlyShowLoc);
            return;
        }
        if (onlyShowLoc || hasRequestPermission) {
            return;
        } else {
            PermissionUtils.permission(PermissionConstants.LOCATION_PERMISSIONS).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    requestLocationPermissionsTask(onlyShowLoc, hasRequestPermission);
                }

                @Override
                public void onDenied() {
                    if (!onlyShowLoc) {
                        showNoPermissionView();
                    }
                }
            }).request();
        }
    }

    /**
     * Keeps the arrow and the clock button in step with the two panels. The slide panel flips the
     * arrow's direction, and the space panel, which holds the result card, turns the clock button
     * into a cancel button while it is expanded.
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
            public void onSpaceStatusChange(SpacePanelState spacePanelState) {
                switch (spacePanelState) {
                    case EXPANDED:
                        // The tick plays only on the first expansion after a SUCCESS check-in,
                        // because the status is reset to NORMAL before it plays. mCompleteView is
                        // null until showClockCompleteView first inflates a card.
                        if (mCompleteStatus == EasicClockCompleteView.CompleteState.SUCCESS) {
                            mCompleteStatus = EasicClockCompleteView.CompleteState.NORMAL;
                            if (mCompleteView != null) {
                                mCompleteView.starTickAnimation();
                            }
                        }
                        // While the result card is open, the refresh and arrow controls are hidden
                        // and the button reads cancel. In this state the button's click handler
                        // collapses the panel instead of clocking.
                        mRefreshLocationButton.setVisibility(View.INVISIBLE);
                        mSlideArrowIcon.setVisibility(View.INVISIBLE);
                        mClockButton.setText(getString(R.string.rcj_ud_clock_cancel));
                        break;
                    case COLLAPSED:
                        mRefreshLocationButton.setVisibility(View.VISIBLE);
                        mSlideArrowIcon.setVisibility(View.VISIBLE);
                        mClockButton.setText(getString(R.string.rcj_ud_clock_action));
                        break;
                }
            }
        });
    }

    private void initMapView() {
        mMapView = mRootView.findViewById(R.id.ud_clock_on_map);
        // The own-location layer and the zoom buttons are turned off. The position is shown only
        // by the marker that addMapMarker draws.
        mAMap = mMapView.getMap();
        mAMap.setMyLocationEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Adds a full-size, center-cropped image to the background frame behind the panel, in place of
     * the hidden map.
     */
    private void initWifiView() {
        mMapView.setVisibility(View.GONE);
        ImageView imageView = new ImageView(mBaseActivity);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideHelper.displayImage(mBaseActivity, imageView, R.drawable.rcj_bg_wifi);
        mBgView.addView(imageView);
    }

    /**
     * Puts the banner into its orange loading state for the given kind and starts the dot
     * animation. The work is posted to the main thread because requestLocation calls this from a
     * background handler.
     */
    private void showLoadingView(final int loadingType) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The clock button stays disabled until showRangeMessageView reports the user in
                // range.
                mClockButton.setEnabled(false);
                mLocationRangeTextView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                switch (loadingType) {
                    case TYPE_LOCATION:
                        mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_location_orange));
                        mLocationRangeTextView.setText(getString(R.string.rcj_ud_clock_in_locationing));
                        break;
                    case TYPE_WIFI:
                        mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_wifi_orange));
                        mLocationRangeTextView.setText(getString(R.string.rcj_ud_clock_in_wifi_getting));
                        break;
                }
                // Any earlier animator is stopped before it is replaced, so only one animator
                // drives the message text.
                if (mLoadingAnimation != null) {
                    stopAnimation();
                }
                // Counts from 0 to 4 each second and repeats forever. For example, value 4 maps to
                // index 4 % 4 = 0, so the dots restart empty at the end of each cycle.
                mLoadingAnimation = ValueAnimator.ofInt(0, 4).setDuration(1000);
                mLoadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
                mLoadingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        // The update is posted again to the main thread and checks
                        // mAnimationEnable there, because stopAnimation may run between posting
                        // and running.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAnimationEnable) {
                                    int value = (int) animation.getAnimatedValue();
                                    switch (loadingType) {
                                        case TYPE_WIFI:
                                            mLocationMessageTextView.setText(String.format(getResources().getString(R.string.rcj_wifi_loading_data), mScoreText[value % mScoreText.length]));
                                            break;
                                        case TYPE_LOCATION:
                                            mLocationMessageTextView.setText(String.format(getResources().getString(R.string.rcj_location_loading_data), mScoreText[value % mScoreText.length]));
                                            break;
                                    }
                                }
                            }
                        });
                    }
                });
                startAnimation();
            }
        });
    }

    /**
     * Banner for a finished range check. When in is true the text and icon turn blue and the clock
     * button is enabled; otherwise they turn orange and the button is disabled. type only picks
     * the Wi-Fi or location icon, and message replaces the loading text.
     */
    private void showRangeMessageView(int type, boolean in, String message) {
        mLocationMessageTextView.setText(message);
        if (in) {
            mLocationRangeTextView.setText(getString(R.string.rcj_ud_clock_in_rang));
            mLocationRangeTextView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
            switch (type) {
                case TYPE_LOCATION:
                    mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_location_blue));
                    break;
                case TYPE_WIFI:
                    mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_wifi_blue));
                    break;
            }
            mClockButton.setEnabled(true);
        } else {
            mLocationRangeTextView.setText(getString(R.string.rcj_ud_clock_not_in_rang));
            mLocationRangeTextView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
            switch (type) {
                case TYPE_LOCATION:
                    mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_location_orange));
                    break;
                case TYPE_WIFI:
                    mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_wifi_orange));
                    break;
            }
            mClockButton.setEnabled(false);
        }

    }

    /**
     * Shared error banner with a warning icon. It always disables the clock button.
     */
    private void showErrorView(String rangeMessage, String errorMessage) {
        mLocationIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_warn_orange));
        mLocationRangeTextView.setText(rangeMessage);
        mLocationRangeTextView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
        mLocationMessageTextView.setText(errorMessage);
        mClockButton.setEnabled(false);
    }

    /**
     * Fills the space panel with a new result card: removes any previous card, sets the icon
     * state, and writes a check-in (0) or check-out (1) line. A status other than TYPE_COMMON is
     * named in the text through ClockType and shows the warning reminder. Any other check-in type
     * keeps the layout's default text.
     */
    private void showClockCompleteView(EasicClockCompleteView.CompleteState status, int imageId, CheckInResult result) {
        mSlidePanelView.expandedSpacePanel();
        ViewGroup animView = (ViewGroup) mSlidePanelView.getAnimView();
        animView.removeAllViews();
        View completeView = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcj_card_ud_clock_complete, null);
        mCompleteView = completeView.findViewById(R.id.ud_complete_icon);
        mCompleteView.changeState(status, imageId);
        animView.addView(completeView);
        TextView resultTextView = completeView.findViewById(R.id.ud_clock_result);
        TextView warnRemindText = completeView.findViewById(R.id.ud_clock_warn_remind);
        switch (result.getWorkday_checkin_type()) {
            case 0:
                if (result.getCheckin_status() != ClockType.TYPE_COMMON.getKey()) {
                    resultTextView.setText(String.format(getString(R.string.rcj_ud_clock_text_in_and), ClockType.valueOf(result.getCheckin_status()).getValue()));
                    warnRemindText.setVisibility(View.VISIBLE);
                } else {
                    warnRemindText.setVisibility(View.GONE);
                    resultTextView.setText(getString(R.string.rcj_ud_clock_text_in_success));
                }
                break;
            case 1:
                if (result.getCheckin_status() != ClockType.TYPE_COMMON.getKey()) {
                    warnRemindText.setVisibility(View.VISIBLE);
                    resultTextView.setText(String.format(getString(R.string.rcj_ud_clock_text_out_and), ClockType.valueOf(result.getCheckin_status()).getValue()));
                } else {
                    warnRemindText.setVisibility(View.GONE);
                    resultTextView.setText(getString(R.string.rcj_ud_clock_text_out_success));
                }
                break;
        }
    }

    /**
     * Finds today's check-in and check-out records among the items and sets WORK_DAY_CLOCK_TYPE,
     * the kind of clock the button will send next.
     */
    private void initClockInfoLayout() {
        ClockLogDetail clockLogDetails_in = null;
        ClockLogDetail clockLogDetails_out = null;
        if (mAttendanceInfo.getItems() != null) {
            for (ClockLogDetail detail : mAttendanceInfo.getItems()) {
                // Only records with record_type "0" count. When several records match, the later
                // one in the list wins.
                if (detail.getRecord_type().equals("0") && detail.getWorkday_checkin_type().equals("0")) {
                    clockLogDetails_in = detail;
                }
                if (detail.getRecord_type().equals("0") && detail.getWorkday_checkin_type().equals("1")) {
                    clockLogDetails_out = detail;
                }
            }
        }
        // With no check-in yet, the next clock is a check-in (0) and the no-record view is shown,
        // even if a check-out record exists. Example: items holding an in at 09:00 and an out at
        // 18:00 give 1 and fill both rows; an empty list gives 0.
        if (clockLogDetails_in == null) {
            mClockInfoView.setVisibility(View.GONE);
            mClockInfoNoCheckView.setVisibility(View.VISIBLE);
            WORK_DAY_CLOCK_TYPE = 0;
        } else {
            WORK_DAY_CLOCK_TYPE = 1;
            mClockInfoView.setVisibility(View.VISIBLE);
            mClockInfoNoCheckView.setVisibility(View.GONE);

            if (clockLogDetails_in != null) {
                initClockInfoLayout(clockLogDetails_in, mFirstClockLogView, Integer.parseInt(clockLogDetails_in.getWorkday_checkin_type()));
            } else {
                initClockInfoLayout(clockLogDetails_in, mFirstClockLogView, WorkCheckType.UP_CLOCK.getVale());
            }
            // A missing check-out falls back to DOWN_CLOCK, so its row shows the not-yet
            // placeholder.
            if (clockLogDetails_out != null) {
                initClockInfoLayout(clockLogDetails_out, mLastClockLogView, Integer.parseInt(clockLogDetails_out.getWorkday_checkin_type()));
            } else {
                initClockInfoLayout(clockLogDetails_out, mLastClockLogView, WorkCheckType.DOWN_CLOCK.getVale());
            }
        }
    }

    /**
     * Fills one log row. A null detail shows the not-yet text for the given type and clears the
     * time and the click listener. Otherwise the time is formatted as HH:mm and colored dim white
     * for TYPE_COMMON, or orange together with the status name for any other status.
     */
    private void initClockInfoLayout(ClockLogDetail detail, View parentView, int type) {
        TextView status = parentView.findViewById(R.id.ud_clock_status);
        TextView time = parentView.findViewById(R.id.ud_clock_time);
        ImageView statusIcon = parentView.findViewById(R.id.ud_clock_arrow);
        ImageView clockPlaceIcon = parentView.findViewById(R.id.ud_clock_icon);
        TextView clockPlaceMessage = parentView.findViewById(R.id.ud_clock_detail);
        if (detail == null) {
            statusIcon.setVisibility(View.GONE);
            WorkCheckType checkTypeW = WorkCheckType.valueOf(type);
            switch (checkTypeW) {
                case UP_CLOCK:
                    status.setText(getString(R.string.rcj_ud_clock_text_un_in));
                    clockPlaceMessage.setText(getString(R.string.rcj_clock_action_un_ud));
                    break;
                case DOWN_CLOCK:
                    status.setText(getString(R.string.rcj_ud_clock_text_un_out));
                    clockPlaceMessage.setText(getString(R.string.rcj_clock_action_un_out));
                    break;
            }
            status.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_46));
            time.setText("");
            clockPlaceIcon.setVisibility(View.GONE);
            parentView.setOnClickListener(null);
        } else {
            statusIcon.setVisibility(View.GONE);
            time.setText(TimeUtils.timeStamp2Date(detail.getCheckin_time(), "HH:mm"));
            // Check-in versus check-out comes from the record's string type. Any value other than
            // "0" is treated as a check-out.
            if (detail.getWorkday_checkin_type().equals("0")) {
                if (ClockType.TYPE_COMMON.getKey() == detail.getCheckin_status()) {
                    status.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                    status.setText(getString(R.string.rcj_ud_clock_text_in));
                    time.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                } else {
                    status.setText(String.format(getString(R.string.rcj_ud_clock_text_in_status), ClockType.valueOf(detail.getCheckin_status()).getValue()));
                    status.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                    time.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                }
            } else {
                if (ClockType.TYPE_COMMON.getKey() == detail.getCheckin_status()) {
                    status.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                    status.setText(getString(R.string.rcj_ud_clock_text_out));
                    time.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                } else {
                    status.setText(String.format(getString(R.string.rcj_ud_clock_text_out_status), ClockType.valueOf(detail.getCheckin_status()).getValue()));
                    status.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                    time.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                }
            }
            // The place icon starts hidden, so it stays hidden when the record has neither a
            // location nor a named Wi-Fi network.
            clockPlaceIcon.setVisibility(View.GONE);
            // A location wins over Wi-Fi. Once the location detail is shown the method returns, so
            // the Wi-Fi info is read only when there is no location.
            if (detail.getLocation() != null) {
                LocationInfo loc = detail.getLocation();
                clockPlaceIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_location));
                clockPlaceMessage.setText(loc.getLoc_detail());
                clockPlaceIcon.setVisibility(View.VISIBLE);
                return;
            }
            if (detail.getWifi_info() != null) {
                WifiInfo wifiInfo = detail.getWifi_info();
                if (!TextUtils.isEmpty(wifiInfo.getWifi_name())) {
                    clockPlaceIcon.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_wifi));
                    clockPlaceMessage.setText(wifiInfo.getWifi_name());
                    clockPlaceIcon.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * The whole slide panel is hidden and replaced by the no-attendance layout.
     */
    private void showNoAttendanceView() {
        stopAnimation();
        mSlidePanelView.setVisibility(View.GONE);
        mNotAttendanceView.setVisibility(View.VISIBLE);
    }

    /**
     * Besides the error banner, this shows the no-record view in place of the log rows.
     */
    private void showNoNetWorkView() {
        stopAnimation();
        showErrorView(getString(R.string.rcj_ud_clock_un_get_network), getString(R.string.rcj_ud_clock_un_connect_network));
        mClockInfoNoCheckView.setVisibility(View.VISIBLE);
        mClockInfoView.setVisibility(View.GONE);
    }

    /**
     * This and showNoLocationView share the location message text and differ only in the banner
     * title.
     */
    private void showNoPermissionView() {
        stopAnimation();
        showErrorView(getString(R.string.rcj_ud_clock_un_get_permission), getString(R.string.rcj_clock_un_connect_location));
    }

    private void showNoLocationView() {
        stopAnimation();
        showErrorView(getString(R.string.rcj_ud_clock_un_get_location), getString(R.string.rcj_clock_un_connect_location));
    }

    /**
     * Refresh refetches the rule when none is loaded and otherwise reruns the full check with -1
     * as the error code. The finish button closes the host activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ud_location_refresh_icon) {
            if (mAttendanceInfo == null) {
                getPresenter().getAttendanceInfo(true);
            } else {
                initAttendanceInfo(-1);
            }
        } else if (id == R.id.clock_on_complete_button) {
            getActivity().finish();
        }
    }

    /**
     * Installed only after an in-range result, so the button does nothing before that.
     * CustomClickListener splits clicks into single and fast ones, and fast ones are only logged.
     */
    private void initClockButtonListener() {
        mClockButton.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                RLog.d("LazyLoadFragment", "onSingleClick");
                // Clicks are ignored while the panel is being dragged. With the result card open,
                // the press cancels by collapsing the card. Otherwise it shows the blocking dialog
                // and starts the pre-clock check with WORK_DAY_CLOCK_TYPE.
                if (mSlidePanelView.getPanelState() != PanelState.DRAGGING) {
                    if (mSlidePanelView.getSpacePanelStatus() == SpacePanelState.EXPANDED) {
                        mSlidePanelView.collapsedSpacePanel();
                    } else {
                        mLoadingDialog.show();
                        getPresenter().clockOnCheck(WORK_DAY_CLOCK_TYPE);
                    }
                }
            }

            @Override
            protected void onFastClick() {
                RLog.d("LazyLoadFragment", "onFastClick");
            }
        });

    }

    @Override
    public CAUDContacts.ICAUDPresenter onBindPresenter() {
        return new CAUDPresenter(this);
    }

    @Override
    public void isInClockOnRang(final boolean in) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RLog.d("LazyLoadFragment","is in range -"+in);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                stopAnimation();
                if (in) {
                    initClockInfoLayout();
                    switch (CLOCK_TYPE) {
                        case TYPE_WIFI:
                            showRangeMessageView(TYPE_WIFI, true, String.format(getString(R.string.rcj_ud_clock_got_wifi_message), WifiCalculator.getWifiName()));
                            break;
                        case 3://区别wifi模式获取流程
                            showRangeMessageView(TYPE_WIFI, true, String.format(getString(R.string.rcj_ud_clock_got_wifi_message), WifiCalculator.getWifiName()));
                            break;
                    }
                    initClockButtonListener();
                } else {

                    initClockInfoLayout();
                    switch (CLOCK_TYPE) {
                        case TYPE_WIFI:
                            // Out of range: names the current Wi-Fi network when one is known, and
                            // otherwise says no Wi-Fi is connected.
                            if (!TextUtils.isEmpty(WifiCalculator.getWifiName())) {
                                showRangeMessageView(TYPE_WIFI, false, String.format(getString(R.string.rcj_ud_clock_got_wifi_message), WifiCalculator.getWifiName()));
                            } else {
                                showRangeMessageView(TYPE_WIFI, false, getString(R.string.rcj_clock_un_connect_wifi));
                            }
                            break;
                        case 3://区别wifi模式获取流程
                            if (!TextUtils.isEmpty(WifiCalculator.getWifiName())) {
                                showRangeMessageView(TYPE_WIFI, false, String.format(getString(R.string.rcj_ud_clock_got_wifi_message), WifiCalculator.getWifiName()));
                            } else {
                                showRangeMessageView(TYPE_WIFI, false, getString(R.string.rcj_clock_un_connect_wifi));
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void iniMapLocation(final AMapLocation aMapLocation, final boolean in, final boolean distance) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (in) {
                    if (!mOnlyShowLocation) {
                        if (TextUtils.isEmpty(aMapLocation.getPoiName())) {
                            showNoLocationView();
                        } else {
                            showRangeMessageView(TYPE_LOCATION, distance, String.format(getString(R.string.rcj_ud_clock_got_location_message), aMapLocation.getPoiName()));
                        }
                    }
                    addMapMarker(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                } else {
                    if (!mOnlyShowLocation) {
                        showNoLocationView();
                    }
                }
            }
        });

    }

    @Override
    public void requestLocation(final boolean onlyShowLocation) {
        TaskManager.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!onlyShowLocation) {
                    showLoadingView(TYPE_LOCATION);
                }
                // Set before the request so that iniMapLocation knows whether it may touch the
                // banner.
                mOnlyShowLocation = onlyShowLocation;
                requestLocationPermissionsTask(onlyShowLocation, true);
            }
        });
    }

    @Override
    public void clockOnCheckSuccess(final ClockCheckResult result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (ClockType.valueOf(result.getCheckin_status())) {
                    case TYPE_COMMON:
                    case TYPE_LATE:
                        switch (CLOCK_TYPE) {
                            case TYPE_WIFI:
                                if (!PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS)) {
                                    showNoPermissionView();
                                } else {
                                    showLoadingView(TYPE_WIFI);
                                    getPresenter().checkWifiForClockOn(mBaseActivity, WORK_DAY_CLOCK_TYPE, false);
                                }
                                break;
                            case TYPE_LOCATION:
                                if (!PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS)) {
                                    showNoPermissionView();
                                } else {
                                    showLoadingView(TYPE_LOCATION);
                                    getPresenter().checkLocationForClockOn(mBaseActivity, WORK_DAY_CLOCK_TYPE);
                                }
                                break;
                            case 3:
                                if (!PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS)) {
                                    showNoPermissionView();
                                } else {
                                    showLoadingView(TYPE_WIFI);
                                    getPresenter().checkWifiForClockOn(mBaseActivity, WORK_DAY_CLOCK_TYPE, true);
                                }
                                break;
                        }
                        break;
                    case TYPE_LEVEL:
                        // Only this path dismisses the blocking dialog, so the confirmation dialog
                        // can be answered. The other statuses leave the blocking dialog showing
                        // while the clock-on check runs.
                        mLoadingDialog.dismiss();
                        ClockActionDialog dialog = new ClockActionDialog(mBaseActivity);
                        dialog.show();
                        dialog.setTitleContent(getString(R.string.rcj_ud_clock_level_confirm), TimeUtils.timeStamp2Date(result.getCheckin_time(), "HH:mm"));
                        dialog.setClockActionListener(new ClockActionDialog.ClockActionListener() {
                            @Override
                            public void onConfirmClick() {
                                switch (CLOCK_TYPE) {
                                    case TYPE_WIFI:
                                        if (!PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS)) {
                                            showNoPermissionView();
                                        } else {
                                            showLoadingView(TYPE_WIFI);
                                            getPresenter().checkWifiForClockOn(mBaseActivity, WORK_DAY_CLOCK_TYPE, false);
                                        }
                                        break;
                                    case TYPE_LOCATION:
                                        if (!PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS)) {
                                            showNoPermissionView();
                                        } else {
                                            showLoadingView(TYPE_LOCATION);
                                            getPresenter().checkLocationForClockOn(mBaseActivity, WORK_DAY_CLOCK_TYPE);
                                        }
                                        break;
                                    case 3:
                                        if (!PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS)) {
                                            showNoPermissionView();
                                        } else {
                                            showLoadingView(TYPE_WIFI);
                                            getPresenter().checkWifiForClockOn(mBaseActivity, WORK_DAY_CLOCK_TYPE, true);
                                        }
                                        break;
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    public void clockOnCheckFail(final RceErrorCode errorCode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                    case NETWORK_ERROR:
                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                        break;

                    default:
                        ToastUtils.showLong(getString(R.string.rcj_clock_on_check_fail));
                        break;
                }
            }
        });
    }

    @Override
    public void checkInSuccess(final CheckInResult checkInResult) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                switch (ClockType.valueOf(checkInResult.getCheckin_status())) {
                    case TYPE_COMMON:
                        // Set before the card is shown so that the space-panel listener sees
                        // SUCCESS when the panel expands.
                        mCompleteStatus = EasicClockCompleteView.CompleteState.SUCCESS;
                        showClockCompleteView(EasicClockCompleteView.CompleteState.SUCCESS, -1, checkInResult);
                        break;
                    case TYPE_LATE:
                        mCompleteStatus = EasicClockCompleteView.CompleteState.FAIL;
                        showClockCompleteView(EasicClockCompleteView.CompleteState.FAIL, R.drawable.rcj_ic_late, checkInResult);
                        break;
                    case TYPE_LEVEL:
                        mCompleteStatus = EasicClockCompleteView.CompleteState.FAIL;
                        showClockCompleteView(EasicClockCompleteView.CompleteState.FAIL, R.drawable.rcj_ic_leave, checkInResult);
                        break;
                }
                getPresenter().getAttendanceInfo(false);
            }
        });

    }

    @Override
    public void checkInFail(final RceErrorCode errorCode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                switch (RceErrorCode.valueOf(errorCode.getValue())) {
                    case NETWORK_ERROR:
                        ToastUtils.showLong(getString(R.string.rcj_network_error));
                        break;

                    default:
                        ToastUtils.showLong(getString(R.string.rcj_clock_on_up_check_in_fail));
                        break;
                }
            }
        });
    }

    @Override
    public void getAttendanceInfoSuccess(final AttendanceBasicInfo basicInfo, final boolean checkRange) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                mAttendanceInfo = basicInfo;
                if (checkRange) {
                    initAttendanceInfo(-1);
                } else {
                    initClockInfoLayout();
                }
            }
        });
    }

    @Override
    public void getAttendanceInfoFail(final RceErrorCode rceErrorCode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                initAttendanceInfo(rceErrorCode.getValue());
            }
        });
    }


    /**
     * Moves the camera at once, without the animation that addMapMarker uses.
     */
    private void changeCamera(CameraUpdate update) {
        mAMap.moveCamera(update);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs these lifecycle forwards to pair with the onCreate call made in
        // onViewCreated.
        mMapView.onDestroy();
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
        // Stops the dots when the screen stops; the next showLoadingView builds a fresh animator.
        stopAnimation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its own state for the onCreate call in onViewCreated.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Centers the camera on the fix at zoom 14 with a 20 degree tilt and bearing, replaces any
     * previous marker, and plays a hop toward a point 25dp above the marker on screen.
     */
    private void addMapMarker(double lat, double lng) {

        mAMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition(new LatLng(lat, lng),
                        14, 20, 20)));
        // clear removes every overlay, so at most one marker stays on the map.
        mAMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.rcj_ic_map_out_icon)));
        Marker marker = mAMap.addMarker(markerOptions);
        LatLng markerLatLng = marker.getPosition();
        // The target is worked out in screen space: the marker's screen point is moved up 25dp (a
        // smaller y is higher) and turned back into coordinates.
        Point markerPoint = mAMap.getProjection().toScreenLocation(
                markerLatLng);
        markerPoint.y -= SizeUtils.dp2px(25);
        LatLng target = mAMap.getProjection().fromScreenLocation(
                markerPoint);
        Animation animation = new TranslateAnimation(target);
        animation.setDuration(600);
        // Rises and then falls: input 0 gives 0, 0.25 gives 0.375, 0.5 gives 0.5, 0.75 gives about
        // 0.067, and 1 gives 0 again. The marker therefore lifts about half the 25dp offset and
        // returns to its spot within 600ms.
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                if (input <= 0.5) {
                    return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                } else {
                    return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                }
            }
        });
        marker.setAnimation(animation);
        marker.startAnimation();
    }

    /**
     * Sets the gate before starting, so the first update already writes text.
     */
    private void startAnimation() {
        RLog.d("LazyLoadFragment", "startAnimation");
        mAnimationEnable = true;
        if (mLoadingAnimation != null) {
            mLoadingAnimation.start();
        }
    }

    /**
     * Clears the gate first so that updates already posted to the main thread are skipped. pause
     * is called only on API 19 and up, where ValueAnimator.pause exists, and cancel then stops the
     * animator on every version. When no animator exists, only the gate changes.
     */
    private void stopAnimation() {
        RLog.d("LazyLoadFragment", "stopAnimation");
        mAnimationEnable = false;
        if (mLoadingAnimation != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mLoadingAnimation.pause();
            }
            mLoadingAnimation.cancel();
        }
    }
}
