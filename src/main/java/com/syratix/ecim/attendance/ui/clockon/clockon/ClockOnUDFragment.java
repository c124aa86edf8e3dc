/*
 * Runs one attendance clock screen: it checks that the device is in range by Wi-Fi, by location,
 * or both, shows a map of the current spot, and posts a clock-in or clock-out through the
 * presenter. lazyLoad reads the fragment arguments and calls initAttendanceInfo, which sets
 * CLOCK_TYPE from the rule lists and starts the loading animation and the range check. Results
 * come back through the view callbacks isInClockOnRang, requestLocation and iniMapLocation. A tap
 * on the clock view then runs clockOnCheck, and on success clockOnCheckIn, before the page
 * switches to the after-clock layout. CLOCK_TYPE, mAnimationEnable, mLoadingAnimation and
 * mOnlyShowLocation are shared across these callbacks, and the map view's lifecycle is forwarded
 * from the fragment's own.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.PermissionConstants;
import cn.rongcloud.rce.base.ui.base.fragment.LazyBaseFragment;
import cn.rongcloud.rce.base.ui.widget.LoadingDialog;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.ClockType;
import com.syratix.ecim.attendance.contacts.clockaction.CAUDContacts;
import com.syratix.ecim.attendance.contacts.clockaction.CAUDPresenter;
import com.syratix.ecim.attendance.weight.EasiClockActionView;
import com.syratix.ecim.attendance.weight.EasiClockView;

import io.rong.common.RLog;

/**
 * Acts as the view side of the CAUD presenter contract. It also handles taps on the refresh icon
 * and on the finish button of the no-attendance layout.
 */
public class ClockOnUDFragment extends LazyBaseFragment<CAUDContacts.ICAUDPresenter> implements CAUDContacts.ICAUDView, View.OnClickListener {

    /**
     * Gates the animator's update listener so that frames still arriving after stopAnimation
     * cannot overwrite the centre text with a loading message.
     */
    private boolean mAnimationEnable = false;
    private AttendanceBasicInfo mAttendanceInfo;
    private ValueAnimator mLoadingAnimation;// 定位中/Wi-Fi连接中的加载动画
    /**
     * Four dot suffixes padded to the same width, indexed by the animated value mod 4.
     * ValueAnimator.ofInt(0, 4) gives values 0 to 4, so the value 4 at the end of a cycle wraps to
     * index 0, the blank suffix.
     */
    private String[] mScoreText = {"     ", ".    ", ". .  ", ". . ."};

    private TextView mCenterMessageView;
    private FrameLayout mClockMainLayout;
    private EasiClockView mEasiClockActionView;
    private LinearLayout mClockInfoLayout;
    private TextView mFirstCheckInTimeText;
    private TextView mFirstCheckInTime;
    private TextView mLastCheckInTimeText;
    private TextView mLastCheckInTime;
    private ImageView mRefreshImage;

    private RelativeLayout mPromptInfoLayout;
    private ImageView mPromptImageView;
    private TextView mPromptMessageView;

    private View mClockCompleteLayout;
    private View mClockAfterLayout;
    private TextView mAfterClockMessage;
    private TextView mAfterClockTime;
    private TextView mAfterClockLocationOrWifi;

    private AMap mAMap;
    private TextureMapView mMapView;

    private LoadingDialog mLoadingDialog;

    private LinearLayout mCheckLocationView;

    /**
     * Set by requestLocation before the location request runs. When true, iniMapLocation only
     * moves the map and shows no prompt or permission warning.
     */
    private boolean mOnlyShowLocation = false;

    // 打卡方式：0 未设置，1 Wi-Fi，2 定位，3 Wi-Fi和定位
    private int CLOCK_TYPE = 0;
    /**
     * Passed unchanged to both clockOnCheck and clockOnCheckIn. Nothing in this class ever assigns
     * it a value other than -1.
     */
    private int WORK_DAY_CLOCK_TYPE = -1;

    /**
     * The keys "attendance_info" and "error_code" must match the ones lazyLoad reads back.
     */
    public static ClockOnUDFragment newInstance(String title, AttendanceBasicInfo info, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("attendance_info", info);
        bundle.putInt("error_code", errorCode);
        ClockOnUDFragment fragment = new ClockOnUDFragment();
        fragment.setArguments(bundle);
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // TextureMapView needs its lifecycle forwarded. This onCreate pairs with the onResume,
        // onPause, onSaveInstanceState and onDestroy forwards further down.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    @Override
    public void bindView(View view) {
        mMapView = view.findViewById(R.id.ud_location_map);
        mEasiClockActionView = view.findViewById(R.id.ud_click_action_view);

        // All three layout values derive from H, the screen height minus 96dp and the action bar
        // height. On a 1920px screen at 3x density with a 168px action bar, H = 1920 - 288 - 168 =
        // 1464, so the map is (int)(0.7 * 1464) = 1024px tall.
        ViewGroup.LayoutParams layoutParams = mMapView.getLayoutParams();
        layoutParams.height = (int) (0.7 * (ScreenUtils.getScreenHeight() - SizeUtils.dp2px(96) - BarUtils.getActionBarHeight()));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mEasiClockActionView.getLayoutParams();
        // Places the clock view so that its top sits 85dp above the 30% line of H. With H = 1464
        // at 3x density this is (int)(0.3 * 1464) - 255 = 439 - 255 = 184px.
        params.topMargin = (int) (0.3 * ((ScreenUtils.getScreenHeight() - SizeUtils.dp2px(96) - BarUtils.getActionBarHeight()))) - SizeUtils.dp2px(85);

        mCheckLocationView = view.findViewById(R.id.ud_check_location_layout);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mCheckLocationView.getLayoutParams();
        // Starts the check-location layout at 70% of H, which is the bottom edge of the map sized
        // above (1024px in the same example).
        marginLayoutParams.topMargin = (int) (0.7 * ((ScreenUtils.getScreenHeight() - SizeUtils.dp2px(96) - BarUtils.getActionBarHeight())));

        mCenterMessageView = view.findViewById(R.id.ud_location_range);
        mClockInfoLayout = view.findViewById(R.id.ud_clock_layout);
        mFirstCheckInTimeText = view.findViewById(R.id.first_check_in_time_text);
        mFirstCheckInTime = view.findViewById(R.id.first_check_in_time);
        mLastCheckInTimeText = view.findViewById(R.id.last_check_in_time_text);
        mLastCheckInTime = view.findViewById(R.id.last_check_in_time);
        mRefreshImage = view.findViewById(R.id.ud_refresh_icon);
        mPromptInfoLayout = view.findViewById(R.id.ud_prompt_layout);
        mPromptImageView = view.findViewById(R.id.ud_prompt_icon);
        mPromptMessageView = view.findViewById(R.id.ud_prompt_message);

        mClockMainLayout = view.findViewById(R.id.clock_main_layout);
        mClockCompleteLayout = view.findViewById(R.id.clock_no_attendance_layout);
        mClockAfterLayout = view.findViewById(R.id.clock_after_layout); // clock after layout
        mAfterClockMessage = view.findViewById(R.id.after_clock_message);
        mAfterClockTime = view.findViewById(R.id.after_time);
        mAfterClockLocationOrWifi = view.findViewById(R.id.after_location);

        mRefreshImage.setOnClickListener(this);

        View viewById = view.findViewById(R.id.clock_on_complete_button);
        viewById.setOnClickListener(this);
        // Built once here with cancelling disabled, so only code paths that call dismiss can close
        // it.
        mLoadingDialog = LoadingDialog.create(mBaseActivity).setCancellable(false);
    }

    @Override
    protected void lazyLoad() {
        // Attendance data and the error code come from newInstance. A later refresh replaces
        // mAttendanceInfo through getAttendanceInfoSuccess.
        mAttendanceInfo = (AttendanceBasicInfo) getArguments().getSerializable("attendance_info");
        int errorCode = getArguments().getInt("error_code");

        mEasiClockActionView.init();
        stopInitLoading();
        initAttendanceInfo(errorCode);
    }

    /**
     * Checks run in a fixed order: network first, then the "no attendance" error code, then a
     * missing info object. Callers that have no error code pass -1 so that the second branch is
     * skipped.
     */
    public void initAttendanceInfo(int errorCode) {
        if (!NetworkUtils.isConnected()) {
            showNoNetWorkView();
            return;
        }

        if (errorCode == RceErrorCode.ATTENDANCE_GET_NULL.getValue()) {
            showNoAttendanceView();
            ((ClockOnActivity) getActivity()).setOptionVisibility(View.GONE);
            return;
        }
        if (mAttendanceInfo == null) {
            showUnGetAttendanceView();
        } else {
            // The presenter needs the rule before any range check, because the check calls below
            // go through it.
            getPresenter().setAttendanceBasicInfo(mAttendanceInfo);// 设置打卡信息

            // 判断打卡方式
            boolean wifiRuleExist = true;
            boolean locationRuleExist = true;
            // Example: one location entry and an empty Wi-Fi list gives locationRuleExist true and
            // wifiRuleExist false, so CLOCK_TYPE becomes 2. If both lists are empty, no branch
            // assigns a value and CLOCK_TYPE keeps its previous value.
            if (mAttendanceInfo.getAtnd_rule().getLoc_infos().size() <= 0) locationRuleExist = false;
            if (mAttendanceInfo.getAtnd_rule().getWifimac_infos().size() <= 0) wifiRuleExist = false;
            if (locationRuleExist && wifiRuleExist)
                CLOCK_TYPE = 3;
            else if (locationRuleExist)
                CLOCK_TYPE = 2;
            else if (wifiRuleExist)
                CLOCK_TYPE = 1;
            RLog.d("LazyLoadFragment", "clock type ->" + CLOCK_TYPE);
            startCheckOnRang();
        }
    }

    private void initClockInfoLayout() {
    }

    private void startCheckOnRang() {
        // The loading view starts the animator and disables the page before the check starts, so
        // the check's callbacks always find an animator to stop.
        showLoadingView();// 开始加载View
        startCheckRangeAction();
    }

    private void startCheckRangeAction() {// 是否在打卡范围内
        // With CLOCK_TYPE 0 (or any value outside 1 to 3), the default branch starts no check, and
        // the loading state stays on screen.
        switch (CLOCK_TYPE) {
            case 2:
                requestLocationPermissionsTask(false, false);
                break;
            case 1:
                requestWifiPermissionsTask(false);
                break;
            case 3:
                // 首先判断是否在wifi范围内
                requestWifiPermissionsTask(true);
                break;
            default:
                break;
        }
    }

    /**
     * 检查权限
     */
    public void requestWifiPermissionsTask(boolean needCheckLocation) {// 检查Wi-Fi 是否连接
        // The Wi-Fi check is gated on the same location permission group as the location check. On
        // grant, the method calls itself; hasPermissions is then true, so the call goes on to the
        // presenter.
        if (hasPermissions()) {
            getPresenter().checkWifiOnRange(mBaseActivity, needCheckLocation);
        } else {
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
    }

    /**
     * 检查权限
     */
    public void requestLocationPermissionsTask(boolean onlyShowLocation, boolean hasRequestPermission) {// 检查定位是否开启
        // Only asks the user for permission when neither onlyShowLocation nor hasRequestPermission
        // is set. Otherwise, with no permission, it returns without doing anything.
        // requestLocation passes true for hasRequestPermission, so that route never prompts.
        if (hasPermissions()) {
            getPresenter().checkLocationOnRang(mBaseActivity, onlyShowLocation);
        } else {
            if (!onlyShowLocation && !hasRequestPermission) {
                PermissionUtils.permission(PermissionConstants.LOCATION_PERMISSIONS).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Calls itself with the same flags, which are both false in this branch.
                        // With permission now granted, the call goes straight to
                        // checkLocationOnRang.
                        requestLocationPermissionsTask(onlyShowLocation, hasRequestPermission);
                    }

                    @Override
                    public void onDenied() {
                        if (!onlyShowLocation) {
                            showNoPermissionView();
                        }
                    }
                }).request();
            }
        }
    }

    @Override
    public void isInClockOnRang(final boolean isInRang) {// 判断是否在考勤范围内
        // Switched onto the UI thread because it touches views. The loading animation is stopped
        // first so that its update listener stops rewriting the centre text.
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RLog.d("LazyLoadFragment", "is in range -" + isInRang);
                stopAnimation();
                if (isInRang) {
                    mCenterMessageView.setText(getString(R.string.rcj_ud_clock_in_rang));
                    setPageEnable(true);
                    initClockInfoLayout();
                    switch (CLOCK_TYPE) {
                        case 1:
                            // Wi-Fi and combined modes show the Wi-Fi name here. In location-only
                            // mode the prompt is filled in by iniMapLocation with the POI name
                            // instead.
                            showPromptMessage(1, WifiCalculator.getWifiName());
                            break;
                        case 3:
                            showPromptMessage(1, WifiCalculator.getWifiName());
                            break;
                        case 2:
                            break;
                        default:
                            break;
                    }
                    // The clock view gets its tap listener only on the in-range path. Each
                    // in-range result replaces the previous listener.
                    initClockButtonListener();
                } else {
                    mCenterMessageView.setText(getString(R.string.rcj_ud_clock_not_in_rang));
                    setPageEnable(false);
                    initClockInfoLayout();
                    // Out of range, the clock view is reset to the timer state with the
                    // un-checked-in text. The prompt shown below uses type 3, which turns the
                    // centre text orange.
                    mEasiClockActionView.changeStatus(EasiClockView.ViewStatus.TIMER, getString(R.string.rcj_ud_clock_un_check_in), -1, 2, null);
                    switch (CLOCK_TYPE) {
                        case 1:
                            showPromptMessage(3, getString(R.string.rcj_clock_un_connect_wifi));
                            break;
                        case 3:
                            showPromptMessage(3, getString(R.string.rcj_ud_clock_un_connect_wifi_location));
                            break;
                        case 2:
                            showPromptMessage(3, getString(R.string.rcj_clock_un_connect_location));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void iniMapLocation(AMapLocation location, boolean isSuccess, boolean isRetry) {
        // An empty POI name is treated as a failed fix in normal mode. The map is hidden and the
        // permission warning is shown in place of the address prompt.
        if (isSuccess) {// 定位成功，设置地图中的定位位置
            mMapView.setVisibility(View.VISIBLE);
            if (!mOnlyShowLocation) {
                if (TextUtils.isEmpty(location.getPoiName())) {//如果定位失败，则不显示，且提示用户开启定位权限
                    mMapView.setVisibility(View.INVISIBLE);
                    showNoPermissionView();
                } else {
                    showPromptMessage(2, location.getPoiName());
                }
            }
            //初始化地图
            mAMap = mMapView.getMap();
            // The map only displays the spot. Gestures, the location button and zoom controls are
            // all turned off.
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            //禁用手势
            mAMap.getUiSettings().setAllGesturesEnabled(false);
            //隐藏放大缩小按钮
            mAMap.getUiSettings().setZoomControlsEnabled(false);

            int[] pos = new int[2];// 手动设置中心
            mEasiClockActionView.getLocationInWindow(pos);
            // getLocationOnScreen overwrites the values that getLocationInWindow wrote. The map
            // centre is set at half the screen width and at the clock view's top on screen.
            mEasiClockActionView.getLocationOnScreen(pos);
            mAMap.setPointToCenter(ScreenUtils.getScreenWidth() / 2, pos[1]);

            // Zoom level 14, with tilt and bearing of 20 degrees each. changeCamera relies on
            // mAMap, which is assigned just above.
            changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 14, 20, 20)));
        } else {// 定位失败，当定位失败中包含定位请求时，组要提示用户
            mMapView.setVisibility(View.INVISIBLE);
            // The failure warning is also skipped when the request was made only to show the
            // location.
            if (!mOnlyShowLocation) {
                showNoPermissionView();
            }
        }

    }

    private void initClockButtonListener() {
        mEasiClockActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up through both network steps. It is dismissed in the fail
                // callbacks, before the leave-early confirmation, or when checkInSuccess runs.
                mLoadingDialog.show();
                getPresenter().clockOnCheck(WORK_DAY_CLOCK_TYPE);
            }
        });
    }

    @Override
    public void requestLocation(final boolean onlyShowLocation) {
        RLog.d("LazyLoadFragment", "requestLocation");
        // The Handler is bound to the calling thread's looper, so this must be called from a
        // thread that has one. The work runs on that thread in a later message.
        Handler handler = new Handler(Looper.myLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 添加定位中的View
                if (!onlyShowLocation) {
                    // When an animator already exists, it is stopped and replaced with one that
                    // always shows the location-loading text, whatever CLOCK_TYPE is. When none
                    // exists, startAnimation only raises the flag.
                    if (mLoadingAnimation != null) {
                        stopAnimation();
                        mLoadingAnimation = ValueAnimator.ofInt(0, 4).setDuration(1000);
                        mLoadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
                        mLoadingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (mAnimationEnable) {
                                    int index = (int) animation.getAnimatedValue();
                                    mCenterMessageView.setText(String.format(getResources().getString(R.string.rcj_location_loading_data), mScoreText[index % mScoreText.length]));
                                }
                            }
                        });
                    }
                    startAnimation();
                }
                // Must be set before the request, because iniMapLocation reads it to decide
                // whether to show prompts.
                mOnlyShowLocation = onlyShowLocation;
                requestLocationPermissionsTask(onlyShowLocation, true);
            }
        });
    }

    @Override
    public void clockOnCheckSuccess(final ClockCheckResult clockCheckResult) {// 打卡校验
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // A normal or late status goes straight on to check-in, and the loading dialog
                // keeps showing. A leave-early status closes the dialog and asks for confirmation
                // first.
                switch (ClockType.valueOf(clockCheckResult.getCheckin_status())) {
                    case TYPE_COMMON:
                    case TYPE_LATE:
                        getPresenter().clockOnCheckIn(WORK_DAY_CLOCK_TYPE);
                        break;
                    case TYPE_LEVEL:// 需要弹窗提示用户，早退
                        mLoadingDialog.dismiss();
                        ClockActionDialog dialog = new ClockActionDialog(mBaseActivity);
                        dialog.show();
                        // The time shown is the check result's timestamp formatted as HH:mm.
                        dialog.setTitleContent(getString(R.string.rcj_ud_clock_level_confirm), TimeUtils.timeStamp2Date(clockCheckResult.getCheckin_time(), "HH:mm"));
                        dialog.setClockActionListener(new ClockActionDialog.ClockActionListener() {
                            @Override
                            public void onConfirmClick() {
                                getPresenter().clockOnCheckIn(WORK_DAY_CLOCK_TYPE);
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    public void clockOnCheckFail(RceErrorCode code) {
        mLoadingDialog.dismiss();
        // Converts the code to its int value and back so the switch can match NETWORK_ERROR. Every
        // other code shows the generic check-failure toast.
        switch (RceErrorCode.valueOf(code.getValue())) {
            case NETWORK_ERROR:
                ToastUtils.showLong(getString(R.string.rcj_network_error));
                break;
            default:
                ToastUtils.showLong(getString(R.string.rcj_clock_on_check_fail));
                break;
        }
    }

    @Override
    public void checkInSuccess(final CheckInResult checkInResult) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                switch (ClockType.valueOf(checkInResult.getCheckin_status())) {
                    case TYPE_COMMON:
                        // A normal check-in plays the action animation first, and the after-clock
                        // layout appears only when onClockAnimEnd fires.
                        mEasiClockActionView.changeStatus(EasiClockView.ViewStatus.ANIMATION_ACTION, "", -1, 1, new EasiClockActionView.ClockAnimationListener() {
                            @Override
                            public void onClockAnimStart() {
                            }

                            @Override
                            public void onAnimProgress(int progress) {
                            }

                            @Override
                            public void onClockAnimEnd() {
                                setAfterLayoutInfo(checkInResult);
                            }
                        });
                        break;
                    case TYPE_LATE:
                        setAfterLayoutInfo(checkInResult);
                        // setAfterLayoutInfo may already have set an icon from the workday type.
                        // This call runs afterwards, so the late icon set here is the one that
                        // stays.
                        mEasiClockActionView.changeStatus(EasiClockView.ViewStatus.IMAGE, "", R.drawable.rcj_ic_late, 2, null);
                        break;
                    case TYPE_LEVEL:
                        setAfterLayoutInfo(checkInResult);
                        // For a workday type 0 result, setAfterLayoutInfo sets the late icon
                        // first, and this call then replaces it with the leave icon.
                        mEasiClockActionView.changeStatus(EasiClockView.ViewStatus.IMAGE, "", R.drawable.rcj_ic_leave, 2, null);
                        break;
                }
            }
        });
    }

    @Override
    public void checkInFail(RceErrorCode code) {
        mLoadingDialog.dismiss();
        // Same mapping as clockOnCheckFail, but the default branch uses the check-in failure text.
        switch (RceErrorCode.valueOf(code.getValue())) {
            case NETWORK_ERROR:
                ToastUtils.showLong(getString(R.string.rcj_network_error));
                break;
            default:
                ToastUtils.showLong(getString(R.string.rcj_clock_on_up_check_in_fail));
                break;
        }
    }

    @Override
    public void getAttendanceInfoSuccess(AttendanceBasicInfo attendanceInfo, boolean isCache) {
        // The field is stored before posting, so initAttendanceInfo sees the new value. It passes
        // -1 so the no-attendance branch is skipped.
        this.mAttendanceInfo = attendanceInfo;
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                initAttendanceInfo(-1);
            }
        });
    }

    @Override
    public void getAttendanceInfoFail(RceErrorCode code) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // The failure code is passed through, so ATTENDANCE_GET_NULL leads to the
                // no-attendance view. Other codes reach the null-info branch when no info was
                // loaded before.
                initAttendanceInfo(code.getValue());
            }
        });
    }

    private void startAnimation() {
        RLog.d("LazyLoadFragment", "startAnimation");
        // The flag is raised even when no animator exists yet, so a listener attached later will
        // write text as soon as frames arrive.
        mAnimationEnable = true;
        if (mLoadingAnimation != null) {
            mLoadingAnimation.start();
        }
    }

    private void stopAnimation() {
        RLog.d("LazyLoadFragment", "stopAnimation");
        mAnimationEnable = false;
        if (mLoadingAnimation != null) {
            // Animator.pause exists from API 19 onward, so older devices only cancel. The animator
            // object is kept, so startAnimation can start it again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mLoadingAnimation.pause();
            }
            mLoadingAnimation.cancel();
        }
    }

    private void setAfterLayoutInfo(CheckInResult checkInResult) {
        // Fades out the clock area and fades in the result area. Visibility is changed right after
        // each animation starts.
        AlphaAnimation alphaAnimation1 = (AlphaAnimation) AnimationUtils.loadAnimation(mBaseActivity, R.anim.rcj_anim_alpha_out);
        mClockMainLayout.startAnimation(alphaAnimation1);
        mClockMainLayout.setVisibility(View.GONE);

        AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mBaseActivity, R.anim.rcj_anim_alpha_in);
        mClockAfterLayout.startAnimation(alphaAnimation);
        mClockAfterLayout.setVisibility(View.VISIBLE);

        // Workday type 0 uses the *_in_* strings and the late icon, and type 1 uses the *_out_*
        // strings and the leave icon. For any other value, only the layout switch above takes
        // place.
        switch (checkInResult.getWorkday_checkin_type()) {
            case 0:
                // Any status other than normal gets orange text that includes the status value,
                // and normal gets white_30. Example: a late result with type 0 reads as the
                // in-and-status text, followed by the HH:mm time.
                if (checkInResult.getCheckin_status() != ClockType.TYPE_COMMON.getKey()) {
                    mEasiClockActionView.changeStatus(EasiClockView.ViewStatus.IMAGE, "", R.drawable.rcj_ic_late, 2, null);
                    mAfterClockMessage.setText(String.format(getString(R.string.rcj_ud_clock_text_in_and), ClockType.valueOf(checkInResult.getCheckin_status()).getValue()));
                    mAfterClockMessage.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                    mAfterClockTime.setText(TimeUtils.timeStamp2Date(checkInResult.getCheckin_time(), "HH:mm"));
                    mAfterClockTime.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                } else {
                    mAfterClockMessage.setText(getString(R.string.rcj_ud_clock_text_in_success));
                    mAfterClockMessage.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                    mAfterClockTime.setText(TimeUtils.timeStamp2Date(checkInResult.getCheckin_time(), "HH:mm"));
                    mAfterClockTime.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                }
                // The Wi-Fi name wins over the location detail. If both are empty, the field keeps
                // whatever text it already had.
                if (!TextUtils.isEmpty(checkInResult.getWifi_name())) {
                    mAfterClockLocationOrWifi.setText(checkInResult.getWifi_name());
                } else if (!TextUtils.isEmpty(checkInResult.getLoc_detail())) {
                    mAfterClockLocationOrWifi.setText(checkInResult.getLoc_detail());
                }
                break;
            case 1:
                if (checkInResult.getCheckin_status() != ClockType.TYPE_COMMON.getKey()) {
                    mEasiClockActionView.changeStatus(EasiClockView.ViewStatus.IMAGE, "", R.drawable.rcj_ic_leave, 2, null);
                    mAfterClockMessage.setText(String.format(getString(R.string.rcj_ud_clock_text_out_and), ClockType.valueOf(checkInResult.getCheckin_status()).getValue()));
                    mAfterClockMessage.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                    mAfterClockTime.setText(TimeUtils.timeStamp2Date(checkInResult.getCheckin_time(), "HH:mm"));
                    mAfterClockTime.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                } else {
                    mAfterClockMessage.setText(getString(R.string.rcj_ud_clock_text_out_success));
                    mAfterClockMessage.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                    mAfterClockTime.setText(TimeUtils.timeStamp2Date(checkInResult.getCheckin_time(), "HH:mm"));
                    mAfterClockTime.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
                }
                if (!TextUtils.isEmpty(checkInResult.getWifi_name())) {
                    mAfterClockLocationOrWifi.setText(checkInResult.getWifi_name());
                } else if (!TextUtils.isEmpty(checkInResult.getLoc_detail())) {
                    mAfterClockLocationOrWifi.setText(checkInResult.getLoc_detail());
                }
                break;
        }
    }

    private boolean hasPermissions() {
        // One permission group gates both the Wi-Fi and the location paths.
        return PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS);
    }

    private void showNoNetWorkView() {
        mCenterMessageView.setText(getString(R.string.rcj_ud_clock_un_get_network));
        mEasiClockActionView.changeStatus(EasiClockView.ViewStatus.TIMER, getString(R.string.rcj_ud_clock_un_check_in), -1, 2, null);// 无法获网络
        // setPageEnable(false) makes the prompt INVISIBLE, and showPromptMessage then sets it
        // VISIBLE again. The order matters: reversed, the warning would be hidden.
        setPageEnable(false);
        showPromptMessage(3, getString(R.string.rcj_ud_clock_un_connect_network));
    }

    private void showNoAttendanceView() {
        // Replaces the whole clock UI with the no-attendance layout. Its finish button closes the
        // activity through onClick.
        mEasiClockActionView.setVisibility(View.GONE);
        mClockCompleteLayout.setVisibility(View.VISIBLE);
        mClockMainLayout.setVisibility(View.GONE);
        mClockAfterLayout.setVisibility(View.GONE);
    }

    private void showUnGetAttendanceView() {
        mCenterMessageView.setText(getString(R.string.rcj_ud_clock_un_get_attendance));
        mEasiClockActionView.changeStatus(EasiClockView.ViewStatus.TIMER, getString(R.string.rcj_ud_clock_un_check_in), -1, 2, null);// 未匹配到考勤规则
        setPageEnable(false);
        showPromptMessage(3, getString(R.string.rcj_ud_clock_un_connect_attendance));
    }

    private void showNoPermissionView() {
        // Stops the animator first so that a pending frame does not replace the location warning
        // with loading text.
        stopAnimation();
        mCenterMessageView.setText(getString(R.string.rcj_ud_clock_un_get_location));
        mEasiClockActionView.changeStatus(EasiClockView.ViewStatus.TIMER, getString(R.string.rcj_ud_clock_un_check_in), -1, 2, null);
        setPageEnable(false);
        showPromptMessage(3, getString(R.string.rcj_clock_un_connect_location));
    }

    private void showLoadingView() {
        mCenterMessageView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
        // The animator is built once and reused. Its listener reads CLOCK_TYPE on every frame, so
        // a refresh that changes the type changes the text without building a new animator.
        if (mLoadingAnimation == null) {
            mLoadingAnimation = ValueAnimator.ofInt(0, 4).setDuration(1000);
            mLoadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
            mLoadingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mAnimationEnable) {
                        int index = (int) animation.getAnimatedValue();
                        switch (CLOCK_TYPE) {
                            case 2:
                                mCenterMessageView.setText(String.format(getResources().getString(R.string.rcj_location_loading_data), mScoreText[index % mScoreText.length]));
                                break;
                            case 1:
                                mCenterMessageView.setText(String.format(getResources().getString(R.string.rcj_wifi_loading_data), mScoreText[index % mScoreText.length]));
                                break;
                            case 3:
                                mCenterMessageView.setText(String.format(getResources().getString(R.string.rcj_wifi_loading_data), mScoreText[index % mScoreText.length]));
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
        startAnimation();
        mEasiClockActionView.changeStatus(EasiClockView.ViewStatus.TIMER, getString(R.string.rcj_ud_clock_in_locationing), -1, 1, null);// 位置定位中
        // Disables the clock view while the check is pending. The info layout is removed (GONE)
        // and the prompt is kept INVISIBLE.
        setPageEnable(false);
    }


    // 提示类型：1 Wi-Fi，2 定位，3 警告
    private void showPromptMessage(int type, String message) {
        // Sets the centre text colour as well as the icon: orange for warnings, blue otherwise.
        // Unknown types only update the text and visibility.
        mPromptInfoLayout.setVisibility(View.VISIBLE);
        mPromptMessageView.setText(message);
        switch (type) {
            case 3:
                mPromptImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_warn));
                mCenterMessageView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                break;
            case 1:
                mPromptImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_wifi));
                mCenterMessageView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                break;
            case 2:
                mPromptImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_location));
                mCenterMessageView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                break;
            default:
                break;
        }
    }

    private void setPageEnable(boolean enable) {
        mCenterMessageView.setEnabled(enable);
        mEasiClockActionView.setEnabled(enable);
        // When disabled, the info layout is GONE but the prompt is INVISIBLE, so the prompt keeps
        // its space and a later showPromptMessage does not shift the layout.
        if (enable) {
            mClockInfoLayout.setVisibility(View.VISIBLE);
            mPromptInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mClockInfoLayout.setVisibility(View.GONE);
            mPromptInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no info loaded, refresh fetches it again through the presenter. Otherwise it reruns
        // the checks with -1 so the error branch is skipped.
        if (id == R.id.ud_refresh_icon) {// 刷新
            if (mAttendanceInfo == null)
                getPresenter().getAttendanceInfo(true);// 刷新
            else
                initAttendanceInfo(-1);
        } else if (id == R.id.clock_on_complete_button) {//完成按钮
            getActivity().finish();
        }

    }

    private void changeCamera(CameraUpdate update) {
        // Moves the camera without animation. The update is applied at once.
        mAMap.moveCamera(update);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides forwarding destroy to the map, this stops the animator so that no updates reach
        // views after destruction, and closes the dialog in case a request was still pending.
        mMapView.onDestroy();
        stopAnimation();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);// 必须重写
    }

    @Override
    public int setLayoutResource() {
        // Layout that bindView searches for its view ids.
        return R.layout.rcj_fragment_clock_ud;
    }

    @Override
    public CAUDContacts.ICAUDPresenter onBindPresenter() {
        // Passes this fragment as the view that the presenter reports back to.
        return new CAUDPresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog when the view is torn down, so it is not left attached after the
        // fragment's views are gone.
        mLoadingDialog.dismiss();
    }
}
