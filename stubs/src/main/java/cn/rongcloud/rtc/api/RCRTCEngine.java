package cn.rongcloud.rtc.api;

import android.content.Context;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the RTC SDK's engine (real-time audio and video through an online media server, in
 * native code): it lets the meeting code run without media. Joining a room always succeeds with a
 * new room (leaving any room joined before), leaving always succeeds; the default camera and
 * microphone streams keep their mute flags, and custom video streams start and stop their sources
 * as they are published. Every callback comes on the engine's own thread, one at a time. No
 * statistics are reported, as nothing is sent.
 */
public class RCRTCEngine {
    private static final RCRTCEngine INSTANCE = new RCRTCEngine();
    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "stand-in RTC engine");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final RCRTCCameraOutputStream videoStream = new RCRTCCameraOutputStream();
    private final RCRTCMicOutputStream audioStream = new RCRTCMicOutputStream();
    private RCRTCRoom room;

    public static RCRTCEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context, RCRTCConfig config) {
    }

    public void joinRoom(final String roomId, final IRCRTCResultDataCallback<RCRTCRoom> callback) {
        run(new Runnable() {
            @Override
            public void run() {
                leaveHere();
                room = new RCRTCRoom(roomId);
                if (callback != null) {
                    callback.onSuccess(room);
                }
            }
        });
    }

    public void leaveRoom(final IRCRTCResultCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                leaveHere();
                succeedHere(callback);
            }
        });
    }

    public RCRTCCameraOutputStream getDefaultVideoStream() {
        return videoStream;
    }

    public RCRTCMicOutputStream getDefaultAudioStream() {
        return audioStream;
    }

    /** Makes a video stream for a custom source; it sends when the local user publishes it. */
    public RCRTCVideoOutputStream createVideoStream(String tag, RCRTCVideoStreamConfig config) {
        return new RCRTCVideoOutputStream();
    }

    /** Plays the sound through the speaker or the earpiece: there is no sound. */
    public void enableSpeaker(boolean enable) {
    }

    public void registerStatusReportListener(IRCRTCStatusReportListener listener) {
    }

    public void unregisterStatusReportListener() {
    }

    private void leaveHere() {
        if (room != null) {
            room.getLocalUser().leave();
            room = null;
        }
    }

    /** Runs the work on the engine's thread. */
    static void run(Runnable work) {
        THREAD.execute(work);
    }

    /** Tells the callback of success, from the engine's thread. */
    static void succeed(final IRCRTCResultCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                succeedHere(callback);
            }
        });
    }

    static void succeedHere(IRCRTCResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
