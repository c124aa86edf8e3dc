/*
 * An enable flag plus separate audio and video flags read from audio_enable and video_enable; only
 * enable has a setter, and each absent key leaves its flag false.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class VoIP {
    private boolean enable;
    @SerializedName("audio_enable")
    private boolean audioEnable;
    @SerializedName("video_enable")
    private boolean videoEnable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }
}
