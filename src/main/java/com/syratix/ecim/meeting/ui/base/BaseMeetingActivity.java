/*
 * Gives meeting activities shared helpers that keep one RcmRtcVideoView per user id in the
 * VideoViewManager singleton and ask the MeetingViewModel to subscribe or unsubscribe a user's
 * audio, video or screen-share stream. A view is created with createVideoView before a subscribe
 * call binds it, and removeVideoView unbinds and clears it once the user is dropped. Each
 * subscription call returns LiveData whose observer, tied to this activity's lifecycle, sets the
 * view's bind or audio flag on SUCCESS or FAILED. The view model is fetched in onCreate, so every
 * subscription helper does nothing if called earlier.
 */
package com.syratix.ecim.meeting.ui.base;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.base.IBaseXView;
import cn.rongcloud.rce.base.ui.base.activity.BaseActivity;

import com.syratix.ecim.meeting.api.model.RequestState;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.view.RcmRtcVideoView;
import com.syratix.ecim.meeting.ui.view.VideoViewManager;
import com.syratix.ecim.meeting.utils.LogUtils;

/**
 * @description 基础会议页面
 */
public abstract class BaseMeetingActivity<P extends IBaseXPresenter> extends BaseActivity implements IBaseXView {
    /**
     * 会议ViewModel
     */
    private MeetingViewModel mMeetingViewModel;

    /**
     * Subclasses must call through to this method; otherwise mMeetingViewModel stays null and
     * every subscribe and unsubscribe helper below does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMeetingViewModel = MeetingViewModel.getInstance();
    }


    /**
     * Creates a view only if the user id has none yet, so repeated calls for the same user keep
     * the first view and its bound state; synchronized on this activity, so the containsKey check
     * and put run as one step for callers using this same instance.
     */
    public synchronized void createVideoView(String userId) {
        if (!VideoViewManager.getInstance().containsKey(userId)) {
            // Uses the application instance as context, so the view stored in the shared manager
            // holds no reference to this activity.
            RcmRtcVideoView mRcmRtcVideoView = new RcmRtcVideoView(BaseApp.getInstance());
            VideoViewManager.getInstance().put(userId, mRcmRtcVideoView);
        }
    }

    /**
     * Does nothing for an unknown user id. The view is taken out of the manager first, then marked
     * unbound and its rendered frame cleared, so a later createVideoView for the same id builds a
     * fresh view.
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
        // If a view already exists for this id, isShareScreen is ignored: calling with true after
        // a camera view was created leaves that camera view in place.
        if (!VideoViewManager.getInstance().containsKey(userId)) {
            RcmRtcVideoView mRcmRtcVideoView = new RcmRtcVideoView(BaseApp.getInstance());
            // The screen-share flag is set before the view is put in the manager, so anyone who
            // gets it from the manager sees the flag already set.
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
        // Null only before onCreate has run.
        if (mMeetingViewModel != null) {
            LiveData<RequestState> requestStateLiveData = mMeetingViewModel.subscribeAudio(userId);
            // Each call adds a new observer bound to this activity; LiveData delivers only while
            // the activity is at least started and drops the observer when it is destroyed.
            // observe must be called on the main thread.
            requestStateLiveData.observe(this, new Observer<RequestState>() {
                @Override
                public void onChanged(RequestState requestState) {
                    // States other than FAILED and SUCCESS leave the view untouched.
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
            // Only the SUCCESS state is acted on, and only by logging; the view's flags are not
            // changed here.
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
            // The view is handed to the view model together with the user id; on SUCCESS it is
            // marked bound, on FAILED unbound.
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
            // Result handling only logs success; the caller still has to call removeVideoView if
            // the view should also go.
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
            // Same result handling as subscribe, but calls the three-argument subscribeResource
            // with null as the middle argument.
            LiveData<RequestState> requestStateLiveData = mMeetingViewModel.subscribeResource(userId, null, rtcVideoView);
            requestStateLiveData.observe(this, new Observer<RequestState>() {
                @Override
                public void onChanged(RequestState requestState) {
                    if (requestState.getState() == RequestState.State.FAILED) {
                        rtcVideoView.setBindVideo(false);
                    } else if (requestState.getState() == RequestState.State.SUCCESS) {
                        LogUtils.d(TAG, "setBindVideo share true");
                        rtcVideoView.setBindVideo(true);
                    }
                }
            });
        }
    }
}
