/*
 * Starts, binds and stops FloatMeetingVideoService through one shared instance.
 * showFloatBoxService sends the screen info as an intent extra, then both starts and binds the
 * service. The binder received in onServiceConnected lets isShow ask the service directly.
 * stopFloatBoxService unbinds and stops only after a bind made through this manager.
 */
package com.syratix.ecim.meeting.ui.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syratix.ecim.meeting.model.MemberScreenInfo;
import com.syratix.ecim.meeting.ui.controller.floatbox.FloatMeetingVideoService;

public class MeetingFloatBoxManager {

    public static final String INTENT_SCREEN_INFO = "main_screen_info";

    /**
     * The JVM creates the holder's instance on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class SingleTonHolder {
        private static MeetingFloatBoxManager sIns = new MeetingFloatBoxManager();
    }

    private MeetingFloatBoxManager() {
    }

    public static MeetingFloatBoxManager getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Records that bindService was called, so that stopFloatBoxService unbinds only a live
     * binding.
     */
    private boolean mIsBind = false;

    private FloatMeetingVideoService.FloatMeetingVideoBinder mServiceBinder;

    ServiceConnection mVideoServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mServiceBinder = (FloatMeetingVideoService.FloatMeetingVideoBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public void showFloatBoxService(Context context, MemberScreenInfo memberScreenInfo) {
        Intent intent = new Intent(context, FloatMeetingVideoService.class);
        // MemberScreenInfo must be Parcelable or Serializable for this putExtra to compile.
        intent.putExtra(INTENT_SCREEN_INFO, memberScreenInfo);
        context.startService(intent);
        // Because the service is both started and bound, unbinding alone would not end it, so
        // stopFloatBoxService also calls stopService.
        context.bindService(intent, mVideoServiceConnection, Context.BIND_AUTO_CREATE);
        mIsBind = true;
    }

    public void stopFloatBoxService(Context context) {
        // unbindService throws if no binding exists, so the flag guards it. Clearing the flag
        // first makes a second call do nothing.
        if (mIsBind) {
            mIsBind = false;
            context.unbindService(mVideoServiceConnection);
            context.stopService(new Intent(context, FloatMeetingVideoService.class));
        }
    }

    public boolean isShow() {
        // Returns false until onServiceConnected has delivered the binder.
        if (mServiceBinder != null) {
            return mServiceBinder.isShow();
        }
        return false;
    }
}
