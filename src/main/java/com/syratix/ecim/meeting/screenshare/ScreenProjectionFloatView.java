/*
 * Shows a small draggable overlay bubble during screen projection and, when tapped, brings the
 * user back to MeetingCenterActivity. showFloatBox inflates the layout into a WindowManager window
 * and hideFloatBox removes it; isShown stops a second add or remove. The touch listener moves the
 * window while dragging. A release within 20 px of the starting offset on both axes counts as a
 * tap and calls onClickToResume. That method either launches the activity directly or first moves
 * the app's task to the front, depending on whether the app is in the foreground.
 */
package com.syratix.ecim.meeting.screenshare;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import cn.rongcloud.rce.base.ui.ActivityLifecycleManager;
import cn.rongcloud.rce.base.utils.LogicUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.syratix.ecim.meeting.R;
import com.syratix.ecim.meeting.ui.assist.MeetingViewModel;
import com.syratix.ecim.meeting.ui.controller.MeetingCenterActivity;
import com.syratix.ecim.meeting.ui.controller.MeetingFloatBoxManager;
import com.syratix.ecim.meeting.utils.LogUtils;

public class ScreenProjectionFloatView {

    private static final String TAG = "ScreenProjectionFloatView";
    private WindowManager mWindowManager;
    private Context mContext;
    private View mFloatView;
    private Boolean isShown = false;


    public ScreenProjectionFloatView(Context context) {
        this.mContext = context;
    }

    public void showFloatBox() {
        if (isShown)
            return;
        // Both show and hide pass false, so the app's tasks stay in the recents list.
        setExcludeFromRecent(mContext, false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mFloatView = inflater.inflate(R.layout.rcm_window_screen_project_float, null);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = createLayoutParams(mContext);
        Resources resources = mContext.getResources();
        params.width = resources.getDimensionPixelSize(R.dimen.dp_50);
        params.height = resources.getDimensionPixelSize(R.dimen.dp_50);
        mFloatView.setOnTouchListener(createTouchListener());
        // On API 26+ TYPE_APPLICATION_OVERLAY requires the draw-over-other-apps permission, or
        // addView throws.
        mWindowManager.addView(mFloatView, params);
        isShown = true;
    }

    public void hideFloatBox() {
        setExcludeFromRecent(mContext, false);
        if (!isShown) {
            return;
        }
        if (mFloatView != null) {
            mWindowManager.removeView(mFloatView);
        }
        mFloatView = null;
        isShown = false;
    }


    /**
     * Chooses the window type by API level: TYPE_TOAST on 19 to 23, TYPE_APPLICATION_OVERLAY on
     * 26+, and TYPE_PHONE otherwise, which covers below 19 and 24 to 25.
     */
    private static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window is neither focusable nor touch-modal, so touches outside the bubble and key
        // input still reach whatever lies beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = -2;
        layoutParams.height = -2;
        // Example: on a 1080x2340 screen with a 63 px status bar and dp_46 of 138 px, x = -540 and
        // y = (2340 - 63) / 2 - 138 = 1138 - 138 = 1000, using integer division.
        layoutParams.x = (-ScreenUtils.getScreenWidth() / 2);
        layoutParams.y = (ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight()) / 2
                - (int) context.getResources().getDimension(R.dimen.dp_46);
        return layoutParams;
    }


    private View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            // tag stays 0 until a move happens. While it is 0, each event re-reads the window
            // offset as the gesture's starting point.
            int tag = 0;
            int oldOffsetX, oldOffsetY;
            float lastX, lastY;//初始点坐标

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                //initialize X and Y
                float x = event.getX();
                float y = event.getY();
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
                if (params == null) return true;
                if (tag == 0) {
                    oldOffsetX = params.x;//偏移量
                    oldOffsetY = params.y;//偏移量
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Each move adds a third of the finger's offset from the down point, in view
                    // coordinates, to the window position. The cast comes before the integer
                    // division, so x - lastX = 30.7 shifts params.x by 10, and offsets under 3 px
                    // move nothing.
                    params.x += (int) (x - lastX) / 3; //减小偏移量
                    params.y += (int) (y - lastY) / 3; //减小偏移量
                    tag = 1;
                    mWindowManager.updateViewLayout(v, params);  //刷新显示
                } else if (action == MotionEvent.ACTION_UP) {
                    int newOffsetX = params.x;
                    int newOffsetY = params.y;

                    // A total drift of at most 20 px on both axes counts as a tap. For example,
                    // old x -540 and new x -530 is a 10 px drift, which resumes the meeting.
                    if (Math.abs(oldOffsetX - newOffsetX) <= 20 && Math.abs(oldOffsetY - newOffsetY) <= 20) {
                        onClickToResume();
                    } else {
                        // Only a real drag resets tag, so the next gesture records a fresh start
                        // offset.
                        tag = 0;
                    }
                }
                return true;
            }
        };
    }


    public void onClickToResume() {
        if (LogicUtils.isFastClick()) {
            return;
        }
        if (isShown) {
            // 会议中先关闭会议悬浮窗
            if (MeetingViewModel.getInstance().isInMeeting()) {
                MeetingFloatBoxManager.getInstance().stopFloatBoxService(mContext);
            }
            // 判读是否在后台运行
            if (!AppUtils.isAppForeground()) {
                isRunningForegroundToApp(mContext, MeetingCenterActivity.class);
            } else {
                if (ActivityLifecycleManager.getInstance().getCurrentActivity() instanceof MeetingCenterActivity) {
                    LogUtils.d(TAG, "current activity is MeetingCenterActivity");
                } else {
                    // 前台运行，判断是否在会议界面
                    // 不是会议界面，跳转会议界面
                    Intent launchIntent = new Intent(mContext, MeetingCenterActivity.class);
                    // NEW_TASK is needed because mContext may not be an Activity;
                    // EXCLUDE_FROM_RECENTS keeps this launch out of recents.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mContext.startActivity(launchIntent);
                }
            }
        }
    }

    /**
     * 将应用任务移到前台并打开指定界面
     */
    private void isRunningForegroundToApp(Context mContext, Class currentClass) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 20 tasks and acts on the first whose base activity belongs to this package.
        // On API 21+, getRunningTasks returns only the caller's own tasks, which is all this match
        // needs.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(20);

        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            if (taskInfo.baseActivity.getPackageName().equals(mContext.getPackageName())) {
                // MOVE_TASK_WITH_HOME places the home screen behind the task, so Back from it
                // returns home.
                am.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                Intent launchIntent = new Intent(mContext, currentClass);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(launchIntent);
                break;
            }
        }
    }

    /**
     * Sets excludeFromRecents on every task of this app. It does nothing below API 21 and ignores
     * a null context.
     */
    private static void setExcludeFromRecent(Context context, boolean excluded) {
        if (context == null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask appTask : tasks) {
                appTask.setExcludeFromRecents(excluded);
            }
        }
    }
}
