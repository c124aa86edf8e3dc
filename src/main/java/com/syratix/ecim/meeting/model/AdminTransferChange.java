/*
 * An immutable pair of the new admin's id and name. Both are fixed by the constructor and taken as
 * given, null included.
 */
package com.syratix.ecim.meeting.model;

/**
 * The member who has become the meeting's admin.
 */
public class AdminTransferChange {
    private final String toUserId;
    private final String toUserName;

    public AdminTransferChange(String toUserId, String toUserName) {
        this.toUserId = toUserId;
        this.toUserName = toUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }
}
