package com.syratix.ecim.meeting.model;

/**
 * The local user as a member of the meeting it joined.
 */
public class MemberInfo extends Member {
    @Override
    public String toString() {
        return "MemberInfo{userId=" + getUserId() + ", role=" + getRole() + ", camera=" + isCamera()
                + ", microphone=" + isMicrophone() + '}';
    }
}
