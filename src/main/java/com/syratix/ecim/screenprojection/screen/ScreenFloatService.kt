/*
 * Shows a small draggable overlay button that reopens ScreenSenderActivity when it is tapped.
 * Starting the service inflates the button and adds it to the window manager. A touch listener
 * moves the window while the finger drags and, on release, treats a gesture that barely moved the
 * window as a tap and calls onClickToResume. The isShown flag links onStartCommand, hideFloatBox
 * and onDestroy, so the view is added at most once per show and removed only while it is attached.
 */
package com.syratix.ecim.screenprojection.screen

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager

import cn.rongcloud.rce.base.BaseApp
import cn.rongcloud.rce.base.ui.ActivityLifecycleManager
import cn.rongcloud.rce.base.utils.LogicUtils

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.syratix.ecim.screenprojection.R
import com.syratix.ecim.screenprojection.ui.ScreenSenderActivity
import com.syratix.ecim.screenprojection.utils.LogUtils

class ScreenFloatService : Service() {

    /**
     * Set in onCreate and handed out by ScreenFloatBinder, so bound clients get this same
     * instance.
     */
    private lateinit var mService:ScreenFloatService
    private lateinit var floatView:View
    private lateinit var wm:WindowManager
    /**
     * True only while floatView is attached to wm. Both lateinit fields are assigned before it
     * turns true, so hideFloatBox never reads them unset.
     */
    private var isShown = false

    companion object{
        val TAG = "ScreenFloatService"
    }

    override fun onCreate() {
        super.onCreate()
        mService = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A repeated start while the button is showing returns early, so a second view is never
        // added.
        if (isShown) return super.onStartCommand(intent, flags, startId)
        floatView = LayoutInflater.from(this).inflate(R.layout.rsp_window_screen_float,null)
        wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = createLayoutParams(applicationContext)
        val re = applicationContext.resources
        // Replaces the WRAP_CONTENT size from createLayoutParams with a fixed square of dp_60 on
        // each side.
        params.width = re.getDimensionPixelSize(R.dimen.dp_60)
        params.height = re.getDimensionPixelSize(R.dimen.dp_60)
        floatView.setOnTouchListener(createTouchListener(params))
        wm.addView(floatView, params)
        isShown = true

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returns the running service itself, so a bound client can call hideFloatBox or
     * onClickToResume directly.
     */
    inner class ScreenFloatBinder : Binder(){
        fun getService():ScreenFloatService = mService
    }

    override fun onBind(intent: Intent?): IBinder? {
        return ScreenFloatBinder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        LogUtils.d(TAG, "onDestroy")
        // The overlay is removed before the service finishes destroying, so the view is not left
        // attached to the window manager.
        hideFloatBox()
        super.onDestroy()
    }

    private fun createLayoutParams(context: Context): WindowManager.LayoutParams {
        var params = WindowManager.LayoutParams()

        // Window type depends on API level. Levels 19 to 23 use TYPE_TOAST, 26 and up use
        // TYPE_APPLICATION_OVERLAY, and all others (below 19, and 24 to 25) use TYPE_PHONE.
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            WindowManager.LayoutParams.TYPE_TOAST
        } else if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // The window never takes focus, so key input stays with the app behind it. Touches outside
        // its bounds pass through to other windows.
        params.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        params.format = PixelFormat.TRANSLUCENT
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        val re = context.resources
        // With a 1080 px wide display and dp_80 at 240 px, the start position is x = 1080 and y =
        // -1080 + 240 = -840.
        params.x = re.displayMetrics.widthPixels
        params.y = -re.displayMetrics.widthPixels + context.resources.getDimension(R.dimen.dp_80).toInt()
        return params
    }

    private fun createTouchListener(params: WindowManager.LayoutParams): View.OnTouchListener {
        return object : View.OnTouchListener {
            /**
             * These values are captured on ACTION_DOWN and reused by every later MOVE and UP of
             * the same gesture.
             */
            var lastX: Float = 0f
            var lastY: Float = 0f
            var oldOffsetX: Int = 0
            var oldOffsetY: Int = 0
            private var statusBar = BarUtils.getStatusBarHeight()

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val action = event.action
                val x = event.x
                val y = event.y
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x
                    lastY = y
                    oldOffsetX = params.x
                    oldOffsetY = params.y
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // the window follows the finger at a third of its movement
                    val tx = (x - lastX).toInt()
                    val ty = (y - lastY).toInt()
                    // A finger 30 px right of its down point adds 30 / 3 = 10 to params.x. Integer
                    // division drops moves of under 3 px.
                    val newX = params.x + tx / 3
                    val newY = params.y + ty / 3
                    params.x = newX
                    params.y = newY
                    wm.updateViewLayout(v, params)
                } else if (action == MotionEvent.ACTION_UP) {
                    // A tap is decided by the window's position, not the finger's. The window must
                    // end within scaledTouchSlop of where it was on ACTION_DOWN, on both axes.
                    val newOffsetX = params.x
                    val newOffsetY = params.y
                    // barely moved: treat it as a tap
                    if (Math.abs(oldOffsetX - newOffsetX) <= ViewConfiguration.get(applicationContext).scaledTouchSlop && Math.abs(oldOffsetY - newOffsetY) <= ViewConfiguration.get(applicationContext).scaledTouchSlop) {
                        onClickToResume()
                    }
                }
                // Returning false leaves the event unconsumed, so other handlers on the view still
                // receive it.
                return false
            }
        }
    }

    /**
     * Removes the overlay only while it is shown. Further calls do nothing until onStartCommand
     * shows it again.
     */
    fun hideFloatBox() {
        if(isShown){
            wm.removeView(floatView)
            isShown = false
        }
    }

    fun onClickToResume() {
        // Rapid repeated taps are dropped, so the activity is not launched several times.
        if (LogicUtils.isFastClick()) {
            return
        }

        //app切后台
        if (!AppUtils.isAppForeground()) {
            val appCt = BaseApp.getInstance()
            // Brings the app's task forward and then starts ScreenSenderActivity on top of it.
            isRunningForegroundToApp(appCt, ScreenSenderActivity::class.java)
        } else {
            //app在最上层
            val topActivity = ActivityLifecycleManager.getInstance().currentActivity
            // No new activity is started when the sender screen is already on top.
            if (topActivity is ScreenSenderActivity) {
                LogUtils.d(TAG, "current activity is MeetingCenterActivity")
            } else {
                val intent = Intent(BaseApp.getInstance(), ScreenSenderActivity::class.java)
                // NEW_TASK is needed because the start comes from the application context, not
                // from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
                BaseApp.getInstance().startActivity(intent)
            }
        }
    }

    private fun isRunningForegroundToApp(context: Context, c: Class<*>) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only up to 20 running tasks are examined. If none has this app's package as its base,
        // nothing is brought forward or started.
        val appProcesses = activityManager.getRunningTasks(20)
        for (appProcess in appProcesses) {
            val mname = appProcess.baseActivity
            if (mname.packageName == context.packageName) {
                activityManager.moveTaskToFront(appProcess.id, ActivityManager.MOVE_TASK_WITH_HOME)
                val intent = Intent(context, c)
                intent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                // Stops after the first matching task, so the activity is started once.
                break
            }
        }
    }
}
