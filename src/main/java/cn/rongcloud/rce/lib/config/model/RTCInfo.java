/*
 * Holds real-time call settings: a robot id read from rtc_robot_id, a help URL read from help_url,
 * and an enable flag keyed by its own field name.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class RTCInfo {

    @SerializedName("rtc_robot_id")
    private String rtcRobotId;
    /**
     * A primitive, so it reads false when the key is absent.
     */
    private boolean enable;
    @SerializedName("help_url")
    private String helpUrl;

    public RTCInfo() {

    }

    public String getRtcRobotId() {
        return rtcRobotId;
    }

    public void setRtcRobotId(String rtcRobotId) {
        this.rtcRobotId = rtcRobotId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }
}
