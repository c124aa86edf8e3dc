package cn.rongcloud.rtc.core;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the RTC SDK's OpenGL helpers. There is no OpenGL: a texture is only a new name. */
public class GlUtil {
    private static final AtomicInteger LAST_TEXTURE = new AtomicInteger();

    public static int generateTexture(int target) {
        return LAST_TEXTURE.incrementAndGet();
    }
}
