/*
 * Every call here ends in onSuccess and never in onFailed, and nothing goes over the network. The
 * RTC SDK's publish and subscribe calls talk to its media server and can end in onFailed with an
 * error code.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the RTC SDK's local user of a room: the streams it publishes and the remote streams
 * it subscribes to. Each call succeeds; its callback comes on the engine's thread, where the
 * streams' sources are started and stopped too.
 */
public class RCRTCLocalUser {
    private final List<RCRTCOutputStream> published = new ArrayList<>();
    private final List<RCRTCInputStream> subscribed = new ArrayList<>();

    RCRTCLocalUser() {
    }

    public void publishDefaultStreams(IRCRTCResultCallback callback) {
        RCRTCEngine engine = RCRTCEngine.getInstance();
        publish(Arrays.<RCRTCOutputStream>asList(engine.getDefaultAudioStream(), engine.getDefaultVideoStream()), callback);
    }

    public void unpublishDefaultStreams(IRCRTCResultCallback callback) {
        RCRTCEngine engine = RCRTCEngine.getInstance();
        unpublish(Arrays.<RCRTCOutputStream>asList(engine.getDefaultAudioStream(), engine.getDefaultVideoStream()), callback);
    }

    public void publishStream(RCRTCVideoOutputStream stream, IRCRTCResultCallback callback) {
        publish(Arrays.<RCRTCOutputStream>asList(stream), callback);
    }

    public void unpublishStream(RCRTCVideoOutputStream stream, IRCRTCResultCallback callback) {
        unpublish(Arrays.<RCRTCOutputStream>asList(stream), callback);
    }

    public void subscribeStreams(final List<RCRTCInputStream> streams, final IRCRTCResultCallback callback) {
        RCRTCEngine.run(new Runnable() {
            @Override
            public void run() {
                // Subscribing only adds the stream to this list. Unlike the SDK, no remote audio
                // or video is received afterwards.
                for (RCRTCInputStream stream : streams) {
                    if (!subscribed.contains(stream)) {
                        subscribed.add(stream);
                    }
                }
                RCRTCEngine.succeedHere(callback);
            }
        });
    }

    public void unsubscribeStreams(final List<RCRTCInputStream> streams, final IRCRTCResultCallback callback) {
        RCRTCEngine.run(new Runnable() {
            @Override
            public void run() {
                subscribed.removeAll(streams);
                RCRTCEngine.succeedHere(callback);
            }
        });
    }

    private void publish(final List<RCRTCOutputStream> streams, final IRCRTCResultCallback callback) {
        RCRTCEngine.run(new Runnable() {
            @Override
            public void run() {
                for (RCRTCOutputStream stream : streams) {
                    if (!published.contains(stream)) {
                        published.add(stream);
                        stream.onPublish();
                    }
                }
                RCRTCEngine.succeedHere(callback);
            }
        });
    }

    private void unpublish(final List<RCRTCOutputStream> streams, final IRCRTCResultCallback callback) {
        RCRTCEngine.run(new Runnable() {
            @Override
            public void run() {
                for (RCRTCOutputStream stream : streams) {
                    if (published.remove(stream)) {
                        stream.onUnpublish();
                    }
                }
                RCRTCEngine.succeedHere(callback);
            }
        });
    }

    /** On leaving the room (on the engine's thread): every stream is unpublished, nothing subscribed. */
    void leave() {
        for (RCRTCOutputStream stream : published) {
            stream.onUnpublish();
        }
        published.clear();
        subscribed.clear();
    }
}
