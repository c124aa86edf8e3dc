/*
 * Runs the in-meeting screen. A two-page ViewPager holds the main screen control page and the
 * member manager page, while the member video strip, the full-screen view and the exchange panel
 * live in separate containers above it. initViewModel subscribes to the MeetingViewModel
 * singleton, whose values drive toolbar checkboxes, toasts, video view creation and RTC
 * subscriptions, and it fills mMeetingId and mMemberInfo, which later server and RTC calls rely
 * on. Leaving or ending the meeting goes through RtcManager and MeetingTask and ends with
 * view-model and video-view cleanup. Screen sharing first creates a share room on the server, then
 * drives ScreenShareHelper, whose callbacks come back through the IScreenShareListener methods.
 */
package com.syratix.ecim.meeting.ui.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.ui.ActivityLifecycleManager;
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment;
import cn.rongcloud.rce.base.ui.widget.CustomDialog;
import cn.rongcloud.rce.base.ui.widget.guide.GuideView;
import cn.rongcloud.rce.base.utils.AppUtils;
import cn.rongcloud.rce.base.utils.PermissionUtils;
import cn.rongcloud.rce.base.utils.TimeUtils;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.meeting.api.model.ResultCallback;
import com.syratix.ecim.meeting.api.model.ScreenCreate;
import com.syratix.ecim.meeting.contacts.MeetingCenterContacts;
import com.syratix.ecim.meeting.contacts.MeetingCenterPresenter;
import com.syratix.ecim.meeting.model.AdminTransferChange;
import com.syratix.ecim.meeting.model.DeviceChange;
import com.syratix.ecim.meeting.model.DeviceControlInvite;
import com.syratix.ecim.meeting.model.DeviceType;
import com.syratix.ecim.meeting.model.Event;
import com.syratix.ecim.meeting.model.InviteAction;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberInfo;
import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.model.Role;
import com.syratix.ecim.meeting.model.RoomControlInfo;
import com.syratix.ecim.meeting.model.ScreenShareChange;
import com.syratix.ecim.meeting.rtc.NetLevel;
import com.syratix.ecim.meeting.rtc.RtcManager;
import com.syratix.ecim.meeting.screenshare.RTCScreenSharingClient;
import com.syratix.ecim.meeting.screenshare.ScreenProjectionService;
import com.syratix.ecim.meeting.screenshare.ScreenShareHelper;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.base.BaseMeetingActivity;
import com.syratix.ecim.meeting.ui.controller.adapter.MeetingMainAdapter;
import com.syratix.ecim.meeting.ui.controller.adapter.MeetingMainViewPager;
import com.syratix.ecim.meeting.ui.controller.dialog.InviteDeviceDialog;
import com.syratix.ecim.meeting.ui.controller.dialog.LevelMeetingDialog;
import com.syratix.ecim.meeting.ui.controller.operate.OperateViewManager;
import com.syratix.ecim.meeting.ui.view.RcmRtcVideoView;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;
import com.syratix.ecim.meeting.utils.LogUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view contract and as the screen share listener; ScreenShareHelper
 * calls onStart, onStop and onStopWithNoScreen only while this activity is registered through
 * addScreenShareListener.
 */
public class MeetingCenterActivity extends BaseMeetingActivity<MeetingCenterPresenter> implements MeetingCenterContacts.IMeetingCenterView, RTCScreenSharingClient.IScreenShareListener {
    /**
     * Meeting room id, written only by the getRoomId observer and passed to every server and RTC
     * call below; it stays null until that observer has delivered a value.
     */
    String mMeetingId;
    public static final String TAG = MeetingCenterActivity.class.getSimpleName();
    /**
     * Intent extra read once in onCreate (default false) and handed to MemberManagerFragment;
     * onNewIntent does not read it again.
     */
    public static final String IS_FROM_FLOAT_BOX = "is_float_box";
    /**
     * Always the MeetingViewModel singleton, assigned in initViewModel; the null checks in the
     * deviceSync/deviceApprove/deviceReject wrappers only matter before that call.
     */
    private MeetingViewModel mMeetingViewModel;

    //屏幕共享ID
    private String mScreenShareId;
    //底部+头部操作区域管理
    private OperateViewManager mOperateViewManager;
    //成员视频列表容器
    private FrameLayout mMemberVideoListView;
    //成员管理
    private boolean mMemberManagerShow;
    //成员信息
    private MemberInfo mMemberInfo;
    //内容区
    //viewpager
    private MeetingMainViewPager mMainViewPager;

    //视频控制相关
    private MainScreenControlFragment mMainScreenFragment;
    /**
     * The main screen and member manager fragments become ViewPager pages; the video list fragment
     * goes into its own container; the full-screen and exchange fragments are added on first use
     * and then only shown or hidden.
     */
    private MemberVideoListFragment mMemberVideoListFragment;
    private MemberManagerFragment mMemberManagerFragment;
    private MainFullScreenFragment mMainFullScreenFragment;
    private ExchangeMemberFragment mExchangeMemberFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested and the bars made transparent before super.onCreate, so the window
        // is set up before the content view is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImmersionBar.with(this)
                .transparentBar()
                .init();
        // Keeps the display awake for as long as this window is visible during the meeting.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_meeting_center);
        // mBaseActivity comes from the base class, so this read must follow super.onCreate.
        boolean isFloatBox = mBaseActivity.getIntent().getBooleanExtra(IS_FROM_FLOAT_BOX, false);
        mMainViewPager = findViewById(R.id.main_view_pager);
        // initOperateView runs next and must come before MainScreenControlFragment.newInstance,
        // which receives mOperateViewManager, and before initViewModel, whose observers write to
        // it.
        mMemberVideoListView = findViewById(R.id.member_video_list_container);

        //初始化操作区域
        initOperateView();
        //主屏滑动相关
        mMainScreenFragment = MainScreenControlFragment.newInstance(mOperateViewManager);
        mMemberVideoListFragment = MemberVideoListFragment.newInstance();
        mExchangeMemberFragment = ExchangeMemberFragment.newInstance();
        mMemberManagerFragment = MemberManagerFragment.newInstance(isFloatBox);
        mMainFullScreenFragment = MainFullScreenFragment.newInstance();
        // initViewModel must run before initView, because initView reads mMeetingViewModel, which
        // is assigned only in initViewModel.
        initViewModel();
        initView();

        // A tap asks the view model to move that tile into the main screen; a long press opens the
        // exchange panel for the same position and member.
        mMemberVideoListFragment.setMemberItemClickListener(new MemberVideoListFragment.MemberItemClickListener() {
            @Override
            public void onClick(int position, MemberScreenInfo memberScreenInfo) {
                mMeetingViewModel.switchScreenFromSmallToBig(position, memberScreenInfo);
            }

            @Override
            public void onLongClick(int position, MemberScreenInfo memberScreenInfo) {
                showExchangeMemberFragment(position, memberScreenInfo);
            }
        });

        // The video list's full-screen action shows MainFullScreenFragment; that fragment's own
        // full-screen listener simply hides it again without removing it.
        mMemberVideoListFragment.setFullScreenChangeListener(() -> showMainScreenFragment());
        mMainFullScreenFragment.setFullScreenChangeListener(() -> getSupportFragmentManager().beginTransaction().hide(mMainFullScreenFragment).commit());

        // Closing the exchange panel hides it and posts a visible VideoListVisibilityEvent,
        // undoing the hidden event posted by showExchangeMemberFragment.
        mExchangeMemberFragment.setExchangePageListener(() -> {
            getSupportFragmentManager().beginTransaction().hide(mExchangeMemberFragment).commit();
            EventBus.getDefault().post(new Event.VideoListVisibilityEvent(true));
        });

        // The video list is added to its own container rather than to the pager, so it sits over
        // the pages and is hidden or shown by the page scroll listener.
        getSupportFragmentManager().beginTransaction().add(R.id.member_video_list_container, mMemberVideoListFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When an intent reaches the existing instance, the view-model data is reset and the main
        // screen refreshed on the main thread instead of rebuilding the activity.
        super.onNewIntent(intent);
        LogUtils.e(TAG, "onNewIntent");
        runOnMainThread(() -> {
            mMeetingViewModel.resetSomeDate();
            mMeetingViewModel.refreshMainScreen();
        });
    }

    @Override
    public void onAttachedToWindow() {
        // The operate view is first shown here because showOperateView needs the decor view
        // attached to a window; the 110dp margin matches the shown state, as in onShow.
        super.onAttachedToWindow();
        firstJoinRoomReady();
    }

    private void initView() {
        // getRoomControlInfo().getValue() is dereferenced four times, so a room control value must
        // already exist when the activity is created; each checkbox mirrors one flag of it.
        mOperateViewManager.setMicrophoneCheck(mMeetingViewModel.getRoomControlInfo().getValue().isMicrophoneEnable());
        mOperateViewManager.setCameraCheck(mMeetingViewModel.getRoomControlInfo().getValue().isCameraEnable());
        mOperateViewManager.setSpeakerCheck(mMeetingViewModel.getRoomControlInfo().getValue().isSpeakerEnable());
        mOperateViewManager.setScreenShare(mMeetingViewModel.getRoomControlInfo().getValue().isScreenShareEnable());
        // Title and formatted room id come from the join result, which must already be set on the
        // singleton.
        mOperateViewManager.getTopOperateView().mMeetingTitleText.setText(MeetingViewModel.getInstance().getJoinMeetingResult().getSubject());
        mOperateViewManager.getTopOperateView().mMeetingIdText.setText(String.format(getString(R.string.rcm_meeting_id), MeetingViewModel.getInstance().getJoinMeetingResult().getRoomId()));

        //下面为ViewPager对应页卡
        final List<BaseFragment> mList = new ArrayList<>();
        // Page order matters: index 0 is the main screen and index 1 the member manager, which
        // onPageSelected tests as position 1.
        mList.add(mMainScreenFragment);
        mList.add(mMemberManagerFragment);

        MeetingMainAdapter mAdapter = new MeetingMainAdapter(getSupportFragmentManager(), mList);
        mMainViewPager.setAdapter(mAdapter);
        //限定预加载页面数量
        mMainViewPager.setOffscreenPageLimit(2);
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.d(TAG, "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "onPageSelected");
                // The member manager page gets dark status bar text, leaves full-screen mode and
                // closes the operate bars; going back to page 0 restores the transparent light
                // style.
                if (position == 1) {
                    ImmersionBar.with(mBaseActivity)
                            .statusBarDarkFont(true)
                            .fullScreen(false)
                            .init();
                    if (mOperateViewManager.operateViewIsShowing()) {
                        mOperateViewManager.hideOperateView();
                    }
                    mMemberManagerShow = true;
                } else {
                    ImmersionBar.with(mBaseActivity)
                            .statusBarDarkFont(false)
                            .transparentBar()
                            .init();
                    mMemberManagerShow = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.d(TAG, "onPageScrollStateChanged I : " + state);
                // Dragging hides the video strip and tells listeners; at idle it is reshown only
                // when mMemberManagerShow is false, so settling on page 1 keeps it hidden while
                // settling back on page 0 shows it again.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mMemberVideoListView.setVisibility(View.GONE);
                    EventBus.getDefault().post(new Event.VideoListVisibilityEvent(false));
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (!mMemberManagerShow) {
                        mMemberVideoListView.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new Event.VideoListVisibilityEvent(true));
                    }
                }
            }
        });

        // Swiping left past the first page minimises the meeting, but only when overlay permission
        // is granted; otherwise the permission dialog is shown and nothing else happens.
        mMainViewPager.setOnLeftMoveListener(new MeetingMainViewPager.OnLeftMoveListener() {
            @Override
            public void onLeftMove() {
                if (PermissionUtils.canDrawOverlay(mBaseActivity)) {
                    // Clears every activity except the main one, then opens the host main activity
                    // on tab 0 and finishes this screen.
                    ActivityLifecycleManager.getInstance().removeAllActivityWithoutMain();
                    //需要跳转进入主Activity
                    Intent intent = new Intent();
                    // The target is named by string, so it is resolved only at launch; a wrong
                    // class name fails as ActivityNotFoundException.
                    intent.setClassName(mBaseActivity, "cn.rongcloud.rce.kit.ui.MainActivity");
                    intent.putExtra("initialTabIndex", 0);
                    startActivity(intent);
                    finish();
                    // The float box is started with the application instance, since this activity
                    // is already finishing, and shows the current main screen member.
                    MeetingFloatBoxManager.getInstance().showFloatBoxService(BaseApp.getInstance(), mMeetingViewModel.getMainScreenMember().getValue());
                    // With an empty group id no conversation is opened; otherwise the group chat
                    // opens with the meeting subject as its title.
                    if (!TextUtils.isEmpty(MeetingViewModel.getInstance().getJoinMeetingResult().getGroupId())) {
                        RongIM.getInstance().startConversation(mBaseActivity,
                                Conversation.ConversationType.GROUP, MeetingViewModel.getInstance().getJoinMeetingResult().getGroupId(),
                                MeetingViewModel.getInstance().getJoinMeetingResult().getSubject());
                    }
                } else {
                    showFloatPermissionDialog();
                }
            }
        });
    }

    private void initViewModel() {
        // resetSomeDate runs before any observer is registered, here and again in onNewIntent.
        mMeetingViewModel = MeetingViewModel.getInstance();
        mMeetingViewModel.resetSomeDate();
        // Every observer is registered with this activity as owner; this one formats the
        // elapsed-time calendar as HH:mm:ss and writes it on the main thread, whatever thread
        // delivers the value.
        mMeetingViewModel.getPassedTime().observer(this, calendar -> {
            runOnMainThread(() -> {
                String time = TimeUtils.timeStamp2DateNormal(calendar.getTime().getTime(), "HH:mm:ss");
                mOperateViewManager.getTopOperateView().mMeetingTimeText.setText(time);
            });
        });
        mMeetingViewModel.getMemberInfo().observer(this, new Observer<MemberInfo>() {
            @Override
            public void onChanged(MemberInfo memberInfo) {
                // Caches the local user's info; several handlers below call
                // mMemberInfo.getUserId() or getRole() and so assume this observer has fired
                // first.
                mMemberInfo = memberInfo;
            }
        });
        mMeetingViewModel.getRoomId().observer(this, new Observer<String>() {
            @Override
            public void onChanged(String roomId) {
                mMeetingId = roomId;
            }
        });
        mMeetingViewModel.getRoomFinish().observer(this, new Observer<String>() {
            @Override
            public void onChanged(String userId) {
                // A null or empty user id is ignored; any other value ends the meeting through
                // finishMeetingRoom.
                if (!TextUtils.isEmpty(userId)) {
                    finishMeetingRoom();
                }
            }
        });

        mMeetingViewModel.getOnlineKick().observer(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A non-empty value means this user was kicked online, so the room is left with
                // isKicked true, which skips the leave report in exitMeetingRtc.
                if (!TextUtils.isEmpty(s)) {
                    levelMeetingRoom(true);
                }
            }
        });

        mMeetingViewModel.geOnDisableDevice().observer(this, new Observer<DeviceType>() {
            @Override
            public void onChanged(DeviceType deviceType) {
                runOnMainThread(() -> {
                    // Null values are ignored; only Camera and Microphone get a toast, and any
                    // other device type is silently dropped.
                    if (deviceType == null) {
                        return;
                    }
                    if (deviceType == DeviceType.Camera) {
                        showCenterToast(getString(R.string.rcm_admin_close_your_camera));
                    } else if (deviceType == DeviceType.Microphone) {
                        showCenterToast(getString(R.string.rcm_admin_close_your_mic));
                    }
                });

            }
        });

        mMeetingViewModel.getAdminTransferMessage().observer(this, new Observer<AdminTransferChange>() {
            @Override
            public void onChanged(AdminTransferChange adminTransferChange) {
                runOnMainThread(() -> {
                    if (adminTransferChange == null) {
                        return;
                    }
                    // The new admin sees the self-directed message; everyone else sees the new
                    // admin's name filled into the other message.
                    if (mMemberInfo.getUserId().equals(adminTransferChange.getToUserId())) {
                        showCenterToast(getString(R.string.rcm_transfer_admin_text));
                    } else {
                        String mNewMaster = adminTransferChange.getToUserName();
                        showCenterToast(String.format(getString(R.string.rcm_transfer_admin_other_text), mNewMaster));
                    }
                });
            }
        });
        mMeetingViewModel.getAudioAllMute().observer(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                runOnMainThread(() -> {
                    // A non-null value only resets the microphone checkbox and shows a toast; the
                    // local mic state is not changed here.
                    if (aBoolean != null) {
                        mOperateViewManager.setMicrophoneCheck(aBoolean);
                        showCenterToast(getString(R.string.rcm_meeting_device_mute_text));
                    }
                });
            }
        });
        mMeetingViewModel.getKickedMember().observer(this, new Observer<Member>() {
            @Override
            public void onChanged(Member member) {
                runOnMainThread(() -> {
                    if (member != null) {

                        // Only a kick aimed at the local user matters: it shows a toast and leaves
                        // with isKicked true; kicks of other members are ignored here.
                        if (member.getUserId().equals(mMemberInfo.getUserId())) {
                            showCenterToast(getString(R.string.rcm_other_side_kick_meeting_text));
                            levelMeetingRoom(true);
                        }
                    }
                });
            }
        });
        mMeetingViewModel.getDeviceControlInvite().observer(this, new Observer<DeviceControlInvite>() {
            @Override
            public void onChanged(DeviceControlInvite deviceControlInvite) {
                if (deviceControlInvite == null) {
                    return;
                }
                // INVITE opens the approve/reject dialog carrying the request's ticket; REJECT and
                // APPROVE only toast the other side's answer.
                InviteAction action = deviceControlInvite.getAction();
                switch (action) {
                    case INVITE:
                        DeviceType deviceType = deviceControlInvite.getDeviceType();
                        String ticket = deviceControlInvite.getTicket();
                        inviteOpenedDevicesDialog(deviceType, ticket);
                        break;
                    case REJECT:
                        showCenterToast(getString(R.string.rcm_other_side_reject_your_request));
                        break;
                    case APPROVE:
                        showCenterToast(getString(R.string.rcm_other_side_accept_your_request));
                    default:
                        break;
                }
            }
        });

        mMeetingViewModel.getScreenShareChange().observer(this, new Observer<ScreenShareChange>() {
            @Override
            public void onChanged(ScreenShareChange screenShareChange) {
                runOnMainThread(() -> {
                    if (screenShareChange != null) {
                        // Video views are keyed by screen id, while subscriptions are keyed by the
                        // sharing user's id, so starting and stopping use both values from the
                        // same change.
                        String screenId = screenShareChange.getScreenShareInfo().getScreenId();

                        String userId = screenShareChange.getScreenShareInfo().getUserId();
                        // Enabling creates a view flagged with true for the share and subscribes
                        // the sharer's stream into it; disabling unsubscribes by user id and then
                        // removes the view by screen id.
                        if (screenShareChange.isEnable()) {
                            createVideoView(screenId, true);
                            RcmRtcVideoView smallScreenView = VideoViewManager.getInstance().get(screenId);
                            subscribeScreenShare(screenShareChange.getScreenShareInfo().getUserId(), smallScreenView);
                        } else {
                            unSubscribeScreenShare(userId);
                            removeVideoView(screenId);
                            LogUtils.d(TAG, "getScreenShareChange unSubscribeScreenShare");
                        }
                    }

                });
            }
        });

        mMeetingViewModel.getDeviceChange().observer(this, new Observer<DeviceChange>() {
            @Override
            public void onChanged(DeviceChange deviceChange) {
                runOnMainThread(() -> {
                    if (deviceChange != null) {
                        // First step adjusts any existing view for that user: camera off stops
                        // rendering and clears the frame, camera on allows rendering again; other
                        // device types leave the view alone.
                        RcmRtcVideoView videoView = VideoViewManager.getInstance().get(deviceChange.userId);
                        if (videoView != null) {
                            if (deviceChange.deviceType == DeviceType.Camera) {
                                if (!deviceChange.isEnable) {
                                    videoView.setAllowRenderer(false);
                                    videoView.clearScreen();
                                } else {
                                    videoView.setAllowRenderer(true);
                                }
                            }
                        }
                        // Changes for the local user only sync the toolbar checkbox and the local
                        // device state; remote changes are handled only for the camera, so a
                        // remote microphone change does nothing further here.
                        if (deviceChange.getUserId().equals(mMemberInfo.getUserId())) {
                            DeviceType deviceType = deviceChange.getDeviceType();
                            switch (deviceType) {
                                case Camera:
                                    mOperateViewManager.setCameraCheck(deviceChange.isEnable);
                                    mMeetingViewModel.setLocalVideoEnable(deviceChange.isEnable);
                                    break;
                                case Microphone:
                                    mOperateViewManager.setMicrophoneCheck(deviceChange.isEnable);
                                    mMeetingViewModel.setLocalMicEnable(deviceChange.isEnable);
                                    break;
                                default:
                                    break;
                            }
                        } else if (deviceChange.getDeviceType() == DeviceType.Camera) {
                            // Remote camera on creates a view and subscribes video. Camera off,
                            // e.g. for user U: unSubscribe(U), removeVideoView(U),
                            // createVideoView(U), then subscribeAudio(U, view), so U's audio keeps
                            // playing behind a fresh tile.
                            if (deviceChange.isEnable) {
                                createVideoView(deviceChange.userId);
                                RcmRtcVideoView smallScreenView = VideoViewManager.getInstance().get(deviceChange.userId);
                                subscribe(deviceChange.userId, smallScreenView);
                            } else {
                                unSubscribe(deviceChange.userId);
                                removeVideoView(deviceChange.userId);
                                createVideoView(deviceChange.userId);
                                RcmRtcVideoView smallScreenView = VideoViewManager.getInstance().get(deviceChange.userId);
                                subscribeAudio(deviceChange.userId, smallScreenView);
                            }
                        }
                    }
                });

            }
        });
        mMeetingViewModel.getNetLevel().observer(this, new Observer<NetLevel>() {
            @Override
            public void onChanged(NetLevel netLevel) {
                runOnMainThread(() -> {
                    if (netLevel != null) {
                        // A LOW level toasts each time it is delivered; every non-null level is
                        // passed on to the operate view's indicator.
                        if (netLevel == NetLevel.LOW) {
                            showCenterToast(getString(R.string.rcm_meeting_network_toast));
                        }
                        mOperateViewManager.setMeetingNetLevel(netLevel);
                    }
                });
            }
        });
    }

    //初始化操作区域管理和点击等事件监听
    private void initOperateView() {
        // Must run after setContentView, since the top and bottom containers are found by id in
        // the inflated layout.
        mOperateViewManager = new OperateViewManager();
        mOperateViewManager.initOperateView(mBaseActivity, findViewById(R.id.top_operate_container), findViewById(R.id.bottom_operate_container));
        mOperateViewManager.setTopOperateClickListener(new OperateViewManager.OnTopOperateClickListener() {
            @Override
            public void onSmallScreen() {
                // Minimising needs overlay permission: with it the activity finishes and the float
                // box shows the main screen member; without it only the permission dialog appears.
                boolean canDrawOverlay = PermissionUtils.canDrawOverlay(mBaseActivity);
                if (canDrawOverlay) {
                    finish();
                    MeetingFloatBoxManager.getInstance().showFloatBoxService(BaseApp.getInstance(), mMeetingViewModel.getMainScreenMember().getValue());
                } else {
                    showFloatPermissionDialog();
                }
            }

            @Override
            public void onSwitchCamera(boolean isCheck) {
                // The isCheck argument is not used; every tap simply asks the view model to switch
                // cameras.
                mMeetingViewModel.switchCamera();
            }
        });

        mOperateViewManager.setBottomOperateClickListener(new OperateViewManager.OnBottomOperateClickListener() {
            @Override
            public void onMicrophoneClick(boolean isChecked) {
                // Each toggle treats isChecked as the state before the tap and inverts it. With
                // the mic on (true) a tap calls setMicrophoneCheck(false),
                // setLocalMicEnable(false) and deviceSyncMic(mMeetingId, false).
                mOperateViewManager.setMicrophoneCheck(!isChecked);
                mMeetingViewModel.setLocalMicEnable(!isChecked);
                deviceSyncMic(mMeetingId, !isChecked);
            }

            @Override
            public void onCameraClick(boolean isChecked) {
                mOperateViewManager.setCameraCheck(!isChecked);
                mMeetingViewModel.setLocalVideoEnable(!isChecked);
                deviceSyncCamera(mMeetingId, !isChecked);
            }

            @Override
            public void onExitClick() {
                showMeetingLevelDialog();
            }

            @Override
            public void onSpeakerClick(boolean isChecked) {
                // Speaker state is changed only locally; unlike mic and camera, it is not synced
                // to the server.
                mOperateViewManager.setSpeakerCheck(!isChecked);
                mMeetingViewModel.setLocalSpeakerEnable(!isChecked);
            }

            @Override
            public void onScreenShareClick(boolean isChecked) {
                // Sharing needs API 21 or later, where the MediaProjection screen capture API is
                // available; older devices only get a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isChecked) {
                        //关闭流程
                        stopScreenShare();
                        mOperateViewManager.setScreenShare(!isChecked);
                        mMeetingViewModel.setLocalScreenShareEnable(!isChecked);
                        if (mScreenShareId != null) {
                            removeVideoView(mScreenShareId);
                        }
                        showCenterToast(getString(R.string.rcm_screen_share_stop));
                    } else {
                        // Starting needs overlay permission; without it the settings screen is
                        // opened with request code 1001, and onActivityResult retries
                        // createScreenShare if the permission was granted there.
                        if (PermissionUtils.canDrawOverlay(mBaseActivity)) {
                            createScreenShare();
                        } else {
                            Intent intent;
                            try {
                                // This action string is Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
                                // the catch covers devices with no activity for it, in which case
                                // nothing starts.
                                intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 1001);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    ToastUtils.showLong(getString(R.string.rcm_screen_share_not_work));
                }

            }
        });

        mOperateViewManager.setOperateViewChangeListener(new OperateViewManager.OnOperateViewChangeListener() {
            @Override
            public void onHide() {
                // The video strip's bottom margin follows the bottom bar: 48dp while the bars are
                // hidden, 110dp while they are shown.
                updateMemberVideoListViewHeight((int) getResources().getDimension(R.dimen.dp_48));
            }

            @Override
            public void onShow() {
                updateMemberVideoListViewHeight((int) getResources().getDimension(R.dimen.dp_110));
            }
        });
    }

    private void startScreenShare() {
        LogUtils.d(TAG, "startScreenShare");
        // The helper starts with this activity; the projection consent comes back in
        // onActivityResult under REQUEST_SCREEN_PROJECTION, and once the client starts, onStart
        // below is called because the listener is registered.
        ScreenShareHelper.getInstance().startScreenShare(this);
        ScreenShareHelper.getInstance().addScreenShareListener(this);
    }


    private void stopScreenShare() {
        LogUtils.d(TAG, "stopScreenShare");
        // The listener is removed first, so stop callbacks raised by this stop do not reach this
        // activity; the server is then told sharing is off, with an empty screen id.
        ScreenShareHelper.getInstance().removeScreenShareListener(this);
        changeScreenShareStatus(false, "");
        ScreenShareHelper.getInstance().stopScreenShare();
    }


    private void firstJoinRoomReady() {
        mOperateViewManager.showOperateView(getWindow().getDecorView());
        // 110dp matches the margin used when the operate view is shown.
        updateMemberVideoListViewHeight((int) getResources().getDimension(R.dimen.dp_110));
    }


    private void updateMemberVideoListViewHeight(int height) {
        // Assumes the strip's parent is a FrameLayout; only the bottom margin changes, keeping the
        // strip above the bottom bar.
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mMemberVideoListView.getLayoutParams();
        fl.bottomMargin = height;
        mMemberVideoListView.setLayoutParams(fl);
    }


    private void showExchangeMemberFragment(int position, MemberScreenInfo memberScreenInfo) {
        // The operate bars are hidden first; the panel slides in with the custom animations only
        // on its first add, and later openings simply show it.
        mOperateViewManager.hideOperateView();
        if (!mExchangeMemberFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.rcm_bottom_view_in_anim, R.anim.rcm_bottom_view_out_anim)
                    .add(R.id.exchange_member_list_container, mExchangeMemberFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mExchangeMemberFragment).commit();
        }
        // These setters run right after commit, which is carried out later, so on first add they
        // reach the fragment before its views exist.
        mExchangeMemberFragment.setExchangePosition(position);
        mExchangeMemberFragment.setSelectedMemberInfo(memberScreenInfo);
        // Tells listeners to hide the video strip while the exchange panel is open; closing the
        // panel posts the matching visible event.
        EventBus.getDefault().post(new Event.VideoListVisibilityEvent(false));
    }

    private void showMainScreenFragment() {
        if (!mMainFullScreenFragment.isAdded()) {
            // Added on first use and only shown afterwards; the operate bars are hidden so they do
            // not cover the full-screen view.
            getSupportFragmentManager().beginTransaction().add(R.id.full_screen_container, mMainFullScreenFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mMainFullScreenFragment).commit();
        }
        mOperateViewManager.hideOperateView();
    }

    /**
     * 邀请打开设备Dialog
     */
    private void inviteOpenedDevicesDialog(DeviceType deviceType, String ticket) {
        // The camera text is the default, so any device type other than Microphone gets the camera
        // wording.
        int msg = R.string.rcm_dialog_request_invite_camera_connect;
        if (deviceType == DeviceType.Microphone) {
            msg = R.string.rcm_dialog_request_invite_mic_connect;
        }
        InviteDeviceDialog mmsDialog = new InviteDeviceDialog(mBaseActivity, getString(msg));
        mmsDialog.show();
        // Cancel rejects and confirm approves, both sent with the current room id and the ticket
        // from the invite.
        mmsDialog.setOnInviteDeviceListener(new InviteDeviceDialog.OnInviteDeviceListener() {
            @Override
            public void onCancel() {
                deviceReject(mMeetingId, ticket);
            }

            @Override
            public void onConfirm() {
                deviceApprove(mMeetingId, ticket);
            }
        });

    }

    private void showMeetingLevelDialog() {
        // Admins choose between ending the meeting for everyone (finishMeetingRoom) and only
        // leaving (levelMeetingRoom false); everyone else gets a confirm dialog that only leaves.
        if (mMemberInfo.getRole() == Role.ADMIN) {
            LevelMeetingDialog levelMeetingDialog = new LevelMeetingDialog(mBaseActivity);
            levelMeetingDialog.show();
            levelMeetingDialog.setLevelMeetingListener(isFinish -> {
                if (isFinish) {
                    finishMeetingRoom();
                } else {
                    levelMeetingRoom(false);
                }
            });
        } else {
            CustomDialog confirmDialog = new CustomDialog(mBaseActivity, 2);
            confirmDialog.show();
            confirmDialog.mContent.setText(getString(R.string.rcm_level_finish_meeting_title));
            confirmDialog.mButtonLeft.setText(getString(R.string.rcm_cancel));
            confirmDialog.mButtonRight.setText(getString(R.string.rcm_confirm));
            confirmDialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    levelMeetingRoom(false);
                }
            });
        }
    }

    /**
     * 结束会议
     */
    private void finishMeetingRoom() {
        // Shows a loading indicator and stops any active share before the server is asked to end
        // the meeting.
        showLoading(getString(R.string.rcm_loading_finish_meeting));
        if (mMeetingViewModel.getRoomControlInfo().getValue().isScreenShareEnable()) {
            stopScreenShare();
        }
        // Only a failed finish request hides the loading indicator; success relies on
        // exitMeetingRtc for cleanup.
        MeetingTask.getInstance().postFinishMeeting(mMeetingId, new Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {

            }

            @Override
            public void onFail(RceErrorCode code) {
                hideLoading();
            }
        });
        // The RTC quit starts right away, without waiting for the finish response, and passes true
        // so no separate leave report is posted.
        exitMeetingRtc(true);
    }

    /**
     * 离开会议
     */
    private void levelMeetingRoom(boolean isKicked) {
        // isKicked is false for a user-chosen exit and true after a kick; it decides whether
        // exitMeetingRtc reports the leave to the server.
        showLoading(getString(R.string.rcm_loading_exit_meeting));
        if (mMeetingViewModel.getRoomControlInfo().getValue().isScreenShareEnable()) {
            stopScreenShare();
        }
        exitMeetingRtc(isKicked);
    }

    private void exitMeetingRtc(boolean isKicked) {
        // On success, on the main thread: mark not in meeting, clear the view model and video
        // views, finish, and post a leave only when isKicked is false. On failure the same cleanup
        // runs directly and a leave is posted whatever isKicked is.
        RtcManager.getInstance().quitRtcRoom(mMeetingId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String roomId) {
                LogUtils.d(TAG, "quit room success --- " + roomId);
                runOnMainThread(() -> {
                    MeetingViewModel.getInstance().setInMeeting(false);
                    if (!isKicked) {
                        hideLoading();
                        MeetingViewModel.getInstance().clear();
                        VideoViewManager.getInstance().clear();
                        finish();
                        MeetingTask.getInstance().postLevelMeeting(mMeetingId, new Callback<GsonBaseInfo>() {
                            @Override
                            public void onSuccess(GsonBaseInfo gsonBaseInfo) {

                            }

                            @Override
                            public void onFail(RceErrorCode code) {

                            }
                        });
                    } else {
                        hideLoading();
                        MeetingViewModel.getInstance().clear();
                        VideoViewManager.getInstance().clear();
                        finish();
                    }

                });

            }

            @Override
            public void onFail(int errorCode) {
                LogUtils.d(TAG, "quit room fail --- " + errorCode);
                MeetingViewModel.getInstance().setInMeeting(false);
                hideLoading();
                MeetingViewModel.getInstance().clear();
                VideoViewManager.getInstance().clear();
                finish();
                MeetingTask.getInstance().postLevelMeeting(mMeetingId, new Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo gsonBaseInfo) {

                    }

                    @Override
                    public void onFail(RceErrorCode code) {

                    }
                });

            }
        });
    }

    private void inviteNewMember(Intent data) {

        // Reads the picker's "selectedContacts" list, maps each StaffInfo to its user id, and
        // invites them all in one request; only success gives feedback.
        List<StaffInfo> invitationSubjectList = data.getParcelableArrayListExtra("selectedContacts");
        List<String> userIdList = new ArrayList<>();
        for (StaffInfo contactTransfer : invitationSubjectList) {
            userIdList.add(contactTransfer.getUserId());
        }
        MeetingTask.getInstance().postInviteMembers(mMeetingId, userIdList, new Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                ToastUtils.showLong(getString(R.string.rcm_invite_member_success));
            }

            @Override
            public void onFail(RceErrorCode code) {

            }

        });
    }


    private void deviceSyncCamera(String roomId, boolean deviceSwitch) {
        // Each wrapper forwards to the view model only once mMeetingViewModel is set.
        if (mMeetingViewModel != null) {
            mMeetingViewModel.deviceSyncCamera(roomId, deviceSwitch);
        }
    }

    private void deviceSyncMic(String roomId, boolean deviceSwitch) {
        if (mMeetingViewModel != null) {
            mMeetingViewModel.deviceSyncMic(roomId, deviceSwitch);
        }
    }

    private void deviceApprove(String roomId, String ticket) {
        if (mMeetingViewModel != null) {
            mMeetingViewModel.deviceApprove(roomId, ticket);
        }
    }

    private void deviceReject(String roomId, String ticket) {
        if (mMeetingViewModel != null) {
            mMeetingViewModel.deviceReject(roomId, ticket);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three results are handled: an OK contact pick with data invites members; the projection
        // request either stops the helper (denied) or starts the share client (granted); request
        // 1001 retries createScreenShare once overlay permission is present.
        if (requestCode == Const.REQUEST_SELECT_RECEIPT && resultCode == Activity.RESULT_OK && data != null) {
            inviteNewMember(data);
        } else if (requestCode == ScreenProjectionService.REQUEST_SCREEN_PROJECTION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (resultCode != Activity.RESULT_OK) {
                    LogUtils.e(TAG, "Screen Cast Permission Denied, resultCode: " + resultCode);
                    ScreenShareHelper.getInstance().stopScreenShare();
                } else {
                    // Hands the projection grant to the helper; when capture starts, onStart below
                    // runs through the registered listener.
                    ScreenShareHelper.getInstance().initScreenShareClient(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 1001) {
            boolean canDrawOverlay = PermissionUtils.canDrawOverlay(mBaseActivity);
            if (canDrawOverlay) {
                createScreenShare();
            }
        }
    }

    /**
     * 创建屏幕共享房间。
     */
    private void createScreenShare() {
        // The server creates the share room and returns its id, stored in mScreenShareId for
        // onStart; capture starts only after that and only on API 21+. On failure nothing starts
        // and no message is shown.
        MeetingTask.getInstance().postScreenCreate(mMeetingId, mMemberInfo.getUserId(), new Callback<ScreenCreate>() {
            @Override
            public void onSuccess(ScreenCreate screenCreate) {
                mScreenShareId = screenCreate.getScreenId();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startScreenShare();
                }
            }

            @Override
            public void onFail(RceErrorCode code) {

            }
        });
    }

    /**
     * 改变屏幕共享状态
     *
     * @param enable   当前状态
     * @param screenId 共享房间 ID。
     */
    private void changeScreenShareStatus(boolean enable, String screenId) {
        // Reports the share state to the server; the start path sends the share room id, the stop
        // path sends an empty string.
        MeetingTask.getInstance().postScreenShare(mMeetingId, mMemberInfo.getUserId(), enable, screenId, new Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {

            }

            @Override
            public void onFail(RceErrorCode code) {

            }
        });
    }

    private void showFloatPermissionDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button acts, opening this app's overlay settings page; unlike
                // request 1001, nothing is retried on return.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }
        };
        // The dialog is built only while permission is still missing, cannot be dismissed by back
        // or outside taps, and is shown only if the activity is not finishing.
        if (!PermissionUtils.canDrawOverlay(this)) {
            AlertDialog mDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(String.format(getResources().getString(R.string.rcm_allow_float_window_permission), AppUtils.getApplicationName(this))).setMessage(R.string.rcm_float_window_permission_content)
                    .setPositiveButton(R.string.rcm_setting, listener).setNegativeButton(R.string.rcm_cancel, listener)
                    .setCancelable(false).create();
            if (!isFinishing() && mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    private void showGuideOne() {
        // Posting to the minimise button waits until the layout pass is done; the first guide is
        // centred in its parent and a click on it moves on to showGuideTwo.
        mOperateViewManager.getTopOperateView().mMinimizeButton.post(() -> {
            View guideView = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcm_guide_view_meeting_1, null, false);
            new GuideView.Builder(mBaseActivity)
                    .setCustomView(guideView)
                    .setSpTag("MEETING_SCROLLER")
                    .setDebug(false)
                    .setHandlerClickEvent(true)
                    .setClickExit(true)
                    .setOnViewSetEvent((rectFList, guideView1) -> {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideView1.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        guideView1.setLayoutParams(layoutParams);
                        return guideView1;
                    })
                    .setOnGuideClickListener(new GuideView.OnGuideClickListener() {
                        @Override
                        public void onClick() {
                            showGuideTwo();
                        }
                    })
                    .build().show();
        });
    }

    final void showGuideTwo() {
        RecyclerView recyclerView = mMemberVideoListFragment.getVideoListView();
        if (mMemberVideoListFragment != null && recyclerView != null) {
            // Posting waits for the list layout; if the list has no first item, the target is null
            // and no guide is shown.
            recyclerView.post(() -> {
                View target = mMemberVideoListFragment.getVideoListViewFirstItemView();
                if (target != null) {
                    View guideView = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcm_guide_view_meeting_2, null, false);
                    new GuideView.Builder(mBaseActivity)
                            .addTargetView(target)
                            .setCustomView(guideView)
                            .setSpTag("MEETING_VIDEO")
                            .setDebug(false)
                            .setClickExit(true)
                            .setOnViewSetEvent((rectFList, guideView1) -> {
                                if (rectFList != null && rectFList.size() > 0) {
                                    // 设定guide_text的位置
                                    RectF rectF = rectFList.get(0);
                                    // Text goes 8dp right of the item's right edge, level with its
                                    // top; the hand goes 40dp left of that edge and 20dp above the
                                    // bottom. For left 16, right 116, top 200, bottom 300 at 1px
                                    // per dp: text at (124, 200), hand at (76, 280).
                                    int x = (int) rectF.left + (int) (rectF.right - rectF.left) + SizeUtils.dp2px(8);
                                    int y = (int) rectF.top;
                                    View guideText = guideView1.findViewById(R.id.guide_text);
                                    RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    textLayoutParams.setMargins(x, y, 0, 0);
                                    guideText.setLayoutParams(textLayoutParams);
                                    // 设定手势（hand）的位置
                                    View guideHand = guideView1.findViewById(R.id.guide_hand);
                                    int handX = (int) rectF.left + (int) (rectF.right - rectF.left) - SizeUtils.dp2px(40);
                                    int handY = (int) rectF.top + (int) (rectF.bottom - rectF.top) - SizeUtils.dp2px(20);
                                    RelativeLayout.LayoutParams handLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    handLayoutParams.setMargins(handX, handY, 0, 0);
                                    guideHand.setLayoutParams(handLayoutParams);
                                }
                                return guideView1;
                            }).build().show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so showGuideOne is called each time the screen returns to the
        // foreground.
        showGuideOne();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it opens the same exit dialog as the exit button.
        showMeetingLevelDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the share listener so helper callbacks stop reaching a destroyed activity,
        // then releases the operate view manager.
        ScreenShareHelper.getInstance().removeScreenShareListener(this);
        if (mOperateViewManager != null) {
            mOperateViewManager.release();
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // This callback only runs for changes the manifest declares as handled; landscape hides
        // the video strip and posts the landscape button state, any other orientation shows the
        // strip and posts portrait.
        super.onConfigurationChanged(newConfig);
        LogUtils.d(TAG, "onConfigurationChanged ");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //是横屏
            EventBus.getDefault().post(new Event.VideoListVisibilityEvent(false));
            EventBus.getDefault().post(new Event.ScreenChangeButtonEvent(Configuration.ORIENTATION_LANDSCAPE));
        } else {
            //是竖屏
            EventBus.getDefault().post(new Event.VideoListVisibilityEvent(true));
            EventBus.getDefault().post(new Event.ScreenChangeButtonEvent(Configuration.ORIENTATION_PORTRAIT));
        }
    }

    @Override
    public MeetingCenterPresenter onBindPresenter() {
        // Called by the base activity to create the presenter bound to this view.
        return new MeetingCenterPresenter(this);
    }

    @Override
    public void onStart(RCRTCVideoOutputStream rcrtcVideoOutputStream, Service service) {
        // When capture starts: check the toolbar, set the local flag, toast, move the task to the
        // back so other apps can be captured, create the share view keyed by mScreenShareId,
        // attach the output stream to it, then report the share to the server.
        runOnMainThread(() -> {
            mOperateViewManager.setScreenShare(true);
            mMeetingViewModel.setLocalScreenShareEnable(true);
            showCenterToast(getString(R.string.rcm_screen_share_start));
            moveTaskToBack(true);
            createVideoView(mScreenShareId);
            rcrtcVideoOutputStream.setVideoView(VideoViewManager.getInstance().get(mScreenShareId));
            changeScreenShareStatus(true, mScreenShareId);
        });
    }

    @Override
    public void onStop(RCRTCVideoOutputStream rcrtcVideoOutputStream, Service service) {
        // When capture stops, only the toolbar checkbox and the share view are changed here.
        runOnMainThread(() -> {
            mOperateViewManager.setScreenShare(false);
            if (mScreenShareId != null) {
                removeVideoView(mScreenShareId);
            }
        });
    }

    @Override
    public void onStopWithNoScreen(RCRTCVideoOutputStream rcrtcVideoOutputStream) {
        // Handled the same way as onStop: uncheck the toolbar and remove the share view when an id
        // was stored.
        runOnMainThread(() -> {
            mOperateViewManager.setScreenShare(false);
            if (mScreenShareId != null) {
                removeVideoView(mScreenShareId);
            }
        });

    }
}
