package cn.rongcloud.rtc.core;

/**
 * Stand-in for the RTC SDK's EGL wrapper (OpenGL, a renderer): no EGL context or surface is made,
 * so making one current and releasing it do nothing.
 */
public class EglBase {
    /** Guards the EGL calls that share a context. */
    public static final Object lock = new Object();
    public static final int[] CONFIG_PIXEL_BUFFER = new int[0];

    /** A context that others can share. */
    public interface Context {
    }

    private EglBase() {
    }

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase();
    }

    public void createDummyPbufferSurface() {
    }

    public void makeCurrent() {
    }

    public void release() {
    }
}
