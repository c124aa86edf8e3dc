package com.syratix.ecim.meeting.model;

/**
 * How loud a member speaks now (above 0 while speaking).
 */
public class AudioLevelInfo {
    private final String userId;
    private final int level;

    public AudioLevelInfo(String userId, int level) {
        this.userId = userId;
        this.level = level;
    }

    public String getUserId() {
        return userId;
    }

    public int getLevel() {
        return level;
    }
}
