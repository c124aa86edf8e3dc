/*
 * Describes a change to the small-screen member list: the list itself, the kind of update (all,
 * part, add, delete) and the position it affects.
 */
package com.syratix.ecim.meeting.model;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 更改 SmallMember 某个位置的member y/n 是否有视频
 */
public class SmallScreenMemberUpdate {

    // type update 的标识
    public static final int ALL_UPDATE = 0;
    public static final int PART_UPDATE = 1;
    public static final int ADD = 2;
    public static final int DELETE = 3;

    /**
     * A CopyOnWriteArrayList lets a reader iterate a snapshot without a
     * ConcurrentModificationException while another thread edits the list. The constructor keeps
     * the caller's list reference, so later edits to that list show through here.
     */
    private CopyOnWriteArrayList<MemberScreenInfo> smallScreenMemberList;
    private int type;

    /**
     * Index into the list for PART_UPDATE, ADD or DELETE; nothing here checks it against the list
     * size.
     */
    private int position;

    public SmallScreenMemberUpdate(CopyOnWriteArrayList<MemberScreenInfo> smallScreenMemberList, int type, int position) {
        this.smallScreenMemberList = smallScreenMemberList;
        this.type = type;
        this.position = position;
    }

    public CopyOnWriteArrayList<MemberScreenInfo> getSmallScreenMemberList() {
        return smallScreenMemberList;
    }

    public void setSmallScreenMemberList(CopyOnWriteArrayList<MemberScreenInfo> smallScreenMemberList) {
        this.smallScreenMemberList = smallScreenMemberList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Prints every list element through its own toString, so the output grows with the list
     * length.
     */
    @Override
    public String toString() {
        return "SmallScreenMemberUpdate{" +
                "smallScreenMemberList=" + smallScreenMemberList +
                ", type=" + type +
                ", position=" + position +
                '}';
    }
}
