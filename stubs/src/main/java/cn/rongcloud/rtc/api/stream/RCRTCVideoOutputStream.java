package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCVideoSource;

/**
 * Stand-in for the RTC SDK's video stream that the local user sends. A custom source set on it is
 * started (onInit with a consumer, then onStart) when the stream is published and stopped (onStop)
 * when it is unpublished. The frames written to the consumer are sent nowhere; their size goes to
 * the stream's view.
 */
public class RCRTCVideoOutputStream extends RCRTCOutputStream {
    private volatile RCRTCVideoView videoView;
    private IRCRTCVideoSource source;
    private boolean started;

    private final IRCRTCVideoSource.IRCRTCVideoConsumer consumer = new IRCRTCVideoSource.IRCRTCVideoConsumer() {
        @Override
        public void writeTexture(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestampNs) {
            RCRTCVideoView view = videoView;
            if (view != null) {
                boolean turned = rotation % 180 != 0;
                view.rotatedFrameWidth = turned ? height : width;
                view.rotatedFrameHeight = turned ? width : height;
            }
        }
    };

    public void setSource(IRCRTCVideoSource source) {
        this.source = source;
    }

    public void setVideoView(RCRTCVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPublish() {
        if (source != null && !started) {
            started = true;
            source.onInit(consumer);
            source.onStart();
        }
    }

    @Override
    public void onUnpublish() {
        if (source != null && started) {
            started = false;
            source.onStop();
        }
    }
}
