/*
 * Carries one screen share as plain fields. screenId identifies the share when shares are replaced
 * or removed, userId ties it to the member who shares, and name is the label shown. joinTime has
 * only a setter.
 */
package com.syratix.ecim.meeting.model;

import java.io.Serializable;

/**
 * A member's screen share: who shares, the share's id and the name it shows under.
 */
public class ScreenShareInfo implements Serializable {
    private String userId;
    private String screenId;
    private String name;
    private long joinTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }
}
