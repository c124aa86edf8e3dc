/*
 * Describes a request to start or stop a subscription to a user's video, audio or screen share,
 * keyed by user id and screen id.
 */
package com.syratix.ecim.meeting.model;

public class SubscribeChange {

    /**
     * 是否订阅
     */
    private boolean enable;
    /**
     * Going by its comment, an empty user id means subscribing to one's own video.
     */
    private String userId;      // 为空时，则订阅自己视频
    private boolean isScreenShare;
    private String screenId;
    private boolean isAudio;

    /**
     * The parameter order is enable, userId, screenId, isScreenShare, isAudio, which differs from
     * the field order. The two adjacent Strings and the two adjacent booleans can be swapped by
     * mistake without a compile error.
     */
    public SubscribeChange(boolean enable, String userId,String screenId,  boolean isScreenShare,boolean isAudio) {
        this.enable = enable;
        this.userId = userId;
        this.isScreenShare = isScreenShare;
        this.screenId = screenId;
        this.isAudio = isAudio;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isScreenShare() {
        return isScreenShare;
    }

    public void setScreenShare(boolean screenShare) {
        isScreenShare = screenShare;
    }

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }
}
