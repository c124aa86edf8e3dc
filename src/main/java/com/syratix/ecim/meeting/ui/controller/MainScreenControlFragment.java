/*
 * Shows the meeting's main video area. It observes the shared MeetingViewModel, and on each change
 * of main-screen member or display choice it fetches or creates an RcmRtcVideoView through
 * VideoViewManager, puts it in a MeetingMainScreenItem and sets that item's mode, or shows the
 * empty placeholder instead. While the item's video container holds a child, a one-second Timer
 * posts messages to a Handler that calls resetSize on the item. Removing a child stops the timer,
 * and onDestroy stops it and drops any pending messages. Taps on the root view show or hide the
 * operate panel passed to newInstance.
 */
package com.syratix.ecim.meeting.ui.controller;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;

import com.syratix.ecim.meeting.Const;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.AudioLevelChange;
import com.syratix.ecim.meeting.model.AudioLevelInfo;
import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberInfo;
import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.model.Role;
import com.syratix.ecim.meeting.model.RoleChangedUser;
import com.syratix.ecim.meeting.model.ScreenDisplay;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.base.BaseMeetingFragment;
import com.syratix.ecim.meeting.ui.controller.adapter.DebugInfoAdapter;
import com.syratix.ecim.meeting.ui.controller.operate.OperateViewManager;
import com.syratix.ecim.meeting.ui.view.DisplayNullView;
import com.syratix.ecim.meeting.ui.view.MeetingMainScreenItem;
import com.syratix.ecim.meeting.ui.view.RcmRtcVideoView;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;
import com.syratix.ecim.meeting.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Takes no presenter: onBindPresenter returns null, and all state comes from MeetingViewModel
 * observers registered in bindView.
 */
public class MainScreenControlFragment extends BaseMeetingFragment {

    /**
     * Holds the main video. Every branch that makes it visible hides mDisplayNull, and every
     * branch that shows mDisplayNull hides it.
     */
    private MeetingMainScreenItem mMainVideoView;
    private DisplayNullView mDisplayNull;

    MeetingViewModel mMeetingViewModel;

    /**
     * Set by the member-info observer. The role-change and screen-share branches compare incoming
     * user ids against its getUserId.
     */
    private MemberInfo mMemberInfo;

    /**
     * Assigned only in newInstance; the root click listener reads it.
     */
    private OperateViewManager mOperateViewManager;

    private View mDebugInfoView;

    private ListView mDebugInfoListView;
    private TextView mBiteRateSendView;
    private TextView mBiteRateRcvView;
    private TextView mRttSendView;

    private DebugInfoAdapter mDebugInfoAdapter;

    /**
     * Built at the end of bindView and weakly bound to the activity and mMainVideoView. Timer
     * messages reach it, and onDestroy clears its queue.
     */
    private MainScreenSizeChangeHandler mMainScreenSizeChangeHandler;

    /**
     * The timer and its task are created lazily in startWhChangeTimer and cleared together in
     * stopWhChangeTimer.
     */
    private Timer whChangeTimer;
    private TimerTask whChangeTimeTask;

    private int mMemberSpeakingCount = 0;
    LinearLayout mAudioLevelView;
    List<StatusBean> statusBeanList = new ArrayList<>();

    /**
     * The root view's click listener ignores taps while the manager is null, as after the system
     * recreates the fragment. It is held only on this instance, not in the arguments Bundle.
     */
    public static MainScreenControlFragment newInstance (OperateViewManager optViewManager) {
        // The Bundle stays empty, because nothing this fragment needs is passed through arguments.
        final Bundle args = new Bundle();
        final MainScreenControlFragment fragment = new MainScreenControlFragment();
        fragment.setArguments(args);
        fragment.mOperateViewManager = optViewManager;
        fragment.setTitle("");
        return fragment;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.rcm_fragment_main_screen;
    }

    @Override
    public void bindView(View rootView) {
        // Views are looked up before the observers are registered, because the observers write to
        // mMainVideoView, mDisplayNull and mAudioLevelView. The handler is created after the
        // hierarchy listener, but the timer sends its first message only one second after it
        // starts.
        initView();
        initViewModel();
        initRootViewClickListener();
        mMainScreenSizeChangeHandler = new MainScreenSizeChangeHandler(mBaseActivity, mMainVideoView);
    }

    private void initView() {
        mMainVideoView = mRootView.findViewById(R.id.main_screen_video_view);
        mDisplayNull = mRootView.findViewById(R.id.main_screen_null);
        mDebugInfoView = mRootView.findViewById(R.id.debug_info);
        mDebugInfoListView = mRootView.findViewById(R.id.debug_info_list);
        mDebugInfoAdapter = new DebugInfoAdapter(mBaseActivity);
        mDebugInfoListView.setAdapter(mDebugInfoAdapter);
        mBiteRateSendView = mRootView.findViewById(R.id.debug_info_bitrate_send);
        mBiteRateRcvView = mRootView.findViewById(R.id.debug_info_bitrate_rcv);
        mRttSendView = mRootView.findViewById(R.id.debug_info_rtt_send);
        mAudioLevelView = mRootView.findViewById(R.id.main_audio_level_layout);
    }

    private void initRootViewClickListener() {
        // A tap hides the operate panel if it is showing, or else shows it anchored on the
        // window's decor view.
        mRootView.setOnClickListener(l->{
            if (mOperateViewManager == null) {
                return;
            }
            if (mOperateViewManager.operateViewIsShowing()) {
                mOperateViewManager.hideOperateView();
            }
            else {
                mOperateViewManager.showOperateView(mBaseActivity.getWindow().getDecorView());
            }
        });

        mRootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener above does not
                // also fire after a long press.
                return true;
            }
        });

        // Any child added to the video container starts the resize timer. Any removal stops it,
        // even if other children remain in the container.
        mMainVideoView.videoViewContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                LogUtils.i(TAG, "onChildViewAdded");
                startWhChangeTimer();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                LogUtils.i(TAG, "onChildViewRemoved");
                stopWhChangeTimer();
            }
        });
    }

    private void initViewModel() {
        // A process-wide instance, so every screen that uses it sees the same live data. Observers
        // are tied to this fragment through observer(this, ...).
        mMeetingViewModel = MeetingViewModel.getInstance();

        mMeetingViewModel.getMemberInfo().observer(this, new Observer<MemberInfo>() {
            @Override
            public void onChanged(MemberInfo memberInfo) {
                LogUtils.d(TAG, "memberInfo ");
                // Stored before initRoom runs, so later role-change and screen-share events can
                // compare against the local user id.
                mMemberInfo = memberInfo;
                runOnMainThread(()->{
                    // initRoom receives the member's camera and microphone flags, for example
                    // camera on and microphone off.
                    mMeetingViewModel.initRoom(memberInfo.isCamera(), memberInfo.isMicrophone());
                });
            }
        });

        mMeetingViewModel.getFullScreen().observer(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isFull) {
                LogUtils.d(TAG, "full screen small");
                // Only a change to false, meaning full screen was left, refreshes both the main
                // and the small screens. A value of true or null does nothing here.
                if(isFull != null && !isFull){
                    mMeetingViewModel.refreshMainScreen();
                    mMeetingViewModel.refreshSmallScreens();
                }
            }
        });

        mMeetingViewModel.getRoleChangeUser().observer(this, new Observer<RoleChangedUser>() {
            @Override
            public void onChanged(RoleChangedUser user) {
                LogUtils.d(TAG, "RoleChangeUser");
                runOnMainThread(()->{
                    if (user != null) {
                        // For the local user, becoming SPEAKER or PARTICIPANT each shows its own
                        // toast. For any other user, only becoming SPEAKER shows a toast, with
                        // that user's name filled into the format string.
                        if (user.getUserId().equals(mMemberInfo.getUserId())) {
                            if (user.getRole() == Role.SPEAKER) {
                                showCenterToast(getString(R.string.rcm_transfer_speaker_text));
                            }
                            else if (user.getRole() == Role.PARTICIPANT) {
                                showCenterToast(getString(R.string.rcm_cancel_speaker_text));
                            }
                        }
                        else {
                            if (user.getRole() == Role.SPEAKER) {
                                showCenterToast(String.format(getString(R.string.rcm_transfer_speaker_other_text), user.getUserName()));
                            }
                        }
                    }
                });
            }
        });

        mMeetingViewModel.getMainScreenMember().observer(this, new Observer<MemberScreenInfo>() {
            @Override
            public void onChanged(MemberScreenInfo memberScreenInfo) {
                LogUtils.d(TAG, "getMainScreenMember ");
                runOnMainThread(()->{
                    Boolean isFull = mMeetingViewModel.getFullScreen().getValue();
                    // While full screen is on, main-screen updates are ignored.
                    if (isFull != null) {
                        if (isFull) {
                            return;
                        }
                    }

                    // This observer drives the main area except in speaker mode, where the display
                    // observer below does the work. That observer in turn ignores mix mode.
                    // getValue() is unboxed to int here.
                    int meetingMode = mMeetingViewModel.getMeetingMode().getValue();
                    if (meetingMode == Const.MeetingMode.SPEAKER) {
                        return;
                    }

                    if (memberScreenInfo != null) {
                        mMainVideoView.setVisibility(View.VISIBLE);
                        mDisplayNull.setVisibility(View.GONE);
                        if (memberScreenInfo.getType() == MemberScreenInfo.TAG_MEMBER) {
                            Member member = memberScreenInfo.getMember();
                            if (member == null) {
                                // When the screen info carries no Member, it is looked up by the
                                // info's user id.
                                member = mMeetingViewModel.getMemberByUserId(memberScreenInfo.getUserId());
                            }
                            final String userId = member.getUserId();
                            LogUtils.d(TAG, "getMainScreenMember , member id  ==" + memberScreenInfo.getUserId());
                            // createVideoView runs first so that the following get on
                            // VideoViewManager finds a view registered for this user id.
                            createVideoView(userId);
                            final RcmRtcVideoView videoView = VideoViewManager.getInstance().get(userId);

                            mMainVideoView.setData(memberScreenInfo);
                            mMainVideoView.addVideoView(videoView);
                            // A member with the camera on gets the camera mode. Otherwise the
                            // branch below either shows the avatar or the placeholder.
                            if (member.isCamera()) {
                                mMainVideoView.setViewByMode("b_camera");
                            }
                            else {
                                int meetingMode1 = mMeetingViewModel.getMeetingMode().getValue();

                                if (meetingMode1 == Const.MeetingMode.SPEAKER) {
                                    mMainVideoView.removeVideoView();
                                    mMainVideoView.setVisibility(View.GONE);
                                    mDisplayNull.setVisibility(View.VISIBLE);
                                }
                                else {
                                    mMainVideoView.setVisibility(View.VISIBLE);
                                    mDisplayNull.setVisibility(View.GONE);
                                    mMainVideoView.setViewByMode("b_avatar");
                                }
                            }
                        }
                        else if (memberScreenInfo.getType() == MemberScreenInfo.TAG_SCREEN) {
                            // For a screen share, the video view is keyed by the screen id. The
                            // user id only decides between the own-share mode and the remote-share
                            // mode.
                            final String screenId = memberScreenInfo.getScreenShareInfo().getScreenId();
                            final String userId = memberScreenInfo.getScreenShareInfo().getUserId();
                            createVideoView(screenId, true);
                            final RcmRtcVideoView videoView = VideoViewManager.getInstance().get(screenId);
                            // An Android view can have only one parent, so the view's current
                            // container is emptied before it is re-added. That call removes all of
                            // the old parent's children, not just this view.
                            if (videoView.isHasParent()) {
                                ViewGroup parentView = (ViewGroup) videoView.getParent();
                                parentView.removeAllViews();
                            }
                            mMainVideoView.addVideoView(videoView);
                            if (userId.equals(mMemberInfo.getUserId())) {
                                mMainVideoView.setViewByMode("b_screen_own");
                            }
                            else {
                                mMainVideoView.setViewByMode("b_screen");
                            }
                        }
                    }
                });
            }
        });

        mMeetingViewModel.getDisplay().observer(this, new Observer<ScreenDisplay>() {
            @Override
            public void onChanged(ScreenDisplay screenDisplay) {
                LogUtils.d(TAG, "getDisplay");
                runOnMainThread(()->{
                    Boolean isFull = mMeetingViewModel.getFullScreen().getValue();
                    if (isFull != null) {
                        if (isFull) {
                            return;
                        }
                    }

                    // A null display leaves the current main area unchanged.
                    if (screenDisplay == null) {
                        return;
                    }

                    int meetingMode1 = mMeetingViewModel.getMeetingMode().getValue();
                    // In mix mode, the main-screen member observer above owns the main area.
                    if (meetingMode1 == Const.MeetingMode.MIX) {
                        return;
                    }

                    // SPEAKER and SCREEN fill the main view. Any other display type clears the
                    // video and shows the placeholder.
                    ScreenDisplay.Display display = screenDisplay.getType();
                    mMainVideoView.setVisibility(View.VISIBLE);
                    mDisplayNull.setVisibility(View.GONE);
                    if (display == ScreenDisplay.Display.SPEAKER) {
                        MemberScreenInfo memberScreenInfo = null;
                        if ((memberScreenInfo = screenDisplay.getMemberScreenInfo()) == null) {
                            return;
                        }

                        Member videoMember = memberScreenInfo.getMember();

                        if (videoMember == null) {
                            // Same fallback as above: when the screen info has no Member, it is
                            // looked up by user id.
                            videoMember = mMeetingViewModel.getMemberByUserId(memberScreenInfo.getUserId());
                        }
                        final String userId = videoMember.getUserId();
                        createVideoView(userId);
                        final RcmRtcVideoView videoView = VideoViewManager.getInstance().get(userId);
                        mMainVideoView.setData(memberScreenInfo);
                        mMainVideoView.addVideoView(videoView);
                        if (videoMember.isCamera()) {
                            mMainVideoView.setViewByMode("b_camera");
                        }
                        else {
                            int meetingMode = mMeetingViewModel.getMeetingMode().getValue();

                            if (meetingMode == Const.MeetingMode.SPEAKER) {
                                mMainVideoView.removeVideoView();
                                mMainVideoView.setVisibility(View.GONE);
                                mDisplayNull.setVisibility(View.VISIBLE);
                            }
                            else {
                                mMainVideoView.setVisibility(View.VISIBLE);
                                mDisplayNull.setVisibility(View.GONE);
                                mMainVideoView.setViewByMode("b_avatar");
                            }
                        }
                    }
                    else if (display == ScreenDisplay.Display.SCREEN) {
                        MemberScreenInfo memberScreenInfo = null;
                        if ((memberScreenInfo = screenDisplay.getMemberScreenInfo()) == null) {
                            return;
                        }
                        // Here the screen id and owner id come from the ScreenDisplay itself, not
                        // from its MemberScreenInfo as in the member observer.
                        final String screenId = screenDisplay.getScreenId();
                        final String userId = screenDisplay.getUserId();
                        createVideoView(screenId, true);
                        final RcmRtcVideoView videoView = VideoViewManager.getInstance().get(screenId);
                        mMainVideoView.setData(memberScreenInfo);
                        mMainVideoView.addVideoView(videoView);
                        // Comparing the owner with the local user picks the own-share mode, so a
                        // self-share is presented differently from a remote one.
                        if (userId.equals(mMemberInfo.getUserId())) {
                            mMainVideoView.setViewByMode("b_screen_own");
                        }
                        else {
                            mMainVideoView.setViewByMode("b_screen");
                        }
                    }
                    else {
                        mMainVideoView.removeVideoView();
                        mMainVideoView.setVisibility(View.GONE);
                        mDisplayNull.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        mMeetingViewModel.getDebugInfo().observer(this, new Observer<StatusReport>() {
            @Override
            public void onChanged(StatusReport statusReport) {
            }
        });

        mMeetingViewModel.getAudioLevel().observer(this, new Observer<AudioLevelChange>() {
            @Override
            public void onChanged(AudioLevelChange audioLevelChange) {
                runOnMainThread(()->{
                    // Each event rebuilds the whole indicator list. For example, levels 0 and 3
                    // for two named members produce one row, for the second member only. Members
                    // whose level is 0 or whose name is empty get no row.
                    if (audioLevelChange != null && audioLevelChange.getAudioLevelInfos() != null) {
                        LogUtils.d(TAG, "AudioLevelChange list size : " + audioLevelChange.getAudioLevelInfos().size());
                        // Old rows are removed first, so rows from the previous event never pile
                        // up.
                        mAudioLevelView.removeAllViews();
                        for (AudioLevelInfo audioLevelInfo : audioLevelChange.getAudioLevelInfos()) {
                            String memberName = mMeetingViewModel.getMemberNameByUserId(audioLevelInfo.getUserId());
                            if (audioLevelInfo.getLevel() > 0 && !TextUtils.isEmpty(memberName)) {
                                View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcm_layout_audio_level, null);
                                LottieAnimationView icon = view.findViewById(R.id.audio_level_icon);
                                TextView textView = view.findViewById(R.id.audio_name);
                                textView.setText(String.format(getString(R.string.rcm_audio_level_show), memberName));
                                // The composition loads asynchronously from the asset and is
                                // attached when ready. playAnimation is called right away on the
                                // icon.
                                LottieComposition.Factory.fromAssetFileName(mBaseActivity,
                                        "microphone.json", new OnCompositionLoadedListener() {
                                    @Override
                                    public void onCompositionLoaded(LottieComposition composition) {
                                        icon.setComposition(composition);
                                    }
                                });
                                icon.playAnimation();
                                mAudioLevelView.addView(view);
                            }
                        }
                    }
                });
            }
        });
    }

    private void parseToList (StatusReport statusReport) {
        statusBeanList.clear();
        for (Map.Entry<String, StatusBean> entry : statusReport.statusVideoRcvs.entrySet()) {
            statusBeanList.add(entry.getValue());
        }
        for (Map.Entry<String, StatusBean> entry : statusReport.statusVideoSends.entrySet()) {
            statusBeanList.add(entry.getValue());
        }

        for (Map.Entry<String, StatusBean> entry : statusReport.statusAudioSends.entrySet()) {
            statusBeanList.add(entry.getValue());
        }

        for (Map.Entry<String, StatusBean> entry : statusReport.statusAudioRcvs.entrySet()) {
            statusBeanList.add(entry.getValue());
        }
    }

    private void updateDebugInfo (StatusReport statusReport) {
        mBiteRateSendView.setText(statusReport.bitRateSend + "");
        mBiteRateRcvView.setText(statusReport.bitRateRcv + "");
        mRttSendView.setText(statusReport.rtt + "");
        for (StatusBean statusBean : statusBeanList) {
            statusBean.id = mMeetingViewModel.getMemberNameByUserId(statusBean.uid);
        }
        mDebugInfoAdapter.setStatusBeanList(statusBeanList);
        mDebugInfoAdapter.notifyDataSetChanged();
    }

    // Asks the handler every second to re-apply the main video view's size
    private void startWhChangeTimer() {
        // The task and the timer are each created only when null, so repeated child additions
        // never schedule a second task. The first message comes after 1000 ms, then one follows
        // every 1000 ms.
        if (whChangeTimeTask == null) {
            whChangeTimeTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    // Sent from the Timer's own thread. The handler was built with no Looper
                    // argument, so it runs resetSize on the thread that created it.
                    mMainScreenSizeChangeHandler.sendMessage(msg);
                }
            };
        }
        if (whChangeTimer == null) {
            whChangeTimer = new Timer();
            whChangeTimer.schedule(whChangeTimeTask, 1000, 1000);
        }
    }

    private void stopWhChangeTimer() {
        // A cancelled TimerTask or Timer cannot be scheduled again, so both are nulled here so
        // that the next start builds new ones. purge drops cancelled tasks from the queue before
        // the timer itself is cancelled.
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
    public IBaseXPresenter onBindPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Release steps happen before super.onDestroy. The timer stops first, then queued messages
        // are removed, so resetSize cannot run after destruction.
        if (mMainVideoView != null) {
            mMainVideoView.onDestroy();
        }
        stopWhChangeTimer();
        if (mMainScreenSizeChangeHandler != null) {
            mMainScreenSizeChangeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Holds only weak references, so messages waiting in the queue do not keep the activity or the
     * video item alive.
     */
    private static class MainScreenSizeChangeHandler extends Handler {

        private WeakReference<Context> mReference;
        private WeakReference<MeetingMainScreenItem> mItem;

        public MainScreenSizeChangeHandler (Context context, MeetingMainScreenItem item) {
            mReference = new WeakReference<>(context);
            mItem = new WeakReference<>(item);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = mReference.get();
            // If the context is gone, or is an Activity that is finishing, both references are
            // cleared. This and every later message then do nothing. A live context that is not an
            // Activity lets the resize go ahead.
            if (context != null) {
                if (context instanceof Activity) {
                    if (((Activity)context).isFinishing()) {
                        mReference.clear();
                        mItem.clear();
                        return;
                    }
                }
            }
            else {
                mReference.clear();
                mItem.clear();
                return;
            }
            MeetingMainScreenItem item = mItem.get();
            if (item != null) {
                item.resetSize();
            }
        }
    }
}
