/*
 * Holds the state a client receives on joining a meeting: the room identity, subject and lock
 * state, the caller's own member record, and lists of members, whiteboards and screen shares.
 * Every field is set and read through plain accessors, with no checks and no defaults beyond
 * Java's null and false. The three lists are CopyOnWriteArrayList, so one thread can iterate a
 * snapshot while another adds or removes entries without a ConcurrentModificationException. The
 * getters hand out the stored list itself, so changes made through a returned list change this
 * result.
 */
package com.syratix.ecim.meeting.api.model;

import com.syratix.ecim.meeting.model.Member;
import com.syratix.ecim.meeting.model.MemberInfo;
import com.syratix.ecim.meeting.model.RoomControlInfo;
import com.syratix.ecim.meeting.model.ScreenShareInfo;
import com.syratix.ecim.meeting.model.WhiteBoard;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serializing an instance also serializes every member, whiteboard, screen share, member info and
 * room control object it holds.
 */
public class JoinMeetingResult implements Serializable {
    private String display;//会议类型 audio(音频会议) video(视频会议)
    private CopyOnWriteArrayList<Member> members;
    private CopyOnWriteArrayList<WhiteBoard> whiteboards;
    private CopyOnWriteArrayList<ScreenShareInfo> screens;
    private String roomId;//会议室ID
    private String subject;//会议主题
    private boolean lockStatus;//会议锁定状态 true为锁定
    private MemberInfo userInfo;// 自己用户信息
    private boolean createGroup;
    private String groupId;//讨论组ID
    private RoomControlInfo roomControlInfo;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing through it updates this result.
     */
    public CopyOnWriteArrayList<Member> getMembers() {
        return members;
    }

    /**
     * Stores the given reference as is; a null list stays null, and later reads through getMembers
     * return null.
     */
    public void setMembers(CopyOnWriteArrayList<Member> members) {
        this.members = members;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(boolean lockStatus) {
        this.lockStatus = lockStatus;
    }

    public MemberInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MemberInfo userInfo) {
        this.userInfo = userInfo;
    }

    public CopyOnWriteArrayList<WhiteBoard> getWhiteboards() {
        return whiteboards;
    }

    public void setWhiteboards(CopyOnWriteArrayList<WhiteBoard> whiteboards) {
        this.whiteboards = whiteboards;
    }

    public boolean isCreateGroup() {
        return createGroup;
    }

    public void setCreateGroup(boolean createGroup) {
        this.createGroup = createGroup;
    }

    public RoomControlInfo getRoomControlInfo() {
        return roomControlInfo;
    }

    public void setRoomControlInfo(RoomControlInfo roomControlInfo) {
        this.roomControlInfo = roomControlInfo;
    }

    public CopyOnWriteArrayList<ScreenShareInfo> getScreens() {
        return screens;
    }

    public void setScreens(CopyOnWriteArrayList<ScreenShareInfo> screens) {
        this.screens = screens;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
