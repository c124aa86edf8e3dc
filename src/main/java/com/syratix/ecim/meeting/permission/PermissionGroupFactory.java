/*
 * Maps a PermissionGroupLevel to a RolePermissionGroup subclass, building a new instance on every
 * call. Admin, participant and speaker levels each get their own class.
 */
package com.syratix.ecim.meeting.permission;

public class PermissionGroupFactory {

    public static PermissionGroup getPermissionGroup(PermissionGroupLevel level) {
        RolePermissionGroup rolePermissionGroup = null;
        switch (level) {
            case GROUP_ADMIN:
                rolePermissionGroup = new AdminPermissionGroup();
                break;
            case GROUP_PARTICIPANT:
                rolePermissionGroup = new ParticipantPermissionGroup();
                break;
            case GROUP_SPEAKER:
                rolePermissionGroup = new SpeakerPermissionGroup();
                break;
            // Every level outside the three above gets a participant group.
            default: //非管理员、主讲人、其他成员都为次参会人
                rolePermissionGroup = new ParticipantPermissionGroup();
                break;
        }
        return rolePermissionGroup;
    }
}
