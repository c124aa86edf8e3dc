/*
 * Singleton that drives screen sharing into the RTC room. On a start with no bound service, it
 * saves the request data, creates a 1280x1920, 15 fps video stream tagged "screenshare", attaches
 * a custom source, and publishes the stream to the room's local user. When the source's onStart
 * fires, it binds ScreenProjectionService. onServiceConnected then registers a listener that
 * writes captured textures into the consumer received in onInit, and starts capture with the saved
 * request data. While the service stays bound, later start calls only restart capture on it. When
 * the service stops sharing, the stream is unpublished and the IScreenShareListener is told.
 */
package com.syratix.ecim.meeting.screenshare;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoSource;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RTCErrorCode;

import com.syratix.ecim.meeting.rtc.RtcManager;
import com.syratix.ecim.meeting.utils.LogUtils;

public class RTCScreenSharingClient {
    private static final String TAG = RTCScreenSharingClient.class.getSimpleName();
    public static final String SCREEN_SHARE_VIDEO_TAG = "screenshare";

    private static volatile RTCScreenSharingClient mInstance = null;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static RTCScreenSharingClient getInstance() {
        if (mInstance == null) {
            synchronized (RTCScreenSharingClient.class) {
                if (mInstance == null) {
                    mInstance = new RTCScreenSharingClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * private construct
     */
    private RTCScreenSharingClient() {
    }

    // 屏幕分享数据
    private ScreenRequestData mScreenRequestData;
    // 视频帧回调
    private IRCRTCVideoSource.IRCVideoConsumer mVideoConsumer;
    // 是否绑定服务
    private boolean mIsConnected = false;
    // 屏幕分享输出流
    private RCRTCVideoOutputStream mOutputStream;
    private IScreenShareListener mIScreenShareListener;

    public void start(Context context, ScreenRequestData screenRequestData) {
        LogUtils.d(TAG, "start");
        // 保存屏幕分享请求数据
        this.mScreenRequestData = screenRequestData;
        // 服务尚未绑定时，创建并发布屏幕分享流
        if (mScreenProjectionService == null) {
            // A new stream is created and published each time start runs without a bound service,
            // including after stop has cleared the reference.
            RCRTCVideoStreamConfig.Builder builder = RCRTCVideoStreamConfig.Builder.create();
            builder.setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_1280_1920);
            builder.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_15);
            // 创建屏幕分享流
            mOutputStream = RCRTCEngine.getInstance().createVideoStream(SCREEN_SHARE_VIDEO_TAG, builder.build());
            // 设置数据源
            mOutputStream.setSource(new IRCRTCVideoSource() {
                @Override
                public void onInit(IRCRTCVideoConsumer ircVideoConsumer) {
                    // onScreenSharing writes textures into this consumer; until it arrives, frames
                    // are dropped.
                    mVideoConsumer = ircVideoConsumer;
                }

                @Override
                public void onStart() {
                    Intent intent = new Intent(context, ScreenProjectionService.class);
                    // Binding waits for the source to start. onServiceConnected then reads
                    // mScreenRequestData, so start must already have stored it.
                    context.bindService(intent, mScreenShareConn, Service.BIND_AUTO_CREATE);
                }

                @Override
                public void onStop() {
                    // Clearing the consumer stops further frame writes even if the service keeps
                    // capturing.
                    mVideoConsumer = null;
                    // 通知监听方分享已停止
                    if (mIScreenShareListener != null) {
                        mIScreenShareListener.onStopWithNoScreen(mOutputStream);
                    }
                }

                @Override
                public void onDispose() {

                }
            });
            // 把屏幕分享流发布出去
            RCRTCLocalUser localUser = RtcManager.getInstance().getRTCRoom().getLocalUser();
            // With no local user, or when publishing fails, listeners get onStopWithNoScreen with
            // the unpublished stream.
            if (localUser != null) {
                localUser.publishStream(mOutputStream, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        if (mIScreenShareListener != null) {
                            mIScreenShareListener.onStopWithNoScreen(mOutputStream);
                        }
                    }
                });
            } else {
                if (mIScreenShareListener != null) {
                    mIScreenShareListener.onStopWithNoScreen(mOutputStream);
                }
            }
        } else {
            // 服务已绑定，直接重新开始分享
            mScreenProjectionService.startSharing(screenRequestData.getRequestCode(),
                    mScreenRequestData.getResultCode(),
                    mScreenRequestData.getData());
        }
    }


    public void stop(Context context) {
        LogUtils.d(TAG, "stop");
        // stopShare and unbind run only while connected. The service reference is dropped either
        // way, so the next start builds and publishes a fresh stream.
        if (mScreenProjectionService != null) {
            if (mIsConnected && mScreenShareConn != null) {
                mScreenProjectionService.stopShare();
                context.unbindService(mScreenShareConn);
            }
            mScreenProjectionService = null;
        }
    }

    /**
     * bind service for screen projection
     */
    private ServiceConnection mScreenShareConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d(TAG, "onServiceConnected");
            // The binder is cast to ScreenProjectionBinder, so only that service can answer this
            // bind.
            mIsConnected = true;
            ScreenProjectionService.ScreenProjectionBinder
                    screenProjectionBinder = (ScreenProjectionService.ScreenProjectionBinder) service;
            mScreenProjectionService = screenProjectionBinder.getService();
            mScreenProjectionService.setScreenServiceListener(new ScreenProjectionService.ScreenServiceListener() {
                @Override
                public void onStart() {
                    LogUtils.d(TAG, "onStart");
                    if (mIScreenShareListener != null) {
                        mIScreenShareListener.onStart(mOutputStream, mScreenProjectionService);
                    }
                }

                @Override
                public void onStop() {
                    LogUtils.d(TAG, "onStop");
                    // Ending capture unpublishes the stream from the room. Success or failure of
                    // the unpublish is ignored. The room is gone when this comes after leaving,
                    // e.g. from the service's onUnbind.
                    RCRTCLocalUser localUser = RtcManager.getInstance().getRTCRoom() != null
                            ? RtcManager.getInstance().getRTCRoom().getLocalUser() : null;
                    if (localUser != null) {
                        // 停止分享，就取消发布该流
                        localUser.unpublishStream(mOutputStream, new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailed(RTCErrorCode rtcErrorCode) {

                            }
                        });
                    }

                    // Listeners hear onStop even when there was no local user to unpublish from.
                    if (mIScreenShareListener != null) {
                        mIScreenShareListener.onStop(mOutputStream, mScreenProjectionService);
                    }
                }

                @Override
                public void onScreenSharing(int width, int height, int textureId, float[] matrix, int screenRotation, long timestamp) {
                    // Frames that arrive before onInit or after the source's onStop are skipped,
                    // because mVideoConsumer is null then.
                    if (mVideoConsumer != null) {
                        LogUtils.d(TAG, "textureWidth : " + width + "  textureHeight : " + height);
                        mVideoConsumer.writeTexture(width, height, textureId, matrix, screenRotation, timestamp);
                    }
                }
            });
            // The listener is set before startSharing, so its onStart and first frames reach this
            // client.
            mScreenProjectionService.startSharing(mScreenRequestData.getRequestCode(), mScreenRequestData.getResultCode(), mScreenRequestData.getData());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d(TAG, "onServiceDisconnected");
            // Android calls this when the bound service's process is lost, not on unbindService.
            // Clearing the reference makes the next start create a new stream.
            mIsConnected = false;
            mScreenProjectionService = null;
        }
    };
    /**
     * Non-null only between onServiceConnected and either stop or a disconnect. start uses it to
     * choose between publishing a new stream and restarting capture.
     */
    private ScreenProjectionService mScreenProjectionService;

    /**
     * Holds a single listener; a later call replaces the earlier one, and null silences callbacks.
     */
    public void setIScreenShareListener(IScreenShareListener screenShareListener) {
        this.mIScreenShareListener = screenShareListener;
    }


    /**
     * onStopWithNoScreen fires when the source stops, when no local user exists to publish to, or
     * when the publish fails.
     */
    public interface IScreenShareListener {

        void onStart(RCRTCVideoOutputStream outputStream, Service service);

        void onStop(RCRTCVideoOutputStream outputStream, Service service);

        void onStopWithNoScreen(RCRTCVideoOutputStream outputStream);
    }
}
