/*
 * Shows the meeting's current member or screen share in a small floating window laid over other
 * apps, and brings the meeting screen back when that window is tapped. showFloatBox registers a
 * local broadcast receiver, wraps the shared video view from VideoViewManager in a
 * MeetingMemberItem and adds it to the WindowManager; hideFloatBox undoes this. While the box is
 * shown, broadcasts on BroadcastReceiver_Action either swap its video through updateVideo or
 * resume the meeting through onClickToResume. The isShown flag guards these steps, so showFloatBox
 * must run before updateVideo or a tap has any effect.
 */
package com.syratix.ecim.meeting.ui.view;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.utils.LogicUtils;

import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;
import com.syratix.ecim.meeting.ui.controller.MeetingFloatBoxManager;

import io.rong.callkit.RongCallProxy;
import io.rong.calllib.RongCallClient;

public class MeetingFloatBoxView {

    private static final String TAG = MeetingFloatBoxView.class.getSimpleName();
    private WindowManager wm;
    private MeetingMemberItem mFloatMainScreenView;
    private Context mContext;
    private FrameLayout mVideoContainer = null;
    /**
     * True from the end of showFloatBox until hideFloatBox; showFloatBox does nothing while it is
     * set, so a second call adds no second window or receiver.
     */
    private Boolean isShown = false;

    /**
     * Created and registered in showFloatBox and unregistered in hideFloatBox; because
     * LocalBroadcastManager is used, it only hears broadcasts sent from this process.
     */
    private BroadcastReceiver mMeetingFloatBoxReceiver;

    /**
     * Senders broadcast this action with one of the ACTION_ values under INTENT_ACTION;
     * INTENT_FLOAT_BOX_DATA carries a serializable MemberScreenInfo and INTENT_FLOAT_BOX_IS_REMOVE
     * a boolean, and both are read only for ACTION_UPDATE_VIDEO.
     */
    public static final String BroadcastReceiver_Action = "com.syratix.ecim.meeting.FloatReceiver";
    public static final String INTENT_ACTION = "intent_action";
    public static final String ACTION_LEVEL_ROOM = "level_room";
    public static final String ACTION_UPDATE_VIDEO = "update_video";
    public static final String INTENT_FLOAT_BOX_DATA = "float_box_data";
    public static final String INTENT_FLOAT_BOX_IS_REMOVE = "float_box_is_remove";


    public MeetingFloatBoxView(Context context) {
        mContext = context;
    }

    public void showFloatBox(MemberScreenInfo data) {
        if (isShown) {
            return;
        }
        // Keeps the app's tasks listed in the recents screen; hideFloatBox passes the same false.
        setExcludeFromRecent(mContext, false);
        mMeetingFloatBoxReceiver = new MeetingFloatBoxReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastReceiver_Action);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMeetingFloatBoxReceiver, intentFilter);

        mFloatMainScreenView = new MeetingMemberItem(mContext);
        mFloatMainScreenView.setData(data);
        String screenId = data.getScreenId();
        // Video views are shared through VideoViewManager under the screen id; the lookup may
        // return null, and the result is handed to addVideoView as is.
        RcmRtcVideoView view = VideoViewManager.getInstance().get(screenId);

        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = createLayoutParams(mContext);
        Resources resources = mContext.getResources();
        // These dimension resources replace the WRAP_CONTENT size set in createLayoutParams,
        // giving the box a fixed size.
        wmParams.width = resources.getDimensionPixelSize(R.dimen.dp_60);
        wmParams.height = resources.getDimensionPixelSize(R.dimen.dp_90);

        mVideoContainer = new FrameLayout(mContext);

        // A view can have only one parent, so the shared view is pulled out of wherever it was
        // shown before; removeAllViews also drops any siblings it had there.
        if (view != null && view.isHasParent()) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }

        mFloatMainScreenView.addVideoView(view, true, true);
        // Each time a view lands in the item's video container, resetSize reshapes it; removals
        // need no action.
        mFloatMainScreenView.videoViewContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                mFloatMainScreenView.resetSize();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // A member with the camera on gets "s_camera", one without gets "s_avatar", and a screen
        // share gets "s_screen"; any other type sets no mode.
        if (data.getType() == MemberScreenInfo.TAG_MEMBER) {
            if (data.getMember().isCamera()) {
                mFloatMainScreenView.setViewByMode("s_camera");
            } else {
                mFloatMainScreenView.setViewByMode("s_avatar");
            }
        } else if (data.getType() == MemberScreenInfo.TAG_SCREEN) {
            mFloatMainScreenView.setViewByMode("s_screen");
        }
        mVideoContainer.addView(mFloatMainScreenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The listener sits on the container, whose layout params are the WindowManager ones, so
        // changing them moves the whole window.
        mVideoContainer.setOnTouchListener(createTouchListener());
        // Adding the container to the WindowManager is what puts the box on screen; isShown is set
        // only once this call returns.
        wm.addView(mVideoContainer, wmParams);
        isShown = true;
    }

    public void hideFloatBox() {
        setExcludeFromRecent(mContext, false);
        if (mMeetingFloatBoxReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMeetingFloatBoxReceiver);
        }

        // Hands VoIP call events back to RongCallProxy's singleton whether or not the box was
        // shown.
        RongCallClient.getInstance().setVoIPCallListener(RongCallProxy.getInstance());

        // Only a shown box has a window to remove; wm is always assigned when isShown is true,
        // since showFloatBox sets it before the flag.
        if (isShown) {
            if (mVideoContainer != null) {
                wm.removeView(mVideoContainer);
            }
            mVideoContainer = null;
            isShown = false;
        }
    }

    /**
     * Sets the exclude-from-recents flag on each of this app's tasks; for a null context or below
     * Lollipop it does nothing.
     */
    private static void setExcludeFromRecent(Context context, boolean exclude) {
        if (context == null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTask = am.getAppTasks();
            for (ActivityManager.AppTask task : appTask) {
                task.setExcludeFromRecents(exclude);
            }
        }
    }


    /**
     * The window type depends on the API level: TYPE_TOAST from KitKat up to before Nougat,
     * TYPE_APPLICATION_OVERLAY from Oreo on, and TYPE_PHONE for the levels in between and below
     * KitKat.
     */
    private static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        wmParams.type = type;
        // Not focusable and not touch-modal, so key input and touches outside the box still go to
        // whatever lies underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.gravity = Gravity.CENTER;
        // With CENTER gravity, x is an offset from the screen centre, so an offset of the full
        // screen width pushes the box toward the right edge; y 0 leaves it vertically centred.
        wmParams.x = context.getResources().getDisplayMetrics().widthPixels;

        wmParams.y = 0;

        return wmParams;
    }

    /**
     * Drags the window and treats a short gesture as a tap. While tag is 0, each event records the
     * window's current x and y as the gesture's start; the first move sets tag to 1 so that start
     * is kept for the rest of the gesture.
     */
    private View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {

            float lastX, lastY;
            int oldOffsetX, oldOffsetY;
            int tag = 0;// 悬浮球 所需成员变量

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
                // Without WindowManager params there is nothing to move, but the event is still
                // consumed.
                if (params == null) {
                    return true;
                }
                if (tag == 0) {
                    oldOffsetX = params.x; // 偏移量
                    oldOffsetY = params.y; // 偏移量
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float dx = x - lastX;
                    float dy = y - lastY;

                    // 减小偏移量
                    params.x += (int) dx / 3;
                    params.y += (int) dy / 3;

                    tag = 1;
                    wm.updateViewLayout(v, params);
                } else if (action == MotionEvent.ACTION_UP) {
                    // A window that ends within 20 px of its start on both axes counts as a tap,
                    // for example x going from 540 to 555 with y unchanged; a real drag resets tag
                    // so the next gesture records a fresh start.
                    int newOffsetX = params.x;
                    int newOffsetY = params.y;
                    if (Math.abs(oldOffsetX - newOffsetX) <= 20
                            && Math.abs(oldOffsetY - newOffsetY) <= 20) {
                        onClickToResume();
                    } else {
                        tag = 0;
                    }
                }
                return true;
            }
        };
    }

    /*
     * 恢复Activity
     */
    public void onClickToResume() {
        // Taps that LogicUtils.isFastClick() reports as too quick are ignored.
        if (LogicUtils.isFastClick()) {
            return;
        }

        if (isShown) {
            // The float box service is stopped through MeetingFloatBoxManager before the meeting
            // activity is brought forward.
            MeetingFloatBoxManager.getInstance().stopFloatBoxService(mContext);
            isRunningForegroundToApp(mContext, MeetingCenterActivity.class);
        }
    }

    /**
     * Scans at most 20 running tasks for the first one whose base activity belongs to this
     * package, moves it to the front and starts backToTargetClazz with is_float_box set to true;
     * if no task matches, nothing is started.
     */
    private void isRunningForegroundToApp(Context context,Class backToTargetClazz) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTaskList = am.getRunningTasks(20);
        for (ActivityManager.RunningTaskInfo appTask : appTaskList) {
            if (appTask.baseActivity.getPackageName().equals(
                    context.getPackageName())) {
                am.moveTaskToFront(appTask.id, 1);
                Intent intent = new Intent(context, backToTargetClazz);
                intent.putExtra("is_float_box", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Does nothing unless the box is shown. With isRemove, the view stored under the screen id is
     * first unbound and cleared; a view is then created under the user id if none exists, and the
     * view under the screen id is moved into the box with the new data and mode.
     */
    public void updateVideo(MemberScreenInfo data, boolean isRemove) {
        if (isShown) {
            if (isRemove) {
                removeVideoView(data.getScreenId());
            }
            createVideoView(data.getUserId());
            RcmRtcVideoView view = VideoViewManager.getInstance().get(data.getScreenId());

            if (view != null && view.isHasParent()) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            mFloatMainScreenView.setData(data);
            mFloatMainScreenView.addVideoView(view, true, true);
            if (data.getType() == MemberScreenInfo.TAG_MEMBER) {
                if (data.getMember().isCamera()) {
                    mFloatMainScreenView.setViewByMode("s_camera");
                } else {
                    mFloatMainScreenView.setViewByMode("s_avatar");
                }
            } else if (data.getType() == MemberScreenInfo.TAG_SCREEN) {
                mFloatMainScreenView.setViewByMode("s_screen");
            }
        }
    }

    /**
     * The new view is built on BaseApp's application instance rather than mContext; an existing
     * entry for the id is kept.
     */
    private void createVideoView(String id) {
        if (!VideoViewManager.getInstance().containsKey(id)) {
            RcmRtcVideoView view = new RcmRtcVideoView(BaseApp.getInstance());
            VideoViewManager.getInstance().put(id, view);
        }
    }

    /**
     * Takes the view out of VideoViewManager, unbinds its video and clears what it drew.
     */
    private void removeVideoView(String id) {
        if (VideoViewManager.getInstance().containsKey(id)) {
            RcmRtcVideoView rtcVideoView = VideoViewManager.getInstance().remove(id);
            rtcVideoView.setBindVideo(false);
            rtcVideoView.clearScreen();
        }
    }

    public boolean isShown() {
        return isShown;
    }


    public class MeetingFloatBoxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Dispatches on the INTENT_ACTION extra; other values fall to the default case and
                // are ignored.
                switch (intent.getStringExtra(INTENT_ACTION)) {
                    case ACTION_LEVEL_ROOM:
                        onClickToResume();
                        break;

                    case ACTION_UPDATE_VIDEO:
                        MemberScreenInfo data = (MemberScreenInfo) intent.getSerializableExtra(INTENT_FLOAT_BOX_DATA);
                        boolean isRemove = intent.getBooleanExtra(INTENT_FLOAT_BOX_IS_REMOVE, false);
                        updateVideo(data, isRemove);
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
