/*
 * Fragment counterpart of the meeting activity base: it keeps one RcmRtcVideoView per user id in
 * the VideoViewManager singleton and asks the MeetingViewModel to subscribe or unsubscribe a
 * user's audio, video or screen-share stream. A view is created first, a subscribe call then binds
 * it when the returned LiveData reports SUCCESS, and removeVideoView unbinds and clears it. The
 * view model is fetched in onCreateView, so every subscription helper does nothing before the view
 * is created. Observers are tied to the fragment's own lifecycle, not to its view's.
 */
package com.syratix.ecim.meeting.ui.base;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;
import cn.rongcloud.rce.base.ui.base.fragment.BaseFragment;

import com.syratix.ecim.meeting.api.model.RequestState;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.view.RcmRtcVideoView;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;
import com.syratix.ecim.meeting.utils.LogUtils;

/**
 * @description 基础会议Fragment页面
 */
public abstract class BaseMeetingFragment<P extends IBasePresenter> extends BaseFragment<P> implements IBaseView {
    /**
     * 会议ViewModel
     */
    private MeetingViewModel mMeetingViewModel;

    /**
     * The view model is taken before delegating to the base class, so it is already set if the
     * base onCreateView or a subclass hook reaches these helpers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMeetingViewModel = MeetingViewModel.getInstance();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Keeps the first view for a user id; synchronized on this fragment, so the check and put are
     * one step for callers on the same instance.
     */
    public synchronized void createVideoView(String userId) {
        if (!VideoViewManager.getInstance().containsKey(userId)) {
            // Built with the application instance as context, like the screen-share overload,
            // so the cached view in the shared manager references no activity.
            RcmRtcVideoView mRcmRtcVideoView = new RcmRtcVideoView(BaseApp.getInstance());
            VideoViewManager.getInstance().put(userId, mRcmRtcVideoView);
        }
    }

    /**
     * Unknown ids are ignored; a found view is removed from the manager before being unbound and
     * cleared, so the next createVideoView for that id starts fresh.
     */
    public synchronized void removeVideoView(String userId) {
        if (VideoViewManager.getInstance().containsKey(userId)) {
            RcmRtcVideoView videoView = VideoViewManager.getInstance().remove(userId);
            videoView.setBindVideo(false);
            videoView.clearScreen();
        }
    }

    /**
     * 创建RcmRtcVideoView
     *
     * @param userId
     */
    public synchronized void createVideoView(String userId, boolean isShareScreen) {
        // An existing view for the id wins, and isShareScreen is then ignored.
        if (!VideoViewManager.getInstance().containsKey(userId)) {
            RcmRtcVideoView mRcmRtcVideoView = new RcmRtcVideoView(BaseApp.getInstance());
            // The flag is set before the put, so the view never sits in the manager without it.
            mRcmRtcVideoView.setScreenShare(isShareScreen);
            VideoViewManager.getInstance().put(userId, mRcmRtcVideoView);
        }
    }

    /**
     * 订阅音频资源
     *
     * @param userId
     * @param rtcVideoView
     */
    public synchronized void subscribeAudio(String userId, RcmRtcVideoView rtcVideoView) {
        // Null until onCreateView runs; calls made earlier do nothing and report nothing back.
        if (mMeetingViewModel != null) {
            LiveData<RequestState> requestStateLiveData = mMeetingViewModel.subscribeAudio(userId);
            // The observer is owned by the fragment itself: it stays registered across view
            // recreation and is removed only when the fragment is destroyed, and each call adds
            // another one. LiveData.observe must run on the main thread.
            requestStateLiveData.observe(this, new Observer<RequestState>() {
                @Override
                public void onChanged(RequestState requestState) {
                    // Only FAILED and SUCCESS change the view; other states are ignored.
                    if (requestState.getState() == RequestState.State.FAILED) {
                        rtcVideoView.setBindVideo(false);
                    } else if (requestState.getState() == RequestState.State.SUCCESS) {
                        LogUtils.d(TAG, "setSubscribeAudio true");
                        rtcVideoView.setSubscribeAudio(true);
                    }
                }
            });
        }
    }

    /**
     * 取消订阅音频资源
     *
     * @param userId
     */
    public synchronized void unSubscribeAudio(String userId) {
        if (mMeetingViewModel != null) {
            // The result is only logged on SUCCESS; no view flag is reset here.
            mMeetingViewModel.unSubscribeAudio(userId).observe(this, new Observer<RequestState>() {
                @Override
                public void onChanged(RequestState requestState) {
                    if (requestState.getState() == RequestState.State.SUCCESS) {
                        LogUtils.d(TAG, "unSubscribeAudio success");
                    }
                }
            });
        }
    }

    /**
     * 订阅其它用户资源
     *
     * @param userId
     * @param rtcVideoView
     */
    public synchronized void subscribe(String userId, RcmRtcVideoView rtcVideoView) {
        if (mMeetingViewModel != null) {
            // The view is passed to the view model with the user id; its bind flag then follows
            // the reported result.
            LiveData<RequestState> requestStateLiveData = mMeetingViewModel.subscribeResource(userId, rtcVideoView);
            requestStateLiveData.observe(this, new Observer<RequestState>() {
                @Override
                public void onChanged(RequestState requestState) {
                    if (requestState.getState() == RequestState.State.FAILED) {
                        rtcVideoView.setBindVideo(false);
                    } else if (requestState.getState() == RequestState.State.SUCCESS) {
                        LogUtils.d(TAG, "setBindVideo true");
                        rtcVideoView.setBindVideo(true);
                    }
                }
            });
        }
    }

    /**
     * 取消订阅其它用户资源
     *
     * @param userId
     */
    public synchronized void unSubscribe(String userId) {
        if (mMeetingViewModel != null) {
            // Only logs on success; the view stays in the manager until removeVideoView is called.
            LiveData<RequestState> requestStateLiveData = mMeetingViewModel.unSubscribeResource(userId);
            requestStateLiveData.observe(this, new Observer<RequestState>() {
                @Override
                public void onChanged(RequestState requestState) {
                    if (requestState.getState() == RequestState.State.SUCCESS) {
                        LogUtils.d(TAG, "unSubscribeScreenShare success");
                    }
                }
            });
        }
    }

    /**
     * 取消订阅共享屏幕资源
     *
     * @param userId
     */
    public synchronized void unSubscribeScreenShare(String userId) {
        if (mMeetingViewModel != null) {
            // Uses unSubscribeScreen, a different view model call from the unSubscribeResource
            // used by unSubscribe, so the two are undone by separate calls.
            LiveData<RequestState> requestStateLiveData = mMeetingViewModel.unSubscribeScreen(userId);
            requestStateLiveData.observe(this, new Observer<RequestState>() {
                @Override
                public void onChanged(RequestState requestState) {
                    if (requestState.getState() == RequestState.State.SUCCESS) {
                        LogUtils.d(TAG, "unSubscribeScreenShare success");
                    }
                }
            });
        }
    }

    /**
     * 订阅共享屏幕资源
     *
     * @param userId
     * @param rtcVideoView
     */
    public synchronized void subscribeScreenShare(String userId, RcmRtcVideoView rtcVideoView) {
        if (mMeetingViewModel != null) {
            // Three-argument subscribeResource with null in the middle slot; result handling
            // matches subscribe.
            LiveData<RequestState> requestStateLiveData = mMeetingViewModel.subscribeResource(userId, null, rtcVideoView);
            requestStateLiveData.observe(this, new Observer<RequestState>() {
                @Override
                public void onChanged(RequestState requestState) {
                    if (requestState.getState() == RequestState.State.FAILED) {
                        rtcVideoView.setBindVideo(false);
                    } else if (requestState.getState() == RequestState.State.SUCCESS) {
                        LogUtils.d(TAG, "setBindVideo share false");
                        rtcVideoView.setBindVideo(true);
                    }
                }
            });
        }
    }
}
