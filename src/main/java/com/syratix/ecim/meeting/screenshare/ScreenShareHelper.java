/*
 * Process-wide entry point for starting and stopping screen sharing through
 * RTCScreenSharingClient. startScreenShare launches the system capture prompt from a given
 * activity, and initScreenShareClient takes a request code, result code and data and starts the
 * client with them. On its first use, initScreenShareClient wires one listener into the client
 * that fans events out to every registered listener and shows or clears the sharing notification.
 * Starting and stopping need the activity registered as MainActivity to be alive and otherwise do
 * nothing. stopScreenShare drops the client so the next start registers its listener again.
 */
package com.syratix.ecim.meeting.screenshare;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.ui.ActivityLifecycleManager;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;

import com.syratix.ecim.meeting.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕共享
 */
public class ScreenShareHelper {

    private static final String TAG = ScreenShareHelper.class.getSimpleName();

    private RTCScreenSharingClient mScreenSharingClient;
    /**
     * A plain list keeps duplicates, so a listener added twice is notified twice, and remove drops
     * only one occurrence.
     */
    private List<RTCScreenSharingClient.IScreenShareListener> mScreenShareListeners = new ArrayList<>();
    private MediaProjectionManager mMediaProjectionManager;
    private Notifications mScreenShareNotification;



    private ScreenShareHelper() {

    }

    public static ScreenShareHelper getInstance() {
        // The holder class is loaded on the first call, so the single instance is created lazily
        // and only once, as class initialization guarantees.
        return SingleTonHolder.sIns;
    }

    private static class SingleTonHolder {
        private static ScreenShareHelper sIns = new ScreenShareHelper();
    }


    //初始化屏幕共享
 private void initScreenShare() {
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         if (mScreenShareListeners == null) {
             mScreenShareListeners = new ArrayList<>();
         }
         // The manager and the notification helper are created together on the first call and
         // reused afterwards.
         if (mMediaProjectionManager == null) {
             mMediaProjectionManager = (MediaProjectionManager) BaseApp.getInstance().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
             mScreenShareNotification = new Notifications(BaseApp.getInstance());
         }
     }
 }

    public void startScreenShare(Activity requestActivity) {
        LogUtils.d(TAG, "startScreenShare");
        Activity activity = getMainActivity();
        // The check is on MainActivity, while the prompt is launched from requestActivity; with no
        // live MainActivity the request is dropped without showing a prompt.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        initScreenShare();
        requestActivity.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(),
                ScreenProjectionService.REQUEST_SCREEN_PROJECTION);
    }


    //停止屏幕共享
    public void stopScreenShare() {
        LogUtils.d(TAG, "stopScreenShare");
        if (mScreenSharingClient != null) {
            Activity mainActivity = getMainActivity();
            if (mainActivity != null && !mainActivity.isFinishing()) {
                mScreenSharingClient.stop(mainActivity);
            }
            // Cleared even when MainActivity is gone and stop could not be sent, so the next
            // initScreenShareClient fetches the client again and registers the fan-out listener
            // again.
            mScreenSharingClient = null;
        }
    }


    public void initScreenShareClient(int requestCode, int resultCode, Intent data) {
        // The fan-out listener is installed only when no client is held, so repeated starts
        // without a stop keep the first listener instead of stacking new ones.
        if (mScreenSharingClient == null) {
            mScreenSharingClient = RTCScreenSharingClient.getInstance();
            mScreenSharingClient.setIScreenShareListener(new RTCScreenSharingClient.IScreenShareListener() {
                @Override
                public void onStart(RCRTCVideoOutputStream stream, Service screenConnection) {
                    LogUtils.d(TAG, "onStart");
                    for (RTCScreenSharingClient.IScreenShareListener listener : mScreenShareListeners) {
                        listener.onStart(stream, screenConnection);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        // The service from the client's start event goes to the notification
                        // helper, and onStop clears the notification for that same service.
                        mScreenShareNotification.createNotification(screenConnection);
                    }
                }

                @Override
                public void onStop(RCRTCVideoOutputStream stream, Service screenConnection) {
                    LogUtils.d(TAG, "onStop");
                    for (RTCScreenSharingClient.IScreenShareListener listener : mScreenShareListeners) {
                        listener.onStop(stream, screenConnection);
                    }
                    mScreenShareNotification.clear(screenConnection);
                }

                @Override
                public void onStopWithNoScreen(RCRTCVideoOutputStream stream) {
                    // A stop that carries no service only reaches the registered listeners; the
                    // notification helper is not called.
                    LogUtils.e(TAG, "onStopWithNoScreen");
                    for (RTCScreenSharingClient.IScreenShareListener listener : mScreenShareListeners) {
                        listener.onStopWithNoScreen(stream);
                    }
                }
            });
        }

        Activity activity = getMainActivity();
        if (activity != null && !activity.isFinishing()) {
            mScreenSharingClient.start(activity, new ScreenRequestData(requestCode, resultCode, data));
        }
    }

    private Activity getMainActivity() {
        return ActivityLifecycleManager.getInstance().getActivityByName("MainActivity");
    }

    public void addScreenShareListener(RTCScreenSharingClient.IScreenShareListener listener) {
        mScreenShareListeners.add(listener);
    }

    public void removeScreenShareListener(RTCScreenSharingClient.IScreenShareListener listener) {
        mScreenShareListeners.remove(listener);
    }
}
