/*
 * Pairs a lock flag with a flag for whether to show a toast, both set in the constructor and
 * changeable afterwards.
 */
package com.syratix.ecim.meeting.model;

/**
 * 用于 锁定/解锁 会议，以及是否显示 UI 状态更改
 */
public class MeetingLockStatus {

    /**
     * These fields are package-private, so classes in this package can read or write them
     * directly, bypassing the accessors.
     */
    boolean isLockMeeting;
    boolean isShowToast;

    public MeetingLockStatus(boolean isLockMeeting, boolean isShowToast) {
        this.isLockMeeting = isLockMeeting;
        this.isShowToast = isShowToast;
    }

    public boolean isLockMeeting() {
        return isLockMeeting;
    }

    public void setLockMeeting(boolean lockMeeting) {
        isLockMeeting = lockMeeting;
    }

    public boolean isShowToast() {
        return isShowToast;
    }

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }
}
