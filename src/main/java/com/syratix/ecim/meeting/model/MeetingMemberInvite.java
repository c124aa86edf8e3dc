/*
 * Carries an invitation into a meeting as plain bean fields: the inviter's name and uid, the
 * room's id and a portrait URL. No field is checked or given a default, so any of them is null
 * when left unset. Being Serializable, the whole object can be passed on in one piece.
 */
package com.syratix.ecim.meeting.model;

import java.io.Serializable;

/**
 * An invitation into a meeting, as the incoming call screen shows it.
 */
public class MeetingMemberInvite implements Serializable {
    private String inviterName;
    private String inviterUid;
    private String roomId;
    private String portraitUrl;

    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public String getInviterUid() {
        return inviterUid;
    }

    public void setInviterUid(String inviterUid) {
        this.inviterUid = inviterUid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
