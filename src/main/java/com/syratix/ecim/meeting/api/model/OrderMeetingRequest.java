/*
 * A plain mutable bean with no checks. Each setter stores its argument as given, and an unset
 * field keeps Java's default: null for strings, 0 for the two times, false for the three flags.
 * roomId and compereUid have setters but no getters, so holders can write them but not read them
 * back here.
 */
package com.syratix.ecim.meeting.api.model;

/**
 * What the reserve, edit and instant meeting screens gather before they send it.
 */
public class OrderMeetingRequest {
    private String roomId;
    private String subject;
    private String compereUid;
    /**
     * Start and end are stored independently, and nothing here checks that end comes after start.
     */
    private long startDt;
    private long endDt;
    private String comment;
    private boolean createGroup;
    private boolean cameraEnable;
    private boolean microphoneEnable;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCompereUid(String compereUid) {
        this.compereUid = compereUid;
    }

    public long getStartDt() {
        return startDt;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    public long getEndDt() {
        return endDt;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isCreateGroup() {
        return createGroup;
    }

    public void setCreateGroup(boolean createGroup) {
        this.createGroup = createGroup;
    }

    public boolean isCameraEnable() {
        return cameraEnable;
    }

    public void setCameraEnable(boolean cameraEnable) {
        this.cameraEnable = cameraEnable;
    }

    public boolean isMicrophoneEnable() {
        return microphoneEnable;
    }

    public void setMicrophoneEnable(boolean microphoneEnable) {
        this.microphoneEnable = microphoneEnable;
    }
}
