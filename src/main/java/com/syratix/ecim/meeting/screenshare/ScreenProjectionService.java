/*
 * Bound service that turns a granted screen-capture result into a running ScreenShareManager and
 * relays its events. Clients bind, get this instance through ScreenProjectionBinder.getService,
 * register a ScreenServiceListener and call startSharing with the capture prompt's result. Each
 * start first stops any earlier share. Start and stop events go to the registered listener and
 * also show or hide the floating box, while frame callbacks are passed on unchanged. Unbinding
 * stops the current share.
 */
package com.syratix.ecim.meeting.screenshare;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import cn.rongcloud.rce.base.BaseApp;

/**
 ** 屏幕共享服务
 **/
public class ScreenProjectionService extends Service {
    private static final String TAG = ScreenProjectionService.class.getSimpleName();

    /**
     * Request code that ScreenShareHelper passes to startActivityForResult when it launches the
     * system capture prompt.
     */
    public static final int REQUEST_SCREEN_PROJECTION = 0x674;

    private Context mContext;
    private ScreenShareManager mScreenShareManager;
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Created only on API 21 and up; startSharing returns early below that level, so the listener
     * that touches this view is never built there.
     */
    private ScreenProjectionFloatView mScreenShareBoxView;
    private ScreenServiceListener mScreenServiceListener;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mContext = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mScreenShareBoxView = new ScreenProjectionFloatView(BaseApp.getInstance());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // A new binder is made per bind, and each one hands back this same service instance.
        return new ScreenProjectionBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mScreenShareManager != null) {
            // Stopping here fires onStop on the active manager's listener, so the client is told
            // and the floating box is hidden before the binding goes away.
            mScreenShareManager.stopScreenShare();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        mMediaProjectionManager = null;
        mScreenShareManager = null;
    }

    public void startSharing(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (mMediaProjectionManager == null) {
            Log.d(TAG, "start sharing fail, MediaProjectionManager is null");
            return;
        }

        Log.d(TAG, "start sharing");
        // A share still running is released without its onStop, which would unpublish the stream
        // the new capture feeds.
        if (mScreenShareManager != null) {
            mScreenShareManager.setScreenShareListener(null);
        }
        stopShare();
        // resultCode and data are the capture prompt's result; a new MediaProjection is obtained
        // for every start, and ScreenShareManager stops it when the share stops.
        MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
        mScreenShareManager = new ScreenShareManager(mediaProjection);
        mScreenShareManager.setScreenShareListener(new ScreenShareManager.ScreenShareListener() {
            @Override
            public void onStart() {
                if (mScreenServiceListener != null) {
                    mScreenServiceListener.onStart();
                }
                mScreenShareBoxView.showFloatBox();
            }

            @Override
            public void onStop() {
                if (mScreenServiceListener != null) {
                    mScreenServiceListener.onStop();
                }
                mScreenShareBoxView.hideFloatBox();
            }

            @Override
            public void onScreenSharing(int width, int height, int texureId, float[] transformMatrix, int rotation, long timeStamp) {
                if (mScreenServiceListener != null) {
                    mScreenServiceListener.onScreenSharing(width, height, texureId, transformMatrix, rotation, timeStamp);
                }
            }
        });
        // onStart fires synchronously inside this call, after frame listening has been requested,
        // so the client and the floating box are updated before this method returns.
        mScreenShareManager.startScreenShare();
    }

    public void stopShare() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mScreenShareManager != null) {
            mScreenShareManager.stopScreenShare();
        }
    }

    public void setScreenServiceListener(ScreenServiceListener listener) {
        mScreenServiceListener = listener;
    }

    public class ScreenProjectionBinder extends Binder {
        public ScreenProjectionService getService() {
            return ScreenProjectionService.this;
        }
    }

    /**
     * 屏幕共享 监听
     */
    public interface ScreenServiceListener {
        void onStart();

        void onStop();

        void onScreenSharing(int width, int height, int textureId, float[] transformMatrix, int rotation, long timestamp);
    }
}
