/*
 * Receives a captured screen frame: texture id, size, transform matrix, rotation and timestamp.
 */
package com.syratix.ecim.meeting.screenshare;

public interface ScreenFrameSink {
    void onTexture(
            int textureWidth,
            int textureHeight,
            int textureID,
            float[] transformMatrix,
            int rotation,
            long timestamp);
}
