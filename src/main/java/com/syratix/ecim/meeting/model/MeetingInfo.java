package com.syratix.ecim.meeting.model;

import java.io.Serializable;
import java.util.List;

/**
 * A reserved meeting: subject, times, host, attendees, bound devices, remark, whether it has a
 * group chat, and whether the asking user may edit it.
 */
public class MeetingInfo implements Serializable {
    private String roomId;
    private String subject;
    private long startDt;
    private long endDt;
    private String compereName;
    private List<Member> members;
    private List<DeviceInfo> assets;
    private String comment;
    private boolean createGroup;
    private boolean edit;

    public String getRoomId() {
        return roomId;
    }

    public String getSubject() {
        return subject;
    }

    public long getStartDt() {
        return startDt;
    }

    public long getEndDt() {
        return endDt;
    }

    public String getCompereName() {
        return compereName;
    }

    public List<Member> getMembers() {
        return members;
    }

    public List<DeviceInfo> getAssets() {
        return assets;
    }

    public String getComment() {
        return comment;
    }

    public boolean isCreateGroup() {
        return createGroup;
    }

    public boolean isEdit() {
        return edit;
    }
}
