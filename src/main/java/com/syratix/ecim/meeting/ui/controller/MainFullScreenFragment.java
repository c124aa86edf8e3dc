/*
 * Shows one stream full screen in landscape, either a member's camera or avatar or a screen-share
 * stream, inside a single main screen item, with a placeholder view for when nothing is shown. It
 * observes the shared MeetingViewModel. The main-screen-member and display observers both fill the
 * main item, ignoring updates while the full-screen flag is explicitly false, and the first skips
 * SPEAKER mode while the second skips MIX mode. Video views come from VideoViewManager after
 * createVideoView and are attached to the item. While a child sits in the item's video container,
 * a one-second timer makes a handler call resetSize on the item on the main thread.
 */
package com.syratix.ecim.meeting.ui.controller;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberInfo;
import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.model.ScreenDisplay;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.base.BaseMeetingFragment;
import com.syratix.ecim.meeting.ui.view.DisplayNullView;
import com.syratix.ecim.meeting.ui.view.MeetingMainScreenItem;
import com.syratix.ecim.meeting.ui.view.RcmRtcVideoView;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;
import com.syratix.ecim.meeting.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主屏全屏幕
 */
public class MainFullScreenFragment extends BaseMeetingFragment {

    private MeetingViewModel mMeetingViewModel;
    private MeetingMainScreenItem mMainVideoView;
    private DisplayNullView mDisplayNull;
    private ImageView mScreenChangeButton;
    /**
     * Timer and task exist only while a video child is attached; both are null otherwise, so start
     * and stop can be called repeatedly.
     */
    private Timer whChangeTimer;
    private TimerTask whChangeTimeTask;
    private MainScreenSizeChangeHandler mMainScreenSizeChangeHandler;
    /**
     * Last MemberInfo from the view model, used to tell whether a screen share belongs to the
     * local user; null until its observer first fires.
     */
    private MemberInfo mMemberInfo;
    /**
     * Set by the host through setFullScreenChangeListener; while null, the shrink button does
     * nothing.
     */
    private FullScreenChangeListener mFullScreenChangeListener;

    /**
     * Arguments bundle is empty; the fragment takes all its data from the shared view model.
     */
    public static MainFullScreenFragment newInstance() {
        Bundle args = new Bundle();
        MainFullScreenFragment fragment = new MainFullScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindView(View v) {
        // Forces landscape on bind; onHiddenChanged switches between portrait and landscape
        // afterwards.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mScreenChangeButton = v.findViewById(R.id.main_screen_change_action);
        mScreenChangeButton.setSelected(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScreenChangeButton.getLayoutParams();
        // Offsets the button by the status bar height on top and the navigation bar height on the
        // right, plus 16dp each, so it stays clear of the system bars in landscape.
        layoutParams.topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(16);
        layoutParams.rightMargin = BarUtils.getNavBarHeight() + SizeUtils.dp2px(16);
        mScreenChangeButton.setLayoutParams(layoutParams);
        mScreenChangeButton.setOnClickListener(v1 -> {
            if (mFullScreenChangeListener != null) {
                mFullScreenChangeListener.onChangeSmallScreen();
            }
        });

        // initView must run before the handler below is built, because the handler keeps a weak
        // reference to the main item that initView assigns.
        initView();
        initViewModel();

        // Set after the observers are registered, so the full-screen observer receives true and
        // asks the view model to refresh the main and small screens.
        mMeetingViewModel.setFullScreen(true);
        mMainScreenSizeChangeHandler = new MainScreenSizeChangeHandler(mBaseActivity,mMainVideoView);
    }

    private void initView() {
        mMainVideoView = mRootView.findViewById(R.id.main_full_screen_video_view);
        mDisplayNull = mRootView.findViewById(R.id.main_full_screen_null);
        mMainVideoView.setFullScreen(true);
        // Ties the resize timer to the container's contents: adding a video child starts it,
        // removing one stops it.
        mMainVideoView.videoViewContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                LogUtils.i(TAG,"onChildViewAdded");
                startWhChangeTimer();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                LogUtils.i(TAG,"onChildViewRemoved");
                stopWhChangeTimer();

            }
        });

    }

    private void initViewModel() {

        mMeetingViewModel = MeetingViewModel.getInstance();
        mMeetingViewModel.getMemberInfo().observer(this, new Observer<MemberInfo>() {
            @Override
            public void onChanged(@Nullable MemberInfo memberInfo) {
                LogUtils.d(TAG, "memberInfo , memberInfo ==" + memberInfo.toString());
                mMemberInfo = memberInfo;
            }
        });
        // Only a true value triggers a refresh; null is ignored and false does nothing here.
        mMeetingViewModel.getFullScreen().observer(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean full) {

                LogUtils.d(TAG,"full screen big");

                if (full == null) {
                    return;
                }
                if (full) {
                    mMeetingViewModel.refreshMainScreen();
                    mMeetingViewModel.refreshSmallScreens();
                }



            }
        });
        mMeetingViewModel.getMainScreenMember().observer(this, new Observer<MemberScreenInfo>() {
            @Override
            public void onChanged(@Nullable MemberScreenInfo memberScreenInfo) {
                LogUtils.d(TAG, "getMainScreenMember ");
                // 大流主屏
                runOnMainThread(() -> {
                    Boolean fullScreen = mMeetingViewModel.getFullScreen().getValue();
                    // A null flag counts as full screen; only an explicit false skips the update.
                    if (fullScreen != null && !fullScreen) {
                        return;
                    }
                    Integer meetingMode = mMeetingViewModel.getMeetingMode().getValue();
                    // In SPEAKER mode the main item is left to the display observer below.
                    if (meetingMode == Const.MeetingMode.SPEAKER) {
                        return;
                    }
                    // A null info leaves the item and placeholder as they were.
                    if (memberScreenInfo != null) {
                        mMainVideoView.setVisibility(View.VISIBLE);
                        mDisplayNull.setVisibility(View.GONE);

                        if (memberScreenInfo.getType() == MemberScreenInfo.TAG_MEMBER) {
                            Member mMember = memberScreenInfo.getMember();
                            if (mMember == null) {
                                // When the info carries no Member object, it is looked up by the
                                // info's user id.
                                mMember = mMeetingViewModel.getMemberByUserId(memberScreenInfo.getUserId());
                            }
                            String targetId = mMember.getUserId();
                            // createVideoView must run before get, so the manager holds a view for
                            // this id.
                            createVideoView(targetId);//创建view
                            RcmRtcVideoView videoView = VideoViewManager.getInstance().get(targetId);//取出view

                            // 设置显示
                            mMainVideoView.setData(memberScreenInfo);
                            mMainVideoView.addVideoView(videoView);

                            // A camera-on member shows the video in "b_camera" mode; otherwise the
                            // avatar mode is used, unless the meeting mode, read again here, is
                            // SPEAKER, in which case the video is removed and the placeholder
                            // shown.
                            if (mMember.isCamera()) {
                                mMainVideoView.setViewByMode("b_camera");
                            } else {
                                if (mMeetingViewModel.getMeetingMode().getValue() == Const.MeetingMode.SPEAKER) {
                                    mMainVideoView.removeVideoView();
                                    mMainVideoView.setVisibility(View.GONE);
                                    mDisplayNull.setVisibility(View.VISIBLE);
                                } else {
                                    mMainVideoView.setVisibility(View.VISIBLE);
                                    mDisplayNull.setVisibility(View.GONE);
                                    mMainVideoView.setViewByMode("b_avatar");
                                }
                            }


                        } else if (memberScreenInfo.getType() == MemberScreenInfo.TAG_SCREEN) { // 数据共享流

                            // Screen-share streams are keyed by the screen id, not the sharer's
                            // user id, and are created with the extra true flag.
                            String targetId = memberScreenInfo.getScreenShareInfo().getScreenId();
                            String userId = memberScreenInfo.getScreenShareInfo().getUserId();
                            createVideoView(targetId, true);//创建view
                            RcmRtcVideoView screenShareVideoView = VideoViewManager.getInstance().get(targetId);//取出view
                            // An Android view can have only one parent, so the old parent is
                            // emptied before the view is added to the main item.
                            if (screenShareVideoView.isHasParent()) {
                                ((ViewGroup) screenShareVideoView.getParent()).removeAllViews();
                            }
                            // 设置显示
                            mMainVideoView.addVideoView(screenShareVideoView);

                            // Compares the sharer with the local member, so the local user's own
                            // share gets the "b_screen_own" mode.
                            if (userId.equals(mMemberInfo.getUserId())) {
                                mMainVideoView.setViewByMode("b_screen_own");
                            } else {
                                mMainVideoView.setViewByMode("b_screen");
                            }

                        }
                    }
                });
            }
        });
        // Handles the display state: SPEAKER shows a member, SCREEN shows a share stream, and any
        // other type shows the placeholder. MIX mode updates are ignored.
        mMeetingViewModel.getDisplay().observer(this, new Observer<ScreenDisplay>() {
            @Override
            public void onChanged(@Nullable ScreenDisplay screenDisplay) {
                LogUtils.d(TAG, "Display , screenDisplay ");

                runOnMainThread(() -> {
                    Boolean fullScreen = mMeetingViewModel.getFullScreen().getValue();

                    if (fullScreen != null && !fullScreen) {
                        return;
                    }

                    if (screenDisplay == null) {
                        return;
                    }
                    Integer meetingMode = mMeetingViewModel.getMeetingMode().getValue();
                    if (meetingMode == Const.MeetingMode.MIX) {
                        return;
                    }

                    // The item is made visible before branching; the fallback branch and the
                    // avatar-in-SPEAKER case hide it again.
                    mMainVideoView.setVisibility(View.VISIBLE);
                    mDisplayNull.setVisibility(View.GONE);

                    ScreenDisplay.Display type = screenDisplay.getType();

                    if (type == ScreenDisplay.Display.SPEAKER) {
                        // 成员大图
                        if (screenDisplay.getMemberScreenInfo() == null) {
                            // A SPEAKER display without member info returns with the item already
                            // visible and its content unchanged.
                            return;
                        }

                        MemberScreenInfo info = screenDisplay.getMemberScreenInfo();
                        Member member =info.getMember();
                        if (member == null) {
                            member = mMeetingViewModel.getMemberByUserId(info.getUserId());
                        }
                        String targetId = member.getUserId();

                        createVideoView(targetId);//创建view
                        RcmRtcVideoView videoView = VideoViewManager.getInstance().get(targetId);//取出view
                        // 设置显示
                        mMainVideoView.setData(info);
                        mMainVideoView.addVideoView(videoView);
                        // 显示逻辑
                        if (member.isCamera()) {
                            mMainVideoView.setViewByMode("b_camera");
                        } else {
                            if (mMeetingViewModel.getMeetingMode().getValue() == Const.MeetingMode.SPEAKER) {
                                mMainVideoView.removeVideoView();
                                mMainVideoView.setVisibility(View.GONE);
                                mDisplayNull.setVisibility(View.VISIBLE);
                            } else {
                                mMainVideoView.setVisibility(View.VISIBLE);
                                mDisplayNull.setVisibility(View.GONE);
                                mMainVideoView.setViewByMode("b_avatar");
                            }
                        }
                    } else if (type == ScreenDisplay.Display.SCREEN) {
                        // 共享流大图
                        String targetId = screenDisplay.getScreenId();
                        String userId = screenDisplay.getUserId();
                        createVideoView(targetId, true);//创建view
                        RcmRtcVideoView screenShareVideoView = VideoViewManager.getInstance().get(targetId);//取出view
                        if (screenShareVideoView.isHasParent()) {
                            ((ViewGroup) screenShareVideoView.getParent()).removeAllViews();
                        }
                        // 设置显示
                        mMainVideoView.addVideoView(screenShareVideoView);
                        // 显示逻辑
                        if (userId.equals(mMemberInfo.getUserId())) {
                            mMainVideoView.setViewByMode("b_screen_own");
                        } else {
                            mMainVideoView.setViewByMode("b_screen");
                        }
                    } else {
                        // Any other display type detaches the video and shows the placeholder
                        // instead.
                        mMainVideoView.removeVideoView();
                        mMainVideoView.setVisibility(View.GONE);
                        mDisplayNull.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is used; returns null.
        return null;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.rcm_fragment_main_full_screen;
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        // Hiding clears the full-screen flag, so both screen observers stop applying updates.
        // Showing sets it again, which refreshes the screens through the full-screen observer.
        // Orientation follows the same flag.
        mMeetingViewModel.setFullScreen(!hidden);
        getActivity().setRequestedOrientation(hidden ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The task is built once and reused; the timer is created only if absent, so repeated calls
     * while running add nothing. The first tick comes after 1000 ms and then one every 1000 ms,
     * and each sends message 1 from the timer thread to the handler.
     */
    private void startWhChangeTimer(){
        if (whChangeTimeTask == null) {
            whChangeTimeTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mMainScreenSizeChangeHandler.sendMessage(message);
                }
            };
        }
        if (whChangeTimer == null) {
            whChangeTimer = new Timer();
            whChangeTimer.schedule(whChangeTimeTask, 1000, 1000);
        }
    }

    /**
     * Both references are nulled after cancelling, because a cancelled Timer or TimerTask cannot
     * be scheduled again, and the next start needs fresh ones.
     */
    private void stopWhChangeTimer(){
        if (whChangeTimeTask != null) {
            whChangeTimeTask.cancel();
            whChangeTimeTask = null;
        }
        if (whChangeTimer != null) {
            whChangeTimer.purge();
            whChangeTimer.cancel();
            whChangeTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Order matters: the item is destroyed, the timer is stopped so no new messages arrive,
        // and then messages already queued are removed before the superclass teardown.
        if (mMainVideoView != null){
            mMainVideoView.onDestroy();
        }
        stopWhChangeTimer();

        if (mMainScreenSizeChangeHandler != null) {
            mMainScreenSizeChangeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host to leave full screen when the button is tapped.
     */
    public interface FullScreenChangeListener{
        void onChangeSmallScreen();
    }

    public void setFullScreenChangeListener(FullScreenChangeListener listener){
        mFullScreenChangeListener = listener;
    }

    /**
     * Static with weak references, so queued messages do not keep the activity or item alive. It
     * runs resetSize on every message, whatever its what value, on the thread that built it, here
     * the one running bindView.
     */
    private static class MainScreenSizeChangeHandler extends Handler {

        private WeakReference<Context> mReference;
        private WeakReference<MeetingMainScreenItem> mItem;

        public MainScreenSizeChangeHandler(Context context,MeetingMainScreenItem item){
            mReference = new WeakReference<>(context);
            mItem = new WeakReference<>(item);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = mReference.get();
            // Once the context is collected, both references are cleared and the resize is
            // skipped.
            if (context == null){
                mReference.clear();
                mItem.clear();
                return;
            }
            // A finishing activity also skips the resize, so the item is not resized during
            // teardown.
            if (context instanceof Activity && ((Activity) context).isFinishing()){
                mReference.clear();
                mItem.clear();
                return;
            }
            MeetingMainScreenItem item = mItem.get();
            if (item != null){
                item.resetSize();
            }

        }
    }
}
