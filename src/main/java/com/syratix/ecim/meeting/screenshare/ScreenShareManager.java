/*
 * Mirrors the screen from a MediaProjection into an OpenGL texture and reports each frame. The
 * constructor creates a ScreenSurfaceTextureHelper, wraps its SurfaceTexture in a Surface and
 * points a virtual display at that Surface. startScreenShare then attaches a frame sink that
 * forwards each texture to the ScreenShareListener. stopScreenShare tears everything down,
 * including the projection, so an instance serves a single share.
 */
package com.syratix.ecim.meeting.screenshare;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rtc.engine.view.RongRTCVideoViewManager;

public class ScreenShareManager {

    private static final String TAG = ScreenShareManager.class.getSimpleName();

    /**
     * Fixed capture size in pixels, used for both the texture buffer and the virtual display
     * whatever the device screen size.
     */
    private static final int SCREEN_SHARE_WIDTH = 1080;
    private static final int SCREEN_SHARE_HEIGHT = 1280;

    private static final int VIRTUAL_DISPLAY_DPI = 400;
    private static final int DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;

    private MediaProjection mMediaProjection;
    private ScreenSurfaceTextureHelper mSurfaceTextureHelper;
    private VirtualDisplay mVirtualDisplay;
    private Surface mSurface;
    private ScreenShareListener mScreenShareListener;
    private int mWidth;

    private int mHeight;



    public ScreenShareManager(MediaProjection mediaProjection) {
        Log.d(TAG, "ScreenShareManager");
        mMediaProjection = mediaProjection;

        // Uses the RTC view manager's base EGL context as the shared context, so the OES texture
        // filled here can be used from that context.
        mSurfaceTextureHelper = ScreenSurfaceTextureHelper.create("ScreenCapture", RongRTCVideoViewManager.getInstance().getBaseContext());
        WindowManager wm = (WindowManager) BaseApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        mWidth = SCREEN_SHARE_WIDTH;
        mHeight = SCREEN_SHARE_HEIGHT;
        // Must come before the virtual display so the buffer size is already set, and before
        // startListening, because the helper posts both to its handler in order and throws on a
        // frame while the size is unset.
        mSurfaceTextureHelper.setTextureSize(mWidth, mHeight);

        mSurface = new Surface(mSurfaceTextureHelper.getSurfaceTexture());
        // From here on, the display renders the projected screen into mSurface, and each new
        // buffer triggers the helper's frame-available callback.
        mVirtualDisplay = mediaProjection.createVirtualDisplay("ScreenShare",
                mWidth, mHeight, VIRTUAL_DISPLAY_DPI, DISPLAY_FLAGS,
                mSurface, null, null);
    }

    private ScreenFrameSink screenFrameSink = new ScreenFrameSink() {
        @Override
        public void onTexture(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestamp) {
            if (mScreenShareListener != null) {
                mScreenShareListener.onScreenSharing(width, height, oesTextureId, transformMatrix, rotation, timestamp);
            }
        }
    };


    public void startScreenShare() {
        Log.d(TAG, "startScreenShare");
        mSurfaceTextureHelper.startListening(screenFrameSink);
        if (mScreenShareListener != null) {
            mScreenShareListener.onStart();
        }
    }


    public void stopScreenShare() {
        Log.d(TAG, "stopScreenShare");
        // The listener is told first and is never cleared, so a second call fires onStop again but
        // finds nothing left to release.
        if (mScreenShareListener != null) {
            mScreenShareListener.onStop();
        }

        if (mVirtualDisplay != null) {
            // The display is released before the Surface it draws into, so no new frames arrive
            // when the helper is disposed.
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.stopListening();
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }

        if (mMediaProjection != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaProjection.stop();
            }
            mMediaProjection = null;
        }
    }


    public interface ScreenShareListener  {
        void onStart();
        void onStop();
        void onScreenSharing(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestamp);
    }

    public void setScreenShareListener(ScreenShareListener listener) {
        mScreenShareListener = listener;
    }

}
