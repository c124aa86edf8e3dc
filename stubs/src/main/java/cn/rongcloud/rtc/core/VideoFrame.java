package cn.rongcloud.rtc.core;

/** Stand-in for the RTC SDK's video frame buffers: a texture and its conversion to YUV 4:2:0. */
public class VideoFrame {
    public interface I420Buffer {
    }

    public interface TextureBuffer {
        I420Buffer toI420();
    }
}
