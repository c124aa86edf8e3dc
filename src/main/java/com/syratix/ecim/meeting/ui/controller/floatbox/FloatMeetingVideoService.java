/*
 * Hosts a single floating meeting video view for as long as the service runs. Starting the service
 * with a MemberScreenInfo under the "main_screen_info" extra shows or updates that view. Binding
 * returns a binder that exposes the service and whether the view is shown, and destroying the
 * service hides the view.
 */
package com.syratix.ecim.meeting.ui.controller.floatbox;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.rongcloud.rce.base.BaseApp;

import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.ui.view.MeetingFloatBoxView;
import com.syratix.ecim.meeting.utils.LogUtils;

/**
 * 悬浮窗Service
 */
public class FloatMeetingVideoService extends Service {

    private static final String TAG = FloatMeetingVideoService.class.getSimpleName();

    private MeetingFloatBoxView mMeetingFloatBoxView;

    @Override
    public IBinder onBind(Intent intent) {
        return new FloatMeetingVideoBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "onStartCommand");
        // A null intent, which a restarted service may receive, or a missing extra skips showing,
        // so no view is created or touched.
        MemberScreenInfo mainScreenInfo = intent != null
                ? (MemberScreenInfo) intent.getSerializableExtra("main_screen_info") : null;
        if (mainScreenInfo != null) {
            showFloatBox(BaseApp.getInstance(), mainScreenInfo);
        }
        // The inherited return value decides how the system restarts the service if it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        hideFloatBox();
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    public class FloatMeetingVideoBinder extends Binder {
        public FloatMeetingVideoService getService() {
            return FloatMeetingVideoService.this;
        }
        public boolean isShow() {
            return mMeetingFloatBoxView != null && mMeetingFloatBoxView.isShown();
        }
    }

    /**
     * The view is created on the first call with that call's context and then kept. Later calls
     * reuse it and only pass the new screen info.
     */
    public void showFloatBox(Context context, MemberScreenInfo screenInfo) {
        if (mMeetingFloatBoxView == null) {
            mMeetingFloatBoxView = new MeetingFloatBoxView(context);
            mMeetingFloatBoxView.showFloatBox(screenInfo);
        } else {
            mMeetingFloatBoxView.showFloatBox(screenInfo);
        }
    }

    public void hideFloatBox() {
        if (mMeetingFloatBoxView != null) {
            mMeetingFloatBoxView.hideFloatBox();
        }
    }

    public boolean isShow() {
        return mMeetingFloatBoxView != null ? mMeetingFloatBoxView.isShown() : false;
    }
}
