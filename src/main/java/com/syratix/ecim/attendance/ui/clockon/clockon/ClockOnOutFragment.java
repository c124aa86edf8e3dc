/*
 * Runs an out-of-office clock-in screen: it checks the network and the attendance info passed in
 * its arguments, then gets location permission and a location fix, has the presenter resolve a
 * nearby place, and shows that place on a fixed map. A clock-in needs remark text and at least one
 * photo, both entered in a separate remark activity, and the current photo list lives as the tag
 * of mPhotoNumText, which several methods read. Tapping the button runs the presenter's check; on
 * success the photos are uploaded on a background thread, and the upload callback sends the
 * remark, the photo URLs and mCurrentLocation to the presenter for check-in. A successful check-in
 * plays the button animation and then swaps in the after-clock layout, while the map view receives
 * the fragment's lifecycle calls throughout.
 */
package com.syratix.ecim.attendance.ui.clockon.clockon;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.PermissionConstants;
import cn.rongcloud.rce.base.assist.GlideHelper;
import cn.rongcloud.rce.base.assist.UploadFileService;
import cn.rongcloud.rce.base.location.MyLocationManager;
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
import com.blankj.utilcode.util.UtilsTransActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.bean.AttendanceBasicInfo;
import com.syratix.ecim.attendance.bean.CheckInResult;
import com.syratix.ecim.attendance.bean.ClockCheckResult;
import com.syratix.ecim.attendance.bean.ClockLog;
import com.syratix.ecim.attendance.bean.LocationInfo;
import com.syratix.ecim.attendance.contacts.clockaction.CAOutContacts;
import com.syratix.ecim.attendance.contacts.clockaction.CAOutPresenter;
import com.syratix.ecim.attendance.ui.clockon.addremark.RemarkAddActivity;
import com.syratix.ecim.attendance.ui.locationchoose.NearLocationChooseActivity;
import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;
import com.syratix.ecim.attendance.weight.EasiClockActionView;
import com.syratix.ecim.attendance.weight.EasiClockView;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.List;

public class ClockOnOutFragment extends LazyBaseFragment<CAOutContacts.ICAOutPresenter> implements CAOutContacts.ICAOutView {
    /**
     * These two request codes tell onActivityResult whether a result came back from the remark
     * editor or from the location chooser.
     */
    private static final int REQUEST_CODE_ADD_REMARK = 6666;
    private static final int REQUEST_CODE_PICK_LOCATION = 6668;

    private TextureMapView mMapView;
    private LinearLayout mLocationInfoView;
    private RelativeLayout mPromptInfoLayout;
    private RelativeLayout mClockAfterLayout;
    private ImageView mPromptImageView;
    private TextView mPromptMessageView;
    private TextView mCenterMessageView;
    private TextView mCenterMessageArrow;
    private EasiClockView mClockOnButton;
    private ImageView mRefreshImage;
    private FrameLayout mClockMainLayout;
    private View mClockCompleteLayout;
    private RelativeLayout mRemarkPhotoLayout;

    private ValueAnimator mLoadingAnimation;
    /**
     * The update listener draws frames only while this is true, so stopAnimation can stop the
     * loading text from being redrawn even if a frame is still delivered after the flag is
     * cleared.
     */
    private boolean mAnimationEnable = false;

    private TextView mAddRemarkText;
    private ImageView mPhotoImage;
    private TextView mPhotoNumText;
    private TextView mRemarkContentText;
    private LinearLayout mRemarkArea;

    private TextView mAfterClockMessage;
    private TextView mAfterClockTime;
    private TextView mAfterClockLocationOrWifi;

    private AMap mAMap;
    /**
     * Set only in updateLocationInfo. The location chooser is started with it, and the upload
     * callback reads its coordinates and snippet, so a location must be resolved before any upload
     * completes.
     */
    private NearLocation mCurrentLocation;

    private AttendanceBasicInfo mAttendanceInfo;

    /**
     * There are four loading frames of trailing dots, each padded to the same width so the text
     * does not shift. Each frame is picked by the animated value modulo the array length.
     */
    private String[] mScoreText = {"     ", ".    ", ". .  ", ". . ."};
    private LoadingDialog mLoadingDialog;

    /**
     * The attendance info and the error code go into the arguments. lazyLoad reads the info once,
     * and initAttendanceInfo reads the error code every time it runs, including on refresh.
     */
    public static ClockOnOutFragment newInstance(String title, AttendanceBasicInfo attendanceBasicInfo, int errorCode) {

        ClockOnOutFragment fragment = new ClockOnOutFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("attendance_info", attendanceBasicInfo);
        bundle.putInt("error_code", errorCode);
        fragment.setArguments(bundle);
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map view needs the fragment's lifecycle forwarded to it. Its onCreate is called
        // here, and onResume, onPause, onSaveInstanceState and onDestroy are forwarded further
        // down.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void bindView(View view) {

        mMapView = (TextureMapView) view.findViewById(R.id.out_location_map);
        mClockOnButton = (EasiClockView) view.findViewById(R.id.out_click_action_view);
        // The usable height is the screen height minus 96dp minus the action bar height; the map
        // gets 70% of it. For example, with a 1920px screen, 3x density (96dp = 288px) and a 168px
        // action bar, the usable height is 1464, so the map is 1024px tall.
        ViewGroup.LayoutParams layoutParams = mMapView.getLayoutParams();
        layoutParams.height = (int) ((ScreenUtils.getScreenHeight() - SizeUtils.dp2px(96) - BarUtils
                .getActionBarHeight()) * 0.7);
        ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams)
                mClockOnButton.getLayoutParams();
        // The button sits at 30% of the same usable height, raised by 85dp. With the numbers above
        // this is 439 - 255 = 184px.
        buttonParams.topMargin = (int) ((ScreenUtils.getScreenHeight() - SizeUtils.dp2px(96) -
                BarUtils.getActionBarHeight()) * 0.3) - SizeUtils.dp2px(85);


        mLocationInfoView = (LinearLayout) view.findViewById(R.id.out_location_info);
        ViewGroup.MarginLayoutParams infoParams = (ViewGroup.MarginLayoutParams) mLocationInfoView.getLayoutParams();
        // The location info block starts where the map ends, at 70% of the usable height (1024px
        // in the example above).
        infoParams.topMargin = (int) ((ScreenUtils.getScreenHeight() - SizeUtils.dp2px(96) - BarUtils
                .getActionBarHeight()) * 0.7);
        mPromptInfoLayout = (RelativeLayout) view.findViewById(R.id.out_prompt_layout);
        mPromptImageView = (ImageView) view.findViewById(R.id.out_prompt_icon);
        mPromptMessageView = (TextView) view.findViewById(R.id.out_prompt_message);
        mCenterMessageView = (TextView) view.findViewById(R.id.out_location_poi_name);
        mCenterMessageArrow = (TextView) view.findViewById(R.id.out_location_poi_arrow);
        mRefreshImage = (ImageView) view.findViewById(R.id.out_refresh_icon);
        mClockMainLayout = (FrameLayout) view.findViewById(R.id.clock_main_layout);
        mClockAfterLayout = (RelativeLayout) view.findViewById(R.id.clock_after_layout);
        mClockCompleteLayout = view.findViewById(R.id.clock_no_attendance_layout);
        mAfterClockMessage = (TextView) view.findViewById(R.id.after_clock_message);
        mAfterClockTime = (TextView) view.findViewById(R.id.after_time);
        mAfterClockLocationOrWifi = (TextView) view.findViewById(R.id.after_location);

        mAddRemarkText = (TextView) view.findViewById(R.id.out_add_remark);
        mPhotoImage = (ImageView) view.findViewById(R.id.out_remark_first_photo);
        mPhotoNumText = (TextView) view.findViewById(R.id.out_remark_photo_num);
        mRemarkContentText = (TextView) view.findViewById(R.id.out_remark_content);
        mRemarkArea = (LinearLayout) view.findViewById(R.id.out_log_layout);
        mRemarkPhotoLayout = (RelativeLayout) view.findViewById(R.id.out_remark_photo_layout);
        // Both remark entry points open the remark editor with the current text and the photo
        // list. The result comes back under REQUEST_CODE_ADD_REMARK and is applied by
        // updateRemarkInfo.
        mRemarkPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseActivity,
                        RemarkAddActivity.class);
                intent.putExtra("remark_content", mRemarkContentText.getText().toString().trim());
                // The tag is either the ArrayList stored by updateRemarkInfo or null when there
                // are no photos, and the extra is passed along either way.
                intent.putStringArrayListExtra("remark_photos", (ArrayList<String>) mPhotoNumText.getTag());

                startActivityForResult(intent, REQUEST_CODE_ADD_REMARK);
            }
        });
        mAddRemarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseActivity,
                        RemarkAddActivity.class);
                intent.putExtra("remark_content", mRemarkContentText.getText().toString().trim());
                intent.putStringArrayListExtra("remark_photos", (ArrayList<String>) mPhotoNumText.getTag());
                startActivityForResult(intent, REQUEST_CODE_ADD_REMARK);
            }
        });
        mCenterMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This view is disabled by setPageEnable(false) in the loading and error states,
                // and is enabled in updateLocationInfo only after mCurrentLocation has been
                // assigned.
                Intent intent = new Intent(mBaseActivity,
                        NearLocationChooseActivity.class);
                // 传一个NearLocation
                NearLocation mlocation = mCurrentLocation;
                intent.putExtra("location", mlocation);
                // 等待回传地址
                startActivityForResult(intent, REQUEST_CODE_PICK_LOCATION);

            }
        });
        view.findViewById(R.id.clock_on_complete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mRefreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no attendance info, the presenter fetches it, and both
                // getAttendanceInfoSuccess and getAttendanceInfoFail re-run initAttendanceInfo on
                // the UI thread. Otherwise initAttendanceInfo runs directly, which checks the
                // network again and restarts location loading.
                if (mAttendanceInfo == null) {
                    getPresenter().getAttendanceInfo (true);
                } else {
                    initAttendanceInfo();
                }
            }
        });
        // The dialog cannot be cancelled by the user. It is shown when a clock tap passes
        // validation, and dismissed on check failure, upload error, check-in failure or check-in
        // success.
        mLoadingDialog = LoadingDialog.create(mBaseActivity).setCancellable(false);
    }

    @Override
    protected void lazyLoad() {
        // The order here matters: the info must be read before initAttendanceInfo, which chooses
        // between the no-network, no-schedule and missing-info states and starting location
        // loading.
        mAttendanceInfo = (AttendanceBasicInfo) getArguments().getSerializable("attendance_info");
        mClockOnButton.init();
        stopInitLoading();
        initAttendanceInfo();

    }

    /**
     * Location flow: the screen enters the loading state, then requestPermissionsTask leads to
     * getMyLocation, which hands a successful fix to the presenter to resolve nearby places.
     */
    private void startLoadLocation() {
        showLocationLoading();
        requestPermissionsTask();

    }

    private void showLocationLoading() {
        if (mLoadingAnimation == null) {
            // The animator is created once and reused on later loads. It runs from 0 to 4 over one
            // second and repeats forever, and the value modulo 4 picks the frame, so 2 shows ". .
            // " and 4 wraps back to the blank frame.
            mLoadingAnimation = ValueAnimator.ofInt(0, 4).setDuration(1 * 1000);
            mLoadingAnimation.setRepeatCount(ValueAnimator.INFINITE);

            mLoadingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    if (mAnimationEnable) {
                        final int cValue = (Integer) animation.getAnimatedValue();
                        mCenterMessageView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                        mCenterMessageView.setText(String.format(
                                getResources().getString(R.string.rcj_location_loading_data)
                                , mScoreText[cValue % mScoreText.length]));
                    }
                }
            });

        }
        startAnimation();
        // While locating, the button shows a locating message and the page is disabled, so the
        // place picker and the clock button cannot be used until updateLocationInfo or
        // showNoPermissionView runs.
        mClockOnButton.changeStatus(EasiClockView.ViewStatus.TIMER, getString(R.string.rcj_ud_clock_in_locationing), -1,
                1, null);
        setPageEnable(false);

    }

    private void startAnimation() {
        RLog.d("LazyLoadFragment", "startAnimation");
        // The flag is set before start so that the first update frames are drawn.
        mAnimationEnable = true;
        if (mLoadingAnimation != null) {
            mLoadingAnimation.start();
        }
    }

    private void stopAnimation() {
        RLog.d("LazyLoadFragment", "stopAnimation");
        // The flag is cleared first so that no further frame rewrites the center text. pause()
        // only exists from API 19, so older devices just cancel.
        mAnimationEnable = false;
        if (mLoadingAnimation != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mLoadingAnimation.pause();
            }
            mLoadingAnimation.cancel();
        }
    }

    /**
     * Fades the main layout out and the after-clock layout in. The time comes from the check-in
     * result formatted as HH:mm, and the location line is copied from the prompt text, which
     * updateLocationInfo filled with the place snippet.
     */
    private void setAfterLayoutInfo(CheckInResult checkInResult) {
        AlphaAnimation animation1 = (AlphaAnimation) AnimationUtils.loadAnimation(mBaseActivity, R.anim.rcj_anim_alpha_out);
        mClockMainLayout.startAnimation(animation1);
        mClockMainLayout.setVisibility(View.GONE);

        AlphaAnimation animation2 = (AlphaAnimation) AnimationUtils.loadAnimation(mBaseActivity, R.anim.rcj_anim_alpha_in);
        mClockAfterLayout.startAnimation(animation2);
        mClockAfterLayout.setVisibility(View.VISIBLE);

        mAfterClockMessage.setText(getString(R.string.rcj_out_clock_text_in_success));
        mAfterClockMessage.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
        mAfterClockTime.setText(TimeUtils.timeStamp2Date(checkInResult.getCheckin_time(), "HH:mm"));
        mAfterClockTime.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white_30));
        String clockText = mPromptMessageView.getText().toString();
        mAfterClockLocationOrWifi.setText(clockText);
    }

    /**
     * Validation runs in order: the remark must be non-blank, then the photo tag must be non-null,
     * then it must hold at least one entry. Only then is the dialog shown and the presenter check
     * started. Setting the listener again replaces the earlier one.
     */
    private void initClockButtonListener() {
        mClockOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mRemarkContentText.getText().toString().trim())) {
                    ToastUtils.showLong(getString(R.string.rcj_out_clock_remark_not_empty));
                } else if (mPhotoNumText.getTag() == null) {
                    ToastUtils.showLong(getString(R.string.rcj_out_clock_least_upload_one_picture));
                } else {
                    if (((ArrayList<String>) mPhotoNumText.getTag()).size() < 1) {
                        ToastUtils.showLong(getString(R.string.rcj_out_clock_least_upload_one_picture));
                    } else {

                        mLoadingDialog.show();
                        getPresenter().clockOnCheck();
                    }
                }

            }
        });
    }

    @Override
    public void updateLocationInfo(NearLocation nearLocation) {
        // A null location, which can also arrive from the chooser result, is handled like a
        // location failure. Otherwise the location is stored before the map and texts use it.
        stopAnimation();
        if (nearLocation == null) {
            showNoPermissionView();
        } else {
            mCurrentLocation = nearLocation;
            initMap(nearLocation);
            mAddRemarkText.setVisibility(View.VISIBLE);
            mCenterMessageView.setText(nearLocation.getPoiItem().getTitle());
            mCenterMessageArrow.setVisibility(View.VISIBLE);
            // Code 2 shows the location icon, and the snippet shown here is later copied into the
            // after-clock layout.
            showPromptMessage(2, nearLocation.getPoiItem().getSnippet());
            setPageEnable(true);
            mClockOnButton.changeStatus(EasiClockView.ViewStatus.TIMER, getString(R.string.rcj_out_clock_text), -1,
                    1, null);
            // setPageEnable(true) has just made the add-remark text visible. Re-applying the
            // current remark and photos hides it again and restores the remark area whenever a
            // remark or photos already exist.
            ArrayList<String> list = (ArrayList<String>) mPhotoNumText.getTag();
            updateRemarkInfo(mRemarkContentText.getText().toString().trim(), list);
            initClockButtonListener();


        }
    }

    @Override
    public void clockOnCheckSuccess(ClockCheckResult clockCheckResult) {
        // An upload starts only when the tag holds at least one photo. It runs on a new thread
        // with the application context, and its outcome arrives at mUploadImageListener.
        if (mPhotoNumText.getTag() != null) {
            List<String> imageUrl = (ArrayList<String>) mPhotoNumText.getTag();
            if (imageUrl != null && imageUrl.size() > 0) {
                new Thread(new UploadFileService(BaseApp.getInstance(), imageUrl, mUploadImageListener)).start();
            }
        }
    }

    @Override
    public void clockOnCheckFail(RceErrorCode errorCode) {
        mLoadingDialog.dismiss();
        // The code is resolved back to its enum by value. Network errors get their own message,
        // and every other code gets the generic check-failure message.
        switch (RceErrorCode.valueOf(errorCode.getValue())) {
            case NETWORK_ERROR:
                ToastUtils.showLong(getString(R.string.rcj_network_error));
                break;
            default:
                ToastUtils.showLong(getString(R.string.rcj_clock_on_check_fail));
                break;
        }
    }

    @Override
    public void getOutRecordSuccess(ClockLog data) {

    }

    @Override
    public void getOutRecordFail(RceErrorCode errorCode) {

    }

    @Override
    public void checkInSuccess(final CheckInResult checkInResult) {
        // The work is posted to the UI handler because it touches views and the callback's thread
        // is not fixed here. The after-clock layout is shown only once the button's clock
        // animation ends.
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                mClockOnButton.changeStatus(EasiClockView.ViewStatus.ANIMATION_ACTION, "", -1,
                        1, new EasiClockActionView.ClockAnimationListener() {

                    @Override
                    public void onClockAnimEnd() {
                        setAfterLayoutInfo(checkInResult);
                    }

                    @Override
                    public void onAnimProgress(int process) {
                    }

                    @Override
                    public void onClockAnimStart() {

                    }
                });
                return;
            }
        });
    }

    @Override
    public void checkInFail(RceErrorCode errorCode) {
        mLoadingDialog.dismiss();
        switch (RceErrorCode.valueOf(errorCode.getValue())) {
            case NETWORK_ERROR:
                ToastUtils.showLong(getString(R.string.rcj_network_error));
                break;
            default:
                ToastUtils.showLong(getString(R.string.rcj_clock_on_out_check_in_fail));
                break;
        }
    }

    @Override
    public void checkInOutWorkSuccess() {

    }

    @Override
    public void checkInOutWorkFail(RceErrorCode errorCode) {

    }

    @Override
    public void getAttendanceInfoSuccess(AttendanceBasicInfo attendanceBasicInfo, boolean putIntoCache) {
        // The field is set right away, and the view update is posted to the UI thread.
        mAttendanceInfo = attendanceBasicInfo;
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                initAttendanceInfo();
            }
        });
    }

    @Override
    public void getAttendanceInfoFail(RceErrorCode errorCode) {
        // Re-running initAttendanceInfo with no info shows the "cannot get attendance" state, or
        // the no-network state if the connection dropped.
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                initAttendanceInfo();
            }
        });
    }

    /**
     * Joins the uploaded URLs with a trailing ';' after each, so ["a","b"] becomes "a;b;" and an
     * empty list becomes "". The location title comes from the center text, so a title chosen in
     * the location chooser overrides the place title. The check-in result comes back through
     * checkInSuccess or checkInFail.
     */
    private UploadFileService.UploadImageListener mUploadImageListener = new UploadFileService.UploadImageListener() {
        @Override
        public void uploadImageCallback(List<String> imageUrl) {
            String imageUrlString = "";
            for (String str : imageUrl) {
                imageUrlString += str + ";";
            }
            String remark = mRemarkContentText.getText().toString().trim();

            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setLongitude(mCurrentLocation.getPoiItem().getLatLonPoint().getLongitude());
            locationInfo.setLatitude(mCurrentLocation.getPoiItem().getLatLonPoint().getLatitude());
            locationInfo.setLoc_title(mCenterMessageView.getText().toString().trim());
            locationInfo.setLoc_detail(mCurrentLocation.getPoiItem().getSnippet());
            getPresenter().clockOnCheckIn(remark, imageUrlString, locationInfo);
        }

        @Override
        public void onError(final int i) {
            // The error is shown on the UI thread and the dialog is dismissed, so the user can tap
            // again.
            TaskManager.getInstance().getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (i == 1) {
                        ToastUtils.showLong(getString(R.string.rcj_picture_not_exist_error));
                    } else {
                        ToastUtils.showLong(getString(R.string.rcj_picture_not_exist_error));
                    }
                    mLoadingDialog.dismiss();
                }
            });
        }
    };

    /**
     * The remark area is shown when there is a remark or at least one photo. The text gets a 16dp
     * right margin only when it is non-empty, and the first photo becomes the thumbnail with the
     * count next to it. The photo list is stored as mPhotoNumText's tag, which the clock listener,
     * the upload step and the remark editor launch all read back.
     */
    private void updateRemarkInfo(String remarkContent, List<String> imageUrl) {
        if ((imageUrl != null && imageUrl.size() > 0) || !TextUtils.isEmpty(remarkContent)) {
            mAddRemarkText.setVisibility(View.GONE);
            mRemarkArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(remarkContent)) {
                mRemarkContentText.setText(remarkContent);
                ((ViewGroup.MarginLayoutParams) mRemarkContentText.getLayoutParams()).rightMargin = SizeUtils.dp2px(16);
            } else {
                mRemarkContentText.setText("");
                ((ViewGroup.MarginLayoutParams) mRemarkContentText.getLayoutParams()).rightMargin = 0;
            }
            if (imageUrl != null && imageUrl.size() > 0) {
                GlideHelper.displayImage(mBaseActivity, mPhotoImage, imageUrl.get(0));
                mPhotoNumText.setText(imageUrl.size() + "");
                mPhotoNumText.setTag(imageUrl);
            } else {
                mPhotoNumText.setText("");
                mPhotoNumText.setTag(null);
            }
        } else {
            mAddRemarkText.setVisibility(View.VISIBLE);
            mRemarkArea.setVisibility(View.GONE);
            mPhotoNumText.setText("");
            mPhotoNumText.setTag(null);
            mRemarkContentText.setText("");
            ((ViewGroup.MarginLayoutParams) mRemarkContentText.getLayoutParams()).rightMargin = 0;
        }
    }

    private void getMyLocation() {

        // The client is initialized before the sign-in location request. A successful fix is
        // handed to the presenter to resolve nearby places, and a failure shows the same state as
        // denied permission.
        MyLocationManager.getInstance().initClient(mBaseActivity);
        MyLocationManager.getInstance().startLocationForSignIn(new MyLocationManager.MyLocationChangeListener() {
            @Override
            public void onMyLocationChanged(boolean success, AMapLocation aMapLocation) {
                if (success) {
                    RLog.d("LazyLoadFragment", "getMyLocation -->" + aMapLocation.getLatitude() + " and " +
                            aMapLocation.getLongitude());
                    getPresenter().getLocationPoi(mBaseActivity, aMapLocation);
                } else {
                    showNoPermissionView();
                }

            }
        });

    }

    /**
     * Disabling also hides the remark area, but enabling does not show it again; callers that
     * enable the page call updateRemarkInfo to restore it.
     */
    private void setPageEnable(boolean enable) {
        mCenterMessageView.setEnabled(enable);
        mClockOnButton.setEnabled(enable);
        if (enable) {
            mCenterMessageArrow.setVisibility(View.VISIBLE);
            mAddRemarkText.setVisibility(View.VISIBLE);
            mPromptInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mCenterMessageArrow.setVisibility(View.GONE);
            mAddRemarkText.setVisibility(View.GONE);
            mRemarkArea.setVisibility(View.GONE);
            mPromptInfoLayout.setVisibility(View.GONE);
        }
    }

    private void initMap(NearLocation nearLocation) {

        // Gestures, zoom controls and the my-location button are all turned off, so the map is a
        // static view of the resolved place.
        mMapView.setVisibility(View.VISIBLE);
        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.getUiSettings().setAllGesturesEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);

        //当前屏幕中心显示与打卡按钮中心一致
        int[] location = new int[2];
        mClockOnButton.getLocationInWindow(location);
        // location[1] ends up holding the clock button's top edge in screen coordinates. The map
        // centre is set to half the screen width and that height, so the place lines up with the
        // button.
        mClockOnButton.getLocationOnScreen(location);
        mAMap.setPointToCenter(ScreenUtils.getScreenWidth() / 2, location[1]);


        // The camera moves without animation to the place, with zoom 14, tilt 20 and bearing 20 in
        // CameraPosition's (target, zoom, tilt, bearing) order.
        changeCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(nearLocation.getPoiItem().getLatLonPoint().getLatitude(),
                        nearLocation.getPoiItem().getLatLonPoint().getLongitude()),  14,  20, 20)));

    }

    private void changeCamera(CameraUpdate update) {
        mAMap.moveCamera(update);
    }


    @Override
    public int setLayoutResource() {
        return R.layout.rcj_fragment_clock_out;
    }

    @Override
    public CAOutPresenter onBindPresenter() {
        return new CAOutPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored, so cancelling either activity leaves the screen as it
        // was.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADD_REMARK:
                // The editor's result replaces both the text and the photo list; a missing photo
                // list clears the photos.
                updateRemarkInfo(data.getStringExtra("remark_content")
                        , data.getStringArrayListExtra("remark_photos"));
                break;
            case REQUEST_CODE_PICK_LOCATION:
                NearLocation nearLocation = data.getParcelableExtra("location");
                String title = data.getStringExtra("extra_title");
                // updateLocationInfo resets the center text to the place title, so the chooser's
                // title has to be applied after it.
                updateLocationInfo(nearLocation);
                if (!TextUtils.isEmpty(title)) {
                    mCenterMessageView.setText(title);
                }
                break;
            default:
                break;
        }
    }

    private boolean hasPermissions() {
        // Location permission counts as held only when every permission in the group is granted.
        return PermissionUtils.isGranted(PermissionConstants.LOCATION_PERMISSIONS);
    }

    public void requestPermissionsTask() {
        // Once permission is granted, the callback re-enters this method so the granted branch
        // runs getMyLocation. A denial shows the location failure state.
        if (hasPermissions()) {
            getMyLocation();
        } else {
            PermissionUtils.permission(PermissionConstants.LOCATION_PERMISSIONS)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            // 权限申请成功回调
                            requestPermissionsTask();

                        }

                        @Override
                        public void onDenied() {
                            // 权限申请失败回调
                            showNoPermissionView();

                        }
                    })
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(UtilsTransActivity activity, final PermissionUtils
                                .OnRationaleListener.ShouldRequest shouldRequest) {
                        }
                    })
                    .request();
        }
    }


    /**
     * This is the location failure state: the animation stops, the button shows the
     * cannot-clock-in text with status 2, the page is disabled, and a warning prompt is shown.
     */
    private void showNoPermissionView() {
        stopAnimation();
        mCenterMessageView.setText(getString(R.string.rcj_ud_clock_un_get_location));
        mClockOnButton.changeStatus(EasiClockView.ViewStatus.TIMER, getString(R.string.rcj_ud_clock_un_check_in), -1,
                2, null);
        setPageEnable(false);
        showPromptMessage(3, getString(R.string.rcj_clock_un_connect_location));
    }


    /**
     * filterCode 1 shows the wifi icon, 2 the location icon, and 3 the warning icon with orange
     * center text. Any other code only sets the text and makes the prompt visible.
     */
    private void showPromptMessage(int filterCode, String promptMessage) {
        mPromptInfoLayout.setVisibility(View.VISIBLE);
        mPromptMessageView.setText(promptMessage);
        switch (filterCode) {
            case 1:
                mPromptImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_wifi));
                mCenterMessageView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                break;
            case 2:
                mPromptImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_location));
                mCenterMessageView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.blue_color));
                break;

            case 3:
                mPromptImageView.setImageDrawable(ContextCompat.getDrawable(mBaseActivity, R.drawable.rcj_ic_warn));
                mCenterMessageView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.orange_color));
                break;

            default:
                break;
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is destroyed along with the fragment, and the endlessly repeating animator is
        // stopped so it no longer runs.
        mMapView.onDestroy();
        if (mLoadingAnimation != null) {
            stopAnimation();
        }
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
        mMapView.onSaveInstanceState(outState);
    }

    public void initAttendanceInfo() {
        // The network is checked first, so without a connection neither the attendance state nor
        // location loading is reached.
        if (!NetworkUtils.isConnected()) {
            mCenterMessageView.setText(getString(R.string.rcj_ud_clock_un_get_network));
            mClockOnButton.changeStatus(EasiClockView.ViewStatus.TIMER, getString(R.string.rcj_out_clock_un_check_in), -1,
                    2, null);
            setPageEnable(false);
            showPromptMessage(3, getString(R.string.rcj_ud_clock_un_connect_network));
            return;
        }
        int checkCanUseModelErrorCode = getArguments().getInt("error_code");
        // ATTENDANCE_GET_NULL switches to the no-attendance layout with its finish button and
        // hides the host's option. The cast requires this fragment to be hosted by
        // ClockOnActivity.
        if (checkCanUseModelErrorCode == RceErrorCode.ATTENDANCE_GET_NULL.getValue()) {
            mClockOnButton.setVisibility(View.GONE);
            mClockCompleteLayout.setVisibility(View.VISIBLE);
            mClockMainLayout.setVisibility(View.GONE);
            mClockAfterLayout.setVisibility(View.GONE);
            ((ClockOnActivity)getActivity()).setOptionVisibility(View.GONE);
        } else {
            if (mAttendanceInfo == null) {
                mCenterMessageView.setText(getString(R.string.rcj_ud_clock_un_get_attendance));
                mClockOnButton.changeStatus(EasiClockView.ViewStatus.TIMER, getString(R.string.rcj_out_clock_un_check_in), -1,
                        2, null);
                setPageEnable(false);
                showPromptMessage(3, getString(R.string.rcj_ud_clock_un_connect_attendance));
            } else {
                // The presenter gets the attendance info before location loading starts.
                getPresenter().setAttendanceBasicInfo(mAttendanceInfo);
                startLoadLocation();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed here so it does not stay open after the views are destroyed.
        mLoadingDialog.dismiss();
    }
}
