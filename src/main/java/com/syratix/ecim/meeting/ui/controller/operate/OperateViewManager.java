/*
 * Builds the meeting screen's top and bottom control bars inside two caller-supplied containers
 * and turns their button clicks into listener callbacks. initOperateView must run first, on a
 * thread with a Looper, because every other method reads the bars, containers, animations or
 * handler it creates. Showing and hiding switch the visibility of both containers together, play
 * slide animations and notify the change listener. Clicks on the camera-switch, microphone,
 * camera, speaker and screen-share buttons restart a 5-second countdown, after which a handler
 * message hides the bars; release clears that handler.
 */
package com.syratix.ecim.meeting.ui.controller.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.rtc.NetLevel;

import java.lang.ref.WeakReference;

/**
 * 操作View管理类
 */
public class OperateViewManager {

    public static final String TAG = OperateViewManager.class.getSimpleName();

    private BottomActionWindow mBottomOperateView;
    private PopupWindow mBottomWindow;
    private ViewGroup mBottomView;
    private TopActionWindow mTopOperateView;
    private PopupWindow mTopWindow;
    private ViewGroup mTopView;

    private Activity mContext;
    /**
     * Posts the delayed auto-hide message. It is null after release, so the buttons that restart
     * the countdown must not be tapped after that.
     */
    private OperateViewHandler mHandler;

    private Animation mTopShowAnimation;
    private Animation mTopHideAnimation;
    private Animation mBottomShowAnimation;
    private Animation mBottomHideAnimation;

    private OnOperateViewChangeListener mOperateViewChangeListener;

    /**
     * Each call creates new bar views and adds them to the containers, so calling it twice on the
     * same containers leaves two copies of each bar. The handler is built on the calling thread's
     * Looper, so this must run on a Looper thread such as the main thread.
     */
    public void initOperateView(Activity ctx, ViewGroup topView, ViewGroup bottomView) {
        mContext = ctx;

        mTopView = topView;
        mBottomView = bottomView;

        mTopOperateView = new TopActionWindow(ctx);

        // The four animations are loaded once here and reused by every show and hide.
        mTopShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rcm_top_view_in_anim);
        mTopHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rcm_top_view_out_anim);
        mBottomShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rcm_bottom_view_in_anim);
        mBottomHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rcm_bottom_view_out_anim);

        // Each listener forwards the tapped button's resource id, so one dispatcher per bar
        // decides the action.
        mTopOperateView.mMinimizeButton.setOnClickListener(v -> {
            handlerTopClickListener(R.id.top_minimize, mTopOperateView.mMinimizeButton);
        });
        mTopOperateView.mSwitchCameraButton.setOnClickListener(v -> {
            handlerTopClickListener(R.id.top_switch_camera, mTopOperateView.mSwitchCameraButton);
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTopOperateView.setLayoutParams(params);
        mTopView.addView(mTopOperateView);

        mBottomOperateView = new BottomActionWindow(ctx);
        mBottomOperateView.mExitView.setOnClickListener(v -> {
            handlerBottomClickListener(R.id.exit_view, mBottomOperateView.mExitView);
        });
        mBottomOperateView.mMicrophoneView.setOnClickListener(v -> {
            handlerBottomClickListener(R.id.microphone_view, mBottomOperateView.mMicrophoneView);
        });
        mBottomOperateView.mCameraView.setOnClickListener(v -> {
            handlerBottomClickListener(R.id.camera_view, mBottomOperateView.mCameraView);
        });
        mBottomOperateView.mSpeakerView.setOnClickListener(v -> {
            handlerBottomClickListener(R.id.speaker_view, mBottomOperateView.mSpeakerView);
        });
        mBottomOperateView.mScreenShareView.setOnClickListener(v -> {
            handlerBottomClickListener(R.id.screen_share_view, mBottomOperateView.mScreenShareView);
        });
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomOperateView.setLayoutParams(bottomParams);
        mBottomView.addView(mBottomOperateView);

        // The handler is created after the listeners are attached, which works because the
        // listeners read mHandler only when a button is clicked.
        mHandler = new OperateViewHandler(this);
    }

    /**
     * These setters are the only place the manager changes a button's selected state. The click
     * handlers report the state as it stands, without toggling it, so callers should update it
     * here after acting on a click.
     */
    public void setMicrophoneCheck(boolean check) {
        mBottomOperateView.mMicrophoneView.setSelected(check);
    }

    public void setCameraCheck(boolean check) {
        mBottomOperateView.mCameraView.setSelected(check);
    }

    public void setSpeakerCheck(boolean check) {
        mBottomOperateView.mSpeakerView.setSelected(check);
    }

    public void setScreenShare(boolean share) {
        mBottomOperateView.mScreenShareView.setSelected(share);
    }

    /**
     * Reports the screen-share button's selected state, which only setScreenShare changes.
     */
    public boolean screenShareEnable() {
        return mBottomOperateView.mScreenShareView.isSelected();
    }

    /**
     * Maps each of the four levels to its icon; any other value leaves the current icon unchanged.
     */
    public void setMeetingNetLevel(NetLevel netLevel) {
        switch (netLevel) {
            case HIGH:
                mTopOperateView.mMeetingNeiLevelText.setImageResource(R.drawable.rcm_ic_net_high);
                break;
            case NORMAL:
                mTopOperateView.mMeetingNeiLevelText.setImageResource(R.drawable.rcm_ic_net_normal);
                break;
            case MIDDLE:
                mTopOperateView.mMeetingNeiLevelText.setImageResource(R.drawable.rcm_ic_net_mid);
                break;
            case LOW:
                mTopOperateView.mMeetingNeiLevelText.setImageResource(R.drawable.rcm_ic_net_low);
                break;
        }
    }

    /**
     * Minimize is forwarded straight away without touching the auto-hide timer, while camera
     * switching first restarts it.
     */
    private void handlerTopClickListener(int id, View view) {
        if (id == R.id.top_minimize) {
            if (mTopOperateClickListener != null) {
                mTopOperateClickListener.onSmallScreen();
            }
        } else if (id == R.id.top_switch_camera) {
            // Removing the message before sending it again keeps a single pending hide: taps at 0s
            // and again at 3s hide the bars at 8s, not 5s.
            mHandler.removeMessages(OperateViewHandler.HIDE_OPERATE_WINDOW);
            mHandler.sendEmptyMessageDelayed(OperateViewHandler.HIDE_OPERATE_WINDOW, 5000);
            if (mTopOperateClickListener != null) {
                // Passes the switch button's selected state as it is at the moment of the tap.
                mTopOperateClickListener.onSwitchCamera(view.isSelected());
            }
        }
    }

    /**
     * Exit is forwarded without restarting the timer. The other four buttons restart the 5-second
     * countdown and pass their selected state at the moment of the tap.
     */
    private void handlerBottomClickListener(int id, View view) {
        if (id == R.id.exit_view) {
            if (mBottomOperateClickListener != null) {
                mBottomOperateClickListener.onExitClick();
            }
        } else if (id == R.id.microphone_view) {
            mHandler.removeMessages(OperateViewHandler.HIDE_OPERATE_WINDOW);
            mHandler.sendEmptyMessageDelayed(OperateViewHandler.HIDE_OPERATE_WINDOW, 5000);
            if (mBottomOperateClickListener != null) {
                mBottomOperateClickListener.onMicrophoneClick(view.isSelected());
            }
        } else if (id == R.id.camera_view) {
            mHandler.removeMessages(OperateViewHandler.HIDE_OPERATE_WINDOW);
            mHandler.sendEmptyMessageDelayed(OperateViewHandler.HIDE_OPERATE_WINDOW, 5000);
            if (mBottomOperateClickListener != null) {
                mBottomOperateClickListener.onCameraClick(view.isSelected());
            }
        } else if (id == R.id.speaker_view) {
            mHandler.removeMessages(OperateViewHandler.HIDE_OPERATE_WINDOW);
            mHandler.sendEmptyMessageDelayed(OperateViewHandler.HIDE_OPERATE_WINDOW, 5000);
            if (mBottomOperateClickListener != null) {
                mBottomOperateClickListener.onSpeakerClick(view.isSelected());
            }
        } else if (id == R.id.screen_share_view) {
            mHandler.removeMessages(OperateViewHandler.HIDE_OPERATE_WINDOW);
            mHandler.sendEmptyMessageDelayed(OperateViewHandler.HIDE_OPERATE_WINDOW, 5000);
            if (mBottomOperateClickListener != null) {
                mBottomOperateClickListener.onScreenShareClick(view.isSelected());
            }
        }
    }

    /**
     * 显示操作View
     */
    public void showOperateView(View view) {
        // Showing does not schedule the auto-hide message; the countdown starts only on a later
        // tap of one of the timed buttons.
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);

        mTopView.startAnimation(mTopShowAnimation);
        mBottomView.startAnimation(mBottomShowAnimation);

        if (mOperateViewChangeListener != null) {
            mOperateViewChangeListener.onShow();
        }
    }

    /**
     * 隐藏操作View
     */
    public void hideOperateView() {
        mTopView.setVisibility(View.GONE);
        mBottomView.setVisibility(View.GONE);

        mTopView.startAnimation(mTopHideAnimation);
        mBottomView.startAnimation(mBottomHideAnimation);

        if (mOperateViewChangeListener != null) {
            mOperateViewChangeListener.onHide();
        }

        // Cancels any pending auto-hide, so a hide done directly is not followed by a second hide
        // and a second onHide callback. When the handler itself triggered this call, its message
        // has already been taken off the queue.
        mHandler.removeMessages(OperateViewHandler.HIDE_OPERATE_WINDOW);
    }

    /**
     * 判断操作View是否显示
     */
    public boolean operateViewIsShowing() {
        // Returns true only if both containers exist and are VISIBLE. Before initOperateView both
        // are null, so the result is false.
        if (mTopView != null && (mTopView.getVisibility() == View.VISIBLE)
                && mBottomView != null && (mBottomView.getVisibility() == View.VISIBLE)) {
            return true;
        }
        return false;
    }

    public TopActionWindow getTopOperateView() {
        return mTopOperateView;
    }

    public BottomActionWindow getBottomOperateView() {
        return mBottomOperateView;
    }

    /**
     * A null token matches every pending message and callback, so all of them are dropped before
     * the handler and activity are cleared. The containers, bars and listeners stay referenced.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mContext = null;
    }

    /**
     * The handler is a static nested class holding a weak reference, so a queued message does not
     * keep the manager, and through it the activity, reachable. If the manager has been collected,
     * the message is ignored.
     */
    private static class OperateViewHandler extends Handler {

        public static final int HIDE_OPERATE_WINDOW = 1;

        private WeakReference<OperateViewManager> mOperateViewManager ;

        public OperateViewHandler(OperateViewManager operateViewManager) {
            mOperateViewManager = new WeakReference<>(operateViewManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only HIDE_OPERATE_WINDOW is acted on; any other message code falls through and does
            // nothing.
            switch (msg.what) {
                case HIDE_OPERATE_WINDOW:
                    OperateViewManager manager = mOperateViewManager.get();
                    if (manager != null) {
                        manager.hideOperateView();
                    }
                    break;
            }
        }
    }

    // ********************************** 顶部View监听事件 ********************************
    private OnTopOperateClickListener mTopOperateClickListener;
    /**
     * Holds a single listener: each call replaces the previous one, and null stops the top-bar
     * callbacks.
     */
    public void setTopOperateClickListener(OnTopOperateClickListener listener) {
        this.mTopOperateClickListener = listener;
    }
    public interface OnTopOperateClickListener {

        void onSmallScreen();

        /**
         * Receives the switch button's selected state as it was at the moment of the tap.
         */
        void onSwitchCamera(boolean check);
    }

    // ********************************** 底部View监听事件 ********************************
    private OnBottomOperateClickListener mBottomOperateClickListener;
    /**
     * Holds a single listener: each call replaces the previous one, and null stops the bottom-bar
     * callbacks.
     */
    public void setBottomOperateClickListener(OnBottomOperateClickListener listener) {
        this.mBottomOperateClickListener = listener;
    }
    /**
     * Each boolean argument is the tapped button's selected state at the moment of the tap, as
     * last set through the matching setter.
     */
    public interface OnBottomOperateClickListener {

        void onMicrophoneClick(boolean enable);

        void onCameraClick(boolean enable);

        void onScreenShareClick(boolean shared);

        void onSpeakerClick(boolean isSpeaker);

        void onExitClick();
    }

    // ********************************** 界面显示/隐藏状态监听事件 ********************************
    public void setOperateViewChangeListener(OnOperateViewChangeListener listener) {
        // Holds a single listener that is called after the containers' visibility has changed and
        // their animations have started.
        this.mOperateViewChangeListener = listener;
    }

    public interface OnOperateViewChangeListener {
        void onShow();
        void onHide();
    }
}
