package cn.rongcloud.rtc.api.callback;

/**
 * Stand-in for the RTC SDK's custom video source: the app's code that feeds frames to an output
 * stream. onInit hands it the consumer to write frames to, onStart and onStop come as the stream
 * is published and unpublished.
 */
public interface IRCRTCVideoSource {
    void onInit(IRCRTCVideoConsumer consumer);

    void onStart();

    void onStop();

    void onDispose();

    interface IRCVideoConsumer {
        void writeTexture(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestampNs);
    }

    interface IRCRTCVideoConsumer extends IRCVideoConsumer {
    }
}
